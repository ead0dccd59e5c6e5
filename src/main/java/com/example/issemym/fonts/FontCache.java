package com.example.issemym.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font from the assets once and hands out the same Typeface afterwards.
 */
public class FontCache {

    private static final Map<String, Typeface> fontCache = new HashMap<>();

    /**
     * Returns null when the asset can't be read as a font, so the view keeps its default.
     */
    public static synchronized Typeface getTypeface(String fontName, Context context) {
        Typeface typeface = fontCache.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontName);
            } catch (RuntimeException e) {
                return null;
            }
            fontCache.put(fontName, typeface);
        }
        return typeface;
    }
}
