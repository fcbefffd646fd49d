/*
 * Records up to 90 seconds of camera video, or takes one from the gallery, and posts it as a
 * response to a challenge. A take ends when the record toggle is released, when the countdown runs
 * out, or on back press. saveVideo then makes a thumbnail, starts its S3 upload and clicks the
 * hidden create button, which compresses the video and uploads it as well. The two upload
 * listeners share thumbUrl and videoUrl, and whichever finishes second sends both to the server
 * through RestClient, whose reply comes back to onResponse or onFailure. createSurface builds the
 * camera preview and stopRecorder tears it down, around recording, camera switches and the
 * lifecycle.
 */
package com.minobex.ui.fragment.createChallenge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.VideoView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.minobex.R;
import com.minobex.imagePicker.PictureUtils;
import com.minobex.models.UserModel;
import com.minobex.models.webresponses.CreateChallengeResponseModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.uitilites.CameraPreviewOld;
import com.minobex.uitilites.FFmpegCompressionHandler;
import com.minobex.uitilites.RealPathUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class CreateResponseFragment extends BaseFragment implements View.OnClickListener, Callback<Object> {
    /**
     * Request code that onActivityResult matches to tell a gallery pick from other results.
     */
    private static final int PICK_VIDEO_REQUEST = 101;
    private ImageView iv_changeFlash;
    private ImageView iv_changeCamera;
    private ToggleButton iv_recordVideo;
    private ImageView iv_pickGallery;
    private RelativeLayout textureView;
    private EditText challengeName;
    private TextView createChallenge;
    private VideoView videoView;
    /**
     * Path of the video to compress and upload, set by saveVideo or by a gallery pick; the create
     * click goes no further while it is null or empty.
     */
    private String filePath;
    private String videoPath;
    /**
     * URLs of finished uploads; both must be set before the post is sent, and both go back to null
     * after it.
     */
    private String videoUrl;
    private String thumbUrl;
    /**
     * Endpoint set in onCreateView, also the prefix of each uploaded file's URL.
     */
    private String s3Url;
    private String name;
    private String radiovalue;
    private String radioDuration;
    private String interest_id;
    private Callback callback;
    private RestClient restClient;
    private File mInputFile;
    BasicAWSCredentials credentials;
    AmazonS3Client s3Client;
    TransferUtility transferUtility;
    TransferObserver observer;
    private String thumbPath;
    Camera camera;
    /**
     * Current preview; null between stopRecorder and the next createSurface.
     */
    CameraPreviewOld mCameraPreview;
    int mPosition;
    /**
     * Non-null only from startRecord until saveVideo or onDestroyView releases it; onPause and
     * onResume test it to tell whether a take is running.
     */
    MediaRecorder mMediaRecorder;
    CountDownTimer cTimer = null;
    /**
     * 0 for the camera used at start and after each resume, 1 for the other; it picks the preview,
     * the recording profile and the orientation hint.
     */
    int cameraId = 0;

    public static CreateResponseFragment newInstance() {
        CreateResponseFragment fragment = new CreateResponseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_challenges, container, false);
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.second_remaining), false, false, false, false, false, false, false);
        callback = this;
        // RestClient reports its results to this fragment's onResponse and onFailure.
        restClient = new RestClient(getActivity(), callback);

        credentials = new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY");
        s3Client = new AmazonS3Client(credentials);
        // The endpoint comes from the system property when it is set, and from the string resource
        // otherwise; the same assignment keeps it in s3Url for building URLs.
        s3Client.setEndpoint(s3Url = System.getProperty("minobex.s3.url", getString(R.string.s3_url)));
        transferUtility = new TransferUtility(s3Client, getActivity());
        initView(view);
        return view;
    }

    private void initView(View view) {
        textureView = (RelativeLayout) view.findViewById(R.id.textureView);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        challengeName = (EditText) view.findViewById(R.id.challengeName);

        iv_pickGallery = (ImageView) view.findViewById(R.id.iv_pickGallery);
        iv_recordVideo = (ToggleButton) view.findViewById(R.id.iv_recordVideo);
        iv_changeFlash = (ImageView) view.findViewById(R.id.iv_changeFlash);
        iv_changeCamera = (ImageView) view.findViewById(R.id.iv_changeCamera);
        iv_changeCamera.setVisibility(View.VISIBLE);

        createChallenge = (TextView) view.findViewById(R.id.createChallenge);
        createChallenge.setOnClickListener(this);
        iv_pickGallery.setOnClickListener(this);
        iv_changeFlash.setTag(0);
        iv_changeFlash.setOnClickListener(this);
        iv_changeCamera.setTag(0);
        iv_changeCamera.setOnClickListener(this);
        createChallenge.setVisibility(View.GONE);
        challengeName.setVisibility(View.GONE);
        // Checking the toggle starts a take and its 90 second countdown; unchecking cancels the
        // countdown and saves the take through cancelTimer.
        iv_recordVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    startRecord();
                    startTimer();
                    iv_recordVideo.setBackground(getActivity().getResources().getDrawable(R.mipmap.ic_record_off));
                } else {
                    cancelTimer();
                    iv_recordVideo.setBackground(getActivity().getResources().getDrawable(R.mipmap.ic_record_on));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_pickGallery:
                pickFromGallery();
                break;
            case R.id.iv_changeFlash:
                // The tag is 1 while the light is on and 0 while it is off, so each tap flips it;
                // without a flash it stays 0.
                int flagCount = (int) iv_changeFlash.getTag();
                if (hasFlash()) {
                    if (flagCount == 0) {
                        mCameraPreview.setFlashLight(true);
                        iv_changeFlash.setTag(1);
                    } else {
                        mCameraPreview.setFlashLight(false);
                        iv_changeFlash.setTag(0);
                    }
                } else {
                    iv_changeFlash.setTag(0);
                }
                break;
            case R.id.iv_changeCamera:
                // The flash tag goes back to 0 because the preview is rebuilt, so the next flash
                // tap turns the light on.
                iv_changeFlash.setTag(0);
                int count = (int) iv_changeCamera.getTag();
                if (count == 0) {
                    iv_changeCamera.setTag(1);
                    cameraId = 1;
                    createSurface(cameraId);
                } else {
                    iv_changeCamera.setTag(0);
                    cameraId = 0;
                    createSurface(cameraId);
                }
                break;
            case R.id.createChallenge:
                // A click with a path compresses the file, and the listener's onFinish then
                // uploads the result; with no path, only an error dialog shows.
                if (filePath != null && !TextUtils.isEmpty(filePath)) {
                    FFmpegCompressionHandler compressionHandler = FFmpegCompressionHandler.getInstance();
                    compressionHandler.setOnCompressVideoListener(compressVideoListener);
                    compressionHandler.compressVideo(new File(filePath));
                } else showWebRequestErrorDialog("Video not found");
                break;
        }
    }

    /**
     * Returns false when there is no camera, no flash mode, or no supported modes other than off;
     * a list holding only off counts as no flash.
     */
    public boolean hasFlash() {
        Camera cam = mCameraPreview.getmCamera();
        if (cam == null) {
            return false;
        }
        Camera.Parameters parameters = cam.getParameters();
        if (parameters.getFlashMode() == null) {
            return false;
        }
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes == null || supportedFlashModes.isEmpty()
                || supportedFlashModes.size() == 1
                && supportedFlashModes.get(0).equals(
                Camera.Parameters.FLASH_MODE_OFF)) {
            return false;
        }
        return true;
    }

    /**
     * Only onStart, onFailures and onFinish act: the first shows the progress dialog, the second
     * hides it, and the third uploads the compressed file to the video folder.
     */
    FFmpegCompressionHandler.OnCompressVideoListener compressVideoListener = new FFmpegCompressionHandler.OnCompressVideoListener() {
        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: onSuccess");
        }

        @Override
        public void onStart() {
            Log.e(TAG, "onStart: onStart");
            restClient.showProgDialog("Upload video...");
        }

        @Override
        public void onProgress() {
            Log.e(TAG, "onProgress: onProgress");
        }

        @Override
        public void onFailures() {
            Log.e(TAG, "onFailures: onFailures");
            restClient.hideProgDialog();
        }

        @Override
        public void onFinish(String path) {
            Log.e(TAG, "onFinish: " + path);
            uploadFileS3Bucket(path, "challenge/video");
        }
    };


    private void uploadFileS3Bucket(String path, String s) {
        // The folder is part of the bucket name and the file name is the key, so a key of a.mp4
        // under challenge/video gives the URL s3Url + batelzapp/challenge/video/a.mp4.
        String bucketPath = "batelzapp/" + s;
        File file = new File(path);
        // each upload keeps its own observer, so its listener reads its own transfer
        final TransferObserver observer = transferUtility.upload(bucketPath, file.getName(), file, CannedAccessControlList.PublicRead);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED.equals(observer.getState())) {
                    // The bucket name tells the thumbnail upload from the video upload, so only a
                    // bucket string matching the one saveVideo uses fills thumbUrl.
                    if (observer.getBucket().equals("batelzapp/challenge/thumb")) {
                        thumbUrl = s3Url + observer.getBucket() + "/" + observer.getKey();
                    } else {
                        videoUrl = s3Url + observer.getBucket() + "/" + observer.getKey();
                    }
                    // the post waits for both uploads, whichever finishes last
                    if (thumbUrl != null && videoUrl != null) {
                        uploadVideo();
                        thumbUrl = videoUrl = null;
                    }
                    Log.e(TAG, "onStateChanged: " + thumbUrl + "\n" + videoUrl);
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                // Worked example: 512 of 2048 bytes logs 25.0; a total of 0 gives NaN or Infinity
                // in the float division.
                float in = (float) current / total * 100.0F;
                Log.d("onStateChanged", "" + in);
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.d("onStateChanged", "" + ex);
                // A failed upload hides the dialog, and its URL stays unset, so no post is sent.
                restClient.hideProgDialog();
            }

        });
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, PICK_VIDEO_REQUEST);
    }

    private void uploadVideo() {
        // The challenge id is read from app preferences under the key challenge_id, and Basic auth
        // is built from the stored user's email and password.
        int id = AppPrefs.getInterger("challenge_id");
        UserModel user = UserPrefs.getLoggedInUser();
        restClient.createResponseChallenge(AuthUtils.basic(user.getEmail(), user.getPassword())
                , String.valueOf(id), thumbUrl, videoUrl);
    }

    /**
     * Hides the camera switch until stopRecorder shows it again; the recorder is created before
     * the camera check, so a missing camera leaves it non-null but unconfigured.
     */
    public void startRecord() {
        iv_changeCamera.setVisibility(View.GONE);
        mMediaRecorder = new MediaRecorder();
        if (mCameraPreview.getmCamera() == null)
            return;

        camera = mCameraPreview.getmCamera();
        // The camera must be unlocked before MediaRecorder can use it; saveVideo and onDestroyView
        // lock it again.
        camera.unlock();
        mMediaRecorder.setCamera(camera);
        // The front camera (id 1) gets a 270 degree hint and the back camera 90, so the file plays
        // upright from a portrait hold.
        if (cameraId == 1) {
            mMediaRecorder.setOrientationHint(270);
        } else {
            mMediaRecorder.setOrientationHint(90);
        }

        // The 480p profile is taken for the same camera id, and its frame size, rate and bit rate
        // are then set one by one on the recorder.
        CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
        profile.videoCodec = MediaRecorder.VideoEncoder.DEFAULT;
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mMediaRecorder.setProfile(profile);
        mMediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
        mInputFile = PictureUtils.getOutputMediaFile();
        mMediaRecorder.setOutputFile(mInputFile.getAbsolutePath());

        // A failed prepare or start is only logged; the recorder stays set, so saveVideo later
        // catches the stop failure and drops the file.
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException e) {
            Log.e(TAG, "Failed to startRecord()", e);
        }
    }

    private void startTimer() {
        // Runs for 90000 ms and ticks each 1000 ms; a tick at 45000 ms left shows 45 second
        // remaining in the header.
        cTimer = new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                long i = millisUntilFinished / 1000;
                Log.e(TAG, "onFinish: Start " + i);
                MainActivity.getInstance().mHeaderName.setText(i + " second remaining");
            }

            public void onFinish() {
                try {
                    MainActivity.getInstance().mHeaderName.setText("90 second remaining");
                    // The recorder stops before the camera is released; a fresh preview is
                    // ready for the next take.
                    saveVideo();
                    createSurface(cameraId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        cTimer.start();
    }

    /**
     * Runs when the toggle is released: the countdown stops, the header resets and the take is
     * saved and uploaded.
     */
    void cancelTimer() {
        if (cTimer != null)
            cTimer.cancel();
        try {
            MainActivity.getInstance().mHeaderName.setText("90 second remaining");
            saveVideo();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized so the timer end, the toggle and back press cannot save the same take twice at
     * once; the first call releases the recorder and the rest return at once.
     */
    public synchronized void saveVideo() throws IOException {
        // no recorder: nothing is being recorded, or this take is already saved
        if (mMediaRecorder == null) return;
        try {
            // stop() throws if the recorder was never started or recorded too little
            mMediaRecorder.stop();
        } catch (RuntimeException ex) {
            // A failed stop leaves no usable file, so it is deleted and the method returns after
            // releasing the recorder.
            if (mInputFile != null && mInputFile.exists())
                mInputFile.delete();
            mInputFile = null;
        }
        mMediaRecorder.release();
        mMediaRecorder = null;
        if (camera != null) camera.lock();
        if (mInputFile == null) return;
        filePath = mInputFile.getAbsolutePath();

        // The thumbnail upload starts first; the click then compresses and uploads the video, and
        // the two uploads meet in the transfer listener.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
        File f = PictureUtils.SaveImage(thumb);
        thumbPath = f.getAbsolutePath();
        Log.e(TAG, "saveVideo: thumbPath " + thumbPath + "\n videoPath:  " + mInputFile.getAbsolutePath());
        uploadFileS3Bucket(thumbPath, "challenge/thumb");
        createChallenge.performClick();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the pick request is handled; an OK result for any other request
        // falls to the last branch and is only logged.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_VIDEO_REQUEST) {
            Uri selectedVideo = data.getData();
            filePath = RealPathUtil.getPath(getActivity(), selectedVideo);
            String size = RealPathUtil.getFileSize(getActivity(), selectedVideo);
            // The parsed size is not kept; a size string that is not a number throws
            // NumberFormatException here.
            Long.parseLong(size);
            // The live preview is removed, since the picked file is sent instead of a recording.
            stopRecorder();
            PictureUtils pictureUtils = new PictureUtils(selectedVideo, getActivity().getContentResolver());
            Bitmap bitmap;
            try {
                bitmap = pictureUtils.getVideoBitmap();
                File f = PictureUtils.SaveImage(bitmap);
                thumbPath = f.getAbsolutePath();
                uploadFileS3Bucket(thumbPath, "challenge/thumb");
                createChallenge.performClick();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.e(TAG, "Video saved to: Video recording cancelled.");
        } else {
            Log.e(TAG, "Video saved to: Failed to startRecord video");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return starts on camera 0, whichever camera was in use before.
        cameraId = 0;
        // a recording that went on in the background keeps its preview
        if (mMediaRecorder == null)
            createSurface(cameraId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // the camera is free while away, unless a recording uses it; onResume opens it again
        if (mMediaRecorder == null)
            stopRecorder();
    }

    private void createSurface(int cameraId) {
        // Removing the old preview first keeps one preview in the layout; adding at index 0 puts
        // it under the other children.
        stopRecorder();
        mCameraPreview = new CameraPreviewOld(getActivity(), cameraId, CameraPreviewOld.LayoutMode.FitToParent, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textureView.addView(mCameraPreview, 0, layoutParams);
    }

    /**
     * Stops the preview's camera, removes the view and clears both references; it does nothing
     * when there is no preview, and it leaves the recorder alone.
     */
    private void stopRecorder() {
        if (mCameraPreview != null) {
            iv_changeCamera.setVisibility(View.VISIBLE);
            mCameraPreview.stop();
            textureView.removeView(mCameraPreview);
            mCameraPreview = null;
            camera = null;
        }
    }

    @Override
    public void onDestroyView() {
        // A take still running when the screen goes ends with it: the timer is cancelled, and the
        // recorder and then the camera are released.
        if (cTimer != null)
            cTimer.cancel();
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (camera != null)
                camera.lock();
        }
        // With the recorder gone, the preview and its camera can go too.
        stopRecorder();
        super.onDestroyView();
    }

    @Override
    public boolean handleOnBackPress() {
        try {
            // the timer ends with the screen, and the recorder stops before the camera is released
            if (cTimer != null)
                cTimer.cancel();
            saveVideo();
            stopRecorder();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return super.handleOnBackPress();
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The dialog is hidden on every reply; only a successful body of the response model type
        // shows its message, and other bodies are ignored.
        restClient.hideProgDialog();
        if (response.isSuccessful()) {
            Object responseModel = response.body();
            if (responseModel instanceof CreateChallengeResponseModel) {
                CreateChallengeResponseModel createChallengeResponseModel = (CreateChallengeResponseModel) responseModel;
                if (createChallengeResponseModel != null) {
                    showWebRequestErrorDialog(createChallengeResponseModel.getMessage());
                }
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        String errormessage = t.getMessage();
        // The message is shown only when UserPrefs accepts it as a valid string; otherwise the
        // failure passes silently.
        if (UserPrefs.isValidString(errormessage)) {
            showWebRequestErrorDialog(errormessage);
        }
    }
}
