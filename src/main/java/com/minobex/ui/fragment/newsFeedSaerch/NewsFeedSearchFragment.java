/*
 * Searches challenges by text and shows the results in a paged list that plays video, with like,
 * dislike, view, comment, flag, share and battle actions on each row. Keystrokes are debounced for
 * one second before page 1 is fetched, and scrolling to the end fetches the next page behind the
 * isLoading gate. Every request this class sends through restClient reports back to this fragment,
 * so all replies land in onResponse, which branches on the body's type. Row actions record the
 * tapped row in challengesModel and positions, and the replies for like, dislike, view and comment
 * counts write into that row. The list field backs the adapter and is cleared only when page 1
 * arrives.
 */
package com.minobex.ui.fragment.newsFeedSaerch;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.minobex.R;
import com.minobex.models.ChallengeCommentModel;
import com.minobex.models.ChallengeDisLikeModel;
import com.minobex.models.ChallengeLikeModel;
import com.minobex.models.ChallengeViewModel;
import com.minobex.models.NewChallengeModel;
import com.minobex.models.webresponses.BattleRequestResponse;
import com.minobex.models.webresponses.ChallengeCommentResponseModel;
import com.minobex.models.webresponses.ChallengeDisLikeResponseModel;
import com.minobex.models.webresponses.ChallengeFlagResponse;
import com.minobex.models.webresponses.ChallengeLikeResponseModel;
import com.minobex.models.webresponses.ChallengeListResponseModel;
import com.minobex.models.webresponses.ChallengeViewResponseModel;
import com.minobex.preferences.AppPrefs;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.dialogs.BattleDialog;
import com.minobex.ui.dialogs.BattleRequestDialog;
import com.minobex.ui.dialogs.CommentDialog;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.createChallenge.CreateResponseFragment;
import com.minobex.ui.fragment.live_player.LivePlayersFragments;
import com.minobex.ui.fragment.newsFeed.player.NewsFeedAdapter;
import com.minobex.ui.fragment.offlineBattle.OfflineBattleFragment;
import com.minobex.ui.fragment.offlinePlayer.OfflineBattlePlayersFragments;
import com.minobex.ui.fragment.videoHistory.VideoHistoryFragment;
import com.minobex.uitilites.ItemClickSupport;
import com.minobex.uitilites.Utils;
import com.google.gson.Gson;

import im.ene.toro.PlayerSelector;
import im.ene.toro.widget.Container;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.ContentValues.TAG;

public class NewsFeedSearchFragment extends BaseFragment implements Callback<Object> {
  /**
   * The first page. onResponse clears the lists when currentPage is back at it.
   */
  int PAGE_START = 1;
  View view;
  /**
   * Gates paging from the scroll listener. It is cleared before a next-page request and set again
   * when a page of the current text arrives or a later page fails, so scrolling cannot fire a
   * second page request while one is pending.
   */
  boolean isLoading = true;
  boolean isSearch = false;
  /**
   * The row clicked most recently. The like, dislike, view and comment reply handlers write into
   * this object rather than into a row looked up by id.
   */
  NewChallengeModel challengesModel;
  /**
   * Adapter position of that row, which notifyItemChanged uses when its counts change.
   */
  int positions;
  private EditText ed_search;
  private RestClient restClient;
  private Callback callback;
  private ProgressBar loadmore_progress;
  private int currentPage = PAGE_START;
  /**
   * Text sent with every list request. It is "0" before any typing and whenever the field is
   * emptied, and never an empty string.
   */
  private String serchText = "0";
  LinearLayoutManager layoutManager;
  Container recyclerView;
  NewsFeedAdapter adapter;
  /**
   * Decides which rows may play video: DEFAULT while the fragment is visible, NONE while hidden,
   * and null between onDestroyView and the next initRecyclerView.
   */
  PlayerSelector selector = PlayerSelector.DEFAULT;
  /**
   * Layout manager readings taken on each downward scroll for the end-of-list test.
   */
  int pastVisiblesItems, visibleItemCount, totalItemCount;
  /**
   * Backs the adapter: initRecyclerView passes it to NewsFeedAdapter, and the click handlers index
   * it by adapter position.
   */
  List<NewChallengeModel> list = new ArrayList<>();
  List<NewChallengeModel> searchList = new ArrayList<>();

  public static NewsFeedSearchFragment newInstance() {
    Bundle args = new Bundle();
    NewsFeedSearchFragment fragment = new NewsFeedSearchFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Any earlier view is detached from its parent before a fresh one is inflated. If inflation
   * throws InflateException, view keeps its earlier value.
   */
  @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    if (view != null) {
      ViewGroup parent = (ViewGroup) view.getParent();
      if (parent != null) {
        parent.removeView(view);
      }
    }
    try {
      view = inflater.inflate(R.layout.fragment_news_feed_search, container, false);
    } catch (InflateException e) {
    }

    ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.search_newsfeed),
        true, false, true, false, false, false, false);
    ((MainActivity) getActivity()).mDrawerMenu.setVisibility(View.GONE);

    // Passing this as the callback routes every RestClient reply to onResponse or onFailure below.
    callback = this;
    restClient = new RestClient(getActivity(), callback);
    showKeyBoard();
    // initView looks up loadmore_progress, which the scroll listener set up in initRecyclerView
    // and onResponse both use.
    initView(view);

    initRecyclerView(view);

    return view;
  }

  private void initView(View view) {
    ed_search = (EditText) view.findViewById(R.id.ed_search);
    loadmore_progress = (ProgressBar) view.findViewById(R.id.loadmore_progress);
    ed_search.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      // Each change resets paging to page 1. For example, typing "ab" after scrolling to page 3
      // leaves currentPage 1 and serchText "ab", and clearing the field gives serchText "0".
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().length() > 0) {
          isSearch = true;
          currentPage = PAGE_START;
          serchText = s.toString();
        } else {
          isSearch = false;
          currentPage = PAGE_START;
          serchText = "0";
        }
        // Search one second after the last keystroke
        searchHandler.removeCallbacks(runnable);
        searchHandler.postDelayed(runnable, 1000);
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
  }

  /**
   * Created without a looper argument, so it posts to the looper of the thread that builds the
   * fragment, and runnable runs there.
   */
  Handler searchHandler = new Handler();
  Runnable runnable = new Runnable() {
    @Override public void run() {
      // Reads currentPage when it fires, not when the key was pressed.
      getDataFromServer(currentPage);
    }
  };

  /**
   * Sends serchText and page with basic credentials from UserPrefs. Nothing here marks a request
   * as pending; the scroll listener and onResponse manage the isLoading gate.
   */
  public void getDataFromServer(int page) {
    restClient.getChallengeList(
        AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), serchText, page);
  }

  private void initRecyclerView(View view) {
    recyclerView = (Container) view.findViewById(R.id.player_container);
    layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    adapter = new NewsFeedAdapter(getActivity(), list);
    recyclerView.setAdapter(adapter);
    // onDestroyView drops the selector, so a view built again takes the one of the current hint.
    if (selector == null)
      selector = getUserVisibleHint() ? PlayerSelector.DEFAULT : PlayerSelector.NONE;
    recyclerView.setPlayerSelector(selector);

    // One listener serves every clickable view in a row. It stores the row as challengesModel and
    // positions, then switches on the id of the clicked view.
    ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
      @Override public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        positions = position;
        challengesModel = list.get(position);
        switch (v.getId()) {
          case R.id.llComment:
            ((MainActivity) getActivity()).openCommentDialog(challengesModel.getChallenge_id(),
                commentDialogListener);
            break;
          case R.id.llDisLike:
            // Like, dislike and view requests show a progress dialog, which onResponse or
            // onFailure hides.
            restClient.showProgDialog(getString(R.string.loading));
            restClient.getChallengeDisLike(
                AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                challengesModel.getChallenge_id());
            break;
          case R.id.llLike:
            restClient.showProgDialog(getString(R.string.loading));
            restClient.getChallengeLike(
                AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                challengesModel.getChallenge_id());
            break;
          case R.id.llViews:
            restClient.showProgDialog(getString(R.string.loading));
            restClient.getChallengeView(
                AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                challengesModel.getChallenge_id());
            break;
          case R.id.ll_share:
            Utils.ShareApp(getActivity());
            break;
          case R.id.ll_watch:
            ((MainActivity) getActivity()).getViewPager().setVisibility(View.GONE);
            Bundle bundle = new Bundle();
            // The row is passed as Gson JSON under the key CHALLENGE_MODEL.
            bundle.putString("CHALLENGE_MODEL", new Gson().toJson(challengesModel));
            setFragment(R.id.frame_layout_content_home, LivePlayersFragments.newInstance(bundle),
                true, true);
            break;
          case R.id.menus:
            initPopUp(position, v);
            break;
          case R.id.tvCreateResponse:
            // Integer.parseInt throws NumberFormatException if the challenge id is not a plain
            // decimal integer. The id is stored in AppPrefs before CreateResponseFragment opens.
            AppPrefs.setInterger("challenge_id",
                Integer.parseInt(challengesModel.getChallenge_id()));
            setFragment(R.id.frame_layout_content_home, CreateResponseFragment.newInstance(), true,
                false);
            break;
          case R.id.tv_battle:
            ((MainActivity) getActivity()).openBattleRequestDialog(
                challengesModel.getChallenge_id(), listener);

            break;

          case R.id.tv_response_count:
            // Only rows with at least one response open the history; a count of zero shows an
            // error dialog instead.
            if (challengesModel.getResponses_count() > 0) {
              bundle = new Bundle();
              bundle.putString("CHALLENGE_MODEL", new Gson().toJson(challengesModel));
              setFragment(R.id.frame_layout_content_home, VideoHistoryFragment.newInstance(bundle),
                  true, true);
            } else {
              showWebRequestErrorDialog("No response found");
            }
            break;
          case R.id.tv_watch_offline:
            ((MainActivity) getActivity()).getViewPager().setVisibility(View.GONE);
            bundle = new Bundle();
            bundle.putString("CHALLENGE_MODEL", new Gson().toJson(challengesModel));
            setFragment(R.id.frame_layout_content_home,
                OfflineBattlePlayersFragments.newInstance(bundle), true, true);
            break;
        }
      }
    });

    // Paging trigger: only downward scrolls (dy > 0) are checked.
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(NewsFeedSearchFragment.this.recyclerView, dx, dy);
        if (dy > 0) {
          visibleItemCount = layoutManager.getChildCount();
          totalItemCount = layoutManager.getItemCount();
          pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
          if (isLoading) {

            // Fires when the last item is on screen. For example, 5 visible children starting at
            // position 15 out of 20 items gives 20 >= 20 and asks for currentPage + 1.
            if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
              // Closing the gate first stops later scroll events from asking for yet another page
              // before this one answers.
              isLoading = false;
              currentPage = currentPage + 1;
              loadmore_progress.setVisibility(View.VISIBLE);
              getDataFromServer(currentPage);
            }
          }
        }
      }
    });
  }
  /**
   * Receives the comment dialog's result. Each model overwrites the clicked row's comment count,
   * so the last one wins, and the whole list is redrawn.
   */
  CommentDialog.CommentDialogListener commentDialogListener = new CommentDialog.CommentDialogListener() {
    @Override public void commentListenerSuccess(List<ChallengeCommentModel> data) {
      for (ChallengeCommentModel model : data) {
        model.getChallenge_id();
        int comments_count = model.getComments_count();
        challengesModel.setComments_count(comments_count);
        if (adapter != null) adapter.notifyDataSetChanged();
      }
    }
  };

  BattleDialog.BattleDialogListener battleDialogListener =
      new BattleDialog.BattleDialogListener() {
        @Override public void battleListenerSuccess(List<ChallengeCommentModel> data) {

        }
      };

  BattleRequestDialog.BattleRequestDialogListener listener =
      new BattleRequestDialog.BattleRequestDialogListener() {
        @Override public void onSuccess(String type, Bundle bundle) {
          // Any type other than "live" takes the offline path.
          if (type.equals("live")) {
            String challenge_id = (String) bundle.get("challenge_id");
            String startDate = (String) bundle.get("startDate");
            String endDate = (String) bundle.get("endDate");
            String likesOnLine = (String) bundle.get("likesOnLine");
            String des = (String) bundle.get("description");
            restClient.showProgDialog(getString(R.string.loading));
            // Sends the dialog's fields with "0" in the slot between likesOnLine and the
            // description.
            restClient.sendBattleRequest(
                AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                challenge_id, startDate, endDate, likesOnLine, "0", des);
          } else {
            String challenge_id = (String) bundle.get("challenge_id");
            String likesOffLine = (String) bundle.get("likesOffLine");
            String days = (String) bundle.get("days");
            // The offline path sends no request; it hands the dialog's bundle unchanged to
            // OfflineBattleFragment.
            setFragment(R.id.frame_layout_content_home, OfflineBattleFragment.newInstance(bundle),
                true, true);
          }
        }

        @Override public void onFailure() {
          Log.e(TAG, "onFailure: Failure");
        }
      };

  private void initPopUp(final int position, View view) {
    PopupMenu popup = new PopupMenu(getActivity(), view);
    popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
    popup.show();
    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem item) {
        // The row is read from list at the captured position when the menu item is chosen, not
        // when the menu opens.
        NewChallengeModel model = list.get(position);
        if (item.getItemId() == R.id.menu_flag) {
          restClient.showProgDialog(getString(R.string.loading));
          restClient.callFlagChallenge(
              AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
              model.getChallenge_id());
        }
        return true;
      }
    });
  }

  /**
   * Replies are told apart only by the type of their body. The progress dialog is hidden first for
   * every reply, list pages included.
   */
  @Override public void onResponse(Call<Object> call, Response<Object> response) {
    restClient.hideProgDialog();
    if (response.isSuccessful()) {
      Object clazz = response.body();
      // Example of the staleness check below: page 2 of "a" is pending when the user types "ab".
      // currentPage becomes 1 and serchText becomes "ab", so the page 2 reply fails both checks
      // and is ignored.
      if (clazz instanceof ChallengeListResponseModel) {
        ChallengeListResponseModel response2 = (ChallengeListResponseModel) clazz;
        // A reply to a page or a text asked for before the text changed is dropped: the request
        // sent the text as "lat" and the page as "lng".
        if (!String.valueOf(currentPage).equals(sent(call, "lng")) || !serchText.equals(sent(call, "lat")))
          return;
        if (response2 != null) {
          if (!response2.isError()) {
            List<NewChallengeModel> data = response2.getData();
            // A reply with no data list returns here, leaving the gate and the load-more bar as
            // they are.
            if (data == null) {
              return;
            }
            // Page 1 replaces earlier results. Every page reopens the scroll gate.
            if (currentPage == PAGE_START) {
              // A text changed while a later page was pending left the gate shut.
              isLoading = true;
              list.clear();
              searchList.clear();
            } else {
              isLoading = true;
            }
            if (loadmore_progress.getVisibility() == View.VISIBLE)
              loadmore_progress.setVisibility(View.GONE);
            // With or without search text, results are appended to list, which backs the adapter.
            if (isSearch) {
              list.addAll(data);
              if (adapter == null) return;
              // updateData gets the same list object that the adapter was built with.
              adapter.updateData(list);
            } else {
              list.addAll(data);
              if (adapter == null) return;
              adapter.updateData(list);
            }
          } else {
            if (loadmore_progress.getVisibility() == View.VISIBLE)
              loadmore_progress.setVisibility(View.GONE);
            // A server error on a later page steps currentPage back so the next scroll asks for
            // that page again. For example, if page 3 fails, currentPage goes to 2 and the next
            // end-of-list scroll asks for 3 again. Page 1 is never stepped back.
            if (!isLoading && currentPage > PAGE_START) currentPage = currentPage - 1;
            isLoading = true;
          }
        }
      } else if (clazz instanceof ChallengeLikeResponseModel) {
        ChallengeLikeResponseModel response2 = (ChallengeLikeResponseModel) clazz;
        if (response2 != null) {
          if (!response2.isError()) {
            // Every model in the reply is copied into challengesModel at positions; with several
            // models, the last one's counts remain.
            for (ChallengeLikeModel model : response2.getData()) {
              challengesModel.setIs_liked(model.getIs_liked());
              challengesModel.setLikes_count(model.getLikes_count());
              challengesModel.setIs_disliked(model.getIs_disliked());
              challengesModel.setDislikes_count(model.getDislikes_count());
              if (adapter != null) adapter.notifyItemChanged(positions);
              if (adapter != null) adapter.notifyItemChanged(positions);
            }
          } else {
            String message = response2.getMessage();
            if (UserPrefs.isValidString(message)) {
              showWebRequestErrorDialog(message);
            }
          }
        }
      } else if (clazz instanceof ChallengeCommentResponseModel) {
        ChallengeCommentResponseModel response2 = (ChallengeCommentResponseModel) clazz;
        if (response2 != null) {
          if (!response2.isError()) {
            // Only the comment count is copied. The challenge id in the reply is logged, not
            // compared with the clicked row.
            for (ChallengeCommentModel model : response2.getData()) {
              int challenge_id = model.getChallenge_id();
              int comments_count = model.getComments_count();
              challengesModel.setComments_count(comments_count);
              if (adapter != null) adapter.notifyItemChanged(positions);
              Log.e(TAG, "onResponse: " + challenge_id + "  " + comments_count);
            }
          } else {
            String message = response2.getMessage();
            if (UserPrefs.isValidString(message)) {
              showWebRequestErrorDialog(message);
            }
          }
        }
      } else if (clazz instanceof ChallengeViewResponseModel) {
        ChallengeViewResponseModel response2 = (ChallengeViewResponseModel) clazz;
        if (response2 != null) {
          if (!response2.isError()) {
            // Only the view count is copied into the clicked row; the id is logged.
            for (ChallengeViewModel model : response2.getData()) {
              int challenge_id = model.getChallenge_id();
              int views_count = model.getViews_count();
              challengesModel.setViews_count(views_count);
              if (adapter != null) adapter.notifyItemChanged(positions);
              Log.e(TAG, "onResponse: " + challenge_id + "  " + views_count);
            }
          } else {
            String message = response2.getMessage();
            if (UserPrefs.isValidString(message)) {
              showWebRequestErrorDialog(message);
            }
          }
        }
      } else if (clazz instanceof ChallengeFlagResponse) {
        ChallengeFlagResponse response2 = (ChallengeFlagResponse) clazz;
        if (response2 != null) {
          // Success and error both only show the server's message, and only when isValidString
          // accepts it.
          if (!response2.isError()) {
            String message = response2.getMessage();
            if (UserPrefs.isValidString(message)) {
              showWebRequestErrorDialog(message);
            }
          } else {
            String message = response2.getMessage();
            if (UserPrefs.isValidString(message)) {
              showWebRequestErrorDialog(message);
            }
          }
        }
      } else if (clazz instanceof ChallengeDisLikeResponseModel) {
        ChallengeDisLikeResponseModel response2 = (ChallengeDisLikeResponseModel) clazz;
        if (response2 != null) {
          if (!response2.isError()) {
            // Same four fields as the like reply, copied into the clicked row.
            for (ChallengeDisLikeModel model : response2.getData()) {
              challengesModel.setIs_liked(model.getIs_liked());
              challengesModel.setLikes_count(model.getLikes_count());
              challengesModel.setIs_disliked(model.getIs_disliked());
              challengesModel.setDislikes_count(model.getDislikes_count());
              if (adapter != null) adapter.notifyItemChanged(positions);
            }
          } else {
            String message = response2.getMessage();
            if (UserPrefs.isValidString(message)) {
              showWebRequestErrorDialog(message);
            }
          }
        }
      } else if (clazz instanceof BattleRequestResponse) {
        BattleRequestResponse response2 = (BattleRequestResponse) clazz;
        // Like the flag reply, either outcome only shows the message and changes no row.
        if (!response2.isError()) {

          String message = response2.getMessage();
          if (UserPrefs.isValidString(message)) {
            showWebRequestErrorDialog(message);
          }
        } else {
          String message = response2.getMessage();
          if (UserPrefs.isValidString(message)) {
            showWebRequestErrorDialog(message);
          }
        }
      }
    } else {
      // Non-2xx replies hide the load-more bar, let the next scroll ask for a failed page again and
      // show the generic error, whatever was requested.
      if (loadmore_progress.getVisibility() == View.VISIBLE)
        loadmore_progress.setVisibility(View.GONE);
      if (!isLoading && currentPage > PAGE_START) currentPage = currentPage - 1;
      isLoading = true;
      showWebRequestErrorDialog(getString(R.string.something_want_wrong));
    }
  }

  /**
   * Network or parse failures let the next scroll ask for a failed page again, and show the
   * throwable's message only when isValidString accepts it; otherwise nothing is shown.
   */
  @Override public void onFailure(Call<Object> call, Throwable t) {
    restClient.hideProgDialog();
    if (loadmore_progress.getVisibility() == View.VISIBLE)
      loadmore_progress.setVisibility(View.GONE);
    if (!isLoading && currentPage > PAGE_START) currentPage = currentPage - 1;
    isLoading = true;
    String message = t.getMessage();
    if (UserPrefs.isValidString(message)) {
      showWebRequestErrorDialog(message);
    }
  }

  /** The value that call sent in its form under name. */
  private static String sent(Call<Object> call, String name) {
    // Reads the form the request was built with; the cast throws ClassCastException if the body is
    // not a FormBody. Returns the value of the first field with that name.
    FormBody form = (FormBody) call.request().body();
    for (int i = 0; i < form.size(); i++) if (form.name(i).equals(name)) return form.value(i);
    return null;
  }

  @Override public void onDestroyView() {
    // Drops references to view-bound objects; onResponse and the comment listener check adapter
    // for null because of this.
    layoutManager = null;
    adapter = null;
    selector = null;
    super.onDestroyView();
  }

  /**
   * The container gets the selector at once when the view exists, else through setPlayerSelector
   * in initRecyclerView.
   */
  @Override public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser) {
      selector = PlayerSelector.DEFAULT;
    } else {
      selector = PlayerSelector.NONE;
    }
    // recyclerView is not cleared in onDestroyView, so after the view is gone this still sets the
    // selector on the old container.
    if (recyclerView != null) recyclerView.setPlayerSelector(selector);
  }
}
