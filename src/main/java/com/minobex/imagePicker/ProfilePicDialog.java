/*
 * Shows a dialog offering camera, gallery or cancel for choosing a profile picture. The camera and
 * gallery buttons pass this fragment to CameraGallerySelectorHelper; the outcome comes back
 * through onActivityResult, where the same helper turns it into a FileInformation for the listener
 * before the dialog closes 200 ms later. Cancel reports removal to the listener and closes at
 * once. With no listener set, the callbacks are skipped but the dialog still dismisses.
 */
package com.minobex.imagePicker;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minobex.R;

public class ProfilePicDialog extends BaseDialogFragment {

	/**
	 * One helper per dialog, so the object that launches the picker also handles its result.
	 */
	CameraGallerySelectorHelper cameraGallerySelectorHelper = new CameraGallerySelectorHelper();
	private TextView mBtnGallery, mBtncamera, mBtnCancel;
	public static final String TAG = "ProfilePicDialog";

	private LinearLayout mDialay;

	ProfilePicDialogListner profilePicDialogListner;

	public ProfilePicDialogListner getProfilePicDialogListner() {
		return profilePicDialogListner;
	}

	public void setProfilePicDialogListner(
			ProfilePicDialogListner profilePicDialogListner) {
		this.profilePicDialogListner = profilePicDialogListner;
	}

	/**
	 * Needs the inflated view, since every lookup goes through getView; this fragment is the click
	 * listener for all three buttons.
	 */
	@Override
	public void initializeComponent() {

		mDialay = (LinearLayout) getView().findViewById(R.id.dialay);
		mBtnGallery = (TextView) getView().findViewById(R.id.btnGallery);
		mBtncamera = (TextView) getView().findViewById(R.id.btncamera);
		mBtnCancel = (TextView) getView().findViewById(R.id.btnCancel);
		mBtnGallery.setOnClickListener(this);
		mBtncamera.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btncamera:
			cameraGallerySelectorHelper.callCamera(this);
			break;
		case R.id.btnGallery:
			cameraGallerySelectorHelper.callGallery(this);
			break;
		// Cancel reports removal of the picture, not just closing of the dialog.
		case R.id.btnCancel:
			if (getProfilePicDialogListner() != null) {
				getProfilePicDialogListner().onProfilePicRemoved();
			}
			dismiss();
			break;

		}

	}

	/**
	 * A null result from the helper skips the listener but the dialog is still dismissed.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		FileInformation pictureFileInfo = cameraGallerySelectorHelper
				.handleOnActivityResult(getActivity(), requestCode, resultCode,
						data);

		if (pictureFileInfo != null) {

			printLog("selected file path= " + pictureFileInfo.getFilePath());
			if (getProfilePicDialogListner() != null) {

				getProfilePicDialogListner().onProfilePicSelected(
						pictureFileInfo);
			}
		}

		// Dismissal is posted only while the view exists; without a view the dialog stays open.
		if (getView() != null) {
			getView().postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 200);
		}
	}

	/**
	 * Drops the title, uses a transparent background, inflates the layout without a parent, and
	 * lets back or an outside touch cancel the dialog.
	 */
	@Override
	public void setupDialog(Dialog dialog, int style) {
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				R.color.color_transprent);

		dialog.setContentView(LayoutInflater.from(getActivity()).inflate(
				getLayoutResourceId(), null));
		dialog.setTitle(null);
		setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
	}

	public void callbackToApp() {

		dismiss();
	}

	private void printLog(String log) {
	}

	@Override
	public int getFragmentContainerResourceId() {
		return -1;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.dialog_choose_picture;
	}

	public static interface ProfilePicDialogListner {
		public void onProfilePicSelected(FileInformation pictureFileInformation);

		public void onProfilePicRemoved();

	}
}
