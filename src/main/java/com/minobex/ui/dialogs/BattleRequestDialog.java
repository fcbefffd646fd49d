/*
 * Tabbed dialog that gathers a battle request in one of two forms and hands the values to a
 * listener instead of sending them. tvLiveBatelz shows the llOnLineBatelz panel (likes and days),
 * and tvBatelzZone shows llOfflineBatelz (start and end dates, likes, description). Each panel has
 * its own submit and cancel buttons. A submit that passes its validator dismisses the dialog and
 * passes a type string and a Bundle of strings to onSuccess; either cancel button calls onFailure.
 * The caller must set challenge_id and the listener before use.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minobex.R;
import com.minobex.ui.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BattleRequestDialog extends Dialog implements View.OnClickListener
{

    private TextView tvLiveBatelz, tvBatelzZone, tvSubmitOnline, tvCancelOnline, tvSubmitOffline, tvCancelOffline;
    private LinearLayout llOnLineBatelz, llOfflineBatelz;
    private EditText edLikes, edDays, edStartDate, edEndDate, edLikesOffline, edDescription;
    Context context ;
    String challenge_id ;
    BattleRequestDialogListener battleRequestDialogListener ;
    /**
     * Filled by validate or validateOffLine, then read straight away by onClick to build the
     * Bundle.
     */
    String  likesOnLine,days, startDate, endDate, likesOffline, description , views;

    /**
     * Copied into every Bundle under the key challenge_id, and is null if never set.
     */
    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }

    public void setBattleRequestDialogListener(BattleRequestDialogListener battleRequestDialogListener) {
        this.battleRequestDialogListener = battleRequestDialogListener;
    }


    public BattleRequestDialog(Context context) {
        super(context);

        this.context = context ;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Transparent background, and the height wraps its content instead of filling the window.
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.dialog_battle_request,null));

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.battle_dialog_style;
        wlmp.gravity = Gravity.CENTER;
        wlmp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlmp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // With a null cancel listener, pressing back or touching outside closes the dialog without
        // calling onFailure; only the two cancel buttons report it.
        setOnCancelListener(null);
        initializeComponent();
    }


    public void initializeComponent()
    {

        // The layout decides which panel starts visible; the tab clicks only toggle visibility and
        // colours.
        tvLiveBatelz    = (TextView) findViewById(R.id.tvLiveBatelz);
        tvBatelzZone    = (TextView) findViewById(R.id.tvBatelzZone);
        llOnLineBatelz  = (LinearLayout) findViewById(R.id.llOnLineBatelz);
        edLikes         = (EditText) findViewById(R.id.edLikes);

        edDays          = (EditText) findViewById(R.id.edDays);
        tvSubmitOnline  = (TextView) findViewById(R.id.tvSubmitOnline);
        tvCancelOnline  = (TextView) findViewById(R.id.tvCancelOnline);
        llOfflineBatelz = (LinearLayout) findViewById(R.id.llOfflineBatelz);

        edStartDate     = (EditText) findViewById(R.id.edStartDate);
        edEndDate       = (EditText) findViewById(R.id.edEndDate);
        edLikesOffline  = (EditText) findViewById(R.id.edLikesOffline);
        edDescription   = (EditText) findViewById(R.id.edDescription);
        tvSubmitOffline = (TextView) findViewById(R.id.tvSubmitOffline);
        tvCancelOffline = (TextView) findViewById(R.id.tvCancelOffline);

        tvLiveBatelz.setOnClickListener(this);
        tvBatelzZone.setOnClickListener(this);
        tvSubmitOnline.setOnClickListener(this);
        tvCancelOnline.setOnClickListener(this);
        edStartDate.setOnClickListener(this);
        edEndDate.setOnClickListener(this);
        tvSubmitOffline.setOnClickListener(this);
        tvCancelOffline.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {

        switch (v.getId())
        {
            case R.id.tvLiveBatelz :

                // The chosen tab gets colorPrimaryDark and the other tab gets colorPrimary, and
                // only the chosen tab's panel stays visible.
                tvLiveBatelz.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                tvBatelzZone.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                llOnLineBatelz.setVisibility(View.VISIBLE);
                llOfflineBatelz.setVisibility(View.GONE);

                break ;

            case R.id.tvBatelzZone :
                tvLiveBatelz.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                tvBatelzZone.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                llOnLineBatelz.setVisibility(View.GONE);
                llOfflineBatelz.setVisibility(View.VISIBLE);
                break ;

            case R.id.tvSubmitOnline :

                // validate reads likes and days into fields before the Bundle is built.
                if(validate())
                {

                    dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("challenge_id", challenge_id);
                    // The online panel's likes go under the key likesOffLine and the type passed
                    // is offLine, so the listener must read these exact names.
                    bundle.putString("likesOffLine", likesOnLine);
                    bundle.putString("days", days);
                    // The listener is called without a null check, and the dialog is already
                    // dismissed when it runs.
                    battleRequestDialogListener.onSuccess("offLine", bundle);
                }

                break ;

            case R.id.tvCancelOnline :
                // onFailure runs before dismiss, so the listener is called while the dialog is
                // still showing.
                battleRequestDialogListener.onFailure();
                dismiss();

                break ;

            case R.id.edStartDate :
                openDatePicker(edStartDate , true);

                break ;

            case R.id.edEndDate :
                openDatePicker(edEndDate , false);

                break ;

            case R.id.tvSubmitOffline :

                MainActivity activity = (MainActivity) context;
                MainActivity.hideKeyBoard(v);
                if(validateOffLine())
                {

                    dismiss();
                    // These tags are read after dismiss; the EditText references are still held by
                    // this object.
                    Calendar sCal = (Calendar) edStartDate.getTag();
                    Calendar eCal = (Calendar) edEndDate.getTag();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String sDate = sdf.format(sCal.getTime());
                    String eDate = sdf.format(eCal.getTime());
                    Bundle bundle = new Bundle();
                    bundle.putString("challenge_id", challenge_id);
                    bundle.putString("startDate", sDate);
                    bundle.putString("endDate", eDate);
                    // The offline panel's likes go under the key likesOnLine and the type passed
                    // is live, so the listener must use these exact names.
                    bundle.putString("likesOnLine", likesOffline);
                    bundle.putString("description", description);
                    battleRequestDialogListener.onSuccess("live", bundle);
                }

                break ;

            case R.id.tvCancelOffline :
                battleRequestDialogListener.onFailure();
                dismiss();

                break ;
        }
    }

    /**
     * Same picker flow as the date fields elsewhere: the chosen Calendar goes into the field's tag
     * and a yyyy-MM-dd string into its text. dataStart is true for the start field and false for
     * the end field. The context must be a MainActivity for the fragment manager cast.
     */
    private void openDatePicker(final EditText editText , boolean dataStart)
    {

        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setFromDayStart(dataStart);
        fragment.setOnDateSelectedListener(new DatePickerFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar chosen) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date =  sdf.format(chosen.getTime());
                editText.setText(date);
                editText.setTag(chosen);
            }
        });
        fragment.show(((MainActivity) context).getSupportFragmentManager(), "datePicker");
    }


    /**
     * Checks likes, then days, and shows an error for the first blank one only. The values are not
     * parsed, so any text that is not blank passes.
     */
    private boolean validate()
    {

        boolean isValid = true ;
        likesOnLine = edLikes.getText().toString();
        days        = edDays.getText().toString();

        if(!isValidString(likesOnLine))
        {
            isValid = false ;
            ((MainActivity)context).showWebRequestErrorDialog("Please enter likes");
            return isValid ;
        }
        else if(!isValidString(days))
        {
            isValid = false ;
            ((MainActivity)context).showWebRequestErrorDialog("Please enter days");
            return isValid ;
        }

        return true;

    }

    /**
     * Reads four values into fields and checks them in the order start, end, likes, description.
     * The date checks look only at the text, so submit relies on the picker having set the
     * matching tag at the same time.
     */
    public boolean validateOffLine()
    {

        boolean isValid = true;
        startDate = edStartDate.getText().toString();
        endDate = edEndDate.getText().toString();
        likesOffline = edLikesOffline.getText().toString();
        description = edDescription.getText().toString();

        if (!isValidString(startDate))
        {
            isValid = false;
            ((MainActivity)context).showWebRequestErrorDialog("Please select start date");
            return isValid;
        }

        else if (!isValidString(endDate))
        {
            isValid = false;
            ((MainActivity)context).showWebRequestErrorDialog("Please select end date");
            return isValid;
        }

        else if(!isValidString(likesOffline))
        {
            isValid = false;
            ((MainActivity)context).showWebRequestErrorDialog("Please enter like");
            return isValid;
        }

        else if(!isValidString(description))
        {
            isValid = false;
            ((MainActivity)context).showWebRequestErrorDialog("Please write description");

            return isValid;
        }
        return true;

    }


    /**
     * Blank means null, empty or only whitespace; the stored values are not trimmed.
     */
    public boolean isValidString(String value) {
        return (value != null && !value.trim().isEmpty());
    }


    /**
     * onSuccess gets either offLine with challenge_id, likesOffLine and days, or live with
     * challenge_id, startDate, endDate, likesOnLine and description. onFailure follows only a
     * cancel button.
     */
    public interface  BattleRequestDialogListener
    {
        void onSuccess(String type , Bundle bundle);
        void onFailure();
    }
}
