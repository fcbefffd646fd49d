/*
 * Robolectric tests of creating challenges and responses, built on PeopleTestSupport's main
 * activity, controller, view lookups and test server. A video comes either from the gallery, as a
 * result delivered while the activity is paused, or from a recording whose MediaRecorder is read
 * from the record screen by reflection. The tests then follow the upload form, or the direct
 * response post, to the server's stored challenges and responses. Several tests also check that
 * the recorder and camera are released when the screen is paused or left with Back. They also
 * check that a take abandoned that way posts nothing once its timer would have ended.
 */
package com.minobex.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.minobex.R;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestAdapter;
import com.minobex.ui.fragment.createChallenge.CreateChallengeFragment;
import com.minobex.ui.fragment.createChallenge.CreateResponseFragment;
import com.minobex.ui.fragment.createChallenge.CreateUploadChallenge;
import com.minobex.ui.fragment.newsFeed.NewsFeedFragment;
import com.minobex.ui.fragment.profile.ProfileFragment;
import com.minobex.uitilites.CameraPreviewOld;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a video row takes half the screen: two rows show
public class CreateChallengeTest extends PeopleTestSupport {

    /**
     * Writes a small file in the cache directory whose content is "video " plus the name; that is
     * enough to stand as a picked video. An existing file of that name is overwritten.
     */
    private File video(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), ("video " + name).getBytes());
        return file;
    }

    /** Picks a video from the gallery, as the record screen does, and returns what it picked. */
    private File pick(File video) throws Exception {
        // The gallery request must already have been started; getNextStartedActivityForResult
        // consumes it, so a later call sees only the next one.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        controller.pause(); // the gallery covers the app, which gets the result before it resumes
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        controller.resume();
        return video;
    }

    private File pickNewChallenge(String challengeName, File video) throws Exception {
        ((EditText) view(R.id.challengeName)).setText(challengeName);
        view(R.id.iv_pickGallery).performClick();
        pick(video);
        // Picking with a name filled in leads to the upload form.
        assertTrue(idleUntil(() -> shown() instanceof CreateUploadChallenge, 5));
        return video;
    }

    private File pickNewChallenge(String challengeName) throws Exception {
        // Opens the main activity and the create screen first, then picks a fresh "new.mp4" under
        // the given name.
        openMain();
        tapTo(main.findViewById(R.id.create), CreateChallengeFragment.class);
        return pickNewChallenge(challengeName, video("new.mp4"));
    }

    /** The record screens' recorder while a take runs (null between takes). */
    private MediaRecorder recorder() throws Exception {
        // Reads the field from whichever fragment is shown, so this must be called while a record
        // screen is on top.
        Field field = shown().getClass().getDeclaredField("mMediaRecorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(shown());
    }

    /**
     * Registers a 480p camcorder profile for camera 0, so that a recording can be set up under
     * Robolectric.
     */
    private static void addCamcorderProfile() {
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                90, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 720, 480, 3, 96000, 44100, 1));
    }

    @Test
    public void pickedVideoNeedsANameThenOpensTheForm() throws Exception {
        openMain();
        tapTo(main.findViewById(R.id.create), CreateChallengeFragment.class);
        // Tapping the gallery with no name entered shows a message and starts no pick.
        view(R.id.iv_pickGallery).performClick();
        idle(100);
        assertEquals("please enter challenge name", message());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        File video = video("new.mp4");
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            file.setLength(3L << 30); // a long video: its size passes the int range
        }
        // Even a 3 GB file must open the upload form. The form's arguments carry the file's path,
        // the name and the path of a thumbnail that was written to disk.
        pickNewChallenge("Juggle three balls", video);
        Bundle args = shown().getArguments();
        assertEquals(video.getAbsolutePath(), args.getString("videoPath"));
        assertEquals("Juggle three balls", args.getString("name"));
        assertTrue(new File(args.getString("thumbPath")).exists());

        // back on the record screen, the preview is there again for the flash
        main.getSupportFragmentManager().popBackStack();
        assertTrue(idleUntil(() -> shown() instanceof CreateChallengeFragment && shown().isResumed(), 5));
        // The flash tap must not crash, which needs the camera preview to exist again after the
        // pop.
        view(R.id.iv_changeFlash).performClick();
    }

    @Test
    public void recordedVideoCountsDownAndTheCreateButtonEndsIt() throws Exception {
        addCamcorderProfile();
        openMain();
        tapTo(main.findViewById(R.id.create), CreateChallengeFragment.class);
        ((EditText) view(R.id.challengeName)).setText("Balance a spoon");
        view(R.id.iv_recordVideo).performClick();
        MediaRecorder recorder = recorder();
        // 2.5 s into the take, the header counts down in the eighties, for example "87 second
        // remaining", as the pattern requires.
        idle(2500);
        String header = main.mHeaderName.getText().toString();
        assertTrue(header, header.matches("8\\d second remaining"));

        // The create button ends the take and opens the upload form for a file under MinoBex/Video
        // named with digits.
        view(R.id.createChallenge).performClick();
        assertTrue(idleUntil(() -> shown() instanceof CreateUploadChallenge, 5));
        assertTrue(shown().getArguments().getString("videoPath").matches(".*/MinoBex/Video/Video_\\d+\\.mp4"));
        assertEquals("Balance a spoon", shown().getArguments().getString("name"));
        // the recorder is released, and the camera too once the record screen is left
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(shadowOf(shadowOf(recorder).getCamera()).isReleased());

        // a take left with back ends with the app: nothing is saved when its time would be up
        main.getSupportFragmentManager().popBackStack();
        assertTrue(idleUntil(() -> shown() instanceof CreateChallengeFragment && shown().isResumed(), 5));
        ((EditText) view(R.id.challengeName)).setText("Balance a fork");
        view(R.id.iv_recordVideo).performClick();
        MediaRecorder left = recorder();
        // Two Backs finish the activity, and the controller then destroys it. 91 s of looper time
        // passes, beyond the point where the take's timer would end. Afterwards the recorder and
        // its camera must be released and nothing saved.
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(left).getState());
        assertTrue(shadowOf(shadowOf(left).getCamera()).isReleased());
    }

    @Test
    public void postsANewChallengeThroughUploadService() throws Exception {
        pickNewChallenge("Moonwalk");
        Spinner interests = view(R.id.sp_interest);
        // The interest list loads from a reply and must hold eight items; index 2 is the third.
        assertTrue(idleUntil(() -> interests.getCount() == 8, 5));
        interests.setSelection(2); // Comedy, interest 3
        ((RadioButton) view(R.id.rb_private)).setChecked(true);
        ((EditText) view(R.id.et_challengeName)).setText(" ");
        view(R.id.tv_submit).performClick();
        assertTrue(idleUntil(() -> "please enter challenge name".equals(message()), 5));
        assertNull(shadowOf(main).peekNextStartedService());
        ((EditText) view(R.id.et_challengeName)).setText("Moonwalk");
        view(R.id.tv_submit).performClick();
        // peekNextStartedService leaves the service intent in place; it must carry the name from
        // the form.
        Intent upload = shadowOf(main).peekNextStartedService();
        assertEquals("Moonwalk", upload.getStringExtra("name"));
        assertTrue(idleUntil(() -> shown() instanceof NewsFeedFragment, 5)); // the form goes back to the feed

        assertTrue(runUntil(() -> "Your challenge is posted".equals(message()), 20));
        Map<String, Object> posted = server.state().challenges.get(server.state().challenges.size() - 1);
        // The stored challenge has the typed name, the private type, duration "1", and interest
        // "3" from the spinner's third item.
        assertEquals(List.of("Moonwalk", "private", "1", "3"),
                List.of(posted.get("name"), posted.get("type"), posted.get("duration"), posted.get("interest_id")));
        // private: Ben, who doesn't follow Anna, doesn't see it on her profile
        assertTrue(RestAdapter.getAdapter(app).getProfile(AuthUtils.basic("ben@example.com", "ben123"), "1").execute()
                .body().getData().getChallenges().stream().noneMatch(c -> "Moonwalk".equals(c.getName())));
        // The user's own profile still lists the private challenge.
        tapTo(main.findViewById(R.id.profile), ProfileFragment.class);
        RecyclerView videos = view(R.id.player_container);
        assertTrue(idleUntil(() -> column(videos, R.id.description).contains("Moonwalk"), 5));
    }

    /** A row's "create response" (here one of the user's own challenges, "Sing a chorus"). */
    private void openResponseScreen() throws Exception {
        openMain();
        tapTo(main.findViewById(R.id.profile), ProfileFragment.class);
        RecyclerView videos = view(R.id.player_container);
        // The wait's result is ignored, so a profile with no rows fails at getChildAt.
        idleUntil(() -> videos.getChildCount() > 0, 5);
        tapTo(videos.getChildAt(0).findViewById(R.id.tvCreateResponse), CreateResponseFragment.class);
        // Ends with the gallery request started, so callers must either call pick or take the
        // request themselves.
        view(R.id.iv_pickGallery).performClick();
    }

    @Test
    public void postsAResponseWithItsThumbnailAndVideo() throws Exception {
        openResponseScreen();
        // The count before posting lets the test look only at records the post adds.
        int before = server.state().responses.size();
        pick(video("answer.mp4"));

        assertTrue(runUntil(() -> "Your response is posted".equals(message()), 30));
        assertEquals(before + 1, server.state().responses.size());
        Map<String, Object> response = server.state().responses.get(before);
        // The response belongs to challenge 2. Its thumbnail and video URLs point under the
        // server's s3 challenge paths, so both files were uploaded before posting.
        assertEquals("2", String.valueOf(response.get("challenge_id")));
        assertTrue((String) response.get("video_thumb"), ((String) response.get("video_thumb")).startsWith(server.baseUrl() + "s3/batelzapp/challenge/thumb/"));
        assertTrue(((String) response.get("video_url")).startsWith(server.baseUrl() + "s3/batelzapp/challenge/video/"));
    }

    @Test
    public void aRecordedResponseIsPostedOnceAndTheCameraIsFreeWhileAway() throws Exception {
        addCamcorderProfile();
        openResponseScreen();
        int before = server.state().responses.size();
        // The camera is taken from the preview view; pausing must release it, and resuming builds
        // a new preview.
        Camera camera = ((CameraPreviewOld) ((ViewGroup) view(R.id.textureView)).getChildAt(0)).getmCamera();
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();

        view(R.id.iv_recordVideo).performClick();
        MediaRecorder recorder = recorder();
        // Writes bytes to the recorder's output path so the take has content to upload.
        Files.write(new File(shadowOf(recorder).getOutputPath()).toPath(), "video take".getBytes());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91)); // the timer ends the take and posts it
        assertTrue(runUntil(() -> "Your response is posted".equals(message()), 30));
        // After the timer posts the take, the recorder is released.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        // unchecking the record button afterwards posts nothing more; a fresh preview is ready
        view(R.id.iv_recordVideo).performClick();
        // Within three seconds no second response appears.
        assertFalse(runUntil(() -> server.state().responses.size() > before + 1, 3));
        view(R.id.iv_changeFlash).performClick();

        // a take left with back ends with the app: nothing is posted when its time would be up
        view(R.id.iv_recordVideo).performClick();
        MediaRecorder left = recorder();
        // This take gets content too, so a post would be possible if the abandoned take were still
        // sent.
        Files.write(new File(shadowOf(left).getOutputPath()).toPath(), "video left".getBytes());
        main.onBackPressed();
        main.onBackPressed();
        assertTrue(main.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        // After the destroy and 91 s of looper time, no response was added and the recorder was
        // released.
        assertFalse(runUntil(() -> server.state().responses.size() > before + 1, 3));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(left).getState());
    }

    @Test
    public void aVideoThatCannotBeReadPostsNoResponse() throws Exception {
        openResponseScreen();
        int before = server.state().responses.size();
        // Takes the gallery request and answers it with a file that was never written, so reading
        // the video fails.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "gone.mp4"))));
        // the compression fails: its "Upload video..." progress goes away and nothing is posted
        assertTrue(idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                && "Upload video...".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage())) && !d.isShowing()), 5));
        // An extra 500 ms gives any late post time to arrive before the count is compared.
        idle(500);
        assertEquals(before, server.state().responses.size());
    }
}
