/*
 * Looks up resource IDs by name at runtime through Resources.getIdentifier, scoped to the
 * context's own package name. There is one helper per resource type.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;

public class ResUtils {
    /**
     * Each ID helper returns 0 when no resource of that name and type exists, because
     * getIdentifier returns 0 on a miss. Callers must check for 0 before passing the ID on.
     */
    public static int getAnimId( Context context ,  String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getColorId( Context context ,  String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDimenId( Context context ,  String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int getDrawableId( Context context ,  String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
    
    /**
     * Finds IDs declared with @+id; for example, the name "title" resolves to the same value as
     * R.id.title.
     */
    public static int getIdId( Context context ,  String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
    
    public static int getLayoutId( Context context ,  String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
    
    public static int getMenuId( Context context ,  String name) {
        return context.getResources().getIdentifier(name, "menu", context.getPackageName());
    }

    /**
     * A missing name gives rid 0. getString(0) then throws Resources.NotFoundException, which is
     * not caught here.
     */
    public static String getString( Context context ,  String name) {
        int rid = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getResources().getString(rid);
    }
    
    public static int getStyleId( Context context ,  String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
  
}
