/*
 * Shows, hides and focuses an EditText's soft keyboard through the application's
 * InputMethodManager. The delayed variants post the same work to a Handler to run 50 ms later.
 */
package com.dorrira.app.lib_common.utils;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dorrira.app.lib_common.base.BaseApplication;

public class KeyboardUtils {

    public static void showKeyboard(EditText editText) {

        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Both calls use SHOW_FORCED. showSoftInput targets this view, and toggleSoftInput
            // flips the window's keyboard state with HIDE_IMPLICIT_ONLY as the hide flag.
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

    }

    public static void hideKeyboard(EditText editText) {

        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) BaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding uses the view's window token, so a view that is not attached to a window has
            // no token to hide against.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

    }


    public static void setImeAction(EditText edittext, int action) {

        // Unlike the other methods, edittext is not null-checked here.
        edittext.setImeOptions(action);

    }

    public static void requestFocusDelayed(final EditText editText) {
        if (editText != null) {
            // new Handler() binds to the calling thread's Looper, so these methods must be called
            // from a thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    editText.requestFocus();
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                }

            }, 50);
        }
    }

    public static void showKeyboardDelayed(final EditText editText) {
        if (editText != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Focus is requested before showKeyboard so the input method attaches to this
                    // field.
                    editText.requestFocus();
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    showKeyboard(editText);
                }

            }, 50);
        }
    }

}
