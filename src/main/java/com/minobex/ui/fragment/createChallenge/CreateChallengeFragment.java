/*
 * Films a challenge video of up to 90 seconds from a live camera preview, or takes one from the
 * gallery, and then opens CreateUploadChallenge with the video path, thumbnail path and challenge
 * name. onResume builds the preview through createSurface. Checking the record toggle starts the
 * recorder and a countdown timer. Unchecking it, pressing create, the timer running out, or
 * pressing back all lead to saveVideo, which stops the recorder, relocks the camera and navigates
 * if a file exists. The recorder must be released before the preview gives up the camera it
 * records from. Both paths refuse an empty trimmed name.
 */
package com.minobex.ui.fragment.createChallenge;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

import com.minobex.R;
import com.minobex.imagePicker.PictureUtils;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.uitilites.CameraPreviewOld;
import com.minobex.uitilites.RealPathUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static android.content.ContentValues.TAG;

public class CreateChallengeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code that onActivityResult checks to recognise the gallery result.
     */
    private static final int PICK_VIDEO_REQUEST = 101;
    private ImageView iv_pickGallery;
    private ToggleButton iv_recordVideo;
    private ImageView iv_changeFlash;
    private ImageView iv_changeCamera;
    private String interest_id;
    private RelativeLayout textureView;
    private String filePath;
    private EditText challengeName;
    private String name;
    private String radiovalue;
    private TextView createChallenge;
    private VideoView videoView;
    private String thumbPath;
    private String radioDuration;
    /**
     * Output file of the current take. saveVideo sets it to null when stop fails, which stops
     * navigation.
     */
    private File mInputFile;
    /**
     * Set by startRecord and cleared by saveVideo or onDestroyView. onResume and onPause test it
     * so that a take keeps its camera.
     */
    MediaRecorder mMediaRecorder;
    /**
     * The camera unlocked for the recorder. It is locked again after the recorder is released, and
     * stopRecorder clears it.
     */
    Camera camera;
    int mPosition;
    CountDownTimer cTimer = null;
    CameraPreviewOld mCameraPreview;
    /**
     * 0 or 1. It picks the preview camera, the recording profile and the orientation hint, and
     * onResume resets it to 0.
     */
    int cameraId = 0;
    /**
     * Cleared after a gallery pick, so onResume does not rebuild the preview when returning from
     * the picker. That onResume sets it again, so a later return rebuilds the preview.
     */
    boolean isFirst = true;

    public static CreateChallengeFragment newInstance() {
        CreateChallengeFragment fragment = new CreateChallengeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_challenges, container, false);
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.second_remaining), false, false, false, false, false, false, false);
        initView(view);
        hideKeyBoard();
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
        iv_recordVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // By the time this runs the toggle has already changed state. With an empty name
                // only the error dialog appears; nothing starts or stops.
                if (!TextUtils.isEmpty(challengeName.getText().toString().trim())) {
                    iv_recordVideo.setEnabled(false);
                    if (isChecked) {
                        startRecord();
                        startTimer();
                        iv_pickGallery.setEnabled(false);
                        iv_recordVideo.setBackground(getActivity().getResources().getDrawable(R.mipmap.ic_record_off));
                    } else {
                        // cancelTimer also calls saveVideo, so unchecking ends the take and opens
                        // the upload screen when a file exists.
                        cancelTimer();
                        iv_pickGallery.setEnabled(true);
                        iv_recordVideo.setBackground(getActivity().getResources().getDrawable(R.mipmap.ic_record_on));
                    }
                    // Debounce the toggle for a second
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_recordVideo.setEnabled(true);
                        }
                    }, 1000);
                } else {
                    showWebRequestErrorDialog("please enter challenge name");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        final String challengeNameText = challengeName.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_pickGallery:
                if (!TextUtils.isEmpty(challengeNameText)) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, PICK_VIDEO_REQUEST);
                } else {
                    showWebRequestErrorDialog("please enter challenge name");
                }
                break;
            case R.id.createChallenge:
                // the create button ends the recording, as unchecking the record toggle does
                iv_recordVideo.setChecked(false);
                break;
            case R.id.iv_changeFlash:
                // Tag 0 means flash off and 1 means on. Without usable flash the tag is forced
                // back to 0.
                int tag = (int) iv_changeFlash.getTag();
                if (hasFlash()) {
                    if (tag == 0) {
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
                // The flash tag returns to 0 for the new preview.
                iv_changeFlash.setTag(0);
                // The tag flips between 0 and 1 and cameraId follows it. createSurface removes the
                // old preview before adding the new one.
                if ((int) iv_changeCamera.getTag() == 0) {
                    iv_changeCamera.setTag(1);
                    cameraId = 1;
                    createSurface(cameraId);
                } else {
                    iv_changeCamera.setTag(0);
                    cameraId = 0;
                    createSurface(cameraId);
                }
                break;
        }
    }

    /**
     * Requires mCameraPreview to be set. Returns false with no camera, no current flash mode, no
     * supported list, or only off supported. For example, [off] gives false and [off, torch] gives
     * true.
     */
    public boolean hasFlash() {
        if (mCameraPreview.getmCamera() == null) {
            return false;
        }
        Camera.Parameters parameters = mCameraPreview.getmCamera().getParameters();
        if (parameters.getFlashMode() == null) {
            return false;
        }
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        if (supportedFlashModes == null || supportedFlashModes.isEmpty() ||
                supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return false;
        }

        return true;
    }


    public void startRecord() {
        // The camera switch is hidden for the take, and stopRecorder shows it again.
        iv_changeCamera.setVisibility(View.GONE);
        mMediaRecorder = new MediaRecorder();
        if (mCameraPreview.getmCamera() == null) {
            return;
        }
        camera = mCameraPreview.getmCamera();
        // MediaRecorder requires the camera to be unlocked before setCamera, and sources to be set
        // before setProfile. The output file must be set before prepare, and prepare must come
        // before start.
        camera.unlock();
        mMediaRecorder.setCamera(camera);

        // Rotation hint in degrees written into the file: 270 for camera 1, 90 otherwise.
        if (cameraId == 1) {
            mMediaRecorder.setOrientationHint(270);
        } else {
            mMediaRecorder.setOrientationHint(90);
        }

        // 480p profile for the chosen camera, with the video codec set to the default encoder.
        CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
        profile.videoCodec = MediaRecorder.VideoEncoder.DEFAULT;

        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

        mMediaRecorder.setProfile(profile);
        // These repeat the profile's own size, frame rate and bit rate after setProfile.
        mMediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
        mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);

        try {
            mInputFile = PictureUtils.getOutputMediaFile();
            mMediaRecorder.setOutputFile(mInputFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (NullPointerException | IOException e) {
            Log.e(TAG, "Failed to startRecord()", e);
        }
    }

    private void startTimer() {
        // 90000 ms counted down in 1000 ms ticks. Integer division shows, for example, 45300 ms as
        // 45 second remaining.
        cTimer = new CountDownTimer(90000, 1000) {
            public void onTick(long millisUntilFinished) {
                MainActivity.getInstance().mHeaderName.setText((millisUntilFinished / 1000) + " second remaining");
            }

            public void onFinish() {
                try {
                    MainActivity.getInstance().mHeaderName.setText("90 second remaining");
                    // The recorder stops before the preview releases the camera it records from.
                    saveVideo();
                    stopRecorder();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        cTimer.start();
    }

    /**
     * Cancelling first keeps onFinish from saving as well. A second saveVideo would return at once
     * anyway, because the recorder is already null.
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
     * stop() throws a RuntimeException when nothing valid was recorded, and the partial file is
     * deleted. The recorder is then released and the camera locked again for the preview. With no
     * recorder, as after an earlier save, there is nothing to save.
     */
    public synchronized void saveVideo() throws IOException {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            if (mInputFile != null) {
                if (mInputFile.exists()) {
                    mInputFile.delete();
                }
            }
            mInputFile = null;
        }
        // Release runs whether stop succeeded or not. lock hands the camera back to the preview.
        mMediaRecorder.release();
        mMediaRecorder = null;
        if (camera != null) {
            camera.lock();
        }

        // There is no file when recording never reached getOutputMediaFile, or when stop failed.
        if (mInputFile == null) {
            return;
        }
        filePath = mInputFile.getAbsolutePath();
        // The thumbnail is taken from the saved video at MINI_KIND size. The bundle uses the same
        // three keys as the gallery path.
        thumbPath = PictureUtils.SaveImage(ThumbnailUtils
                .createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND))
                .getAbsolutePath();
        Log.e(TAG, "saveVideo: thumbPath " + thumbPath + "\n videoPath:  " + mInputFile.getAbsolutePath());
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", filePath);
        bundle.putString("thumbPath", thumbPath);
        bundle.putString("name", challengeName.getText().toString().trim());
        changedFragment(R.id.frame_layout_content_home, CreateUploadChallenge.newInstance(bundle), true, true, true);
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Only a successful result for the video request continues. A cancel or failure is only
        // logged.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_VIDEO_REQUEST) {
            Uri fileUri = data.getData();
            isFirst = false;
            final String picturePath = RealPathUtil.getPath(getActivity(), fileUri);
            String size = RealPathUtil.getFileSize(getActivity(), fileUri);
            // A byte count, which may pass the int range. The value is only logged.
            long sizeInt = Long.parseLong(size);

            // The preview and its camera are released before this fragment is replaced by the
            // upload screen.
            stopRecorder();

            PictureUtils pictureUtils = new PictureUtils(fileUri, getActivity().getContentResolver());

            try {
                // If saving the thumbnail throws, thumbPath keeps its earlier value, or stays
                // null.
                thumbPath = PictureUtils.SaveImage(pictureUtils.getVideoBitmap()).getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
            }

            final Bundle bundle = new Bundle();
            bundle.putString("videoPath", picturePath);
            bundle.putString("thumbPath", thumbPath);
            bundle.putString("name", challengeName.getText().toString().trim());
            Log.e(TAG, "Video path: " + picturePath +
                    "  \nSize: " + sizeInt + "   \n thumbPath:  " + thumbPath);
            // Navigation is posted on a Handler to run 100 ms later, not inside the result
            // callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    changedFragment(R.id.frame_layout_content_home, CreateUploadChallenge.newInstance(bundle), true, true, true);
                }
            }, 100);

        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.e(TAG, "Video saved to: Video recording cancelled.");
        } else {
            Log.e(TAG, "Video saved to: Failed to startRecord video");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts on camera 0, so the front/back choice is not kept.
        cameraId = 0;
        // A recording that went on in the background keeps its preview.
        if (isFirst && mMediaRecorder == null)
            createSurface(cameraId);
        isFirst = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is free while away, unless a recording uses it; onResume opens it again.
        if (mMediaRecorder == null)
            stopRecorder();
    }

    private void createSurface(int cameraId) {
        // Any old preview is removed first so textureView holds only one and its camera is
        // released.
        stopRecorder();
        mCameraPreview = new CameraPreviewOld(getActivity(), cameraId, CameraPreviewOld.LayoutMode.FitToParent, 0);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Inserting at index 0 places the preview beneath the layout's other children.
        textureView.addView(mCameraPreview, 0, previewLayoutParams);
    }

    /**
     * Releases the preview and its camera and clears the camera reference. The recorder itself is
     * handled by saveVideo and onDestroyView. Does nothing without a preview.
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
        stopRecorder();
        super.onDestroyView();
    }

    @Override
    public boolean handleOnBackPress() {
        // Back press ends the timer, saves, and then releases the preview. saveVideo returns
        // without navigating when no file was made; otherwise the upload screen is back's answer.
        boolean recording = mMediaRecorder != null;
        try {
            if (cTimer != null)
                cTimer.cancel();
            saveVideo();
            stopRecorder();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Read as (recording && file) || super. When nothing was recording, super decides even if
        // mInputFile still holds an earlier take.
        return recording && mInputFile != null || super.handleOnBackPress();
    }
}
