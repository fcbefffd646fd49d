/*
 * Shows a translucent dialog offering gallery or camera, then turns the picked or captured image
 * or video into a scaled bitmap, a saved thumbnail file and optional PNG bytes. The camera path
 * creates the target file and stores its URI in FileUri before launching, while the gallery path
 * leaves FileUri unset, so the caller must pass the returned URI to setImgUri before calling
 * getBitmap or getVideoBitmap. Those methods create the PictureUtils helper that
 * convertFileandSave later reuses, so convertFileandSave must come after one of them. FilePath,
 * FileUri and userpic are overwritten by each step and reflect only the latest call.
 */
package com.minobex.imagePicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.minobex.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DialogChoosePicture {

    /**
     * Request codes passed to startActivityForResult; the host's onActivityResult must compare
     * against these to tell a camera result from a gallery result.
     */
    public static final int CAMERA = 1222;
    public static final int GALLERY = 1233;
    /**
     * Values for choose_type; anything other than CHOOSE_IMAGE is treated as video by every branch
     * below.
     */
    public static int CHOOSE_IMAGE = 1;
    public static int CHOOSE_VIDEO = 2;
    private Dialog dialog;
    private int choose_type;
    private Context _context;
    private String FileName = "";
    private Uri FileUri;

    private String FilePath;
    private String FileThmbPath;
    private String FileconvertedPath;
    Bitmap userpic;
    PictureUtils picturutil;
    Fragment fargment;

    /**
     * Initialize a Dialog
     */
    public DialogChoosePicture(Context context, String filename) {
        this(context, CHOOSE_IMAGE, filename);
    }

    /**
     * Initialize a Dialog with choose_type as video or image
     */

    public DialogChoosePicture(Context context, int choose_type, String filename) {
        this(context, choose_type, filename, null);
    }

    /**
     * When fragment is non-null, results go to the fragment's onActivityResult; otherwise context
     * must be an Activity, because the launch methods cast it. The dialog is built immediately, so
     * context must be able to host a Dialog.
     */
    public DialogChoosePicture(Context context, int choose_type, String filename, Fragment fragment) {
        this._context = context;
        this.fargment = fragment;
        this.choose_type = choose_type;
        FileName = filename;
        FileUri = null;
        FilePath = "";
        userpic = null;
        picturutil = null;

        init();
    }

    /**
     * Returns the suffix from the last dot, dot included, or "" when there is none or path is
     * null; e.g. "shot.final.PNG" gives ".PNG". Callers pass only the file name, so dots in
     * directory names cannot interfere.
     */
    public static synchronized String getExtension(String path) {
        if (path == null) {
            return "";
        }

        int start = path.lastIndexOf(".");
        if (start >= 0) {
            return path.substring(start);
        }
        return "";
    }

    public void setImgUri(Uri uri) {
        this.FileUri = uri;
    }

    public void setFileThmbPath(String path) {
        this.FileThmbPath = path;
    }

    public String getFileconvertedPath() {
        return FileconvertedPath;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFileconvertedPath(String path) {
        this.FileconvertedPath = path;
    }

    /**
     * Produces a min-by-min square with rounded corners: a filled rounded rectangle acts as a
     * mask, and SRC_IN keeps only source pixels inside it. The bitmap is centered, so a 200x100
     * input gives min 100 and offsets (50-100, 50-50) = (-50, 0), cropping 50 px from each side.
     * The xfermode is cleared before the stroke so the border draws normally over the image.
     */
    public static synchronized Bitmap getRoundcornerimg(Context context, Bitmap bitmap) {

        int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int padding = dpToPx(context, 5);

        final Paint paint = new Paint();

        Bitmap output = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        canvas.drawARGB(0, 0, 0, 0);
        RectF rectf = new RectF(0, 0, min, min);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(context.getResources().getColor(R.color.view_gray));
        canvas.drawRoundRect(rectf, padding, padding, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (min / 2) - (bitmap.getWidth() / 2), (min / 2) - (bitmap.getHeight() / 2), paint);
        paint.setXfermode(null);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(context, 1));
        canvas.drawRoundRect(rectf, padding, padding, paint);

        return output;
    }

    /**
     * Scales by horizontal physical dpi over the 160 baseline rather than by the density bucket;
     * at an xdpi of 320, 5 dp becomes round(5 * 2.0) = 10 px.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    private void init() {
        // The content view is set after requestFeature, as the Dialog API requires features before
        // content.
        dialog = new Dialog(_context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_choose_picture);

        TextView btnGallery = (TextView) dialog.findViewById(R.id.btnGallery);
        TextView btncamera = (TextView) dialog.findViewById(R.id.btncamera);

        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed before launching so the dialog is not left showing when the picker or
                // camera returns.
                dialog.dismiss();
                callGallery();
            }
        });

        btncamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callCamera();
            }

        });
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * start Intent for Camera
     */

    public void callCamera() {
        // Fails when the app-specific external Pictures directory is unavailable.
        if (isSdCardAvailable()) {
            Intent intent = new Intent(choose_type == CHOOSE_IMAGE ? MediaStore.ACTION_IMAGE_CAPTURE
                    : MediaStore.ACTION_VIDEO_CAPTURE);
            // setImageUri or setVideoUri runs here, before launch, so FileUri and FilePath already
            // name the capture file when the result arrives.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, choose_type == CHOOSE_IMAGE ? setImageUri() : setVideoUri());
            if (fargment != null) {
                fargment.startActivityForResult(intent, CAMERA);
            } else {
                ((Activity) _context).startActivityForResult(intent, CAMERA);
            }
        } else {
            Toast.makeText(_context, "No sdcard available", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * start Intent for Gallery,which allows user to select video or image(Photo)
     */

    public void callGallery() {

        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chooser title and MIME type both follow choose_type; the picked URI comes back in
        // the result Intent, not in FileUri.
        intent.setType(choose_type == CHOOSE_IMAGE ? "image/*" : "video/*");

        if (fargment != null) {
            fargment.startActivityForResult(
                    Intent.createChooser(intent, choose_type == CHOOSE_IMAGE ? "Select Picture"
                            : "Select Video"), GALLERY);
        } else {
            ((Activity) _context).startActivityForResult(
                    Intent.createChooser(intent, choose_type == CHOOSE_IMAGE ? "Select Picture"
                            : "Select Video"), GALLERY);
        }
    }

    /**
     * check external storage Available
     */
    public boolean isSdCardAvailable() {
        return (_context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) != null);
    }

    /**
     * create Uri For Image
     */

    public Uri setImageUri() {
        // Names the file with the current millisecond so each capture gets a distinct file in the
        // public Pictures directory.
        File dir = createImagedirIfnotExist();
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileUri = AndroidFileProvider.getUriForFile(_context, _context.getPackageName(), file);
        } else {
            FileUri = Uri.fromFile(file);
        }
        FilePath = file.getAbsolutePath();
        return FileUri;
    }

    /**
     * create Uri for Video
     */
    public Uri setVideoUri() {
        File dir = createVideodirIfnotExist();
        File file = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        // Unlike the image path, this always uses FileProvider with the package name as authority,
        // so a matching provider must be declared on every API level.
        FileUri = FileProvider.getUriForFile(_context, _context.getPackageName(), file);
        FilePath = file.getAbsolutePath();
        return FileUri;
    }

    public File createImagedirIfnotExist() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File createVideodirIfnotExist() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    private synchronized String saveBitmap(Bitmap bitmap, String extension) {
        // The local name hides the FileName field; the thumbnail is named from the current time,
        // so repeated calls write new files instead of overwriting.
        String FileName = "Thmb_" + System.currentTimeMillis();
        return saveBitmap(bitmap, FileName, extension);
    }

    /**
     * Relies on picturutil set by an earlier getBitmap or getVideoBitmap; the result is saved
     * under the name given in profile inside the app's external files directory, and its path is
     * read back through getFileconvertedPath.
     */
    public synchronized void convertFileandSave(int Limit, int maxHeight, String profile) throws IOException {
        if (FileUri != null) {
            Bitmap mBitmap = picturutil.getBitmap(Limit, maxHeight);
            if (mBitmap != null) {
                FilePath = picturutil.getPath();
                String Extension = getExtension((new File(FilePath)).getName());
                setFileconvertedPath(saveBitmap(mBitmap, profile, Extension));
            }
        }
    }

    /**
     * Writes into the root of the app-specific external files directory, appending extension to
     * the name, e.g. "Thmb_123" plus ".jpg". Returns the written path, or null when bitmap is null
     * or opening or compressing throws. The finally block flushes and closes the stream even after
     * the return.
     */
    private synchronized String saveBitmap(Bitmap bitmap, String FileName, String extension)
    {
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                File file = new File(_context.getExternalFilesDir(null), FileName);
                String thmbFilePath = file.getAbsolutePath() + extension;

                fos = new FileOutputStream(thmbFilePath);

                // extension comes from getExtension and includes the leading dot
                if (extension.toLowerCase().equals(".png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                }

                return thmbFilePath;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * get a Image Bitmap(photo)
     */
    public Bitmap getBitmap(int IN_IMAGE_SIZE, int maxHeight, boolean Roundcorner) throws IOException {
        if (FileUri != null) {
            // Looks up the content provider whose authority equals the package name, the same
            // authority setImageUri uses, and hands it to the helper.
            ProviderInfo writeinfo = _context.getPackageManager().resolveContentProvider(_context.getPackageName(), PackageManager.GET_META_DATA);
            AndroidFileProvider appFileProvider = new AndroidFileProvider();
            appFileProvider.attachInfo(_context, writeinfo);
            picturutil = new PictureUtils(FileUri, _context.getContentResolver());
            picturutil.setAppFileProvider(appFileProvider);
            picturutil.setProviderInfo(writeinfo);

            // Decoding and scaling to the given limits happen inside PictureUtils; a null result
            // leaves FilePath and the thumbnail path untouched.
            userpic = picturutil.getBitmap(IN_IMAGE_SIZE, maxHeight);
            if (userpic != null) {
                FilePath = picturutil.getPath();

                String Extension = getExtension((new File(FilePath)).getName());
                // The thumbnail is written before rounding, so the saved file holds the
                // square-cornered bitmap while the returned one may be rounded.
                setFileThmbPath(saveBitmap(userpic, Extension));
                if (Roundcorner) {
                    userpic = getRoundcornerimg(_context, userpic);
                }
            }
            return userpic;
        }
        return null;
    }

    /**
     * get a video from a Uri ,which is create by using {@link setVideoUri()}
     * to create a thumbnail
     */
    public Bitmap getVideoBitmap(boolean Roundcorner) throws IOException {
        // Same flow as getBitmap but without the provider setup, and the frame comes from
        // getVideoBitmap without size limits.
        if (FileUri != null) {
            picturutil = new PictureUtils(FileUri, _context.getContentResolver());
            userpic = picturutil.getVideoBitmap();
            if (userpic != null) {
                FilePath = picturutil.getPath();
                String Extension = getExtension((new File(FilePath)).getName());
                setFileThmbPath(saveBitmap(userpic, Extension));
                if (Roundcorner) {
                    userpic = getRoundcornerimg(_context, userpic);
                }
            }
            return userpic;
        }
        return null;
    }

    /**
     * convert Bitmap into byte[]
     */
    public byte[] getBitmapbytes(int IN_IMAGE_SIZE, int maxHeight, boolean Roundcorner) throws IOException {
        if (FileUri != null) {
            // Each call decodes again and writes another thumbnail file through getBitmap. PNG
            // keeps the transparent rounded corners; its quality argument has no effect.
            Bitmap userpic_sta = getBitmap(IN_IMAGE_SIZE, maxHeight, Roundcorner);
            if (userpic_sta != null) {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                userpic_sta.compress(Bitmap.CompressFormat.PNG, 100, bao);
                return bao.toByteArray();
            }
        }
        return null;
    }

    /**
     * convert video Thumbnail bitmap into byte[]
     */
    public byte[] getVideoBitmapbytes(boolean Roundcorner) throws IOException {
        if (FileUri != null) {
            // Delegates to getVideoBitmap, so it also saves a new thumbnail on every call.
            Bitmap userpic_sta = getVideoBitmap(Roundcorner);
            if (userpic_sta != null) {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                userpic_sta.compress(Bitmap.CompressFormat.PNG, 100, bao);
                return bao.toByteArray();
            }
        }
        return null;
    }

    /**
     * Getting mime type from a link, which ends with a media extension. Example:
     * "http://host.example/path/to/file.mp3"
     */
    public static String getMimeType(String url) {
        String type = null;
        // The extension is taken from the end of the URL without its dot, e.g. "clip.mp4" gives
        // "mp4" and then "video/mp4". Unknown extensions yield null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

}//end of class
