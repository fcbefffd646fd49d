/*
 * Drives the screen where a user picks interests from a server-supplied list and saves them.
 * onCreate requests the list through RestClient, and onResponse fills `list`, which backs the
 * RecyclerView adapter. Taps flip the `selected` flag on the shared InterestsModel objects, and
 * the search bar narrows the adapter's view to `filterdNames`. The Done button turns the
 * selections into a comma-separated id string and posts it. The same callback then either updates
 * the stored user and closes (edit mode, `isFragment`) or finishes onboarding by opening
 * MainActivity as a fresh task.
 */
package com.minobex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.InterestsModel;
import com.minobex.models.UserModel;
import com.minobex.models.webresponses.InterestsResponseModel;
import com.minobex.models.webresponses.SaveInterestsResponseModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.ParaName;
import com.minobex.rest.RestClient;
import com.minobex.ui.adapter.InterestAdapter;
import com.minobex.uitilites.ConstantKeys;
import com.minobex.uitilites.ItemClickSupport;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class InterestActivity extends BaseActivity implements View.OnClickListener, retrofit2.Callback<Object> {
    private static final String TAG = InterestActivity.class.getSimpleName();


    //Variables
   boolean doubleBackToExitPressedOnce = false;
    /**
     * Master list, filled in onResponse. The adapter is built on this instance, and getInterestIds
     * and setInterest read it, so it is cleared and refilled in place rather than replaced.
     */
    List<InterestsModel> list = new ArrayList<>();

    //UIs
    private RecyclerView mInterestRecyclerView;
    private ImageView mBackArrow;
    private TextView mHeaderName;
    private TextView mInterestDone;
    private InterestAdapter adapter;
    private EditText mSearchBar;


    //Objects
    private RestClient restClent;
    /**
     * Points at this activity, so RestClient reports both the list request and the save request to
     * the onResponse and onFailure below.
     */
    private retrofit2.Callback callback;
    public static InterestActivity instance;
    /**
     * Stays null until the first text change in the search bar. After that, click positions index
     * into this filtered list instead of `list`.
     */
    List<InterestsModel> filterdNames;
    /**
     * Read once in onCreate from AppPrefs. True means an already logged-in user is editing their
     * interests, which changes back handling, pre-selection after loading and what happens after a
     * save.
     */
    boolean isFragment=false;

    //Getting instance of class
    public InterestActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);
        instance = this;
        callback = this;
        restClent = new RestClient(this, callback);
        isFragment= AppPrefs.getBoolean(ParaName.isFragment);

        initView();
        initRecyclerView();
        // The dialog is hidden again in onResponse or onFailure.
        restClent.showProgDialog(getString(R.string.loading));
        restClent.getInterests();
    }

    /**
     * Initialization of UIs
     */
    private void initView() {
        mInterestRecyclerView = (RecyclerView) findViewById(R.id.interestRecyclerView);
        mBackArrow = (ImageView) findViewById(R.id.backArrow);
        mHeaderName = (TextView) findViewById(R.id.headerName);
        mInterestDone = (TextView) findViewById(R.id.interestDone);
        mSearchBar = (EditText) findViewById(R.id.searchBar);
        mBackArrow.setOnClickListener(this);
        mInterestDone.setOnClickListener(this);
        // The "NULL" flag is set by LoginActivity when an email login returns a user with no
        // interests, so the back arrow is hidden. The LoginSocial check runs after it and wins, so
        // social-login users keep the arrow.
        if(AppPrefs.getBoolean("NULL")){
            mBackArrow.setVisibility(View.GONE);
        }
        if(AppPrefs.getBoolean(ConstantKeys.LoginSocial)){
            mBackArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Initialization of InterestRecyclerView for interest list
     **/
    private void initRecyclerView() {
        adapter = new InterestAdapter(this, list);
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);
        mInterestRecyclerView.setLayoutManager(mLayoutManger);
        mInterestRecyclerView.setAdapter(adapter);
        ItemClickSupport.addTo(mInterestRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                // Picks the list the adapter is currently showing, so the position maps to the
                // item that was tapped.
                InterestsModel interestsModel = null;

                if(filterdNames !=null){
                    interestsModel = filterdNames.get(position);
                }else {
                    interestsModel = list.get(position);
                }
                // Both branches flip the flag and redraw that row, so a tap toggles selection
                // either way.
                if (interestsModel.isSelected() == false) {
                    interestsModel.setSelected(!interestsModel.isSelected());
                    adapter.notifyItemChanged(position);

                } else if (interestsModel.isSelected() == true) {
                    interestsModel.setSelected(!interestsModel.isSelected());
                    adapter.notifyItemChanged(position);
                }
            }
        });
        localSearch();
    }

    /**
     * Initialization of Local Search
     */
    private void localSearch() {
        mSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                filter(text);
            }
        });
    }

    /**
     * Method for searching of items from arraylist
     */
    private void filter(String text) {
        // A new list is built on every keystroke. It holds the same model objects as `list`, so a
        // selection made while filtered is still seen by getInterestIds. Empty text matches every
        // item.
        filterdNames = new ArrayList<>();

        for (InterestsModel name : list) {
            if (name.getInterest_title().toLowerCase().contains(text.toLowerCase())) {
                filterdNames.add(name);
            }
        }

        adapter.filterList(filterdNames);

    }

    /**
     * Click implementation of Views
     **/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backArrow:
                // Three exits: social login goes back normally, edit mode just closes, and any
                // other case returns to OtpVerifyActivity.
                if(AppPrefs.getBoolean(ConstantKeys.LoginSocial)){
                    super.onBackPressed();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                }else if (isFragment){
                    finish();
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    // Cleared so the next opening of this screen is not treated as edit mode.
                    AppPrefs.setBoolean(ParaName.isFragment,false);

                } else {
                    sendActivity(getApplicationContext(), OtpVerifyActivity.class);
                    overridePendingTransition(R.anim.left_in, R.anim.right_out);
                    finish();
                }
                        break;

                    case R.id.interestDone:
                        hideKeyBoard(view);
                        // An empty id string means nothing is selected, so no request is sent.
                        if (getInterestIds() == null || TextUtils.isEmpty(getInterestIds())) {
                            showWebRequestErrorDialog("Please select interest");

                        } else {
                            restClent.showProgDialog(getString(R.string.loading));
                            Log.e(TAG, "onClick: " + getInterestIds());
                            // Authenticates with Basic credentials built from the stored email and
                            // password, and sends the comma-separated ids.
                            restClent.saveInterest(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), getInterestIds());
                        }
                        break;
                }
            }

            /**
             * Get user selected interests
             **/
            public String getInterestIds() {
                // Walks `list` in order and puts a comma only between ids. For example, if items
                // with ids 3 and 7 are selected, the result is "3,7". An empty list gives "".
                StringBuilder selectedInterests = new StringBuilder();
                if (list == null || list.size() == 0) return selectedInterests.toString();
                for (InterestsModel interest : list) {
                    if (interest.isSelected()) {
                        if (selectedInterests.length() == 0) {
                            selectedInterests.append(interest.getInterest_id());
                        } else {
                            selectedInterests.append(",");
                            selectedInterests.append(interest.getInterest_id());
                        }
                    }
                }
                return selectedInterests.toString();
            }

            /**
             * Move to next screen
             **/

            public void moveToNext() {
                sendActivity(getApplicationContext(), MainActivity.class);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                finish();
    }

    @Override
    public void onBackPressed() {
        // A second back press while the flag is still armed exits normally.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        if(AppPrefs.getBoolean(ConstantKeys.LoginSocial)){
            super.onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }else if (isFragment){
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            AppPrefs.setBoolean(ParaName.isFragment,false);
        } else {
            // Outside social login and edit mode, the first press only shows a hint and arms the
            // flag. A second press within 2000 ms leaves, and after that the posted Runnable
            // disarms it.
            doubleBackToExitPressedOnce = true;
            showWebRequestErrorDialog(getString(R.string.please_click_back_again_to_exit));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClent.hideProgDialog();
        // Unsuccessful HTTP responses are passed over here without any message.
        if (response.isSuccessful()) {
            Object object = response.body();
            // One callback serves both requests, so the body type tells which request answered.
            if (object instanceof InterestsResponseModel) {
                InterestsResponseModel interestsResponseModel = (InterestsResponseModel) object;
                if (interestsResponseModel != null) {
                    Gson interestListGson = new Gson();
                    // Stores the whole response body as JSON under "interest_list" in UserPrefs.
                    UserPrefs.setStringKeyValuePrefs("interest_list", interestListGson.toJson(response.body()));
                    list.clear();
                    list.addAll(interestsResponseModel.getData());
                    this.adapter.notifyDataSetChanged();
                }
                    // Runs after `list` is refilled, because setInterest marks items by matching
                    // against `list`.
                    if(isFragment){
                        setInterest();
                    }
            } else if (object instanceof SaveInterestsResponseModel) {
                SaveInterestsResponseModel saveInterestsResponseModel = (SaveInterestsResponseModel) object;
                if (saveInterestsResponseModel != null) {
                    String msg = saveInterestsResponseModel.getMessage();
                    // A save reply without a message leaves the user on this screen with no
                    // navigation.
                    if (!isValidString(msg)) {
                        return;
                    } else {
                        showWebRequestErrorDialog(msg);
                        if(isFragment){
                            // Edit mode writes the same id string that was sent into the stored
                            // user, so local data matches the server.
                            UserModel commonResponse= UserPrefs.getLoggedInUser();
                            commonResponse.setUser_interests(getInterestIds());
                            UserPrefs.saveLoggedInUser(commonResponse);
                            AppPrefs.setBoolean(ParaName.isFragment,false);

                            finish();
                        }else {
                            // Finishing onboarding: clears the login-flow flags, marks the user as
                            // logged in and starts MainActivity with a cleared back stack.
                            AppPrefs.setBoolean("NULL", false);
                            AppPrefs.setBoolean(ParaName.isFragment,false);
                            AppPrefs.setBoolean(ConstantKeys.LoginSocial, false);
                            UserPrefs.setBoolean(ConstantKeys.IS_USER_LOGIN, true);
                            Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            InterestActivity.this.startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        }
    }
    /**
     * set selected interests checked
     */
    private void setInterest() {
        UserModel userModel = UserPrefs.getLoggedInUser();
        if (userModel != null) {
            String interests = userModel.getUser_interests();
            if (!interests.isEmpty()) {
                // Splits on commas and any whitespace around them, so "3, 7" becomes ["3","7"].
                // Each part is parsed to an int and compared with every item's id, and each match
                // is selected and its row redrawn.
                String[] split = interests.split("\\s*,\\s*");

                for (int i = 0; i < split.length; i++) {
                    if (list.size() == 0)
                        return;
                    for (InterestsModel interest : list) {
                        if (interest.getInterest_id() == Integer.parseInt(split[i])) {
                            interest.setSelected(true);

                            adapter.notifyItemChanged(list.indexOf(interest));

                        }
                    }
                }
            }
        }

    }



    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClent.hideProgDialog();
        String message = t.getMessage();
        // If the failure has no usable message, only the progress dialog is removed.
        if (!isValidString(message)) {
                    return;
                } else {
                    showWebRequestErrorDialog(message);
                }
    }


}
