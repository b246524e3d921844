/*
 * A font text view that always shows its text in uppercase. Any typeface passed to setTypeface is
 * replaced by the asset named in getFontAssetName, loaded through FontTextView's shared cache.
 */
package com.pelvotor.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PelvotorFontTextView extends FontTextView {

    public static String getFontAssetName() {
        return "block-berthold-regular.ttf";
    }

    public PelvotorFontTextView(Context context) {
        super(context);
    }

    public PelvotorFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PelvotorFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Uppercase the text before displaying
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // A null text clears the view, as it does in TextView.
        super.setText(text == null ? null : text.toString().toUpperCase(), type);
    }

    @Override
    public void setTypeface(Typeface tf) {
        // The argument is ignored. In the layout editor the call does nothing, so the default
        // typeface stays.
        if (!isInEditMode()) {
            super.setTypeface(getFont(getFontAssetName(), getContext()));
        }
    }
}
