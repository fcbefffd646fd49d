/*
 * Compresses a video named in the start intent in the background, then uploads the compressed file
 * with its thumbnail and metadata as a new challenge. onHandleIntent copies the extras into fields
 * and passes the input file to the shared FFmpegCompressionHandler. When its listener reports
 * onFinish, uploadVideo reads those fields and sends a multipart request signed with the logged-in
 * user's basic credentials. The service is also the Retrofit callback, so onResponse and onFailure
 * pass the server message or error text to a dialog on MainActivity.
 */
package com.minobex.notification;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.minobex.models.UserModel;
import com.minobex.models.webresponses.CreateChallengeResponseModel;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.uitilites.FFmpegCompressionHandler;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadService extends IntentService implements Callback<Object> {
    private static final String TAG = "ContentValues";
    private String name, duration, interest_id, type;
    private File filePath;
    private Callback callback;
    private RestClient restClent;
    private String thumbPath;

    public UploadService() {
        super(UploadService.class.getName());
    }


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A new RestClient is built for each intent with this service as its callback, so
        // createChallenge results come back to onResponse and onFailure.
        callback = this;
        restClent = new RestClient(this, callback);

        Bundle extras = intent.getExtras();
        if (extras != null) {
            name = extras.getString("name");
            type = extras.getString("type");
            duration = extras.getString("duration");
            interest_id = extras.getString("interest_id");
            thumbPath = extras.getString("thumbPath");
            Log.e(TAG, "UploadService: " + extras.getString("inputPath"));
            // The source video comes from inputPath, but the file that is uploaded is the
            // compressor's output.
            filePath = new File(extras.getString("inputPath"));
        }
        FFmpegCompressionHandler ffmpeg = FFmpegCompressionHandler.getInstance();
        // The listener must be registered before compressVideo runs, because its onFinish is what
        // starts the upload.
        ffmpeg.setOnCompressVideoListener(compressVideoListener);
        ffmpeg.compressVideo(filePath);
    }


    private void uploadVideo(String path) {
        File video = new File(path);
        File thumb = new File(thumbPath);
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("type", type);
        params.put("duration", duration);
        params.put("interest_id", interest_id);
        UserModel user = UserPrefs.getLoggedInUser();
        // Credentials are read at upload time. The parts are named "video" (mp4) and "thumbnail"
        // (jpeg), and the four metadata strings go in the params map.
        restClent.createChallenge(AuthUtils.basic(user.getEmail(), user.getPassword()),
                MultipartBody.Part.createFormData("video", video.getName(), RequestBody.create(MediaType.parse("video/mp4"), video)),
                MultipartBody.Part.createFormData("thumbnail", thumb.getName(), RequestBody.create(MediaType.parse("image/jpeg"), thumb)),
                params);
    }


    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            Object object = response.body();
            // A dialog appears only for a successful response whose body is a
            // CreateChallengeResponseModel; any other body, or an unsuccessful response, is
            // ignored.
            if (object instanceof CreateChallengeResponseModel) {
                CreateChallengeResponseModel createChallengeResponseModel = (CreateChallengeResponseModel) object;
                if (createChallengeResponseModel != null)
                    MainActivity.getInstance().showWebRequestErrorDialog(createChallengeResponseModel.getMessage());
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        String errorMessage = t.getMessage();
        // The dialog appears only when UserPrefs.isValidString accepts the throwable's message.
        if (UserPrefs.isValidString(errorMessage)) {
            MainActivity.getInstance().showWebRequestErrorDialog(errorMessage);
        }
    }

    /**
     * Only onFinish does work by passing the output path to uploadVideo; the other callbacks just
     * log.
     */
    FFmpegCompressionHandler.OnCompressVideoListener compressVideoListener = new FFmpegCompressionHandler.OnCompressVideoListener() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: onSuccess");
        }

        @Override
        public void onStart() {
            Log.e(TAG, "onStart: onStart");
        }

        @Override
        public void onProgress() {
            Log.e(TAG, "onProgress: onProgress");
        }

        @Override
        public void onFailures() {
            Log.e(TAG, "onFailures: onFailures");
        }

        @Override
        public void onFinish(String outputFile) {
            Log.e(TAG, "onFinish: " + outputFile);
            uploadVideo(outputFile);
        }
    };
}
