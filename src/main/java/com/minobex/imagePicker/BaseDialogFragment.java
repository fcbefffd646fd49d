package com.minobex.imagePicker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's dialog fragments: the view comes from getLayoutResourceId(), and
 * initializeComponent() looks up its views once getView() is set. Subclasses that register
 * themselves as click listener override onClick and call super first.
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeComponent();
    }

    @Override
    public void onClick(View v) {
    }

    public abstract void initializeComponent();

    public abstract int getFragmentContainerResourceId();

    public abstract int getLayoutResourceId();
}
