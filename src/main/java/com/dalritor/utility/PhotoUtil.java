/*
 * Helpers for photos: launch the camera with a target file, launch the system crop screen on that
 * file, then either load the result downscaled or save a centered square as JPEG. The camera and
 * crop results return through the caller's onActivityResult under the request codes given, so the
 * crop call belongs after a successful camera result.
 */
package com.dalritor.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、裁剪和本地图片处理
 */
public class PhotoUtil {

    /**
     * 读本地图片时长边的上限（像素），更大的图按 2 的倍数缩小
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 打开相机拍照，照片写到 photoPath
     */
    public static void getPhotoFromCamera(Activity activity, int requestCode, String photoPath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT set, the camera writes the full-size image to photoPath instead of
        // returning only a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪刚拍的照片，按 aspectX:aspectY 的比例，输出宽 outputX，结果覆盖原照片
     */
    public static void onPhotoFromCamera(Activity activity, int requestCode, String photoPath, int aspectX,
                                         int aspectY, int outputX) {
        onPhotoFromCamera(activity, requestCode, photoPath, aspectX, aspectY, outputX, photoPath);
    }

    /**
     * 裁剪刚拍的照片，结果写到 outputPath，返回 outputPath
     */
    public static String onPhotoFromCamera(Activity activity, int requestCode, String photoPath, int aspectX,
                                           int aspectY, int outputX, String outputPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(photoPath)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        // The height follows the aspect ratio with integer division. For example, outputX 600 at
        // 4:3 gives 600*3/4 = 450. aspectX must not be 0.
        intent.putExtra("outputY", outputX * aspectY / aspectX);
        intent.putExtra("scale", true);
        // With return-data false, the cropped bitmap stays out of the result Intent and is written
        // to EXTRA_OUTPUT instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
        return outputPath;
    }

    /**
     * 读本地图片，长边超过 MAX_SIDE 时缩小；读不了时返回 null
     */
    public static Bitmap getLocalImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight. For an unreadable file both are -1, so the loop ends at once and the second
        // decode returns null.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // Doubles the sample size until the long side fits. For example, 4000x3000 gives 4000,
        // then 2000, then 1000, which is within 1280. inSampleSize is therefore 4 and the bitmap
        // is 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        // The same options object is reused, so the bounds flag must be cleared or the second
        // decode would again return no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * 从图片中间截取最大的正方形，存成 JPEG
     */
    public static void saveLocalImageSquare(Bitmap bitmap, File file) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets center the square. For example, 1000x750 gives side 750, an x offset of 125
        // and a y offset of 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, output);
            output.flush();
        } catch (IOException e) {
            // Errors while opening or writing are only logged, so the caller gets no signal and
            // the file may be missing or partial.
            Utils.LogE("saveLocalImageSquare " + file + ": " + e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Utils.LogE("saveLocalImageSquare close: " + e);
                }
            }
        }
    }
}
