/*
 * Shows the most-popular responses held by the parent VideoHistoryFragment in a Toro Container,
 * and sends like, dislike and flag requests for a tapped row through a RestClient whose replies
 * come back to this fragment as its Retrofit Callback. A tap stores the row index and its
 * ResponsesModel in positions and model. Later, onResponse and the comment-dialog listener write
 * the server's values into that same model and refresh its row. Playback follows the fragment's
 * visibility hint through a PlayerSelector that is applied to the list after a short delay.
 */
package com.minobex.ui.fragment.videoHistory;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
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
import com.minobex.models.webresponses.BattleRequestResponse;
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
import com.minobex.ui.fragment.videoHistory.adapter.MostPopularVideoAdapter;
import com.minobex.uitilites.ItemClickSupport;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MostPopularFragment extends BaseFragment implements Callback<Object> {
    LinearLayoutManager layoutManager;
    Container recyclerView;
    PlayerSelector selector;

    Handler handler;

    /**
     * Set on each tap and read when the reply arrives, so every reply and every comment count is
     * applied to whichever row was tapped last.
     */
    ResponsesModel model;
    /**
     * Inflated once and kept when the view is re-created, so onCreateView returns the same View
     * and only wires it up again.
     */
    View view;
    private MostPopularVideoAdapter adapter;
    private RestClient restClient;
    private Callback callback;
    /**
     * Adapter index of the tapped row, paired with model so notifyItemChanged redraws that row.
     */
    int positions;

    public static MostPopularFragment newInstance() {

        Bundle args = new Bundle();

        MostPopularFragment fragment = new MostPopularFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MostPopularFragment() {
        // Starts as DEFAULT; initView and setUserVisibleHint replace it according to the
        // visibility hint.
        selector = PlayerSelector.DEFAULT;
        // Bound to the Looper of the thread that builds the fragment; setUserVisibleHint posts its
        // delayed selector update here and onDestroyView clears it.
        handler = new Handler();
    }

    /**
     * Reads the list owned by the parent fragment on every call. This fragment must be a child of
     * VideoHistoryFragment or the cast fails.
     */
    private List<ResponsesModel> getList() {
        return ((VideoHistoryFragment) getParentFragment()).getMostPopulerList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_most_popular, container, false);
        }
        // The RestClient reports every reply to this fragment, so onResponse must tell request
        // kinds apart by the body's type.
        callback = this;
        // A new client is built each time the view is created, bound to the current activity.
        restClient = new RestClient(getActivity(), callback);
        initView(view);
        return view;
    }

    private void initView(View view) {
        recyclerView = (Container) view.findViewById(R.id.newsFeedRecyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the parent's list object, so notifyData can redraw after the parent
        // changes that list.
        adapter = new MostPopularVideoAdapter(getActivity(), getList());
        recyclerView.setAdapter(adapter);
        // Matches setUserVisibleHint: DEFAULT lets the container choose players to play, NONE
        // chooses none, so a hidden page plays no video.
        selector = getUserVisibleHint() ? PlayerSelector.DEFAULT : PlayerSelector.NONE;
        recyclerView.setPlayerSelector(selector);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, int position, View view) {
                // Stored before any request is sent so the asynchronous reply can find the row to
                // update.
                positions = position;
                model = getList().get(position);
                // Dispatches on the id of the clicked child view; other ids do nothing.
                switch (view.getId()) {
                    case R.id.llLike:
                        restClient.showProgDialog(getString(R.string.loading));
                        // The like request sends the id as it is, while dislike and flag send it
                        // as a string; the reply arrives in onResponse as a
                        // ResponseLikeResponseModel.
                        restClient.getResponseLike(AuthUtils.basic(UserPrefs.getUserEmailId()
                                , UserPrefs.getUserPassword()), model.getResponse_id());

                        break;
                    case R.id.llDisLike:
                        restClient.showProgDialog(getString(R.string.loading));
                        restClient.getResponseDisLike(AuthUtils.basic(UserPrefs.getUserEmailId(),
                                UserPrefs.getUserPassword()), String.valueOf(model.getResponse_id()));
                        break;
                    case R.id.llComment:
                        // Sets the shared "Response" flag before opening the dialog. The host
                        // activity must be MainActivity for the cast, and new comment counts come
                        // back through responseCommentDialogListener.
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
        // Anchors the popup to the tapped view. Only the flag item sends a request, using the
        // model stored by the tap that opened the popup.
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
                // Returns true for every item, so the click counts as handled even when it is not
                // the flag item.
                return true;
            }
        });
    }

    /**
     * Lets the parent ask for a full redraw after it changes the list. Nothing happens without a
     * valid activity, or while adapter is null (before the first view or after onDestroyView).
     */
    public void notifyData() {
        if (isValidActivity()) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Runs first so the progress dialog closes whatever the reply holds.
        restClient.hideProgDialog();
        if (response.isSuccessful()) {
            Object object = response.body();
            // The runtime class of the body tells which request this reply answers; bodies of any
            // other class are dropped without a message.
            if (object instanceof ResponseLikeResponseModel) {
                ResponseLikeResponseModel responseLikeResponseModel = (ResponseLikeResponseModel) object;
                if (responseLikeResponseModel != null) {
                    if (!responseLikeResponseModel.isError()) {
                        List<ResponseDisLikeModel> responseLikeModels = responseLikeResponseModel.getData();
                        // Each entry overwrites the tapped row's liked and disliked flags and
                        // counts, so with several entries the last wins. For example, entries with
                        // likes 3 then 4 leave the row at 4, and an empty list changes nothing.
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
                        // Only the comment count is copied into the tapped row; the challenge id
                        // read here is not compared with the row.
                        for (ChallengeCommentModel responsesModel : responseLikeModels) {

                            int challenge_id = responsesModel.getChallenge_id();
                            int commentCount = responsesModel.getComments_count();

                            model.setComments_count(commentCount);
                            adapter.notifyItemChanged(positions);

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
                        // Copies each entry's view count into the tapped row and redraws it; with
                        // several entries the last count stays.
                        for (ChallengeViewModel responsesModel : responseLikeModels) {

                            int challenge_id = responsesModel.getChallenge_id();
                            int viewCount = responsesModel.getViews_count();

                            model.setViews_count(viewCount);
                            adapter.notifyItemChanged(positions);
              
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
                        // Dislike replies carry the same fields as like replies and are applied
                        // the same way.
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
            } else if (object instanceof BattleRequestResponse) {
                BattleRequestResponse battleResponse = (BattleRequestResponse) object;
                // The server message is shown in both outcomes, so the same dialog also confirms a
                // successful request.
                if (!battleResponse.isError()) {
                    String message = battleResponse.getMessage();
                    if (UserPrefs.isValidString(message)) {
                        showWebRequestErrorDialog(message);
                    }
                } else {
                    String message = battleResponse.getMessage();
                    if (UserPrefs.isValidString(message)) {
                        showWebRequestErrorDialog(message);
                    }
                }
            } else if (object instanceof ChallengeFlagResponse) {
                ChallengeFlagResponse flagResponse = (ChallengeFlagResponse) object;
                if (flagResponse != null) {
                    // Flag results also show the message whether or not isError is set.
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
            // For a status outside 2xx, the HTTP status message is shown when UserPrefs accepts it
            // as a valid string.
            String message = response.message();
            if (UserPrefs.isValidString(message)) {
                showWebRequestErrorDialog(message);
            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // Network or conversion failures also close the progress dialog, then show the throwable's
        // message when it is usable.
        restClient.hideProgDialog();
        String error = t.getMessage();
        if (UserPrefs.isValidString(error))
            showWebRequestErrorDialog(error);
    }

    /**
     * Built with the fragment and passed to the comment dialog. Each returned entry sets the
     * tapped row's comment count and redraws the whole list.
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
        // A null token removes every pending runnable, including the delayed selector update from
        // setUserVisibleHint.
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

        // True selects DEFAULT so the visible page plays; false selects NONE.
        if (isVisibleToUser) {
            selector = PlayerSelector.DEFAULT;
        } else {
            selector = PlayerSelector.NONE;
        }

        // Applied 500 ms later rather than at once. The runnable reads the selector field when it
        // runs, so if the hint flips twice within that time, both runnables apply the latest
        // value.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may already be destroyed when this runnable runs.
                if (recyclerView != null) recyclerView.setPlayerSelector(selector);
            }
        }, 500);
    }
}
