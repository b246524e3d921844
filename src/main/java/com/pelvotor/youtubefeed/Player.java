/*
 * A Jackson-bound holder for two player strings. The "default" key is mapped by annotation,
 * because default is a Java keyword and cannot be a field name.
 */
package com.pelvotor.youtubefeed;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Player
{
    private String _default;
    private String mobile;


    public String get_default() {
        return _default;
    }

    @JsonProperty("default")
    public void set_default(String _default) {
        this._default = _default;
    }

    public String getMobile() {
        return mobile;
    }

    public void set_mobile(String _mobile) {
        this.mobile = _mobile;
    }

}
