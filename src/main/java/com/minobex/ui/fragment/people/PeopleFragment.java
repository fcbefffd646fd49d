/*
 * Shows a screen with two lists: incoming follow requests, and a paged, searchable list of people
 * whose follow state can be changed row by row. onCreateView builds the views and creates one
 * RestClient with the fragment as its callback, so every server reply comes back through
 * onResponse or onFailure. onResponse picks its action by the runtime type of the reply body.
 * Click handlers store the clicked index and row in fields before each request, and the matching
 * reply reads them back. Paging and search share currentPage, isLoading, isSearch and serchText,
 * which the scroll listener, the search watcher and onResponse all read and change.
 */
package com.minobex.ui.fragment.people;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.minobex.R;
import com.minobex.models.FollowRequestModel;
import com.minobex.models.PeopleModel;
import com.minobex.models.PeopleProfileModel;
import com.minobex.models.UserModel;
import com.minobex.models.webresponses.AcceptResponseModel;
import com.minobex.models.webresponses.CancelRequestResponseModel;
import com.minobex.models.webresponses.DenyResponseModel;
import com.minobex.models.webresponses.FollowRequestResponse;
import com.minobex.models.webresponses.FollowResponseModel;
import com.minobex.models.webresponses.PeopleProfileResponseModel;
import com.minobex.models.webresponses.PeopleResponseModel;
import com.minobex.models.webresponses.UnFollowResponseModel;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.people.adapter.PeopleGetRequestAdapter;
import com.minobex.ui.fragment.people.adapter.PeopleSendRequestAdapter;
import com.minobex.uitilites.ItemClickSupport;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * People List Screen
 */

@RequiresApi(api = Build.VERSION_CODES.M)
public class PeopleFragment extends BaseFragment implements Callback<Object> {

    /**
     * Root of the inflated layout, kept for the life of the view.
     */
    View view;
    private PeopleSendRequestAdapter sendRequestAdapter;
    private RecyclerView getRequestRecyclerView;
    private RecyclerView sendRequestRecyclerView;
    private RestClient restClient;
    /**
     * Holds this fragment, so RestClient delivers every reply to this fragment's onResponse and
     * onFailure.
     */
    private Callback callback;
    private UserModel loggedInUser;
    /**
     * The person row last clicked; follow, cancel and unfollow replies change its follow state in
     * place.
     */
    private PeopleModel peopleModel;
    private PeopleGetRequestAdapter getRequestAdapter;
    List<PeopleModel> peoplelist;
    List<FollowRequestModel> getRequest;
    /**
     * Index of the follow-request row last clicked; accept and deny replies remove the row at this
     * index. It stays -1 until the first click.
     */
    int acceptDenyPosition = -1;
    /**
     * Index of the person row last clicked; follow replies redraw the row at this index.
     */
    int position;
    /**
     * First page number. onResponse checks for page 1 with a literal 1, so this value must stay 1.
     */
    int PAGE_START = 1;
    /**
     * True when the scroll listener may ask for the next page. It is set false while a page is in
     * flight and during a search.
     */
    boolean isLoading = true;
    boolean isSearch = false;
    private int currentPage = PAGE_START;
    /**
     * Sent as the search text when the box is empty; onResponse reads "0" as "no search".
     */
    private String serchText = "0";
    /**
     * Backing rows of the people adapter. The same instance is passed to the adapter and is
     * cleared or extended in place.
     */
    private List<PeopleModel> list = new ArrayList<>();
    /**
     * Backing rows of the follow-request adapter, used to look up and remove the clicked request.
     */
    private List<FollowRequestModel> requestList = new ArrayList<>();
    int pastVisiblesItems;
    int visibleItemCount;
    int totalItemCount;
    private NestedScrollView nestedScrollView;
    private ProgressBar loadmore_progress;
    private EditText et_search_box;

    /**
     * Posts the delayed search so that typing quickly produces only one request.
     */
    Handler searchHandler = new Handler();

    /**
     * Every run reloads page 1 for whatever serchText holds when it fires.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadData(loggedInUser, serchText, PAGE_START);
        }
    };

    /**
     * Android recreates fragments through a public no-argument constructor, so one must exist.
     */
    public PeopleFragment() {

    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static PeopleFragment newInstance() {
        Bundle args = new Bundle();
        PeopleFragment fragment = new PeopleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Order matters here: initView must run before the adapters and listeners are attached, and
     * restClient must exist before any request is made.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).headerHading(getActivity().getString(R.string.people), false, false, false, false, false, false, false);
        view = inflater.inflate(R.layout.fragment_people, container, false);
        initView(view);
        callback = this;
        restClient = new RestClient(getActivity(), callback);
        // With no stored user, neither the follow-request request nor the people request is sent.
        loggedInUser = UserPrefs.getLoggedInUser();
        if (loggedInUser != null) {
            restClient.getFollowRequest(AuthUtils.basic(loggedInUser.getEmail(), loggedInUser.getPassword()));
        }
        // coming back reloads page 1, so paging restarts there and the reply replaces the rows
        currentPage = PAGE_START;
        // These requests go out before the adapters are created in initShowRequest and
        // initSendRequest below.
        loadData(loggedInUser, serchText, PAGE_START);
        hideKeyBoard();
        initShowRequest();
        initSendRequest();
        localSearch();
        return view;
    }

    /**
     * The user and text parameters shadow the fields of the same names. The page number is sent
     * as a string.
     */
    private void loadData(UserModel loggedInUser, String serchText, int page) {
        if (loggedInUser != null) {
            // The blocking progress dialog is shown only while the list is empty, that is, on the
            // first load. Later pages rely on the footer spinner instead, and searches over a
            // non-empty list show no indicator.
            if (list.size() > 0) {
                restClient.getPeopleList(AuthUtils.basic(loggedInUser.getEmail(), loggedInUser.getPassword()), serchText, String.valueOf(page));
            } else {
                restClient.showProgDialog(getString(R.string.loading));
                restClient.getPeopleList(AuthUtils.basic(loggedInUser.getEmail(), loggedInUser.getPassword()), serchText, String.valueOf(page));
            }
        }
    }

    /**
     * Adds a watcher that turns each text change into a debounced reload of page 1.
     */
    private void localSearch() {
        et_search_box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Either branch resets paging to page 1. Clearing the box restores the "0" marker,
                // so the next reply is treated as an unfiltered list.
                if (s.toString().length() > 0) {
                    isSearch = true;
                    currentPage = PAGE_START;
                    serchText = s.toString();
                } else {
                    isSearch = false;
                    currentPage = PAGE_START;
                    serchText = "0";
                }
                // Cancels any search still pending and schedules a new one. For example, keys
                // typed 300 ms apart produce one request, sent 1000 ms after the last key.
                searchHandler.removeCallbacks(runnable);
                searchHandler.postDelayed(runnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Looks up the views used by the other methods. Must run before any of them.
     */
    private void initView(View view) {
        et_search_box = (EditText) view.findViewById(R.id.et_search_box);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        getRequestRecyclerView = (RecyclerView) view.findViewById(R.id.peopleRequestRecyclerView);
        sendRequestRecyclerView = (RecyclerView) view.findViewById(R.id.peopleRecyclerView);
        loadmore_progress = (ProgressBar) view.findViewById(R.id.loadmore_progress);
    }

    /**
     * Sets up the follow-request list. Only a click on the accept or deny view sends a request;
     * clicks elsewhere on the row do nothing.
     */
    private void initShowRequest() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        getRequestRecyclerView.setLayoutManager(layoutManager);
        getRequestRecyclerView.setNestedScrollingEnabled(false);
        getRequestAdapter = new PeopleGetRequestAdapter(getActivity(), requestList);
        getRequestRecyclerView.setAdapter(getRequestAdapter);

        ItemClickSupport.addTo(getRequestRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Stored before the request, because the accept or deny reply uses it to know
                // which row to remove.
                acceptDenyPosition = position;
                FollowRequestModel getRequestModel = null;
                // Uses getRequest when it holds rows, and otherwise the adapter's backing
                // requestList.
                if (getRequest != null && getRequest.size() > 0) {
                    getRequestModel = getRequest.get(position);
                } else {
                    getRequestModel = requestList.get(position);
                }
                if (v.getId() == R.id.tv_accept) {
                    restClient.showProgDialog(getString(R.string.please_wait));
                    restClient.acceptRequest(AuthUtils.basic(loggedInUser.getEmail(), loggedInUser.getPassword()), getRequestModel.getUserid());
                } else if (v.getId() == R.id.tv_deny) {
                    restClient.showProgDialog(getString(R.string.please_wait));
                    restClient.denyRequest(AuthUtils.basic(loggedInUser.getEmail(), loggedInUser.getPassword()), getRequestModel.getUserid());
                }
            }
        });
    }

    /**
     * Sets up the people list and the scroll-driven loading of further pages. layoutManager is
     * captured by the scroll listener below.
     */
    private void initSendRequest() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        sendRequestRecyclerView.setLayoutManager(layoutManager);
        sendRequestRecyclerView.setNestedScrollingEnabled(false);
        sendRequestAdapter = new PeopleSendRequestAdapter(getActivity(), list);
        sendRequestRecyclerView.setAdapter(sendRequestAdapter);
        ItemClickSupport.addTo(sendRequestRecyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Qualified with the class name because the listener's position parameter hides
                // the field.
                PeopleFragment.this.position = position;
                if (peoplelist != null && peoplelist.size() > 0) {
                    peopleModel = peoplelist.get(position);
                } else {
                    peopleModel = list.get(position);
                }
                if (v.getId() == R.id.peopleFollow) {
                    // Any other follow state sends no request. Each reply later updates this same
                    // peopleModel object.
                    if (peopleModel.getIs_followed().equals("N")) {// Not Following
                        restClient.showProgDialog(getString(R.string.please_wait));
                        restClient.followUpdate(AuthUtils.basic(loggedInUser.getEmail(), loggedInUser.getPassword()), peopleModel.getUserid());
                    } else if (peopleModel.getIs_followed().equals("S")) {// Request Sent
                        restClient.showProgDialog(getString(R.string.please_wait));
                        restClient.cancelRequest(AuthUtils.basic(loggedInUser.getEmail(), loggedInUser.getPassword()), peopleModel.getUserid());
                    } else if (peopleModel.getIs_followed().equals("Y")) {// Following
                        restClient.showProgDialog(getString(R.string.please_wait));
                        restClient.unFollowUpdate(AuthUtils.basic(loggedInUser.getEmail(), loggedInUser.getPassword()), peopleModel.getUserid());
                    }
                } else {
                    // A click anywhere else on the row loads that person's profile; the reply then
                    // opens the details screen.
                    PeopleFragment.this.restClient.showProgDialog(getString(R.string.please_wait));
                    PeopleFragment.this.restClient.getPeopleProfile(AuthUtils.basic(
                            PeopleFragment.this.loggedInUser.getEmail(),
                            PeopleFragment.this.loggedInUser.getPassword()),
                            String.valueOf(peopleModel.getUserid()));
                }
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // True only at the very bottom. For example, with 3000 px of content in a 1200 px
                // viewport, this fires at scrollY 1800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                    if (isLoading) {
                        // Asks for more once the laid-out rows reach the end of the adapter. For
                        // example, with 20 items, the first visible at 0 and 20 children, 20 >= 20
                        // requests page 2.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared first, so further bottom-scroll events send nothing until a
                            // reply sets it true again.
                            isLoading = false;
                            currentPage++;
                            loadmore_progress.setVisibility(View.VISIBLE);
                            loadData(loggedInUser, serchText, currentPage);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Runs for every reply, including those from requests that never showed a dialog.
        restClient.hideProgDialog();
        if (response.isSuccessful()) {
            Object resObj = response.body();
            if (resObj instanceof PeopleResponseModel) {
                PeopleResponseModel peopleResponse = (PeopleResponseModel) resObj;
                if (peopleResponse != null) {
                        // This local hides the peoplelist field, which is left unchanged.
                        List<PeopleModel> peoplelist = peopleResponse.getData();
                        // An error or an empty page changes neither the list nor isLoading and
                        // only hides the footer. After an empty last page no further page is
                        // requested.
                        if (!peopleResponse.isError() && peoplelist != null && peoplelist.size() > 0) {
                            // An unfiltered reply turns paging back on.
                            if (serchText.equals("0")) {
                                isSearch = false;
                                isLoading = true;
                            }
                            // A search reply replaces all rows and disables paging, so search
                            // results are limited to the page that came back.
                            if (isSearch) {
                                list.clear();
                                sendRequestAdapter.updateData(list);
                                isLoading = false;
                            }
                            // Page 1 replaces the rows, and a later page appends to them. For
                            // example, 20 rows plus a 10-row page 2 gives 30 and turns paging back
                            // on.
                            if (currentPage == 1) {
                                list.clear();
                            } else {
                                isLoading = true;
                            }
                            if (loadmore_progress.getVisibility() == View.VISIBLE) {
                                loadmore_progress.setVisibility(View.GONE);
                            }
                            list.addAll(peoplelist);
                            sendRequestAdapter.updateData(list);

                        } else {
                            if (loadmore_progress.getVisibility() == View.VISIBLE) {
                                loadmore_progress.setVisibility(View.GONE);
                            }
                        }
                }
            } else if (resObj instanceof FollowRequestResponse) {
                // Follow requests always replace the whole list; a null data list leaves the
                // current rows as they are.
                FollowRequestResponse getResponse = (FollowRequestResponse) resObj;
                if (getResponse != null) {
                    List<FollowRequestModel> followRequests = getResponse.getData();
                    if (followRequests != null) {
                        requestList.clear();
                        requestList.addAll(followRequests);
                        // The adapter is handed the reply's list, while requestList keeps the same
                        // items for click lookup and removal.
                        getRequestAdapter.updateData(followRequests);
                    }
                }
            } else if (resObj instanceof CancelRequestResponseModel) {
                CancelRequestResponseModel cancelResponse = (CancelRequestResponseModel) resObj;
                // This toast appears for every cancel reply, before isError is checked.
                Toast.makeText(getContext(), "Request Cancelled", Toast.LENGTH_SHORT).show();
                if (cancelResponse != null) {
                    if (!cancelResponse.isError()) {
                        // Sets the clicked row back to not following and redraws only that row.
                        // Any server message is also shown.
                        peopleModel.setIs_followed("N");
                        sendRequestAdapter.notifyItemChanged(position);
                        String message = cancelResponse.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    } else {
                        String message = cancelResponse.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            } else if (resObj instanceof PeopleProfileResponseModel) {
                // The profile is passed to the details screen as JSON under the key
                // "PeopleDetail".
                PeopleProfileResponseModel peopleDetailResponseModel = (PeopleProfileResponseModel) resObj;
                if (peopleDetailResponseModel != null) {
                    PeopleProfileModel peopleProfileModel = peopleDetailResponseModel.getData();
                    if (peopleProfileModel != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("PeopleDetail", new Gson().toJson(peopleProfileModel));
                        setFragment(R.id.frame_layout_content_home, PeopleDetailsFragment.newInstance(bundle), true, true);
                    }
                }
            } else if (resObj instanceof FollowResponseModel) {
                FollowResponseModel followResponseModel = (FollowResponseModel) resObj;
                if (followResponseModel != null) {
                    if (!followResponseModel.isError()) {
                        // A successful follow marks the row as request sent ("S"), not as
                        // following, and shows any server message.
                        peopleModel.setIs_followed("S");
                        sendRequestAdapter.notifyItemChanged(position);
                        String message = followResponseModel.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    } else {
                        String message = followResponseModel.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            } else if (resObj instanceof UnFollowResponseModel) {
                UnFollowResponseModel unFollowResponseModel = (UnFollowResponseModel) resObj;
                if (unFollowResponseModel != null) {
                    if (!unFollowResponseModel.isError()) {
                        // A successful unfollow marks the row as not following and shows no
                        // message.
                        peopleModel.setIs_followed("N");
                        sendRequestAdapter.notifyItemChanged(position);
                    } else {
                        String message = unFollowResponseModel.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            } else if (resObj instanceof AcceptResponseModel) {
                AcceptResponseModel acceptResponseModel = (AcceptResponseModel) resObj;
                if (acceptResponseModel != null) {
                    if (!acceptResponseModel.isError()) {
                        // Removes the request from both requestList and the adapter, at the index
                        // stored at click time, so that later click lookups stay in line with the
                        // rows on screen.
                        requestList.remove(acceptDenyPosition);
                        getRequestAdapter.removeData(acceptDenyPosition);
                    } else {
                        String message = acceptResponseModel.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            } else if (resObj instanceof DenyResponseModel) {
                DenyResponseModel denyResponseModel = (DenyResponseModel) resObj;
                if (denyResponseModel != null) {
                    if (!denyResponseModel.isError()) {
                        requestList.remove(acceptDenyPosition);
                        getRequestAdapter.removeData(acceptDenyPosition);
                    } else {
                        String message = denyResponseModel.getMessage();
                        if (UserPrefs.isValidString(message)) {
                            showWebRequestErrorDialog(message);
                        }
                    }
                }
            }
        } else {
            // A visible footer means a further page failed, so the page counter steps back and the
            // next scroll asks for the same page again. For example, page 3 fails, currentPage
            // goes from 3 to 2, and the next scroll requests 3 again.
            if (loadmore_progress.getVisibility() == View.VISIBLE) {
                loadmore_progress.setVisibility(View.GONE);
                currentPage--;
            }
            // Turns paging back on after any unsuccessful HTTP reply, whatever request it
            // answered.
            isLoading = true;
            // Shows the HTTP status message from the response.
            showWebRequestErrorDialog(response.message());
        }
    }

    /**
     * Called by Retrofit when no HTTP response was obtained, such as on a network or conversion
     * failure.
     */
    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        // A further page that never came is asked for again by the next scroll.
        if (loadmore_progress.getVisibility() == View.VISIBLE) {
            loadmore_progress.setVisibility(View.GONE);
            currentPage--;
            isLoading = true;
        }
        // Nothing is shown when the throwable carries no usable message.
        String errorMessage = t.getMessage();
        if (UserPrefs.isValidString(errorMessage)) {
            showWebRequestErrorDialog(errorMessage);
        }
    }
}
