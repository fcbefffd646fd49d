/*
 * Gives its subclasses common screen helpers: starting an activity from any context, logging under
 * the class name, showing the error dialog only while the screen is alive, hiding the soft
 * keyboard, checking text, installing the toolbar as the action bar, and adding or replacing
 * fragments. The fragment helpers use the fragment's simple class name as both its tag and its
 * back-stack entry name, so a screen can look either up by that name.
 */
package com.minobex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.minobex.R;
import com.minobex.uitilites.WebRequestErrorDialog;

/**
 * Shared activity helpers for starting screens, fragment transactions, the keyboard, the toolbar
 * and error dialogs. BaseFragment is its fragment twin.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the last dialog built by showWebRequestErrorDialog; each call builds a new one and
     * overwrites this field.
     */
    WebRequestErrorDialog webRequestErrorDialog;

    public void sendActivity(Context context, Class<?> activity) {
        sendActivity(context, new Intent(context, activity));
    }

    public void sendActivity(Context context, Class<?> activity, Bundle bundle) {
        sendActivity(context, new Intent(context, activity).putExtras(bundle));
    }

    /**
     * Both public overloads end here; a context that is not an activity has no task to join, so
     * FLAG_ACTIVITY_NEW_TASK is added before starting.
     */
    private void sendActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void printLog(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    public void showWebRequestErrorDialog(String errorMessage) {
        webRequestErrorDialog = new WebRequestErrorDialog(this, errorMessage);
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the dialog is built every time but shown only while the activity is not finishing.
        if (!isFinishing()) {
            webRequestErrorDialog.show();
        }
    }

    public static void hideKeyBoard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideKeyBoard() {
        // With no focused view, a new view that is not attached to any window is passed, so the
        // static helper still gets a non-null view.
        hideKeyBoard(getCurrentFocus() == null ? new View(this) : getCurrentFocus());
    }

    public boolean isValidString(String str) {
        // Null, empty and whitespace-only text are all invalid; for example "  " trims to "" and
        // fails.
        return str != null && !str.trim().isEmpty();
    }

    /** Shows the layout's toolbar as the action bar with this title, with an up arrow when showBack. */
    public void setUpToolbar(String title, boolean showBack) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after a toolbar has been set, so the layout must
        // contain R.id.toolbar.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
    }

    /** Adds the fragment over the container; clearBackStack first empties the back stack. */
    public void addFragment(@IdRes int containerId, Fragment frag, boolean animation, boolean addToBackStack, boolean clearBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        if (clearBackStack) {
            // A null name with POP_BACK_STACK_INCLUSIVE removes every back-stack entry. It runs
            // immediately, so the new transaction starts from an empty stack.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (animation) {
            transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        }
        if (addToBackStack) {
            transaction.addToBackStack(frag.getClass().getSimpleName());
        }
        // add keeps the fragments already in the container beneath the new one, unlike the replace
        // in setFragment.
        transaction.add(containerId, frag, frag.getClass().getSimpleName()).commit();
    }

    /** Replaces the container's content; the simple class name is the tag and back-stack name. */
    public void setFragment(@IdRes int containerId, Fragment frag, boolean animation, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animation) {
            transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
        }
        if (addToBackStack) {
            transaction.addToBackStack(frag.getClass().getSimpleName());
        }
        // replace removes whatever the container holds before adding frag. With addToBackStack,
        // Back undoes this and plays the pop animations left_in and right_out.
        transaction.replace(containerId, frag, frag.getClass().getSimpleName()).commit();
    }
}
