package com.zenbefen.android.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenbefen.android.factory.R;

/**
 * The app's question dialog.
 */
public class DialogUtil {

    /**
     * Shows the title (left out when empty), the message and two buttons; each button closes the
     * dialog and then runs its listener, when it has one. cancelable lets back and a tap outside
     * close it; style is the dialog theme, 0 for the default.
     */
    public static Dialog showCustomDialog(Context context, String title, String message, String positiveText, OnDialogClickListener positive,
                                          boolean cancelable, String negativeText, OnDialogClickListener negative, int style) {
        Dialog dialog = new Dialog(context, style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom);
        dialog.setCancelable(cancelable);
        TextView titleTv = dialog.findViewById(R.id.dialog_title);
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        setButton(dialog, R.id.dialog_positive, positiveText, positive);
        setButton(dialog, R.id.dialog_negative, negativeText, negative);
        dialog.show();
        return dialog;
    }

    private static void setButton(final Dialog dialog, int id, String text, final OnDialogClickListener listener) {
        TextView button = dialog.findViewById(id);
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog);
                }
            }
        });
    }

    public interface OnDialogClickListener {
        void onClick(Dialog dialog);
    }

    public interface OnEditDialogClickListener {
        void onClick(String content);
    }
}
