package com.jl.sdk.config;

import android.content.Context;

/**
 * Shared settings of the SDK, and the lookup of its resources by name.
 */
public class AppConfig {

    /**
     * Looks a resource of this app up by its name and type ("layout", "id", "string", ...).
     */
    public static int resourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
