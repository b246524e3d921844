/*
 * A text view that can apply a typeface loaded from the app's assets, with one typeface cache
 * shared across the process and keyed by asset name. Constructors that receive a font name pass it
 * to init. init skips loading inside the layout editor; otherwise setFont fetches the typeface
 * through the static getFont cache. The cache holds weak references, so an entry whose typeface
 * has been collected is loaded again on the next request.
 */
package com.pelvotor.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalvalix.framework.utils.StringUtils;
import com.pelvotor.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FontTextView extends TextView
{
    /**
     * Shared by every instance and every subclass; there is no locking around reads and writes.
     */
    private static HashMap<String, WeakReference<Typeface>> typefaces = new HashMap<String, WeakReference<Typeface>>();

    protected int mStyle;

    public FontTextView(Context context)
    {
        super(context);
    }

    public FontTextView(Context context, AttributeSet attrs)
    {
        // The two-argument form uses this attribute as the default style and ends in init(null),
        // so no font is applied.
        this(context, attrs, R.attr.itFont);
    }

    public FontTextView(Context context, AttributeSet attrs, String font)
    {
        this(context, attrs, R.attr.itFont, font);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(null);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle, String font)
    {
        super(context, attrs, defStyle);
        init(font);
    }

    private void init(String font)
    {
        // isInEditMode is true in the layout editor, where asset loading is skipped.
        if (!isInEditMode()) {
            if (font != null) {
                setFont(font);
            }
        }
    }

    public void setFont(String fontName) {
        // A null or empty name leaves the current typeface unchanged.
        if (!StringUtils.isNullOrEmpty(fontName)) {
            // Calling TextView's setTypeface directly bypasses any subclass override of
            // setTypeface, so the named font really is applied.
            super.setTypeface(getFont(fontName, getContext()));
        }
    }

    public static Typeface getFont(String assetName, Context context) {
        Typeface tf;
        WeakReference<Typeface> tfReference = typefaces.get(assetName);
        // Reload when there is no entry or the referenced typeface was cleared; the stale entry is
        // dropped first.
        if (tfReference == null || tfReference.get() == null) {
            if (tfReference != null) {
                typefaces.remove(assetName);
            }
            tf = Typeface.createFromAsset(context.getAssets(), assetName);
            typefaces.put(assetName, new WeakReference<Typeface>(tf));
        } else {
            tf = tfReference.get();
        }
        return tf;
    }
}
