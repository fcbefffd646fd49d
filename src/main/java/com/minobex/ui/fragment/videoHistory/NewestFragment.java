/*
 * Lists the newest responses from the parent VideoHistoryFragment in a Toro Container, plays video
 * only while the page is visible, and lets the user like, dislike, comment on or flag a row. A tap
 * records the row in positions and model, then a RestClient built with this fragment as callback
 * sends the request. onResponse picks the handler by the class of the body and writes the returned
 * counts back into that recorded model. Comment counts from the dialog arrive through
 * responseCommentDialogListener instead. setUserVisibleHint switches the PlayerSelector and
 * applies it to the list half a second later, and onDestroyView drops those pending updates.
 */
package com.minobex.ui.fragment.videoHistory;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.minobex.R;
import com.minobex.models.ChallengeCommentModel;
import com.minobex.models.ChallengeViewModel;
import com.minobex.models.ResponseDisLikeModel;
import com.minobex.models.ResponsesModel;
import com.minobex.models.webresponses.ChallengeCommentResponseModel;
import com.minobex.models.webresponses.ChallengeFlagResponse;
import com.minobex.models.webresponses.ChallengeViewResponseModel;
import com.minobex.models.webresponses.ResponseDisLikeResponseModel;
import com.minobex.models.webresponses.ResponseLikeResponseModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.dialogs.ResponseCommentDialog;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.videoHistory.adapter.NewestVideoAdapter;
import com.minobex.uitilites.ItemClickSupport;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewestFragment extends BaseFragment implements Callback<Object> {
    LinearLayoutManager layoutManager;
    Container recyclerView;
    PlayerSelector selector;
    Handler handler;
    /**
     * The last tapped row; replies are written into this object, so a reply updates whichever row
     * was tapped most recently.
     */
    ResponsesModel model;
    NewestVideoAdapter adapter;
    /**
     * Index of that row, used by notifyItemChanged once a reply has been applied.
     */
    int positions;
    /**
     * Kept after the first inflation so re-creating the view reuses it.
     */
    View view;
    private RestClient restClient;
    private Callback callback;

    public static NewestFragment newInstance() {

        Bundle args = new Bundle();

        NewestFragment fragment = new NewestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NewestFragment() {
        // Replaced from the visibility hint by initView and setUserVisibleHint.
        selector = PlayerSelector.DEFAULT;
        // Uses the Looper of the constructing thread; it carries the delayed selector updates that
        // onDestroyView clears.
        handler = new Handler();
    }

    private List<ResponsesModel> getList() {
        // The list belongs to the parent and is read anew on each call; the parent must be a
        // VideoHistoryFragment.
        return ((VideoHistoryFragment) getParentFragment()).getNewestList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_newest, container, false);
        }
        // Every RestClient reply lands in this fragment's onResponse or onFailure.
        callback = this;
        // Recreated with each view so it is tied to the current activity.
        restClient = new RestClient(getActivity(), callback);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = (Container) view.findViewById(R.id.newsFeedRecyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Shares the parent's list, so notifyData only has to tell the adapter to redraw.
        adapter = new NewestVideoAdapter(getActivity(), getList());
        recyclerView.setAdapter(adapter);
        // NONE keeps the container from playing anything while the page is hidden; DEFAULT lets it
        // choose players.
        selector = getUserVisibleHint() ? PlayerSelector.DEFAULT : PlayerSelector.NONE;
        recyclerView.setPlayerSelector(selector);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View view) {
                positions = position;
                // Recorded before the request so onResponse can update this row when the
                // asynchronous reply arrives.
                model = getList().get(position);
                switch (view.getId()) {
                    case R.id.llLike:
                        restClient.showProgDialog(getString(R.string.loading));
                        // The id goes out unchanged here but as a string for dislike and flag; the
                        // answer comes back as ResponseLikeResponseModel.
                        restClient.getResponseLike(AuthUtils.basic(UserPrefs.getUserEmailId(),
                                UserPrefs.getUserPassword()), model.getResponse_id());

                        break;
                    case R.id.llDisLike:
                        restClient.showProgDialog(getString(R.string.loading));
                        restClient.getResponseDisLike(AuthUtils.basic(UserPrefs.getUserEmailId(),
                                UserPrefs.getUserPassword()), String.valueOf(model.getResponse_id()));


                        break;
                    case R.id.llComment:
                        // Raises the shared "Response" flag, then asks MainActivity, which must be
                        // the host, to open the comment dialog with this fragment's listener.
                        AppPrefs.setBoolean("Response",true);
                        ((MainActivity) getActivity()).
                                openResponseCommentDialog(String.valueOf(model.getResponse_id()),
                                        responseCommentDialogListener);
                        break;
                    case R.id.menus:
                        initPopUp(position, view);
                        break;
                }
            }
        });
    }


    private void initPopUp(final int position, View view) {
        // Popup anchored to the tapped view; the flag item uses the model from the tap that opened
        // it.
        PopupMenu popup = new PopupMenu(getActivity(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_flag) {
                    restClient.showProgDialog(getString(R.string.loading));
                    restClient.callFlagChallenge(AuthUtils.basic(UserPrefs.getUserEmailId(),
                            UserPrefs.getUserPassword()), String.valueOf(model.getResponse_id()));
                }
                // Every item is reported as handled, including items other than flag.
                return true;
            }
        });
    }


    /**
     * Called by the parent after its list changes; skipped when the activity is not valid or
     * adapter is null.
     */
    public void notifyData() {
        if (isValidActivity()) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Closes the progress dialog before looking at the reply.
        restClient.hideProgDialog();
        if (response.isSuccessful()) {
            Object object = response.body();
            // Which request this answers is decided by the class of the body; any class not
            // checked here is ignored.
            if (object instanceof ResponseLikeResponseModel) {
                ResponseLikeResponseModel responseLikeResponseModel = (ResponseLikeResponseModel) object;
                if (responseLikeResponseModel != null) {
                    if (!responseLikeResponseModel.isError()) {
                        List<ResponseDisLikeModel> responseLikeModels = responseLikeResponseModel.getData();
                        // Copies flags and counts from each entry into the tapped row; for
                        // example, entries with dislikes 1 then 2 leave 2, and an empty list
                        // leaves the row as it was.
                        for (ResponseDisLikeModel responsesModel : responseLikeModels) {

                            model.setIs_liked(responsesModel.getIs_liked());
                            model.setLikes_count(responsesModel.getLikes_count());
                            model.setIs_disliked(responsesModel.getIs_disliked());
                            model.setDislikes_count(responsesModel.getDislikes_count());
                            if (adapter != null)
                                adapter.notifyItemChanged(positions);

                        }
                    } else {
                        String errorMessage = responseLikeResponseModel.getMessage();
                        if (UserPrefs.isValidString(errorMessage)) {
                            showWebRequestErrorDialog(errorMessage);
                        }
                    }
                }
            } else if (object instanceof ChallengeCommentResponseModel) {
                ChallengeCommentResponseModel responseLikeResponseModel = (ChallengeCommentResponseModel) object;
                if (responseLikeResponseModel != null) {
                    if (!responseLikeResponseModel.isError()) {
                        List<ChallengeCommentModel> responseLikeModels = responseLikeResponseModel.getData();
                        for (ChallengeCommentModel responsesModel : responseLikeModels) {

                            int challenge_id = responsesModel.getChallenge_id();
                            int commentCount = responsesModel.getComments_count();

                            model.setComments_count(commentCount);
                            adapter.notifyItemChanged(positions);
                            // Logs the challenge id and the new comment count at error level under
                            // the tag ContentValues.
                            Log.e("ContentValues", "onResponse: "+challenge_id +"  "+commentCount );
                        }
                    } else {
                        String errorMessage = responseLikeResponseModel.getMessage();
                        if (UserPrefs.isValidString(errorMessage)) {
                            showWebRequestErrorDialog(errorMessage);
                        }
                    }
                }
            } else if (object instanceof ChallengeViewResponseModel) {
                ChallengeViewResponseModel responseLikeResponseModel = (ChallengeViewResponseModel) object;
                if (responseLikeResponseModel != null) {
                    if (!responseLikeResponseModel.isError()) {
                        List<ChallengeViewModel> responseLikeModels = responseLikeResponseModel.getData();
                        for (ChallengeViewModel responsesModel : responseLikeModels) {

                            int challenge_id = responsesModel.getChallenge_id();
                            int viewCount = responsesModel.getViews_count();

                            // Only the view count is taken from each entry; the last entry's count
                            // stays.
                            model.setViews_count(viewCount);
                            adapter.notifyItemChanged(positions);
                            Log.e("ContentValues", "onResponse: "+challenge_id +"  "+viewCount );
                        }
                    } else {
                        String errorMessage = responseLikeResponseModel.getMessage();
                        if (UserPrefs.isValidString(errorMessage)) {
                            showWebRequestErrorDialog(errorMessage);
                        }
                    }
                }
            } else if (object instanceof ResponseDisLikeResponseModel) {
                ResponseDisLikeResponseModel responseLikeResponseModel = (ResponseDisLikeResponseModel) object;
                if (responseLikeResponseModel != null) {
                    if (!responseLikeResponseModel.isError()) {
                        List<ResponseDisLikeModel> responseLikeModels = responseLikeResponseModel.getData();
                        // Applied exactly like a like reply, since both carry ResponseDisLikeModel
                        // entries.
                        for (ResponseDisLikeModel responsesModel : responseLikeModels) {

                            model.setIs_liked(responsesModel.getIs_liked());
                            model.setLikes_count(responsesModel.getLikes_count());
                            model.setIs_disliked(responsesModel.getIs_disliked());
                            model.setDislikes_count(responsesModel.getDislikes_count());
                            if (adapter != null)
                                adapter.notifyItemChanged(positions);

                        }
                    } else {
                        String errorMessage = responseLikeResponseModel.getMessage();
                        if (UserPrefs.isValidString(errorMessage)) {
                            showWebRequestErrorDialog(errorMessage);
                        }
                    }
                }
            } else if (object instanceof ChallengeFlagResponse) {
                ChallengeFlagResponse flagResponse = (ChallengeFlagResponse) object;
                if (flagResponse != null) {
                    // The flag message is shown whether or not isError is set.
                    if (!flagResponse.isError()) {
                        String message = flagResponse.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    } else {
                        String message = flagResponse.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            }

        } else {
            // A status outside 2xx shows the HTTP status message if UserPrefs accepts it.
            String message = response.message();
            if (UserPrefs.isValidString(message)) {
                showWebRequestErrorDialog(message);
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // Failures before a response also close the dialog, and show the throwable's message when
        // it is a valid string.
        restClient.hideProgDialog();
        String error = t.getMessage();
        if (UserPrefs.isValidString(error))
            showWebRequestErrorDialog(error);
    }

    /**
     * Receives comment counts from the dialog, writes each into the tapped row and redraws the
     * whole list.
     */
    ResponseCommentDialog.ResponseCommentDialogListener responseCommentDialogListener = new ResponseCommentDialog.ResponseCommentDialogListener() {

        @Override
        public void commentListenerSuccess(List<ChallengeCommentModel> challengeCommentModelList) {
            for (ChallengeCommentModel commentModel : challengeCommentModelList) {
                int responseId = commentModel.getChallenge_id();
                int commentCount = commentModel.getComments_count();

                model.setComments_count(commentCount);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Clears every pending message on the handler, so no delayed selector update runs for this
        // view.
        handler.removeCallbacksAndMessages(null);

        layoutManager = null;
        adapter = null;

        // We also null the PlayerSelector here.
        selector = null;
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // DEFAULT when shown, NONE when hidden.
        if (isVisibleToUser) {
            selector = PlayerSelector.DEFAULT;
        } else {
            selector = PlayerSelector.NONE;
        }

        // Posted 500 ms ahead, and the runnable reads selector at run time, so quick hint changes
        // all apply the final value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may already be destroyed when this runnable runs.
                if (recyclerView != null) recyclerView.setPlayerSelector(selector);
            }
        }, 500);
    }
}
