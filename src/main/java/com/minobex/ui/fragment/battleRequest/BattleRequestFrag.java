/*
 * Shows the incoming battle requests as a tab inside ChallengeFragment and lets the user accept or
 * deny them. The list belongs to the parent: getList reads the parent's battleRequestList, the
 * same object the adapter wraps. The parent refills that list in place and then calls notifyData.
 * An accept or deny click stores the row index in positions and sends the request with code "A" or
 * "D". On a successful reply, onResponse removes that row from the shared list.
 */
package com.minobex.ui.fragment.battleRequest;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.BattleListModel;
import com.minobex.models.webresponses.AcceptDenyRequestResponseModel;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.fragment.BaseFragment;
import com.minobex.ui.fragment.battleRequest.adapter.BattleRequestAdapter;
import com.minobex.uitilites.ItemClickSupport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BattleRequestFrag extends BaseFragment implements Callback<Object> {
    private RestClient restClient;
    private Callback callback;

    private RecyclerView recyclerView;

    private BattleRequestAdapter adapter;
    private TextView tv_noRecord;


    public BattleRequestFrag() {
    }

    public static BattleRequestFrag newInstance() {
        Bundle args = new Bundle();
        BattleRequestFrag fragment = new BattleRequestFrag();
        fragment.setArguments(args);
        return fragment;
    }

    private List<BattleListModel> getList() {
        // The fragment must be a child of ChallengeFragment, or this cast throws
        // ClassCastException. Each call returns the parent's live list.
        return ((ChallengeFragment) getParentFragment()).getBattleRequestList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battle_request_tab, container, false);
        callback = this;
        // This fragment is its own callback, so accept and deny replies arrive in onResponse and
        // onFailure below.
        restClient = new RestClient(getActivity(), callback);

        initView(view);
        return view;
    }

    private void initView(View view) {
        List<BattleListModel> list = getList();

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_battle_request);
        tv_noRecord = (TextView)view.findViewById(R.id.tv_noRecord);
        // The adapter shares the list object, so the parent's refills show up after
        // notifyDataSetChanged without a new adapter.
        adapter = new BattleRequestAdapter(list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Click positions index into the same list the adapter shows. The handler tells the
        // buttons apart by the clicked view's id.
        ItemClickSupport.addTo(recyclerView).
                setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                    @Override
                    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                        BattleListModel battleObj = getList().get(position);
                        // Only one index is kept, so a second click before the first reply changes
                        // which row that reply will remove.
                        positions=position;
                        // Only pending requests can be accepted
                        if (v.getId() == R.id.tv_accept && battleObj.getRequest_status().equals("P")) {
                            restClient.showProgDialog(getActivity().getString(R.string.loading));
                            restClient.acceptBattleRequest(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), battleObj.getBattle_id(), "A");
                        }
                        // Deny has no status check and is sent for a row in any state.
                        if (v.getId() == R.id.tv_deny)
                        {
                            restClient.showProgDialog(getActivity().getString(R.string.loading));
                            restClient.acceptBattleRequest(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), battleObj.getBattle_id(), "D");
                        }


                    }
                })
        ;
    }

   /**
    * Index into the shared list of the row clicked last; only the click handler sets it.
    */
   public int positions;
    /**
     * Called by the parent after it refills the list. It shows the no-record label when the
     * adapter reports zero items and hides it otherwise.
     */
    public void notifyData(){
        if (!isValidActivity())
            return;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if(adapter.getDataCount() > 0){
                tv_noRecord.setVisibility(View.GONE);
            }else{
                tv_noRecord.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        restClient.hideProgDialog();
        // After the tab has left its parent there is no list to change and no screen to tell.
        if (!isValidActivity())
            return;
        if (response.isSuccessful()) {
            Object resModel= response.body();
            // Bodies of any other type are ignored.
            if(resModel instanceof AcceptDenyRequestResponseModel){
                AcceptDenyRequestResponseModel model = (AcceptDenyRequestResponseModel) resModel;
                if (model == null)
                    return;
                // On success, any server message is still shown through the error dialog. The row
                // at the stored index is then removed from the parent's list.
                // On an error the server's message says why and the row stays.
                if (!model.isError()) {
                    String erromsg = model.getMessage();
                    if (UserPrefs.isValidString(erromsg))
                        showWebRequestErrorDialog(erromsg);
                    // remove(int) drops a row by index: after clicking row 2 of 4, rows 0, 1 and
                    // the old row 3 remain. Only the adapter is refreshed here, so the no-record
                    // label keeps its state until notifyData runs.
                    getList().remove(positions);
                    adapter.notifyDataSetChanged();
                } else if (UserPrefs.isValidString(model.getMessage())) {
                    showWebRequestErrorDialog(model.getMessage());
                }
            }
        } else {
            // For a non-success HTTP status, Retrofit's message() gives the status reason phrase.
            String erromsg = response.message();
            if (UserPrefs.isValidString(erromsg))
                showWebRequestErrorDialog(erromsg);
        }

    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // A transport failure only reports its message; the row and the stored index stay as they
        // were.
        restClient.hideProgDialog();
        String erromsg = t.getMessage();
        if (UserPrefs.isValidString(erromsg))
            showWebRequestErrorDialog(erromsg);
    }
}
