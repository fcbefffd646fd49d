/*
 * Collects helpers shared by the app's fragments: transactions that replace a container's content,
 * keyboard control, an error dialog, back-stack trimming and activity launches. The transaction
 * helpers tag each fragment with its simple class name, use the same name for its back-stack
 * entry, and share four slide animations. The static setFragment overloads and changeFragment cast
 * the given context to AppCompatActivity, and the bundle variant of sendActivity casts it to
 * MainActivity, so callers must pass such an activity. Instance helpers that call getActivity need
 * the fragment to be attached.
 */
package com.minobex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.minobex.R;
import com.minobex.ui.activity.MainActivity;
import com.minobex.uitilites.WebRequestErrorDialog;

import java.io.File;

public class BaseFragment extends Fragment {

    /**
     * Holds the last error dialog built by showWebRequestErrorDialog; each call replaces it with a
     * new dialog.
     */
    WebRequestErrorDialog webRequestErrorDialog;

    /**
     * Static, so code without a BaseFragment instance can swap fragments. The animations are, in
     * order, enter right_in, exit left_out, pop-enter left_in and pop-exit right_out.
     */
    public static void setFragment(Context context, int containerId, Fragment frag, boolean animation, boolean addToBackStack) {
        FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (animation) {
            transaction.
                    setCustomAnimations(R.anim.right_in,
                            R.anim.left_out,
                            R.anim.left_in,
                            R.anim.right_out);
        }

        // The entry name equals the fragment's simple class name, so the entry can later be found
        // by that name.
        if (addToBackStack)
            transaction.addToBackStack(frag.getClass().getSimpleName());

        // commit schedules the change rather than running it at once. Like any commit, it throws
        // IllegalStateException once the activity's state has been saved.
        transaction.replace(containerId, frag, frag.getClass().getSimpleName()).commit();
    }


    public static void setFragment(Context context, int containerId, Fragment frag, boolean animation, boolean addToBackStack, Bundle bundle) {
        FragmentManager manager = ((AppCompatActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The arguments are set before the fragment is added. setArguments throws
        // IllegalStateException if the fragment is already active.
        frag.setArguments(bundle);
        if (animation) {
            transaction.
                    setCustomAnimations(R.anim.right_in,
                            R.anim.left_out,
                            R.anim.left_in,
                            R.anim.right_out);
        }

        if (addToBackStack) {
            String tag = frag.getClass().getSimpleName();
            transaction= transaction.addToBackStack(tag);
        }

        transaction.replace(containerId, frag, frag.getClass().getSimpleName()).commit();
    }

    /**
     * Used as a guard before touching getActivity, which returns null once the fragment is
     * detached.
     */
    public boolean isValidActivity() {
        return getActivity() != null;
    }

    public void showKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput hides the keyboard if it is already showing. Any exception, such as
            // one from a null activity, is swallowed.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
        }
    }

    public synchronized void hideKeyBoard() {
        if (!isValidActivity()) {
            return;
        }
        // When nothing has focus, a new unattached View is passed so that the overload below gets
        // a non-null view.
        hideKeyBoard(((getActivity().getCurrentFocus() == null)) ? new View(getActivity())
                : (getActivity().getCurrentFocus()));
    }

    public synchronized void hideKeyBoard(View view) {
        if (view == null) {
            return;
        }
        if (!isValidActivity()) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks the input method to hide the keyboard tied to this view's window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showWebRequestErrorDialog(String errorMessage) {
        // Needs an attached activity. The dialog is shown only while that activity is not
        // finishing, since a dialog cannot be added to a closing window.
        webRequestErrorDialog = new WebRequestErrorDialog(getActivity().getWindow().getDecorView().getContext(), errorMessage);
        if (!getActivity().isFinishing()) {
            webRequestErrorDialog.show();
        }


    }

    public void setFragment(@IdRes int containerId, Fragment frag, boolean animation, boolean addToBackStack) {
        setFragment(getActivity(), containerId, frag, animation, addToBackStack);
    }

    public void setFragment(@IdRes int containerId, Fragment frag, boolean animation, boolean addToBackStack, Bundle bundle) {
        setFragment(getActivity(), containerId, frag, animation, addToBackStack, bundle);
    }

    /**
     * Passes clearBackStack on as changeFragment's isHomeFragment flag.
     */
    public void changedFragment(@IdRes int containerId, Fragment frag, boolean animation, boolean addToBackStack, boolean clearBackStack) {
        changeFragment(getActivity(), containerId, frag, animation, addToBackStack, clearBackStack);
    }


    public void changeFragment(Context mActivity,
                               int containerId, Fragment frag,
                               boolean isAnimation,
                               boolean isAddToBackStack,
                               boolean isHomeFragment) {
        // A container id of -1 makes the call do nothing.
        if (containerId == -1)
            return;
        if (isHomeFragment) {
            // Clearing runs before the null check, so a home request with a null fragment still
            // empties the back stack.
            clearFragmentBackStack(0);
        }

        if (frag != null) {

            try {
                FragmentManager manager = ((AppCompatActivity) mActivity).getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                if (isAnimation) {
                    transaction.
                            setCustomAnimations(R.anim.right_in,
                                    R.anim.left_out,
                                    R.anim.left_in,
                                    R.anim.right_out);
                }
                // Unlike setFragment, the back-stack entry is added after replace. The order does
                // not matter, because nothing runs until commit.
                transaction.replace(containerId, frag, frag.getClass().getSimpleName());

                if (isAddToBackStack)
                    transaction.addToBackStack(frag.getClass().getSimpleName());

                transaction.commit();

            } catch (Exception e) {
                // A failure, such as committing after state is saved, is only logged and the
                // switch is dropped.
                e.printStackTrace();
            }
        }

    }

    /**
     * Fragment Back Stack Cleared
     *
     * @param leaveStackSizeAbove : if it is zero then remove all fragment from stack.
     *                            if leaveStackSizeAbove is 2, then pop all fragment upto 2 stack.
     */
    public void clearFragmentBackStack(int leaveStackSizeAbove) {

        // getFragmentManager returns the manager that holds this fragment, so that manager's back
        // stack is the one trimmed.
        FragmentManager fragmentManager = getFragmentManager();
        // Now pop all back stack
        int fragmentStackCount = fragmentManager.getBackStackEntryCount();
        if (fragmentStackCount > leaveStackSizeAbove) {
            try {
                int firstEntryId = fragmentManager.getBackStackEntryAt(leaveStackSizeAbove).getId();
                // Pops the entry at index leaveStackSizeAbove and every entry above it. With 5
                // entries and leaveStackSizeAbove 2, entries 2 to 4 go and 2 remain; with 0, all
                // go. An IllegalStateException, as after state is saved, leaves the stack
                // unchanged.
                fragmentManager.popBackStackImmediate(firstEntryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * The activity is started through the fragment, so mActvity is only used to build the Intent's
     * target.
     */
    public void sendActivity(Context mActvity, Class<?> actvity) {
        Intent intent = new Intent(mActvity, actvity);
        startActivity(intent);


    }

    public void sendActivity(Context mActivity,
                             Class<?> toActivity,
                             Bundle bundle) {
        // Unlike the overload above, this one launches through mActivity, which must be a
        // MainActivity for the transition cast.
        Intent intent = new Intent(mActivity, toActivity);
        intent.putExtras(bundle);
        ((MainActivity) mActivity).overridePendingTransition(R.anim.right_in, R.anim.left_out);
        mActivity.startActivity(intent);


    }

    /**
     * Pops one entry from this fragment's child back stack. A false return tells the caller that
     * nothing was consumed, so it can apply the default back behaviour.
     */
    public boolean handleOnBackPress() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            return true;
        } else {
            return false;
        }

    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Builds a chooser intent that shares a fixed image file at the root of external storage as a
     * file Uri.
     */
    private void shareImage() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

        String imagePath = Environment.getExternalStorageDirectory() + "/myImage.png";
        File imageFile = new File(imagePath);
        Uri uri = Uri.fromFile(imageFile);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(share, "Share Image!"));
    }

}
