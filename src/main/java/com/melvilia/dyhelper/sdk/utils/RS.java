/*
 * Looks up resource ids by name and type at runtime through getIdentifier in the host app's
 * package, so SDK code can reach merged resources without compiled R constants. Each lookup
 * returns 0 when no resource matches, and callers must check for that before use.
 */
package com.melvilia.dyhelper.sdk.utils;

import android.content.Context;

/**
 * R文件获取需要的资源id
 */
public class RS {

    public static int getAnimId(Context context, String resourcesName) {
        return context.getResources().getIdentifier(resourcesName, "anim", context.getPackageName());
    }

    public static int getColorId(Context context, String resourcesName) {
        return context.getResources().getIdentifier(resourcesName, "color", context.getPackageName());
    }

    public static int getDimenId(Context context, String resourcesName) {
        return context.getResources().getIdentifier(resourcesName, "dimen", context.getPackageName());
    }

    public static int getDrawableId(Context context, String resourcesName) {
        return context.getResources().getIdentifier(resourcesName, "drawable", context.getPackageName());
    }

    /**
     * getIdentifier searches by name on every call, which is slower than using a compiled
     * constant.
     */
    public static int getId(Context context, String resourcesName) {
        return context.getResources().getIdentifier(resourcesName, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context, String resourcesName) {
        return context.getResources().getIdentifier(resourcesName, "layout", context.getPackageName());
    }

    public static int getMenuId(Context context, String resourcesName) {
        return context.getResources().getIdentifier(resourcesName, "menu", context.getPackageName());
    }

    public static int getMipmapId(Context context, String resourcesName) {
        return context.getResources().getIdentifier(resourcesName, "mipmap", context.getPackageName());
    }

    /**
     * A missing name yields id 0, and getString(0) throws Resources.NotFoundException, so this
     * method fails rather than returning a default.
     */
    public static String getString(Context context, String resourcesName) {
        return context.getResources().getString(
                context.getResources().getIdentifier(resourcesName, "string", context.getPackageName()));
    }

    public static int getStyleId(Context context, String resourcesName) {
        return context.getResources().getIdentifier(resourcesName, "style", context.getPackageName());
    }

}
