/*
 * Builds the shared typeface from a font file in the app's assets, which each screen calls in
 * onCreate to style its text.
 */
package com.app.freetarotreadings;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Values shared by every screen.
 */
public class AppConstants {

    /**
     * The app's font, a copy of DejaVu Serif shipped in assets.
     */
    public static Typeface getAppFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSerif.ttf");
    }
}
