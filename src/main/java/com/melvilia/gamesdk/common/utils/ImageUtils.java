package com.melvilia.gamesdk.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

public class ImageUtils {

    /**
     * 保存图片到相册
     */
    public static void saveImage(Context context, Bitmap bitmap) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "dy_" + System.currentTimeMillis(), null);
    }
}
