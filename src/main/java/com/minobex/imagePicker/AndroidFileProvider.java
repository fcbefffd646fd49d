package com.minobex.imagePicker;

import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * The app's FileProvider (authority = package name, paths in res/xml/provider_paths.xml). Its own
 * FileForUri maps one of its content Uris back to the file: the first path segment is the root
 * named "external" there (the external storage directory), the rest is the file's relative path.
 */
public class AndroidFileProvider extends FileProvider {

    public File FileForUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2 || !"external".equals(segments.get(0))) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory(), uri.getPath().substring(segments.get(0).length() + 2));
    }
}
