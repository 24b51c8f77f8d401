/*
 * A titleless dialog offering three export sizes as selectable views plus a start button. Tapping
 * a size view makes it the only selected one and reports its index to the listener. The start
 * button closes the dialog before telling the listener, so a caller that records onClickRatio has
 * the chosen size when onClickStart arrives. The listener can be set any time before a tap; with
 * none set, taps only change the selection.
 */
package com.zenbefen.android.factory.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zenbefen.android.factory.modvideoeditpro1.R;

/**
 * Chooses the export size (0 = 360P, 1 = 720P, the first choice, 2 = 1080P) and starts the export,
 * closing itself.
 */
public class ExportRatioDialog extends Dialog {
    /**
     * The index into this array is the ratio passed to onClickRatio, so the order fixes the
     * meaning: 720P sits at index 1, which onCreate preselects.
     */
    private static final int[] RATIO_IDS = {R.id.ratio_360, R.id.ratio_720, R.id.ratio_1080};
    private OnExportRatioClickListener listener;

    public ExportRatioDialog(Context context) {
        super(context);
    }

    public void setListener(OnExportRatioClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_export_ratio);
        for (int i = 0; i < RATIO_IDS.length; i++) {
            // A final copy of the index, so each click listener keeps its own value while i moves
            // on through the loop.
            final int ratio = i;
            // Index 1 starts selected without an onClickRatio call, so a listener hears of a size
            // only after a tap.
            findViewById(RATIO_IDS[i]).setSelected(i == 1);
            findViewById(RATIO_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int id : RATIO_IDS) {
                        findViewById(id).setSelected(id == v.getId());
                    }
                    if (listener != null) {
                        listener.onClickRatio(ratio);
                    }
                }
            });
        }
        findViewById(R.id.export_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so work started from onClickStart no
                // longer has the dialog on screen.
                dismiss();
                if (listener != null) {
                    listener.onClickStart();
                }
            }
        });
    }

    public interface OnExportRatioClickListener {
        void onClickStart();

        void onClickRatio(int ratioType);
    }
}
