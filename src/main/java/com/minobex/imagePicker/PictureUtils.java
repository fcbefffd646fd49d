/*
 * Loads, scales, clips and saves pictures and video thumbnails for an image picker. Static helpers
 * work on Bitmaps directly: shrinking to fit or fill a box, clipping to a circle with an optional
 * border, blurring a decoded file, and writing JPEGs or naming video files under external storage.
 * An instance wraps one Uri and ContentResolver. getBitmap and getVideoBitmap first resolve a file
 * path by trying the app file provider, then the media database, then the Uri's own path,
 * recording an orientation Matrix for images; getBitmap then decodes with a sample size bounded by
 * the requested box and applies that Matrix. The path, orientation and stored sizes are instance
 * fields filled by these steps in that order.
 */
package com.minobex.imagePicker;

import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidObjectException;

public class PictureUtils {

	/**
	 * Static, and overwritten by every getBitmap call, so the bound is shared by all instances and
	 * holds whatever the last call set.
	 */
	static int MAX_WIDTH = 100;
	static int MAX_HEIGHT = 100;

	public String path;
	Uri uri;
	ContentResolver resolver;
	/**
	 * Raw encoded size from a bounds-only decode, before any orientation is applied.
	 */
	int storedWidth, storedHeight;
	/**
	 * Identity for provider files, a rotation from the media database, or an EXIF rotation or
	 * flip; getBitmap maps the stored rectangle through it and applies it when not identity.
	 */
	Matrix orientation;
	AndroidFileProvider appFileProvider;
	// Url Provider info
	ProviderInfo providerInfo;

	public PictureUtils(Uri uri, ContentResolver resolver) {
		this.uri = uri;
		this.resolver = resolver;
	}

	/**
	 * An empty colour string and zero width make the border stroke fully transparent, so only the
	 * circular clip shows.
	 */
	public static synchronized Bitmap getCircleimg(Bitmap bm, int iw) {
		return getCircleimgwithBorder(bm, iw, "", 0);
	}

	/**
	 * Builds a w×w ARGB_8888 image: scales bm with getImagedimen unless it is already w square,
	 * draws an opaque disc, then draws bm centred with SRC_IN so only pixels inside the disc
	 * survive, then strokes a border. Example: 300×200 with w=100 scales by 2 to 150×100 and is
	 * drawn at (-25, 0), cropping 25 pixels each side. bcolor must not be null because isEmpty is
	 * called on it.
	 */
	public static synchronized Bitmap getCircleimgwithBorder(Bitmap bm, int w,
			String bcolor, int bwh) {
		if (bm == null) {
			throw new IllegalStateException("Bitmap is null");
		}
		if (w <= 0) {
			throw new IllegalStateException("size must be grearter than zero");
		}
		Bitmap output;
		if (bm.getWidth() != w || bm.getHeight() != w) {
			int[] dimens = getImagedimen(bm, w, w);
			bm = Bitmap.createScaledBitmap(bm, dimens[0], dimens[1], false);
		}

		int bordercolor;
		if (bcolor.isEmpty()) {
			bordercolor = Color.parseColor("#00FFFFFF");
		} else {
			// An unparsable colour string propagates Color.parseColor's IllegalArgumentException
			// to the caller.
			try {
				bordercolor = Color.parseColor(bcolor);
			} catch (IllegalArgumentException e) {
				throw e;
			}
		}
		output = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#FFFFFF"));
		canvas.drawARGB(0, 0, 0, 0);
		// The radius is 2 pixels short of the half-width, leaving a clear rim inside the bitmap
		// edge.
		canvas.drawCircle(w / 2, w / 2, (w / 2) - 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, (w / 2) - bm.getWidth() / 2,
				(w / 2) - bm.getHeight() / 2, paint);
		paint.setXfermode(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(bwh);
		paint.setColor(bordercolor);
		// The border radius shrinks by the stroke width, so a wider border moves inward.
		canvas.drawCircle(w / 2, w / 2, (w / 2) - bwh, paint);

		return output;
	}

	/**
	 * Divides both sides by one whole factor, the smaller of the two integer ratios, so the aspect
	 * ratio is roughly kept and the result covers the box on its tighter side. Example: 300×200
	 * into 100×100 gives min(3,2)=2, so 150×100; 300×50 gives min(3,0)=0 and stays unchanged. A
	 * zero width or height divides by zero once the photo exceeds the box.
	 */
	public static int[] getImagedimen(Bitmap image, int width, int height) {
		int[] dimen = new int[2];
		int photoW = image.getWidth();
		int photoH = image.getHeight();
		if (photoW > width || photoH > height) {
			int scaleFactor = Math.min(photoW / width, photoH / height);
			if (scaleFactor > 0) {
				photoW = photoW / scaleFactor;
				photoH = photoH / scaleFactor;
			}
		}
		dimen[0] = photoW;
		dimen[1] = photoH;
		return dimen;
	}

	/**
	 * Only shrinks: a bitmap within w×h is returned as the same object. The result can still
	 * exceed the box, e.g. 250×120 into 100×100 gives factor min(2,1)=1 and stays 250×120.
	 */
	public static synchronized Bitmap convertBitmapTonewsize(Bitmap bm, int w,
			int h) {
		if (bm == null) {
			throw new IllegalStateException("Bitmap is null");
		}
		if (w <= 0 || h <= 0) {
			throw new IllegalStateException("w or h must be grearter than zero");
		}
		if (bm.getWidth() > w || bm.getHeight() > h) {
			int[] dimens = PictureUtils.getImagedimen(bm, w, h);
			bm = Bitmap.createScaledBitmap(bm, dimens[0], dimens[1], false);
		}
		return bm;
	}

	/**
	 * Returns null for an empty source, and shrinks only when both sides exceed the box; otherwise
	 * the source itself is returned. Example: 400×300 into 100×100 uses max(0.25, 0.333), giving
	 * 133×100.
	 */
	public static Bitmap converBitmaptofillWidth(Bitmap bm, int w, int h) {
		int wH = bm.getWidth(); // get width and height of source bitmap
		int hW = bm.getHeight();
		double fScale;
		Bitmap result = null;
		if (wH <= 0 || hW <= 0) {
			return null;
		}
		if (wH > w && hW > h) {
			// scale so that both dimensions still cover w x h
			fScale = Math.max(w / (double) wH, h / (double) hW);
			int nW = (int) (wH * fScale);
			int nH = (int) (hW * fScale);
			if (!(nW <= 0 || nH <= 0)) {
				result = Bitmap.createScaledBitmap(bm, nW, nH, false);
			}
		} else {
			result = bm;
		}
		return result;
	}

	/**
	 * Decodes the file at full size, reduces it with converBitmaptofillWidth, then layers offset
	 * semi-transparent copies onto a new canvas to smear it. Returns null when the file cannot be
	 * decoded or the fill step yields null. The intermediate bitmap is recycled, and when no
	 * scaling happened that is the decoded bitmap itself.
	 */
	public static Bitmap getBlurBitmap(String imageFile, int w, int h) {

		int iterations = 12;
		Paint paint = new Paint();

		BitmapFactory.Options options = new BitmapFactory.Options();

		Bitmap bitmap_unscaled = BitmapFactory.decodeFile(imageFile, options);
		Bitmap bitmap = bitmap_unscaled == null ? null : converBitmaptofillWidth(bitmap_unscaled, w, h);
		if (bitmap != null) {

			Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newBitmap);
			paint.setAlpha(180);
			canvas.drawBitmap(bitmap, 0, 0, paint);
			// Squared radius of 144 used to keep offsets within a circle of 12 pixels.
			int distance = iterations * iterations;
			// Offsets step by 2 from -12 up to 10 on each axis.
			for (int x = -iterations; x < iterations; x = x + 2) {
				for (int y = -iterations; y < iterations; y = y + 2) {
					int squared = x * x + y * y;
					if (squared <= distance) {
						// offsets closer to the centre are drawn more opaque
						paint.setAlpha(distance / (squared + 1) * 2);
						canvas.drawBitmap(bitmap, x, y, paint);
					}
				}
			}
			bitmap.recycle();
			return (newBitmap);
		}
		return null;

	}

	/**
	 * Returns null when no extension is found or MimeTypeMap has no type for it.
	 */
	public static String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		return type;
	}

	/**
	 * Only builds a timestamped .mp4 name under MinoBex/Video in external storage; the file itself
	 * is not created. Returns null only when the missing directory cannot be made.
	 */
	public static File getOutputMediaFile() {
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.

		File mediaStorageDir = new File(
				Environment.getExternalStorageDirectory(),
				"MinoBex/Video");

		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ "Video_" + System.currentTimeMillis() + ".mp4");
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d("Challenge App", "failed to create directory");
				return null;
			}
		} else {
			if (!mediaStorageDir.exists()) {
				mediaStorageDir.mkdir();
			}
		}
		return mediaFile;
	}

	public AndroidFileProvider getAppFileProvider() {
		return appFileProvider;
	}

	public void setAppFileProvider(AndroidFileProvider appFileProvider) {
		this.appFileProvider = appFileProvider;
	}

	public ProviderInfo getProviderInfo() {
		return providerInfo;
	}

	public void setProviderInfo(ProviderInfo providerInfo) {
		this.providerInfo = providerInfo;
	}

	/**
	 * Tries the three sources in order and stops at the first success; each one sets path and, for
	 * images, orientation.
	 */
	private boolean getInformation() throws IOException {
		boolean result;

		result = getInformationFromAppProvider();
		if (result)
			return true;

		result = getInformationFromMediaDatabase(true);
		if (result)
			return true;

		result = getInformationFromFileSystem(true);
		return result;
	}

	/**
	 * Same chain as for images but asks for no orientation, so a video path from the database or
	 * Uri leaves orientation untouched.
	 */
	public boolean getVideoInformation() throws IOException {
		boolean result;

		result = getInformationFromAppProvider();
		if (result)
			return true;

		result = getInformationFromMediaDatabase(false);
		if (result)
			return true;

		result = getInformationFromFileSystem(false);
		return result;
	}

	/**
	 * Applies only when both provider fields are set and the Uri's authority matches. Files
	 * resolved here always get an identity matrix, so they are never rotated.
	 */
	private boolean getInformationFromAppProvider() {
		if (appFileProvider == null || providerInfo == null
				|| !providerInfo.authority.equals(uri.getAuthority()))
			return false;

		File file = appFileProvider.FileForUri(uri);
		if (file == null)
			return false;

		path = file.getAbsolutePath();
		orientation = new Matrix();
		return true;
	}

	/**
	 * Fails when the query returns no cursor, no row, no DATA column or a null path; the cursor is
	 * closed on each exit after the query.
	 */
	private boolean getInformationFromMediaDatabase(boolean shouldGetOrientation) {
		final String[] ORIENTATION_COLUMN_ONLY = { Media.DATA,
				Media.ORIENTATION, };
		final String[] FILE_PATH_COLUMN_ONLY = { Media.DATA, };

		Cursor cursor = resolver.query(this.uri,
				shouldGetOrientation ? ORIENTATION_COLUMN_ONLY
						: FILE_PATH_COLUMN_ONLY, null, null, null);
		if (cursor == null)
			return false;

		// moveToFirst must succeed before any column is read.
		path = cursor.moveToFirst() && cursor.getColumnIndex(Media.DATA) >= 0
				? cursor.getString(cursor.getColumnIndex(Media.DATA)) : null;
		if (path == null) {
			cursor.close();
			return false;
		}

		if (shouldGetOrientation) {
			int rotation = cursor.getInt(cursor.getColumnIndex(Media.ORIENTATION));
			orientation = new Matrix();
			orientation.setRotate(rotation);
		}

		cursor.close();
		return true;
	}

	/**
	 * Takes the path component of the Uri without checking that the file exists. Normal or
	 * unrecognised EXIF values leave an identity matrix; transpose and transverse rotate by 90 or
	 * -90 and then mirror horizontally.
	 */
	private boolean getInformationFromFileSystem(boolean shouldGetOrientation) throws IOException {
		path = uri.getPath();
		if (path == null)
			return false;
		if (shouldGetOrientation) {

			ExifInterface exif = new ExifInterface(path);
			int orientation2 = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			int rotationAngle = 0;
			orientation = new Matrix();
			switch (orientation2) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotationAngle = 90;
				orientation.setRotate(rotationAngle);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotationAngle = 180;
				orientation.setRotate(rotationAngle);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotationAngle = -90;
				orientation.setRotate(rotationAngle);
				break;
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				orientation.setScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				orientation.setScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				rotationAngle = 90;
				orientation.setRotate(rotationAngle);
				orientation.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				rotationAngle = -90;
				orientation.setRotate(rotationAngle);
				orientation.postScale(-1, 1);
				break;
			}
		}

		return true;
	}

	/**
	 * Reads only the header, so no pixel memory is allocated; fails when either size is not
	 * positive.
	 */
	private boolean getStoredDimensions() throws IOException {
		InputStream input = resolver.openInputStream(uri);

		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(input, null, bounds);
		input.close();

		if (bounds.outHeight <= 0 || bounds.outWidth <= 0)
			return false;

		storedHeight = bounds.outHeight;
		storedWidth = bounds.outWidth;
		return true;
	}

	/**
	 * The stored rectangle is mapped through the orientation so a quarter turn swaps sides before
	 * comparing with the box. Example: 4000×3000 rotated 90° maps to 3000×4000; a 1000×1000 box
	 * gives widthScale 3 and heightScale 4, so the sample size is 4, decoding 1000×750, which the
	 * rotation turns into 750×1000. Throws FileNotFoundException when no path is found and
	 * InvalidObjectException when sizes are unreadable.
	 */
	public Bitmap getBitmap(int iw, int ih) throws IOException {
		MAX_WIDTH = iw;
		MAX_HEIGHT = ih;
		boolean success = getInformation();
		if (!success) {
			throw new FileNotFoundException();
		}

		success = getStoredDimensions();
		if (!success) {
			throw new InvalidObjectException(null);
		}

		RectF rect = new RectF(0, 0, storedWidth, storedHeight);
		orientation.mapRect(rect);

		int imageWidth = (int) rect.width(), imageHeight = (int) rect.height();

		int scaleFactor = 1;
		// If either dimension is larger than the max, find the max scaling
		// factor.
		if (imageWidth > MAX_WIDTH || imageHeight > MAX_HEIGHT) {
			// Math.round, not floor, so a ratio of 1.4 yields factor 1 and the result may exceed
			// the box.
			int widthScale = Math.round((float) imageWidth / MAX_WIDTH);
			int heightScale = Math.round((float) imageHeight / MAX_HEIGHT);
			scaleFactor = widthScale < heightScale ? heightScale : widthScale;
		}
		if (imageWidth == 0 || imageHeight == 0)
			throw new InvalidObjectException(null);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scaleFactor;

		Bitmap result = null;
		// A fresh stream is opened because the bounds decode consumed the first one.
		InputStream input = this.resolver.openInputStream(this.uri);
		result = BitmapFactory.decodeStream(input, null, options);
		input.close();

		// Rotate the bitmap
		if (!orientation.isIdentity()) {
			// Uses the decoded size, not the stored size, so the whole sampled bitmap is
			// transformed; the untransformed copy is recycled afterwards.
			Bitmap rotatedBitmap = Bitmap.createBitmap(result, 0, 0,
					options.outWidth, options.outHeight, orientation, false);
			result.recycle();
			result = rotatedBitmap;
		}

		return result;
	}

	/**
	 * Resolves the path without orientation and returns the MICRO_KIND thumbnail that
	 * ThumbnailUtils builds from it.
	 */
	public Bitmap getVideoBitmap() throws IOException {

		boolean success = getVideoInformation();
		if (!success) {
			throw new FileNotFoundException();
		}
		// ---Create video thumbnails----
		return ThumbnailUtils.createVideoThumbnail(path,
				MediaStore.Video.Thumbnails.MICRO_KIND);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Writes a quality-100 JPEG to MinoBex/thumb. Errors are only printed, so the returned File is
	 * the intended location even when nothing was written.
	 */
	public static File SaveImage(Bitmap finalBitmap) {

		File file = new File(Environment.getExternalStorageDirectory(),
				"MinoBex/thumb");
		if (!file.exists()) {
			file.mkdirs();
		}
		// Names differ only by millisecond time, so two saves in the same millisecond write to the
		// same file.
		String fname = "thumb_" + System.currentTimeMillis() + ".jpg";
		File addimgfile = new File(file, fname);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(addimgfile);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return (addimgfile);
	}
}
