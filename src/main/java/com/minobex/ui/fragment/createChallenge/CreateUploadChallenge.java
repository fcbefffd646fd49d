/*
 * Takes the arguments name, thumbPath and videoPath. It prefills the name, decodes the thumbnail
 * file into the preview and fetches interests behind a progress dialog. onResponse fills interests
 * and the spinner titles in the same order, so the spinner's selected position indexes interests
 * directly. Submit checks the name and that interests have loaded, then passes every choice to
 * UploadService as a string extra, starts the service and leaves the screen without waiting for
 * the upload.
 */
package com.minobex.ui.fragment.createChallenge;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.minobex.R;
import com.minobex.models.InterestsModel;
import com.minobex.models.webresponses.InterestsResponseModel;
import com.minobex.notification.UploadService;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The rest of a new challenge: its name (typed on the record screen), interest (from
 * getInterests), type and duration. Submit hands the video (videoPath), its thumbnail (thumbPath)
 * and these fields to UploadService, which compresses, uploads and posts it, and goes back to the
 * feed.
 */
public class CreateUploadChallenge extends BaseFragment implements View.OnClickListener, Callback<Object> {

    public static String TAG = CreateUploadChallenge.class.getSimpleName();
    private EditText etName;
    private Spinner spInterest;
    private RadioGroup rgType, rgDuration;
    private RestClient restClient;
    /**
     * Index for index with the spinner entries. It stays empty until getInterests answers, which
     * blocks submit until then.
     */
    private List<InterestsModel> interests = new ArrayList<>();

    public static CreateUploadChallenge newInstance(Bundle bundle) {
        CreateUploadChallenge fragment = new CreateUploadChallenge();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_upload_challenge, container, false);
        ((MainActivity) getActivity()).headerHading(getString(R.string.new_challenge), true, false, false, false, false, false, false);
        etName = (EditText) view.findViewById(R.id.et_challengeName);
        spInterest = (Spinner) view.findViewById(R.id.sp_interest);
        rgType = (RadioGroup) view.findViewById(R.id.rg_type);
        rgDuration = (RadioGroup) view.findViewById(R.id.rg_duration);
        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        etName.setText(getArguments().getString("name"));
        ((ImageView) view.findViewById(R.id.iv_challengeThumb)).setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("thumbPath")));
        // The fragment is the callback, so the interests answer arrives in onResponse.
        restClient = new RestClient(getActivity(), this);
        restClient.showProgDialog(getString(R.string.loading));
        restClient.getInterests();
        return view;
    }

    @Override
    public void onClick(View v) {
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showWebRequestErrorDialog("please enter challenge name");
            return;
        }
        // Empty means interests have not loaded yet, have failed, or the server returned none; in
        // each case the spinner has nothing to select.
        if (interests.isEmpty()) {
            showWebRequestErrorDialog(getString(R.string.choose_interest));
            return;
        }
        Intent intent = new Intent(getActivity(), UploadService.class);
        intent.putExtra("name", name);
        // Any checked button other than rb_private, or none checked, gives "public".
        intent.putExtra("type", rgType.getCheckedRadioButtonId() == R.id.rb_private ? "private" : "public");
        // Duration in days as text: rb_oneWeek gives "7", and anything else, including nothing
        // checked, gives "1".
        intent.putExtra("duration", rgDuration.getCheckedRadioButtonId() == R.id.rb_oneWeek ? "7" : "1");
        // The spinner position indexes interests because both come from one loop; a non-empty
        // spinner selects position 0 by default.
        intent.putExtra("interest_id", String.valueOf(interests.get(spInterest.getSelectedItemPosition()).getInterest_id()));
        intent.putExtra("thumbPath", getArguments().getString("thumbPath"));
        // The video path goes under the key inputPath, although the fragment received it as
        // videoPath.
        intent.putExtra("inputPath", getArguments().getString("videoPath"));
        getActivity().startService(intent);
        showToast(getString(R.string.uploading_challenge));
        // Leaves the screen at once; the started service runs on its own after the fragment is
        // gone.
        getActivity().onBackPressed();
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClient.hideProgDialog();
        if (response.isSuccessful() && response.body() instanceof InterestsResponseModel) {
            // Clearing first keeps a repeated answer from doubling the list.
            interests.clear();
            interests.addAll(((InterestsResponseModel) response.body()).getData());
            List<String> titles = new ArrayList<>();
            for (InterestsModel interest : interests) {
                titles.add(interest.getInterest_title());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, titles);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spInterest.setAdapter(adapter);
        } else if (!response.isSuccessful()) {
            showWebRequestErrorDialog(getString(R.string.something_want_wrong));
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        // After a failure interests stays empty, so submit keeps showing the choose-interest
        // message.
        if (UserPrefs.isValidString(t.getMessage())) {
            showWebRequestErrorDialog(t.getMessage());
        }
    }
}
