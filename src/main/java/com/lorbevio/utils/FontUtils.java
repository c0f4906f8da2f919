package com.lorbevio.utils;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    private static Typeface typeface;

    /**
     * The app's one typeface, read from assets on the first call.
     */
    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
        return typeface;
    }
}
