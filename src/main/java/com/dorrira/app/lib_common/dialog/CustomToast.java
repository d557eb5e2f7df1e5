/*
 * Builds toasts that show text in the library's own layout instead of the platform default.
 * makeText inflates the layout, writes the text into its tips_msg view, centres the toast
 * vertically and returns it ready to show; setText later rewrites that same view, so it only works
 * on toasts whose view came from makeText.
 */
package com.dorrira.app.lib_common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrira.app.lib_common.R;

/**
 * 自定义的Toast
 */
public class CustomToast extends Toast {


    /**
     * Construct an empty Toast object.  You must call {@link #setView} before you
     * can call {@link #show}.
     *
     * @param context The context to use.  Usually your {@link Application}
     *                or {@link Activity} object.
     */
    public CustomToast(Context context) {
        super(context);
    }

    public static CustomToast makeText(Context context, CharSequence text,
                                       int duration) {
        CustomToast result = new CustomToast(context);

        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the toast owns the view; the tips_msg TextView inside it
        // is the one setText looks up later.
        View v = inflate.inflate(R.layout.lib_layout_toast_normal, null);

        TextView messageTv = v.findViewById(R.id.tips_msg);
        messageTv.setText(text);
        result.setView(v);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.setDuration(duration);
        return result;
    }

    @Override
    public void setText(CharSequence s) {
        // Both checks throw instead of ignoring the call, so a toast with no view or with a view
        // lacking tips_msg fails at once.
        if (getView() == null) {
            throw new RuntimeException(
                    "This Toast was not created with Toast.makeText()");
        }
        TextView tv = (TextView) getView().findViewById(R.id.tips_msg);
        if (tv == null) {
            throw new RuntimeException(
                    "This Toast was not created with Toast.makeText()");
        }
        tv.setText(s);
    }

}
