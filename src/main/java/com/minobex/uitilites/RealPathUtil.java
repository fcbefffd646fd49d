package com.minobex.uitilites;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The file behind a picked Uri: a file Uri's own path, or the MediaStore DATA column of a content
 * Uri (null when the provider has none).
 */
public class RealPathUtil {

    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }

    /** The size in bytes as a decimal string, "0" when the file is unknown. */
    public static String getFileSize(Context context, Uri uri) {
        String path = getPath(context, uri);
        return String.valueOf(path == null ? 0 : new File(path).length());
    }
}
