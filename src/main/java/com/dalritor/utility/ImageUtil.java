/*
 * Converts any Drawable into a Bitmap. A BitmapDrawable hands back its existing bitmap, and any
 * other drawable is rendered onto a newly created canvas.
 */
package com.dalritor.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtil {

    /**
     * Drawable 转 Bitmap，按 Drawable 的固有尺寸绘制
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Shape and color drawables report -1 as their intrinsic size, so clamping to 1 keeps
        // createBitmap from receiving a zero or negative dimension.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        // A drawable that is not fully opaque needs an alpha channel and gets ARGB_8888, while an
        // opaque one uses the smaller RGB_565.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // draw paints inside the current bounds, so they must match the new bitmap before drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
