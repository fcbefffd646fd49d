/*
 * Shows a full-screen comment dialog for one challenge. It loads the comments when it is created
 * and can post a new response comment. The dialog is its own Retrofit callback, so both the load
 * and a submit arrive in onResponse, which tells them apart by the class of the body. A
 * CommentResponse fills the list, while a ChallengeCommentResponseModel closes the dialog and
 * hands its list to the listener. The challenge id must be set before the first show, and the
 * listener before a submit's reply arrives. The context must be a MainActivity, because keyboard
 * and error handling cast to it.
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
import com.minobex.preferences.AppPrefs;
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

public class ResponseCommentDialog extends Dialog implements View.OnClickListener, Callback<Object> {

    ImageView backArrow;
    String headerName = "";
    EditText ed_commentBox;
    TextView tv_submit;
    ImageView iv_close;
    RecyclerView recyclerView;
    TextView dialog_header;
    CommentDialogAdapter adapter;
    Context context;
    String challenge_id;
    /**
     * Must be called before the dialog is first shown: onCreate sends this id with the load, and a
     * submit parses it as an int.
     */
    public void setChallenge_id(String challenge_id){
        this.challenge_id = challenge_id;
    }


    public void setResponseListener(ResponseCommentDialogListener responseListener) {
        this.responseCommentDialogListener = responseListener;
    }

    public interface ResponseCommentDialogListener {
        void commentListenerSuccess(List<ChallengeCommentModel> commentList);
    }

    /**
     * Receives the updated list after a successful submit. It is used without a null check, so it
     * must be set by then.
     */
    ResponseCommentDialogListener responseCommentDialogListener;
    Callback callback;
    RestClient restClient;

    public ResponseCommentDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, which is why this call comes
        // first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        setContentView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_comment, null));
        // Passing this dialog as the RestClient callback sends every reply from both calls to
        // onResponse and onFailure below.
        callback = this;
        restClient = new RestClient(context, callback);


        // Changes the window's attribute object for a centred, match-parent window with the
        // dialog_style animations.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialog_style;
        wmlp.gravity = Gravity.CENTER;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);
        initializeComponent();
    }

    public void initializeComponent() {
        backArrow = (ImageView) findViewById(R.id.backArrow);
        dialog_header = (TextView) findViewById(R.id.dialog_header);
        // headerName starts as an empty string, so unless it is changed the header falls back to
        // the comment string resource.
        if (Utils.checkValidString(headerName))
            dialog_header.setText(headerName);
        else
            dialog_header.setText(context.getString(R.string.comment));

        ed_commentBox = (EditText) findViewById(R.id.ed_commentBox);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        backArrow.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        initRecyclerView();


        // The progress dialog opened here is closed in onResponse or onFailure.
        restClient.showProgDialog(context.getString(R.string.loading));
        // The "Response" flag selects response comments ("R") over challenge comments ("C")
        if (AppPrefs.getBoolean("Response")) {
            // The flag is cleared as soon as it is read, so the next dialog opened without it
            // being set again asks for "C" comments.
            AppPrefs.setBoolean("Response", false);
            restClient.getAllComment(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "R", challenge_id);
        } else
            restClient.getAllComment(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), "C", challenge_id);


    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.commentRecyclerView);
        // Starts with no data; the comments arrive later through updateData when the
        // CommentResponse comes back.
        adapter = new CommentDialogAdapter(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backArrow:
                dismiss();
                break;


            case R.id.tv_submit:
                ((MainActivity)context).hideKeyBoard();
                // The text is trimmed, so a comment of only spaces counts as empty and shows the
                // prompt instead of being sent.
                String comment=ed_commentBox.getText().toString().trim();
                if(!TextUtils.isEmpty(comment)) {
                    restClient.showProgDialog(context.getString(R.string.loading));
                    // Integer.parseInt throws NumberFormatException unless challenge_id holds a
                    // decimal integer string.
                    restClient.getResponseComment(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()), Integer.parseInt(challenge_id), comment);
                }else {
                    ((MainActivity)context).showWebRequestErrorDialog("Please write comment");
                }

                break;
        }
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Closed first so the spinner goes away whatever the outcome.
        restClient.hideProgDialog();
        // A reply with a non-success HTTP status does nothing beyond closing the progress dialog.
        if (response.isSuccessful()) {
            Object requestModel = response.body();
            if (requestModel instanceof ChallengeCommentResponseModel) {
                ChallengeCommentResponseModel responseModel = (ChallengeCommentResponseModel) requestModel;
                if (responseModel == null)
                    return;
                if (!responseModel.isError()) {
                    List<ChallengeCommentModel> commentList=responseModel.getData();
                    // The dialog closes before the listener runs, and the listener receives the
                    // server's list as returned.
                    dismiss();
                    responseCommentDialogListener.commentListenerSuccess(commentList);
                } else {
                    String erromsg = responseModel.getMessage();
                    if (UserPrefs.isValidString(erromsg))
                        ((MainActivity)context).showWebRequestErrorDialog(erromsg);
                }
            } else if (requestModel instanceof CommentResponse) {
                CommentResponse responseModel = (CommentResponse) requestModel;
                if (responseModel == null)
                    return;
                if (!responseModel.isError()) {
                    List<CommentModel> commentList =responseModel.getData();
                          // Hands the loaded comments to the adapter shown in the recycler view.
                          adapter.updateData(commentList);

                } else {
                    String erromsg = responseModel.getMessage();
                    // The error text is shown only when UserPrefs.isValidString accepts it;
                    // otherwise the error shows nothing.
                    if (UserPrefs.isValidString(erromsg))
                        ((MainActivity)context).showWebRequestErrorDialog(erromsg);
                }
            }

        }
    }


    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        restClient.hideProgDialog();
        // Network and conversion failures land here, and the throwable's message is shown when
        // UserPrefs.isValidString accepts it.
        String erromsg = t.getMessage();
        if (UserPrefs.isValidString(erromsg))
            ((MainActivity)context).showWebRequestErrorDialog(erromsg);
    }
}
