/*
 * Lets the signed-in user change their first name, last name and profile picture, then saves them
 * with RestClient. Replies come back to onResponse and onFailure because the fragment passes
 * itself as the callback. On save, validate copies the trimmed names into fields. With no new
 * picture the update is sent at once with null image URLs. Otherwise the large image goes to S3,
 * its completion starts the thumbnail upload, and the update is sent once both URLs are set. A
 * successful reply stores the returned user, clears the upload state and goes back.
 */
package com.minobex.ui.fragment.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.minobex.R;
import com.minobex.imagePicker.FileInformation;
import com.minobex.imagePicker.ProfilePicDialog;
import com.minobex.models.InterestsModel;
import com.minobex.models.UserModel;
import com.minobex.models.webresponses.InterestsResponseModel;
import com.minobex.models.webresponses.LoginModelResponse;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.ParaName;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.InterestActivity;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.uitilites.MultiSelectionSpinner;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileFragment extends BaseFragment implements View.OnClickListener, Callback<Object> {
    private static final String TAG = EditProfileFragment.class.getSimpleName();
    /**
     * Holds this fragment, handed to RestClient so that every request made here reports to
     * onResponse or onFailure below.
     */
    private Callback callback;
    private CircleImageView mIvProfileImage;
    private ImageView mIvCamera;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private MultiSelectionSpinner mEtInterests;
    private LinearLayout iv_edit_interest;
    private TextView mProfileUpdate;
    private UserModel loggedInUser;
    /**
     * Picture chosen in ProfilePicDialog, or null when no new picture is pending. It is cleared
     * when the picture is removed and after a successful save.
     */
    private FileInformation fileInformations;
    private EditText ed_phone_no;
    private RestClient restClent;
    View view;
    /**
     * userImage is the thumbnail path waiting for the second upload. The two URL fields are filled
     * by upload completions and sent with the update. s3Url is both the client endpoint and the
     * prefix of the built URLs.
     */
    private String userImage,largeThumbUrl,smallThumbUrl,s3Url;
    TransferUtility transferUtility;
    AmazonS3Client s3Client;
    BasicAWSCredentials credentials;
    TransferObserver observer;
    /**
     * Set only by validate and read when the update is sent, which may happen later from the
     * upload listener, so validate must run before any upload starts.
     */
    private String firstName, lastName;

    List<String> interestList = new ArrayList<>();
    private String interest_id;

    public static EditProfileFragment newInstance() {
        Bundle args = new Bundle();
        EditProfileFragment fragment = new EditProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field across view recreation, so it is detached from its
        // old parent before being inflated again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // If inflating throws InflateException, the view from the earlier pass is returned
            // unchanged.
            view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        } catch (InflateException e) {
            /* view is already there, just return view as it is  */
        }
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.edit_profile),
                true, false, false, false, false, false, false);
        callback = this;
        restClent = new RestClient(getActivity(), callback);

        credentials = new BasicAWSCredentials("YOUR_AWS_ACCESS_KEY", "YOUR_AWS_SECRET_KEY");
        s3Client = new AmazonS3Client(credentials);
        // The endpoint comes from the system property minobex.s3.url, falling back to the string
        // resource. The assignment inside the call also stores it in s3Url for building URLs
        // later.
        s3Client.setEndpoint(s3Url = System.getProperty("minobex.s3.url", getString(R.string.s3_url)));
        transferUtility = new TransferUtility(s3Client,getActivity());
        // initView must run before setUserData, which writes into the views it finds.
        initView(view);
        setUserData();
        return view;
    }

    private void setUserData() {
        loggedInUser = UserPrefs.getLoggedInUser();
        if (loggedInUser != null) {
            // An empty image path shows the bundled male drawable instead of loading from the
            // network.
            if (!loggedInUser.getImage().isEmpty()) {
                Picasso.with(getActivity()).load(loggedInUser.getImage()).placeholder(R.drawable.males).into(mIvProfileImage);
            } else {
                mIvProfileImage.setImageDrawable(getResources().getDrawable(R.drawable.males));
            }

            mFirstName.setText(loggedInUser.getFirstname());
            mLastName.setText(loggedInUser.getLastname());
            mEmail.setText(loggedInUser.getEmail());
            ed_phone_no.setText(loggedInUser.getFullMobile());
        }
    }

    private void initView(View view) {
        mIvProfileImage = (CircleImageView) view.findViewById(R.id.iv_profile_image);
        mIvCamera = (ImageView) view.findViewById(R.id.iv_camera);
        mFirstName = (EditText) view.findViewById(R.id.firstName);
        mLastName = (EditText) view.findViewById(R.id.lastName);
        mEmail = (EditText) view.findViewById(R.id.email);
        ed_phone_no = (EditText) view.findViewById(R.id.ed_phone_no);
        mEtInterests = (MultiSelectionSpinner) view.findViewById(R.id.etInterests);
        // The interests spinner stays hidden. Interests are edited in InterestActivity through
        // iv_edit_interest.
        mEtInterests.setVisibility(View.GONE);
        iv_edit_interest = (LinearLayout) view.findViewById(R.id.iv_edit_interest);
        mProfileUpdate = (TextView) view.findViewById(R.id.profileUpdate);
        mIvCamera.setOnClickListener(this);
        mIvProfileImage.setOnClickListener(this);
        mProfileUpdate.setOnClickListener(this);
        iv_edit_interest.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_interest:
                // The ParaName.isFragment flag is stored before InterestActivity starts, so it is
                // already set when that activity reads preferences.
                AppPrefs.setBoolean(ParaName.isFragment, true);
                sendActivity(getActivity(), InterestActivity.class);
                break;
            case R.id.iv_profile_image:
            case R.id.iv_camera:
                openChangeProfilePic();
                break;
            case R.id.profileUpdate:
                // Besides checking, validate stores the trimmed names that updateProfile sends. A
                // failed check shows its dialog and sends nothing.
                if (validate()) {
                    restClent.showProgDialog(getString(R.string.loading));

                    // no url of an earlier save that failed is sent again
                    largeThumbUrl = null;
                    smallThumbUrl = null;
                    if (fileInformations != null) {
                        // The thumbnail path is kept for the listener, which uploads it after the
                        // large image completes.
                        userImage = fileInformations.getThmbBitmapPathForUpload(getActivity());
                        // the large image is uploaded first, the thumbnail follows once it completes
                        uploadFileS3Bucket(fileInformations.getBitmapPathForUpload(getActivity()),"users/profile/large");
                    } else {
                        // Without a new picture, both URLs are the nulls set just above. The
                        // request authenticates with the stored email and password and resends the
                        // stored country and country code.
                        restClent.updateProfile(AuthUtils.basic(loggedInUser.getEmail(),
                                loggedInUser.getPassword()), firstName, lastName, loggedInUser.getCountry(), loggedInUser.getCountry_code(),largeThumbUrl,smallThumbUrl);
                    }

                }
                break;
        }
    }

    private void uploadFileS3Bucket(String s, String imageCompletePath) {
        // Every upload path starts with the same fixed prefix, and the listener compares against
        // it.
        String uploadImageKey = "batelzapp/"+imageCompletePath;
        File profileImage = new File(s);
        // The prefixed path is passed as the bucket argument and the file's own name as the key,
        // with public-read access. For a large image at /x/p.jpg, the bucket is the prefix plus
        // users/profile/large and the key is p.jpg.
        observer = transferUtility.upload(uploadImageKey, profileImage.getName(), profileImage, CannedAccessControlList.PublicRead);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int i, TransferState state) {
                // State, bucket and key are read through the observer field, which each call to
                // this method replaces.
                if (TransferState.COMPLETED.equals(observer.getState())) {
                    // The bucket tells the two stages apart: the large stage records its URL and
                    // starts the thumbnail upload. Any other bucket is treated as the thumbnail.
                    if (observer.getBucket().equals("batelzapp/users/profile/large")){
                        // The URL is s3Url, then the bucket, a slash and the key. For endpoint E,
                        // bucket B and key p.jpg this gives E + B + /p.jpg.
                        largeThumbUrl = s3Url+observer.getBucket()+"/"+observer.getKey();
                        uploadFileS3Bucket(userImage,"users/profile/thumbnail");
                    } else {
                        smallThumbUrl = s3Url+observer.getBucket()+"/"+observer.getKey();

                    }
                    // The save click reset both URLs, so the update goes out only after the
                    // thumbnail stage has also completed.
                    if (largeThumbUrl != null && smallThumbUrl != null){
                        restClent.updateProfile(AuthUtils.basic(loggedInUser.getEmail(),
                                loggedInUser.getPassword()), firstName, lastName, loggedInUser.getCountry(), loggedInUser.getCountry_code(),largeThumbUrl,smallThumbUrl);
                    }
                    Log.e(TAG, "onStateChanged: "+largeThumbUrl +"\n"+smallThumbUrl);
                }
            }

            @Override
            public void onProgressChanged(int i, long l, long l1) {

                // For 512 of 2048 bytes this gives 25.0. A total of 0 yields NaN or Infinity under
                // float division.
                float percentage =  (l / (float) l1) * 100;

                Log.d("onStateChanged", ""+percentage);
            }

            @Override
            public void onError(int i, Exception e) {
                Log.d("onStateChanged", ""+e);
                // On a failed transfer, the progress dialog is closed and no profile update is
                // sent.
                restClent.hideProgDialog();

            }
        });
    }

    private boolean validate() {
        // Each name must be non-empty after trimming, at least three characters long and free of
        // digits. "Al" fails the length check and "Ann3" fails the digit check. The first failure
        // shows its message and stops.
        firstName = mFirstName.getText().toString().trim();
        if (TextUtils.isEmpty(firstName)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_firstname));
            return false;
        } else if (firstName.length() < 3) {
            showWebRequestErrorDialog(getString(R.string.text_validation_3_first));
            return false;
        } else if (firstName.matches(".*\\d.*")) {
            showWebRequestErrorDialog(getString(R.string.text_validation_fristname_number));
            return false;
        }
        lastName = mLastName.getText().toString().trim();
        if (TextUtils.isEmpty(lastName)) {
            showWebRequestErrorDialog(getString(R.string.text_validation_lastname));
            return false;
        } else if (lastName.length() < 3) {
            showWebRequestErrorDialog(getString(R.string.text_validation_3_last));
            return false;
        } else if (lastName.matches(".*\\d.*")) {
            showWebRequestErrorDialog(getString(R.string.text_validation_lastname_number));
            return false;
        }
        return true;
    }

    private void openChangeProfilePic() {
        ProfilePicDialog dialog = new ProfilePicDialog();
        dialog.setProfilePicDialogListner(new ProfilePicDialog.ProfilePicDialogListner() {
            @Override
            public void onProfilePicSelected(FileInformation fileInformation) {
                // The chosen file waits here until save. Meanwhile the preview shows its thumbnail
                // bitmap.
                fileInformations = fileInformation;
                mIvProfileImage.setImageBitmap(fileInformations.getThumbBitmap(getActivity()));
            }

            @Override
            public void onProfilePicRemoved() {
                // Removing the picture drops the pending file, so a save sends null URLs.
                fileInformations = null;
                mIvProfileImage.setImageResource(R.drawable.males);
            }
        });
        dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The progress dialog is closed for every reply, whatever its type.
        restClent.hideProgDialog();
        if (response.isSuccessful()) {
            Object object = response.body();
            // The body's runtime type selects the branch: a login-style reply for the profile
            // update, an interests reply for the interest list.
            if (object instanceof LoginModelResponse) {
                LoginModelResponse loginModelResponse = (LoginModelResponse) object;
                if (loginModelResponse != null) {
                    UserModel model = loginModelResponse.getData();
                    if (model != null) {
                        // The returned user replaces the stored one, then MainActivity refreshes
                        // its own copy of the picture.
                        UserPrefs.saveLoggedInUser(model);
                        ((MainActivity) getActivity()).setUserImage();
                        showWebRequestErrorDialog(loginModelResponse.getMessage());
                        // Upload state is cleared so a later save starts without stale URLs or a
                        // stale picture.
                        largeThumbUrl = null;
                        smallThumbUrl = null;
                        fileInformations = null;
                        getActivity().onBackPressed();
                    }
                }
            }  else if (object instanceof InterestsResponseModel) {
                InterestsResponseModel interestsResponseModel = (InterestsResponseModel) object;
                if (interestsResponseModel != null) {
                    // Titles replace any earlier list and are sorted in natural String order, so
                    // ["Music", "Art"] becomes ["Art", "Music"].
                    interestList.clear();
                    for (InterestsModel interestsModel : interestsResponseModel.getData()) {
                        interestList.add(interestsModel.getInterest_title());
                    }
                    Collections.sort(interestList);

                }
            }
        } else {
            // A non-successful HTTP reply shows the generic error text.
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        // The failure message is shown only when UserPrefs.isValidString accepts it. Otherwise the
        // dialog simply closes.
        String msg = t.getMessage();
        if (UserPrefs.isValidString(msg)) {
            showWebRequestErrorDialog(msg);
        }
    }

    @Override
    public boolean handleOnBackPress() {
        return super.handleOnBackPress();
    }
}
