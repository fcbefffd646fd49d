/*
 * Drives Anna's own profile screen and the edit-profile screen on Robolectric against the test
 * server. The profile tests check the header counters, the video list with its play, like, comment
 * and respond actions, and the followers and following lists. The edit tests feed in a picture
 * through the picture dialog, either as a gallery result or as a file written where the camera
 * intent asks. They then tap update and wait with runUntil, so that the services the app starts
 * actually run before the server's user record is checked.
 */
package com.minobex.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.imagePicker.AndroidFileProvider;
import com.minobex.imagePicker.ProfilePicDialog;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.ParaName;
import com.minobex.ui.activity.InterestActivity;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.fragment.createChallenge.CreateResponseFragment;
import com.minobex.ui.fragment.follower_following.FollowersAndFollowingFragment;
import com.minobex.ui.fragment.profile.EditProfileFragment;
import com.minobex.ui.fragment.profile.ProfileFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a video row takes half the screen: two rows show
public class ProfileFragmentTest extends PeopleTestSupport {

    /**
     * One row per video, taken from the player_container list.
     */
    private RecyclerView videos;

    private void openProfile() throws Exception {
        openMain();
        tapTo(main.findViewById(R.id.profile), ProfileFragment.class);
        videos = view(R.id.player_container);
        idleUntil(() -> videos.getChildCount() > 0, 5);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void ownProfileShowsTheUserAndRunsTheVideoActions() throws Exception {
        // A copy of the second seeded challenge under id 50 with a new name, so that two rows
        // show, with the seeded one first.
        Map<String, Object> second = new LinkedHashMap<>(server.state().challenges.get(1));
        second.put("challenge_id", 50);
        second.put("name", "Whistle a tune");
        server.state().challenges.add(second);
        openProfile();
        // The counters are zero-padded to two digits: Anna has one follower and follows one user.
        assertEquals(Arrays.asList("Anna Berg", "01", "01"),
                Arrays.asList(text(R.id.profileName), text(R.id.profileFollowers), text(R.id.profileFollowing)));
        assertEquals(Arrays.asList("Sing a chorus", "Whistle a tune"), column(videos, R.id.description));
        View first = videos.getChildAt(0);
        // The first row's player becomes visible without any tap.
        assertTrue(idleUntil(() -> first.findViewById(R.id.playerView).getVisibility() == View.VISIBLE, 5));
        first.findViewById(R.id.ll_layout).performClick(); // a tap pauses, the next one plays on
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_play).getVisibility());
        first.findViewById(R.id.ll_layout).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.iv_play).getVisibility());

        videos.getChildAt(1).findViewById(R.id.llLike).performClick();
        // Liking the second row sets its count to 1 once the server replies.
        assertTrue(idleUntil(() -> column(videos, R.id.totalLike).get(1).equals("1"), 5));
        videos.getChildAt(1).findViewById(R.id.llComment).performClick();
        // Finds the comment dialog among all shown dialogs by its type; get() fails the test when
        // none is open.
        Dialog comments = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CommentDialog).findFirst().get();
        comments.dismiss();
        tapTo(videos.getChildAt(1).findViewById(R.id.tvCreateResponse), CreateResponseFragment.class);
        // The respond action stores the row's challenge id, 50 here, in AppPrefs for the
        // create-response screen.
        assertEquals(50, AppPrefs.getInterger("challenge_id"));
    }

    @Test
    public void countersOpenFollowersAndFollowing() throws Exception {
        // Cara's empty image makes her row in the followers list show the males placeholder.
        user("cara@example.com").put("image", "");
        user(EMAIL).put("image", ""); // a new user has no picture either
        for (int i = 0; i < 5; i++) { // Anna has six videos
            Map<String, Object> c = new LinkedHashMap<>(server.state().challenges.get(1));
            // Ids 50 to 54 keep the copies distinct from each other and from the seed.
            c.put("challenge_id", 50 + i);
            server.state().challenges.add(c);
        }
        openProfile();
        // The followers list shows one row, Cara, under the header "Followers".
        tapTo(view(R.id.ll_followers), FollowersAndFollowingFragment.class);
        RecyclerView list = view(R.id.rv_recyclerView);
        assertTrue(idleUntil(() -> list.getChildCount() == 1, 5));
        assertEquals("Followers", main.mHeaderName.getText().toString());
        assertEquals("Cara Diaz", column(list, R.id.peopleName).get(0));
        ImageView picture = list.getChildAt(0).findViewById(R.id.peopleImage);
        assertEquals(R.drawable.males, shadowOf(picture.getDrawable()).getCreatedFromResId());

        main.onBackPressed();
        // executePendingTransactions applies the pop at once, so the profile's reload is still in
        // flight when Following is tapped, and that list must still get its single row.
        main.getSupportFragmentManager().executePendingTransactions(); // the profile reloads ...
        view(R.id.ll_following).performClick(); // ... and Following is tapped before its reply
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView following = view(R.id.rv_recyclerView);
        assertTrue(idleUntil(() -> following.getChildCount() == 1, 5));
        assertEquals("Following", main.mHeaderName.getText().toString());

        main.onBackPressed(); // back on the profile, the first video plays again
        // The top video starts playing again on its own after back.
        assertTrue(idleUntil(() -> shown() instanceof ProfileFragment && plays(view(R.id.player_container), 0), 5));
        settle();
        RecyclerView again = view(R.id.player_container);
        scrollRows(again, 4); // the first row's holder, which played, now shows the sixth video
        // Only the top visible row plays; the row below stays paused with its thumbnail visible,
        // so a reused holder does not carry over the playing state of the row it showed before.
        assertTrue(plays(again, 0));
        assertTrue(!plays(again, 1) && thumbShown(again, 1));
    }

    private EditProfileFragment openEditProfile() throws Exception {
        openMain();
        return tapTo(main.findViewById(R.id.editProfile), EditProfileFragment.class);
    }

    /** Opens the picture dialog and taps one of its buttons. */
    private void pictureDialog(int button) {
        // The short idle lets the dialog fragment's transaction run, so the lookup by its tag
        // finds it.
        view(R.id.iv_camera).performClick();
        idle(100);
        ProfilePicDialog dialog = (ProfilePicDialog) main.getSupportFragmentManager().findFragmentByTag("ProfilePicDialog");
        dialog.getView().findViewById(button).performClick();
    }

    private void pickFromGallery() throws Exception {
        // A 300 by 200 PNG in the cache; the gallery result hands its file Uri to the app.
        File png = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pictureDialog(R.id.btnGallery);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The gallery button must start ACTION_GET_CONTENT for a result. receiveResult then
        // answers RESULT_OK with the file Uri, as a picker would.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Lets the app load and show the picked picture before the form is used.
        idle(300);
    }

    @Test
    public void editProfileUploadsThePictureThenSavesNamesAndUrls() throws Exception {
        openEditProfile();
        // The form opens filled in from the logged-in user.
        assertEquals("Anna", ((EditText) view(R.id.firstName)).getText().toString());
        pickFromGallery();

        ((EditText) view(R.id.lastName)).setText("Lund");
        // With the base URL closed, the save fails and a message shows; runUntil keeps running the
        // started services while it waits.
        reachable(false);
        view(R.id.profileUpdate).performClick(); // the pictures go up, the save itself fails ...
        assertTrue(runUntil(() -> message() != null, 20));
        reachable(true);
        view(R.id.profileUpdate).performClick(); // ... and is tried again
        // The retry stores the new last name. Up to 20 seconds are allowed because the uploads go
        // through the started services.
        assertTrue(runUntil(() -> "Lund".equals(user("anna@example.com").get("lastname")), 20));
        String large = (String) user("anna@example.com").get("image");
        // The large picture's URL lies under the test server's s3 path for large profile images.
        assertTrue(large, large.startsWith(server.baseUrl() + "s3/batelzapp/users/profile/large/"));
        try (InputStream in = new URL(large).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(in)); // the stand-in serves the uploaded JPEG back
        }
        // max in String order picks the lexicographically greatest thumb_ file in the cache, and
        // the saved thumb_image must end with that name.
        String thumb = Arrays.stream(app.getCacheDir().list()).filter(n -> n.startsWith("thumb_")).max(String::compareTo).get();
        assertTrue(((String) user("anna@example.com").get("thumb_image")).endsWith("/users/profile/thumbnail/" + thumb)); // this save's
        // The logged-in user in UserPrefs takes the new image URL, and the drawer header shows the
        // new full name.
        assertTrue(idleUntil(() -> large.equals(UserPrefs.getLoggedInUser().getImage()), 5));
        TextView drawerName = main.findViewById(R.id.navigation_view).findViewById(R.id.userName);
        assertEquals("Anna Lund", drawerName.getText().toString());
    }

    @Test
    public void editProfileTakesThePictureWithTheCamera() throws Exception {
        openEditProfile();
        view(R.id.iv_profile_image).performClick();
        idle(100);
        ((ProfilePicDialog) main.getSupportFragmentManager().findFragmentByTag("ProfilePicDialog"))
                .getView().findViewById(R.id.btncamera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // FileForUri maps the EXTRA_OUTPUT Uri to the file the app reads the photo from; a 200 by
        // 300 JPEG is written there.
        File photo = new AndroidFileProvider().FileForUri((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream out = new FileOutputStream(photo)) { // the camera app writes the photo
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The data intent is null because the photo is already at EXTRA_OUTPUT.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        idle(300);
        view(R.id.profileUpdate).performClick();
        // Saving uploads the captured photo, and the user's image then points under
        // users/profile/large.
        assertTrue(runUntil(() -> String.valueOf(user("anna@example.com").get("image")).contains("/users/profile/large/"), 20));
    }

    @Test
    public void editProfileWithoutPictureRequiresNamesAndOpensInterests() throws Exception {
        openEditProfile();
        ((EditText) view(R.id.firstName)).setText("");
        view(R.id.profileUpdate).performClick();
        idle(300);
        // An empty first name stops the save with the first-name validation message, and the
        // server keeps "Anna".
        assertEquals(app.getString(R.string.text_validation_firstname), message());
        assertEquals("Anna", user("anna@example.com").get("firstname"));

        Object picture = user(EMAIL).get("image");
        pickFromGallery();
        pictureDialog(R.id.btnCancel); // the picked picture is taken back
        ((EditText) view(R.id.firstName)).setText("Annie");
        view(R.id.profileUpdate).performClick();
        // Five seconds are enough because no picture is left to upload, only the name to save.
        assertTrue(runUntil(() -> "Annie".equals(user("anna@example.com").get("firstname")), 5));
        // The server image is the same as before the pick, because the cancel dropped the picture.
        assertEquals(picture, user(EMAIL).get("image"));
        assertTrue(idleUntil(() -> "Annie".equals(UserPrefs.getLoggedInUser().getFirstname()), 5));

        // A successful save leaves the edit screen, so it is opened again for the interests
        // button.
        assertTrue(idleUntil(() -> !(shown() instanceof EditProfileFragment), 5)); // back after saving
        tapTo(main.findViewById(R.id.editProfile), EditProfileFragment.class);
        view(R.id.iv_edit_interest).performClick();
        assertEquals(InterestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening interests also sets the isFragment flag in AppPrefs.
        assertTrue(AppPrefs.getBoolean(ParaName.isFragment));
    }
}
