/*
 * Full-screen form dialog that collects a start date, an end date, likes, views and a description
 * for a challenge, sends them as a battle request, and reports success to a listener. The caller
 * sets challenge_id and the listener before showing it. onCreate builds the window and a
 * RestClient that uses this dialog as its callback, then wires the views. Date fields are filled
 * through a DatePickerFragment that stores the chosen Calendar in the field's tag. On submit,
 * validate copies the text into fields, the tags are formatted, and the reply arrives in
 * onResponse or onFailure, which both hide the progress dialog.
 */
package com.minobex.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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
import com.minobex.models.webresponses.BattleRequestResponse;
import com.minobex.preferences.UserPrefs;
import com.minobex.rest.AuthUtils;
import com.minobex.rest.RestClient;
import com.minobex.ui.activity.MainActivity;
import com.minobex.uitilites.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BattleDialog extends Dialog implements View.OnClickListener, retrofit2.Callback<Object>
{

    private TextView dialogHeader ;
    /**
     * startDate through description are filled by validate and read on submit. headerName starts
     * empty, and initializeComponent chooses the header text from it.
     */
    String headerName = "",startDate, endDate, likes, views, description, challenge_id;
    private EditText edStartDate, edEndDate, edLikes, edViews, edDescriptionBox;
    private TextView tvSubmit;
    ImageView backArrow,iv_close;
    TextView dialog_header;
    BattleDialogListener battleDialogListener ;
    View v ;
    RestClient restClient ;
    /**
     * Holds this dialog itself and is handed to RestClient, so request results come back to
     * onResponse and onFailure.
     */
    Callback callback;
    Context context ;


    public BattleDialog(Context context) {
        super(context);

        this.context = context ;
    }

    /**
     * Goes into the request unchanged, and is null if it was never set before submit.
     */
    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public void setResponseListener(BattleDialogListener battleDialogListener)
    {
        this.battleDialogListener = battleDialogListener ;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        // requestFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.dialog_battle,null));

        callback     = this ;
        // Created here and not in the constructor, so a submit click can only reach the client
        // after the dialog has been shown.
        restClient   = new RestClient(context,callback);

        // Sets animation, centring and full-window size on the window's attribute object.
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.dialog_style;
        wlmp.gravity = Gravity.CENTER;
        wlmp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlmp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(null);

        initializeComponent();
    }


    public void initializeComponent()
    {

            backArrow = (ImageView)findViewById(R.id.backArrow);
            dialog_header = (TextView)findViewById(R.id.dialog_header);

            if(Utils.checkValidString(headerName))
                dialog_header.setText(headerName);
            else
                dialog_header.setText(context.getString(R.string.battle));

            // dialogHeader and dialog_header point at the same view.
            dialogHeader        = (TextView)findViewById(R.id.dialog_header);
            edStartDate         = (EditText) findViewById(R.id.edStartDate);
            edEndDate           = (EditText) findViewById(R.id.edEndDate);
            edLikes             = (EditText) findViewById(R.id.edLikes);
            edViews             = (EditText) findViewById(R.id.edViews);
            edDescriptionBox    = (EditText) findViewById(R.id.edDescriptionBox);
            tvSubmit            = (TextView) findViewById(R.id.tvSubmit);

            // Likes, views and the description are typed directly; only the two date fields open a
            // picker when clicked.
            backArrow.setOnClickListener(this);
            edStartDate.setOnClickListener(this);
            edEndDate.setOnClickListener(this);
            tvSubmit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.backArrow :
                dismiss();
                break;

            case R.id.tvSubmit :

                MainActivity activity = (MainActivity) context;
                // The keyboard is hidden before any error or progress dialog appears over the
                // form.
                MainActivity.hideKeyBoard(v);

                if (validate(v))
                {

                    this.v = v;

                    // The tags hold the Calendars that openDatePicker stored. The request also
                    // carries each Calendar's time of day as HH:mm:ss, which the field's
                    // yyyy-MM-dd text does not show.
                    Calendar sCal = (Calendar) edStartDate.getTag();
                    Calendar eCal = (Calendar) edEndDate.getTag();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String sDate = sdf.format(sCal.getTime());
                    String eDate = sdf.format(eCal.getTime());

                    // The progress dialog stays up until onResponse or onFailure hides it.
                    restClient.showProgDialog(context.getString(R.string.loading));
                    // The stored email and password go through AuthUtils.basic. likes, views and
                    // description are sent as the raw strings that validate read.
                    restClient.sendBattleRequest(AuthUtils.basic(UserPrefs.getUserEmailId(), UserPrefs.getUserPassword()),
                            challenge_id, sDate, eDate, likes,views,description);
                }

                break;

            case R.id.edEndDate :
                openDatePicker(edEndDate , false);
                break;

            case R.id.edStartDate :
                openDatePicker(edStartDate , true);
                break;
        }
    }

    /**
     * Shows a DatePickerFragment on the activity's fragment manager, so the context must be a
     * MainActivity or the cast throws ClassCastException. dayStart is true for the start field and
     * false for the end field, and it is passed to the fragment as is.
     */
    private void openDatePicker(final EditText editText , boolean dayStart)
    {

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setFromDayStart(dayStart);
        fragment.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar chosen) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date =  sdf.format(chosen.getTime());
                editText.setText(date);
                // submit formats the Calendar kept in the tag; the text only shows the date.
                editText.setTag(chosen);
            }
        });
        fragment.show(((MainActivity) context).getSupportFragmentManager(), "datePicker");
    }


    /**
     * Copies all five inputs into fields, then checks them in order and shows one error for the
     * first blank value only; text made only of spaces counts as blank.
     */
    public boolean validate(View view)
    {

        boolean isValid = true;
        startDate = edStartDate.getText().toString();
        endDate = edEndDate.getText().toString();
        likes = edLikes.getText().toString();
        views = edViews.getText().toString();
        description = edDescriptionBox.getText().toString();

        if (!isValidString(startDate))
        {
            isValid = false;
            ((MainActivity) context).showWebRequestErrorDialog("Please select start date");
            return isValid;
        }

        else if (!isValidString(endDate))
        {
            isValid = false;
            ((MainActivity) context).showWebRequestErrorDialog("Please select end date");
            return isValid;
        }

        else if(!isValidString(likes))
        {
            isValid = false;
            ((MainActivity) context).showWebRequestErrorDialog("Please enter likesOffline");
            return isValid;
        }
        else if(!isValidString(views))
        {
            isValid = false;
            ((MainActivity) context).showWebRequestErrorDialog("Please enter views");
            return isValid;
        }

        else if(!isValidString(description))
        {
            isValid = false;
            ((MainActivity) context).showWebRequestErrorDialog("Please write description");

            return isValid;
        }
        return true;

    }


    /**
     * The trim applies only to this test. Stored values keep their spaces, so " 12 " goes to the
     * server as typed.
     */
    public boolean isValidString(String value) {
        return (value != null && !value.trim().isEmpty());
    }


    @Override
    public void onResponse(Call<Object> call, Response<Object> response)
    {
        // Hidden first, so every reply clears the progress dialog whatever its body holds.
        restClient.hideProgDialog();
        if(response.isSuccessful())
        {
            Object object = response.body() ;
            // sendBattleRequest replies with a BattleRequestResponse. Non-2xx replies and other
            // body types leave the form open with no message.
            if(object instanceof  BattleRequestResponse)
            {
                BattleRequestResponse model = (BattleRequestResponse) object;
                if(model != null)
                {
                    if(!model.isError())
                    {
                        // The battle request reply carries no list: the listener gets an empty one.
                        List<ChallengeCommentModel> list = new ArrayList<>();
                        // Dismissed before the listener runs. setResponseListener must have been
                        // called, because the listener is used without a null check.
                        dismiss();
                        battleDialogListener.battleListenerSuccess(list);
                    }


                    else
                    {
                        // A blank message shows nothing, and the dialog stays open so the user can
                        // try again.
                        String message = model.getMessage();
                        if(isValidString(message))
                                ((MainActivity)context).showWebRequestErrorDialog(message);
                    }

                }

            }
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t)
    {
        restClient.hideProgDialog();
        // A transport failure closes the form, unlike an error reply, so the typed input is lost.
        dismiss();
        String message = t.getMessage();
        if(isValidString(message))
                ((MainActivity)context).showWebRequestErrorDialog(message);
    }


    /**
     * Told of a successful, error-free reply (with an empty list).
     */
    public interface  BattleDialogListener
    {
        void battleListenerSuccess(List<ChallengeCommentModel> list);
    }
}
