/*
 * Captures a view as a bitmap and saves bitmaps to the system gallery.
 */
package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

public class ImageUtils {

    /**
     * 保存图片到相册，失败时返回 false
     */
    public static boolean saveImage(Context context, Bitmap bitmap) {
        // The image is titled dy_ plus the current milliseconds. insertImage returns null on
        // failure, which becomes false.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "dy_" + System.currentTimeMillis(), null) != null;
    }

    /**
     * 把控件当前的样子画成图片
     */
    public static Bitmap captureView(View view) {
        // The view must be laid out first: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
