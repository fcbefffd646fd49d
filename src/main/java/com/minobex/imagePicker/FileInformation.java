package com.minobex.imagePicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A picture chosen by camera or gallery. It hands out the picture scaled for upload (large and
 * thumbnail, as JPEG files in the cache directory) and the thumbnail bitmap for a preview; the
 * scaling and EXIF rotation come from PictureUtils.
 */
public class FileInformation {

    private static final int LARGE_SIZE = 1024;
    private static final int THUMB_SIZE = 200;
    private final String filePath;

    public FileInformation(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public Bitmap getThumbBitmap(Context context) {
        return getBitmap(context, THUMB_SIZE);
    }

    public String getBitmapPathForUpload(Context context) {
        return saveBitmap(context, getBitmap(context, LARGE_SIZE), "large_");
    }

    public String getThmbBitmapPathForUpload(Context context) {
        return saveBitmap(context, getThumbBitmap(context), "thumb_");
    }

    private Bitmap getBitmap(Context context, int size) {
        try {
            return new PictureUtils(Uri.fromFile(new File(filePath)), context.getContentResolver()).getBitmap(size, size);
        } catch (IOException e) {
            return null;
        }
    }

    private String saveBitmap(Context context, Bitmap bitmap, String prefix) {
        File file = new File(context.getCacheDir(), prefix + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }
}
