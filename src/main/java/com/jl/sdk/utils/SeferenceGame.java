package com.jl.sdk.utils;

import android.content.Context;

/**
 * The same preference files as Seference, with a whole file cleared at once.
 */
public class SeferenceGame extends Seference {

    private SeferenceGame(Context context) {
        super(context);
    }

    public static SeferenceGame getInstance(Context context) {
        return new SeferenceGame(context);
    }

    public void clearPreferenceData(String file) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
