/*
 * Shows a full-screen dialog that loads the comments of one challenge and lets the user post a new
 * one. When the dialog is created it requests every comment for the challenge id, and a send tap
 * posts the trimmed text. Both requests report to this class's single Retrofit callback, which
 * tells them apart by the type of the response body. A comment list fills the adapter, while a
 * successful post closes the dialog and passes the returned comments to the listener. The
 * challenge id must be set before the dialog is first shown, and the context is cast to
 * MainActivity for keyboard and error handling.
 */
package com.minobex.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.models.ChallengeCommentModel;
import com.minobex.models.CommentModel;
import com.minobex.models.webresponses.ChallengeCommentResponseModel;
import com.minobex.models.webresponses.CommentResponse;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.ui.adapter.CommentDialogAdapter;
import com.minobex.uitilites.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentDialog extends Dialog implements View.OnClickListener, Callback<Object> {
    Context context;

    ImageView iv_close;
    EditText ed_commentBox;
    TextView tv_submit;

    /**
     * Sent with both the load and the post requests, so it must be set through setChallenge_id
     * before show() triggers onCreate.
     */
    String challenge_id;
    ImageView backArrow;
    TextView dialog_header;
    /**
     * Holds the last clicked view; while it is null, no click has happened yet and server error
     * messages are not shown.
     */
    View view;
    /**
     * Empty here, so the header falls back to the comment string unless code in this package sets
     * it before onCreate.
     */
    String headerName = "";
    RecyclerView recyclerView;

    CommentDialogAdapter adapter;
    RestClient restClient;
    Callback callback;
    /**
     * Called without a null check after a successful post, so it must be set before the user can
     * submit.
     */
    CommentDialogListener commentDialogListener;

    public CommentDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public void setResponseListener(CommentDialogListener commentDialogListener) {
        this.commentDialogListener = commentDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_comment, null);
        setContentView(dialogView);
        // The RestClient must exist before initializeComponent runs, because that method starts
        // the load request through it.
        callback = this;
        restClient = new RestClient(context, callback);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialog_style;
        wmlp.gravity = Gravity.CENTER;
        wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);

        initializeComponent();
    }

    public void initializeComponent() {
        backArrow = (ImageView) findViewById(R.id.backArrow);
        dialog_header = (TextView) findViewById(R.id.dialog_header);
        if (Utils.checkValidString(headerName)) {
            dialog_header.setText(headerName);
        } else {
            dialog_header.setText(context.getString(R.string.comment));
        }
        ed_commentBox = (EditText) findViewById(R.id.ed_commentBox);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        backArrow.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        initRecyclerView();
        // call api for get all comment
        restClient.showProgDialog(context.getString(R.string.loading));
        // The "C" argument and the challenge id go with the stored credentials; the reply arrives
        // in onResponse as a CommentResponse.
        restClient.getAllComment(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "C", challenge_id);



    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.commentRecyclerView);
        // Starts with no data; the list is filled later through updateData when the load request
        // returns.
        adapter = new CommentDialogAdapter(null);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        view = v;
        switch (v.getId()) {
            case R.id.backArrow:
                dismiss();
                break;
            case R.id.tv_submit:
                ((MainActivity) context).hideKeyBoard(v);
                String comment = ed_commentBox.getText().toString().trim();
                // Text that is blank after trimming never reaches the server; the user sees an
                // error dialog instead.
                if (!TextUtils.isEmpty(comment)) {
                    restClient.showProgDialog(context.getString(R.string.loading));
                    restClient.getChallengeComment(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), challenge_id, comment);
                } else {
                    ((MainActivity) context).showWebRequestErrorDialog("Please write comment");
                }

                break;
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The progress dialog is hidden first, so it also closes for bodies of other types and for
        // unsuccessful HTTP codes, which are otherwise ignored.
        restClient.hideProgDialog();
        if (response.isSuccessful()) {
            Object object = response.body();
            if (object instanceof ChallengeCommentResponseModel) {
                ChallengeCommentResponseModel challengeCommentResponseModel = (ChallengeCommentResponseModel) object;
                if (challengeCommentResponseModel != null) {
                    if (!challengeCommentResponseModel.isError()) {
                        List<ChallengeCommentModel> commentModels = challengeCommentResponseModel.getData();
                        // The dialog closes before the listener runs, so the listener sees it
                        // already dismissed.
                        dismiss();
                        commentDialogListener.commentListenerSuccess(commentModels);

                    } else {
                        String msg = challengeCommentResponseModel.getMessage();
                        if (UserPrefs.isValidString(msg)) {
                            // An error message from the load made when the dialog opened is
                            // dropped if the user has not clicked anything yet.
                            if (view == null) return;
                            ((MainActivity) context).showWebRequestErrorDialog(msg);
                        }
                    }
                }
            } else if (object instanceof CommentResponse) {
                CommentResponse commentResponse = (CommentResponse) object;
                if (commentResponse == null) return;
                if (!commentResponse.isError()) {
                    List<CommentModel> commentModels = commentResponse.getData();
                    adapter.updateData(commentModels);
                } else {
                    String msg = commentResponse.getMessage();
                    if (UserPrefs.isValidString(msg)) {
                        if (view == null) return;

                        ((MainActivity) context).showWebRequestErrorDialog(msg);
                    }
                }

            }

        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        String msg = t.getMessage();
        if (UserPrefs.isValidString(msg)) {
            // As in onResponse, a failure message is shown only after a click has set view.
            if (view == null) return;

            ((MainActivity) context).showWebRequestErrorDialog(msg);
        }
    }

    /**
     * Implemented by the caller to receive the comment data that the server returns after a
     * successful post.
     */
    public interface CommentDialogListener {

        void commentListenerSuccess(List<ChallengeCommentModel> commentModels);

    }

}
