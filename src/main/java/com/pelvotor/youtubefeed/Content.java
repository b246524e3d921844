/*
 * A Jackson-bound holder for three strings that arrive under the JSON keys "5", "1" and "6".
 */
package com.pelvotor.youtubefeed;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Content
{

    /**
     * Named after the numeric keys, because a Java identifier cannot start with a digit; the
     * setter annotations do the mapping.
     */
    private String _5;
    private String _1;
    private String _6;


    public String get_5() {
        return _5;
    }
    @JsonProperty("5")
    public void set_5(String _5) {
        this._5 = _5;
    }

    public String get_1() {
        return _1;
    }
    @JsonProperty("1")
    public void set_1(String _1) {
        this._1 = _1;
    }

    public String get_6() {
        return _6;
    }
    @JsonProperty("6")
    public void set_6(String _6) {
        this._6 = _6;
    }
}
