/*
 * Starts the camera or the gallery for a fragment and turns the result into a FileInformation. A
 * camera shot goes to a timestamped JPEG under MinoBex/Pictures in external storage, shared
 * through the FileProvider. A gallery pick is resolved to a path by RealPathUtil. The request code
 * picks the branch. The camera file lives in this instance, so the same instance must handle the
 * result.
 */
package com.minobex.imagePicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.minobex.uitilites.RealPathUtil;

import java.io.File;

/**
 * Starts the camera or the gallery for a picture on behalf of a fragment and turns the result
 * that comes back to that fragment's onActivityResult into a FileInformation (null when nothing
 * was chosen).
 */
public class CameraGallerySelectorHelper {

    private static final int REQUEST_CAMERA = 301;
    private static final int REQUEST_GALLERY = 302;
    /**
     * Only callCamera sets this, so it stays null until then; a camera result that arrives while
     * it is null gives null.
     */
    private File cameraFile;

    public void callCamera(Fragment fragment) {
        Context context = fragment.getActivity();
        File dir = new File(Environment.getExternalStorageDirectory(), "MinoBex/Pictures");
        dir.mkdirs();
        cameraFile = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name, the same authority the app's FileProvider is declared
        // with; the write grant lets the camera app fill the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AndroidFileProvider.getUriForFile(context, context.getPackageName(), cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void callGallery(Fragment fragment) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public FileInformation handleOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        // A file length of zero means nothing was written even though the result was OK, so null
        // is returned.
        if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            return new FileInformation(cameraFile.getAbsolutePath());
        }
        if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            String path = RealPathUtil.getPath(activity, data.getData());
            return path == null ? null : new FileInformation(path);
        }
        return null;
    }
}
