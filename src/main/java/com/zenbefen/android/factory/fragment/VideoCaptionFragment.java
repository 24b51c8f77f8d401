/*
 * Works entirely on the editor activity's shared state: its caption view and selected caption,
 * playhead (currentPlayTime), play flag, clip list, composer, thread pool and stored size
 * progress. A new caption is placed at the playhead, added to the caption view and handed to the
 * section bar under captionIndex. Section bar callbacks seek the composer on the thread pool and
 * write the dragged range back to the selected caption. A style change drops the caption's engine
 * item and sets its id to 0, so the next addCaption(caption, composer) creates a fresh one before
 * setting text, time, place and level.
 */
package com.zenbefen.android.factory.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.SimpleEditActivity;
import com.zenbefen.android.factory.adapter.VideoEditStickerAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.constants.OverlayEnum;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.utils.HogeVideoUtil;
import com.zenbefen.android.factory.view.SectionSeekLayout;
import com.zenbefen.android.factory.view.caption.CaptionObject;
import com.zenbefen.android.factory.view.caption.CaptionView;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.util.List;

/**
 * 简单编辑页的字幕模块: play and pause (with the caption being edited, a preview of its time),
 * the previous and next clip, adding a caption at the playhead, its style, colour and size, and
 * the section bar that sets each caption's time. The editor reads the public views and fields.
 */
public class VideoCaptionFragment extends BaseSimpleFragment implements View.OnClickListener {
    /** The font file the engine draws caption texts with (copied from the assets with the styles). */
    public static String captionFont = HogeVideoUtil.getEditResFolder("Captions") + "/font.ttf";
    /**
     * Captions store the index into this array through setColorIndex, so reordering it changes
     * which colour a stored index means.
     */
    private static final int[] COLORS = {Color.WHITE, Color.YELLOW, Color.RED, Color.GREEN, Color.BLUE, Color.BLACK};
    /**
     * Tolerance for the playhead, in ms, in updateLeftRightStatus. A playhead within 50 ms of a
     * clip's start counts as being at that start.
     */
    private static final int CALLBACK_PERIOD = 50;

    public SectionSeekLayout mSectionView;
    public ImageView playStatusIv;
    public View captionInputIv;
    public View chooseStyleTv;
    public View captionStyleMainLayout;
    public TextView captionTotalTimeTv;
    public SeekBar captionSizeSeekBar;
    /** The section id of the next caption. */
    public int captionIndex;

    /**
     * Set in getContentView; every handler below reads the editor through it.
     */
    private SimpleEditActivity activity;
    private ImageView leftIv;
    private ImageView rightIv;
    private VideoEditStickerAdapter styleAdapter;
    /** The end of the caption being previewed, 0 when none is. */
    private long previewEnd;

    public static VideoCaptionFragment newInstance(Bundle args) {
        VideoCaptionFragment fragment = new VideoCaptionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The host must be a SimpleEditActivity, or this cast throws ClassCastException.
        activity = (SimpleEditActivity) getActivity();
        mContentView = inflater.inflate(R.layout.video_caption_fragment, null);
        playStatusIv = mContentView.findViewById(R.id.caption_play_iv);
        // The drawable level follows the play state: 2 while playing, 1 otherwise.
        playStatusIv.getDrawable().setLevel(activity.isPlaying ? 2 : 1);
        leftIv = mContentView.findViewById(R.id.caption_left_iv);
        rightIv = mContentView.findViewById(R.id.caption_right_iv);
        captionInputIv = mContentView.findViewById(R.id.caption_input_iv);
        chooseStyleTv = mContentView.findViewById(R.id.caption_choose_style_tv);
        captionStyleMainLayout = mContentView.findViewById(R.id.caption_style_layout);
        captionTotalTimeTv = mContentView.findViewById(R.id.caption_total_time_tv);
        captionSizeSeekBar = mContentView.findViewById(R.id.caption_size_seekbar);
        mSectionView = mContentView.findViewById(R.id.caption_section_view);
        // The style panel's done button is only wired here and is not kept in a field.
        for (View view : new View[]{playStatusIv, leftIv, rightIv, captionInputIv, chooseStyleTv, mContentView.findViewById(R.id.caption_style_done_tv)}) {
            view.setOnClickListener(this);
        }
        initStyles();
        mSectionView.setOnSectionSeekListener(sectionListener);
        // The section bar is set up only once a positive duration is known; with 0 it is left
        // uninitialised here.
        if (activity.mWholeDuration > 0) {
            mSectionView.init((long) activity.mWholeDuration, activity.videos);
        }
        actionBar.setHide_actionBar(true);
        return mContentView;
    }

    private void initStyles() {
        RecyclerView styleRv = mContentView.findViewById(R.id.caption_style_rv);
        styleRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new VideoEditStickerAdapter(mContext, false);
        styleAdapter.setOnClickStickerListener(new VideoEditStickerAdapter.OnClickStickerListener() {
            @Override
            public void onClickStickerState(int index, boolean flag) {
            }

            @Override
            public void onClickSticker(int index) {
                CaptionObject caption = activity.captionView.getSelected();
                if (caption == null) {
                    return;
                }
                // The engine's caption is of one style: a new style makes a new one.
                if (caption.getItemId() != 0) {
                    HogeVideoUtil.asyncDestroyCaption(caption.getItemId(), activity.getThreadPool());
                    caption.setItemId(0);
                }
                // The caption is redrawn from the new style's file, sized to the captions layout.
                // The stored style index lets the style panel highlight it when it opens again.
                caption.updateSrcBm(styleAdapter.getStickerList().get(index), activity.captionsLayout.getWidth(), activity.captionsLayout.getHeight());
                caption.setStyleIndex(index);
                activity.captionView.invalidate();
            }
        });
        styleRv.setAdapter(styleAdapter);
        LinearLayout colorLayout = mContentView.findViewById(R.id.caption_color_layout);
        // Each swatch is a 28 dp square with a 10 dp gap on its right.
        int size = SizeUtils.dp2px(28);
        for (int i = 0; i < COLORS.length; i++) {
            final int colorIndex = i;
            View swatch = new View(mContext);
            swatch.setBackgroundColor(COLORS[i]);
            // Swatch descriptions count from 1, so index 0 is described as colour 1.
            swatch.setContentDescription(mContext.getString(R.string.edit_caption_color, i + 1));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = SizeUtils.dp2px(10);
            colorLayout.addView(swatch, params);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CaptionObject caption = activity.captionView.getSelected();
                    if (caption != null) {
                        // Both the colour and its index are set, so the choice can be shown again
                        // later.
                        caption.setTextColor(COLORS[colorIndex]);
                        caption.setColorIndex(colorIndex);
                        activity.captionView.invalidate();
                    }
                }
            });
        }
        captionSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                CaptionObject caption = activity.captionView.getSelected();
                // The inverse of the editor's onScale: progress = real height x scale - 25.
                if (fromUser && caption != null && caption.getRealHeight() > 0) {
                    // Example: progress 75 on a caption of real height 200 gives scale (75 + 25) /
                    // 200 = 0.5. The real-height check prevents dividing by zero, and fromUser
                    // ignores the setProgress call made when the style panel opens.
                    caption.setScale((progress + 25f) / caption.getRealHeight());
                    // Stored on the editor so that reopening the style panel restores the bar.
                    activity.seekBarProgress = progress;
                    activity.captionView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        CaptionView captionView = activity.captionView;
        if (id == R.id.caption_play_iv) {
            CaptionObject selected = captionView.getSelected();
            // When paused with a caption selected, play previews that caption. Example: a caption
            // from 2000 to 6000 moves the playhead to 2000 and sets previewEnd to 6000, and
            // checkCaptionPreview pauses once the playhead reaches 6000.
            if (!activity.isPlaying && selected != null) {
                // A section seek still under way is closed with calculateRange before the
                // caption's times are read.
                if (mSectionView.isSeeking()) {
                    mSectionView.calculateRange();
                }
                previewEnd = (long) selected.getEndTime();
                activity.currentPlayTime = (long) selected.getStartTime();
            }
            activity.pauseOrPlaying();
        } else if (id == R.id.caption_left_iv || id == R.id.caption_right_iv) {
            // The index is clamped to the clip list. With 3 clips, left on clip 0 gives -1 and
            // becomes 0, and right on clip 2 gives 3 and becomes 2, so the playhead returns to the
            // start of the same clip.
            int index = getCurrentVideoIndex() + (id == R.id.caption_left_iv ? -1 : 1);
            activity.seekTo(Math.max(0, Math.min(index, activity.videos.size() - 1)), 0);
        } else if (id == R.id.caption_input_iv) {
            addCaption();
        } else if (id == R.id.caption_choose_style_tv) {
            // The styles are loaded again from the Captions folder each time the panel opens.
            styleAdapter.initStickers(HogeVideoUtil.getEditResFolder("Captions"));
            CaptionObject selected = captionView.getSelected();
            if (selected != null) {
                styleAdapter.setSelected(selected.getStyleIndex());
                captionSizeSeekBar.setProgress(activity.seekBarProgress);
                // The caption's top icon is hidden while its style is edited.
                selected.setShowTopIcon(false);
                captionView.invalidate();
            }
            showStyles(true);
        } else if (id == R.id.caption_style_done_tv) {
            showStyles(false);
        }
    }

    private void showStyles(boolean show) {
        ResourceUtils.setVisibility(captionStyleMainLayout, show ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the section bar's space while the style panel is shown, so the layout
        // does not jump.
        ResourceUtils.setVisibility(mSectionView, show ? View.INVISIBLE : View.VISIBLE);
    }

    /** A caption in the first style at the playhead, lasting up to 4 s, ready to be edited. */
    private void addCaption() {
        // Pausing first keeps the playhead, which becomes the caption's start, from moving.
        if (activity.isPlaying) {
            activity.pause();
        }
        if (mSectionView.isSeeking()) {
            mSectionView.calculateRange();
        }
        styleAdapter.initStickers(HogeVideoUtil.getEditResFolder("Captions"));
        List<String> styles = styleAdapter.getStickerList();
        // With no style files, no caption is made.
        if (styles.isEmpty()) {
            return;
        }
        CaptionObject caption = activity.captionView.getCaptionObject(styles.get(0), getString(R.string.edit_caption_default),
                activity.captionsLayout.getWidth(), activity.captionsLayout.getHeight(), 5, 0, 0);
        long start = activity.currentPlayTime;
        // The end is capped at the whole duration. Example: a playhead at 58000 in a 60000 ms
        // video gives 58000 to 60000, only 2 s.
        caption.setTime(start, Math.min(start + 4000, (long) activity.mWholeDuration));
        caption.setSectionId(captionIndex);
        activity.captionView.addItem(caption);
        // The caption and the section bar share the current id before the post-increment, so ids
        // run 0, 1, 2 as captions are added.
        mSectionView.startSeek(captionIndex++);
        // The style button is shown once a caption exists.
        ResourceUtils.setVisibility(chooseStyleTv, View.VISIBLE);
    }

    /** Gives the selected caption its text. */
    public void setCaptionContent(String content) {
        CaptionObject caption = activity.captionView.getSelected();
        if (caption != null) {
            caption.setTextContent(content);
            activity.captionView.invalidate();
        }
    }

    /** Puts the caption on the composer with its text, time and place (made first if it is new). */
    public void addCaption(CaptionObject caption, int composer) {
        int itemId = caption.getItemId();
        // An id of 0 means there is no engine item yet. onClickSticker resets the id to 0 on a
        // style change, so the new style's json is used here.
        if (itemId == 0) {
            itemId = VideoEditCore.createCaption(caption.getJsonPath());
            caption.setItemId(itemId);
        }
        int color = caption.getTextColor();
        // The ARGB colour is split into its channels for the engine, and the text is drawn with
        // captionFont.
        VideoEditCore.setCaptionText(itemId, caption.getTextContent(), captionFont, Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
        VideoEditCore.setStartTick(itemId, (long) caption.getStartTime());
        // The duration is end minus start. Example: 2000 to 6000 gives 4000.
        VideoEditCore.setDuration(itemId, (long) (caption.getEndTime() - caption.getStartTime()));
        VideoEditCore.setPosition(itemId, 0, caption.getRealScale(), 0, caption.getTranslateX(), caption.getTranslateY());
        // The level from OverlayEnum.Caption sets where captions sit among the composer's
        // overlays.
        VideoEditCore.setLevel(itemId, OverlayEnum.Caption.getLevel());
        VideoEditCore.addOverlay(composer, itemId);
        caption.setOverlay(true);
    }

    /** Ends the preview of a caption at its end. */
    public void checkCaptionPreview() {
        // A previewEnd of 0 means no preview is running. It is cleared before pausing, so each
        // preview pauses once.
        if (previewEnd > 0 && activity.currentPlayTime >= previewEnd) {
            previewEnd = 0;
            activity.pause();
        }
    }

    /** The previous and next buttons are level 2 where there is no clip to go to (any thread). */
    public void updateLeftRightStatus() {
        // This returns if the views have not been built yet.
        if (leftIv == null) {
            return;
        }
        // post runs the body on the UI thread, which is what lets callers on other threads use
        // this method.
        leftIv.post(new Runnable() {
            @Override
            public void run() {
                int size = activity.videos.size();
                // The last clip's start comes from its demuxer. It is 0 when there is only one
                // clip, in which case both buttons get level 2 anyway.
                long lastStart = size > 1 ? VideoEditCore.getStartTick(activity.videos.get(size - 1).getDemuxer()) : 0;
                HogeVideoUtil.setDrawableLevel(leftIv, size > 1 && activity.currentPlayTime > CALLBACK_PERIOD ? 1 : 2);
                // Example: clips starting at 0, 5000 and 9000. A playhead at 30 gives the left
                // button level 2, and a playhead at 9020 is 20 from the last start, so the right
                // button gets level 2.
                HogeVideoUtil.setDrawableLevel(rightIv, size > 1 && Math.abs(activity.currentPlayTime - lastStart) > CALLBACK_PERIOD ? 1 : 2);
            }
        });
    }

    /** The first clip whose next clip starts at or after the playhead, else the last. */
    private int getCurrentVideoIndex() {
        List<SimpleEditBean> videos = activity.videos;
        for (int i = 0; i < videos.size() - 1; i++) {
            // Example: clips starting at 0, 5000 and 9000 with the playhead at 6000. Index 0 fails
            // because 6000 > 5000, so 1 is returned. A playhead at exactly 5000 still returns 0.
            // An empty list returns max(0, -1) = 0.
            if (activity.currentPlayTime <= VideoEditCore.getStartTick(videos.get(i + 1).getDemuxer())) {
                return i;
            }
        }
        return Math.max(0, videos.size() - 1);
    }

    /**
     * Dragging the front, rear or body seeks with the dragging flag set, while a plain seek does
     * not. Only the flags passed to updateStatus differ between these callbacks.
     */
    private final SectionSeekLayout.OnSectionSeekListener sectionListener = new SectionSeekLayout.OnSectionSeekListener() {
        @Override
        public void onSeekFrontChange(long time) {
            seek(time, true);
            activity.updateStatus(time, false, false, false);
        }

        @Override
        public void onSeekRearChange(long time) {
            seek(time, true);
            activity.updateStatus(time, false, false, false);
        }

        @Override
        public void onSeekBodyChange(long time) {
            seek(time, true);
            activity.updateStatus(time, false, true, false);
        }

        @Override
        public void onSeekTo(long time, boolean showCaption) {
            seek(time, false);
            activity.updateStatus(time, !showCaption, showCaption, true);
        }

        @Override
        public void onRangeChanged(int id, long startTime, long endTime) {
            CaptionObject caption = activity.captionView.getSelected();
            if (caption == null) {
                return;
            }
            // The range is clamped to [0, whole duration]. Example: an end of 65000 in a 60000 ms
            // video becomes 60000. The caption is then deselected.
            caption.setTime(Math.max(0, startTime), Math.min(endTime, (long) activity.mWholeDuration));
            caption.setSelected(false);
            activity.captionView.invalidate();
        }

        @Override
        public void onStartSeek() {
            // Before a new seek begins, one still open on the section bar is closed.
            if (mSectionView.isSeeking()) {
                mSectionView.calculateRange();
            }
        }

        @Override
        public void onPausePreview() {
            // The section bar can stop playback through this callback.
            if (activity.isPlaying) {
                activity.pause();
            }
        }

        @Override
        public void removeSticker(int id) {
        }
    };

    private void seek(long time, boolean dragging) {
        // The seek runs on the activity's thread pool, off the UI thread, so the playhead status
        // is updated separately by the callers.
        HogeVideoUtil.asyncSeek(activity.mVideoComposer, time, dragging, activity.getThreadPool());
    }
}
