/*
 * Builds a title-less dialog around the caption layout, fills its edit field with the current text
 * and wires its two buttons. The listener is called only from the positive button, after the
 * dialog has been dismissed.
 */
package com.zenbefen.android.factory.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.modvideoeditpro1.R;

/**
 * The dialog that takes a caption's text.
 */
public class CaptionTextDialogUtil {

    /** Shows the text to edit; 确定 hands the text on, 取消 drops it. */
    public static Dialog showCaptionDailog(Context context, String text, final DialogUtil.OnEditDialogClickListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_caption_text);
        final EditText editText = dialog.findViewById(R.id.caption_text_et);
        editText.setText(text);
        // Puts the cursor after the last character, so typing continues the existing caption.
        editText.setSelection(editText.length());
        dialog.findViewById(R.id.dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The text is trimmed before it reaches the listener, so a caption of only spaces
                // arrives as an empty string.
                listener.onClick(editText.getText().toString().trim());
            }
        });
        dialog.findViewById(R.id.dialog_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }
}
