/*
 * Reads the starting frame from the "extra" bundle, sizes the preview box, and fills a horizontal
 * list with the frames from the edit resource folder "Frames". Every change goes through
 * showFrame, which keeps frameBean, the none button, the list mark and the overlay image in step.
 * Confirming returns whatever frameBean holds, which is the last value showFrame saw. Without an
 * "extra" bundle the screen closes at once.
 */
package com.zenbefen.android.factory.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.core.dialog.DialogUtil;
import com.zenbefen.android.factory.adapter.VideoEditStickerAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.bean.FrameBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ResourceUtils;

import java.io.File;

/**
 * Chooses the frame over the video: none (index 0) or one of the frames (index 1 on), shown over
 * the 16:9 preview box. Confirming returns it as "FRAME" in the result's "extra"; leaving asks
 * before dropping the choice.
 */
public class VideoFrameAcitivty extends BaseActivity implements View.OnClickListener {
    private ImageView frameIv;
    private View noneTv;
    private VideoEditStickerAdapter frameAdapter;
    /**
     * The current choice: null or index 0 means none, and index n from 1 up is list position n -
     * 1.
     */
    private FrameBean frameBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoedit_frame_layout);
        Bundle bundle = getIntent().getBundleExtra("extra");
        // Without the bundle there is nothing to edit; return stops setup before any view is
        // looked up.
        if (bundle == null) {
            finish();
            return;
        }
        frameBean = bundle.getParcelable("FRAME");
        View operateLayout = findViewById(R.id.operate_layout);
        ViewGroup.LayoutParams params = operateLayout.getLayoutParams();
        params.width = Variable.WIDTH;
        // Integer math keeps the box at 16:9 of the screen width, e.g. 1080 wide gives 1080 * 9 /
        // 16 = 607 high.
        params.height = Variable.WIDTH * 9 / 16;
        operateLayout.setLayoutParams(params);
        frameIv = findViewById(R.id.frame_iv);
        noneTv = findViewById(R.id.frame_none_tv);
        RecyclerView frameRv = findViewById(R.id.frame_rv);
        frameRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        frameAdapter = new VideoEditStickerAdapter(mContext, false);
        frameAdapter.initStickers(HogeVideoUtil.getEditResFolder("Frames"));
        frameAdapter.setOnClickStickerListener(new VideoEditStickerAdapter.OnClickStickerListener() {
            @Override
            public void onClickStickerState(int index, boolean flag) {
            }

            @Override
            public void onClickSticker(int index) {
                // The list position is shifted by one because index 0 is kept for none, so
                // position 0 becomes frame index 1.
                showFrame(new FrameBean(frameAdapter.getStickerList().get(index), index + 1));
            }
        });
        frameRv.setAdapter(frameAdapter);
        for (View view : new View[]{findViewById(R.id.top_left_iv), findViewById(R.id.top_right_iv), noneTv}) {
            view.setOnClickListener(this);
        }
        // Shows the frame passed in, or none when the bundle held no "FRAME".
        showFrame(frameBean);
    }

    /** Shows the frame's 16:9 picture over the preview and marks it in the list. */
    private void showFrame(FrameBean frame) {
        frameBean = frame;
        boolean none = frame == null || frame.getIndex() == 0;
        noneTv.setSelected(none);
        // -1 clears the list mark when none is chosen.
        frameAdapter.setSelected(none ? -1 : frame.getIndex() - 1);
        if (!none) {
            // The overlay loads the file with "s.png" swapped for "_16x9.png", e.g. frame3s.png
            // becomes frame3_16x9.png.
            ImageLoaderUtil.loadingImg(mContext, new File(frame.getPath().replace("s.png", "_16x9.png")), frameIv, R.color.transparent);
        }
        ResourceUtils.setVisibility(frameIv, none ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.frame_none_tv) {
            // A fresh bean with index 0 rather than null, so the result carries an explicit none.
            showFrame(new FrameBean(null, 0));
        } else if (id == R.id.top_right_iv) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("FRAME", frameBean);
            // Only this path sets RESULT_OK; leaving through the dialog finishes without a result.
            setResult(RESULT_OK, new Intent().putExtra("extra", bundle));
            finish();
        } else if (id == R.id.top_left_iv) {
            // The top-left button goes through the same question as the back key.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        DialogUtil.showCustomDialog(mContext, "退出确认", "确定放弃此次编辑的边框？", "确定", new DialogUtil.OnDialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                // Finishing here drops frameBean, so the caller gets no "FRAME".
                finish();
            }
        }, true, "取消", null, 0);
    }

    @Override
    public void left2Right() {
    }
}
