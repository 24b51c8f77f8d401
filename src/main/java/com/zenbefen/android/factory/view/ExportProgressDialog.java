package com.zenbefen.android.factory.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.modvideoeditpro1.R;

/**
 * The export's progress, in ms of the video. A tap on it is handed to the listener (cancel while
 * running, leave once done). Back does not close it.
 */
public class ExportProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView progressTv;
    private OnExportProgressListener listener;

    public ExportProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_export_progress);
        setCancelable(false);
        progressBar = findViewById(R.id.export_progress_bar);
        progressTv = findViewById(R.id.export_progress_tv);
        findViewById(R.id.export_progress_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        setProgress(0);
    }

    public void setListener(OnExportProgressListener listener) {
        this.listener = listener;
    }

    public void setMaxProgress(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        int percent = progressBar.getMax() <= 0 ? 0 : progressBar.getProgress() * 100 / progressBar.getMax();
        progressTv.setText(getContext().getString(R.string.edit_export_running, percent));
    }

    /** Done: the dialog says so and stays. Failed or cancelled: it closes and starts over. */
    public void setProgressState(boolean success) {
        if (success) {
            progressBar.setProgress(progressBar.getMax());
            progressTv.setText(R.string.edit_export_done);
        } else {
            setProgress(0);
            dismiss();
        }
    }

    public interface OnExportProgressListener {
        void onClick();
    }
}
