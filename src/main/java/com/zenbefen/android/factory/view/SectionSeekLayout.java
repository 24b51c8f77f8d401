/*
 * A horizontal preview timeline over several video clips. A scroll view holds a row of thumbnails
 * with a half-screen spacer at each end, so scroll x from 0 to (mItemCount - 2) * ITEM_WIDTH maps
 * linearly onto 0 to mPreviewLength, with time 0 at screen centre when scroll x is 0. Scrolling by
 * hand pauses auto preview and reports live seek times, and a 10 ms poll after release reports the
 * final seek once the scroll stops. A box with rear and front handles marks a time range.
 * calculateRange and updateRange turn its pixels into times and keep each range as a SectionInfo,
 * drawn as a translucent strip in the scroll content. init must run first, since before it
 * mItemCount is 0 and the box's layout params are unset.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.SimpleEditBean;
import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.utils.VideoThumbnailLoader;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.SizeUtils;
import com.zenbefen.mediaedit.VideoEditCore;

import java.util.ArrayList;
import java.util.List;

public class SectionSeekLayout extends RelativeLayout {

    private static final String TAG = "SectionSeekLayout";
    private OnSectionSeekListener mListener;

    private Context mContext;

    private int mScreenWidth;

    //滚动部分
    private static final int ITEM_WIDTH = SizeUtils.dp2px(40);
    private static final int ITEM_HEIGHT = SizeUtils.dp2px(60);
    /**
     * Milliseconds of preview covered by each thumbnail item, and also the unit setBodyWidth uses
     * to turn milliseconds into multiples of ITEM_WIDTH.
     */
    private int THUMBNAIL_INTERVAL = 2000;

    private long mPreviewLength;
    private List<MediaMetadataRetriever> mRetrieverList = new ArrayList<>();
    private List<SimpleEditBean> mVideoList;
    private MyHorizontalScrollView mScrollView;
    private RecyclerView mThumbView;
    private RelativeLayout mScrollParent;

    /**
     * Thumbnail count plus the two spacer items, set by init; (mItemCount - 2) * ITEM_WIDTH is the
     * pixel length of the whole preview and the divisor of every pixel-to-time conversion.
     */
    private int mItemCount = 0;

    /**
     * Touch x inside the handle at ACTION_DOWN, subtracted from raw x during a drag so the handle
     * keeps its offset under the finger instead of jumping.
     */
    private float mOriginX;

    //操作滑动块部分
    private int mLastX = 0;
    private int mFrontWidth;
    private int mRearWidth;
    private int mSectionWidth;
    private int mSectionId = -1;

    /**
     * Screen x of the body's right edge (rear drag) or left edge (front drag), captured at
     * ACTION_DOWN and held fixed while the other edge moves.
     */
    private int mRightBorder;
    private int mLeftBorder;

    //滑动块宽度参数
    private ViewGroup.LayoutParams mBodyParams;
    private RelativeLayout.LayoutParams mSectionParams;
    private View mSeekBody;
    private RelativeLayout mSectionTopView;
    private ImageView mSeekRear, mSeekFront;

    /**
     * Body width limits in pixels. maxBodyWidth stays 0 until init sets it to the full track
     * width, so a maximum from setBodyWidth or setMaxBodyWidth only lasts if set after init.
     */
    private int defaultBodyWidth = ITEM_WIDTH * 2, minBodyWidth = ITEM_WIDTH, maxBodyWidth = 0;

    /**
     * On-screen x range the track occupies at the current scroll, recomputed by updateSeekRange;
     * handle drags are clamped to it.
     */
    private int mRectLeftPosition, mRectRightPosition;

    private static final String STATE_AUTO_SCROLL = "scroll_auto";
    private static final String STATE_PASSIVE_SCROLL = "scroll_passive";
    /**
     * STATE_AUTO_SCROLL while playback drives the scroll. The first touch on the scroll view
     * switches to passive and pauses preview, and startPreview switches back.
     */
    private String mState = STATE_AUTO_SCROLL;

    /**
     * True until the first ACTION_MOVE of a manual scroll, so onStartSeek fires once per gesture;
     * reset when the release poll sees the scroll stop.
     */
    private boolean firstTouch = true;

    private static final int INTERVAL = 10;

    public View mSectionTools;

    /**
     * Saved ranges keyed by section id. Each entry owns one overlay view, attached to
     * mScrollParent except while startSeek has it out for editing.
     */
    private SparseArray<SectionInfo> mSectionMap;

    private LinearLayoutManager layoutManager;

    public SimpleImageAdapter mSimpleAdapter;

    /**
     * Scroll x already applied to mThumbView. Both sync paths scroll the RecyclerView by the
     * difference from this, so it follows the scroll view using deltas only.
     */
    private int recycleviewLastX;

    private VideoThumbnailLoader videoThumbnailLoader;

    /**
     * When true, drags on both handles are consumed but ignored, so the range cannot be resized.
     */
    private boolean isPipVideo;

    /**
     * Inflates the layout and wires manual-scroll handling; sizes, adapter and handle listeners
     * are set later in init.
     */
    public SectionSeekLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;

        LayoutInflater.from(mContext).inflate(R.layout.hoge_section_seek, this, true);
        mScrollView = (MyHorizontalScrollView) findViewById(R.id.thumbnail_scroll_view);
        mScrollParent = (RelativeLayout) findViewById(R.id.scroll_parent);
        mThumbView = (RecyclerView) findViewById(R.id.section_recycler);
        mSectionTopView = (RelativeLayout) findViewById(R.id.section_top);
        mSectionTools = findViewById(R.id.section_tools);
        mSeekRear = (ImageView) findViewById(R.id.seek_rear);
        mSeekBody = findViewById(R.id.seek_body);
        mSeekFront = (ImageView) findViewById(R.id.seek_front);

        mScrollView.setOnTouchListener(new OnTouchListener() {
            // Message code the release poll uses to recognise its own messages.
            private int touchEventId = -100;
            // Built with the no-argument Handler constructor, so it runs on the constructing
            // thread's Looper. Each message compares scroll x with the value seen 10 ms earlier to
            // detect when a fling has stopped.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == touchEventId) {
                        // No movement since the last check means the scroll has settled, so the
                        // range limits are fixed, the thumbnails are synced and the final seek is
                        // reported.
                        if (mLastX == mScrollView.getScrollX()) {
                            firstTouch = true;
                            //滑动到某帧时停止滑动，得到当前滑动位置
                            updateSeekRange();

                            LogUtil.e("mLastX: " + mLastX);
                            // Moves only by what the scroll listener has not already applied,
                            // which is often nothing.
                            mThumbView.scrollBy(mLastX - recycleviewLastX, 0);
                            recycleviewLastX = mLastX;
                            onScrollSeek(mLastX);
                        } else {
                            // Still moving, so the poll is queued again and the intermediate time
                            // is reported, clamped to [0, mPreviewLength].
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId), 10);
                            mLastX = mScrollView.getScrollX();
                            if (mListener != null) {
                                // The product is a long and the divide is done in float. For
                                // example, scroll 240 on a 480 px track with mPreviewLength 9000
                                // gives 4500.
                                long seek = (long) (mLastX * mPreviewLength / (float) ((mItemCount - 2) * ITEM_WIDTH));
                                if (seek < 0) {
                                    seek = 0;
                                }
                                if (seek > mPreviewLength) {
                                    seek = mPreviewLength;
                                }
                                mListener.onSeekBodyChange(seek);
                            }
                            Log.d(TAG, "handleMessage: lastX=" + mLastX);
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch takes over from auto scrolling, even one that never moves.
                if (mState.equals(STATE_AUTO_SCROLL)) {
                    mState = STATE_PASSIVE_SCROLL;
                    if (mListener != null) {
                        mListener.onPausePreview();
                    }
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        if (mListener != null && firstTouch) {
                            firstTouch = false;
                            mListener.onStartSeek();
                        }
                        if (mListener != null) {
                            if (!firstTouch) {
                                long seek = (long) (mScrollView.getScrollX() * mPreviewLength / (float) ((mItemCount - 2) * ITEM_WIDTH));
                                if (seek < 0) {
                                    seek = 0;
                                }
                                if (seek > mPreviewLength) {
                                    seek = mPreviewLength;
                                }
                                mListener.onSeekBodyChange(seek);
                            }
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        // Polling starts after release because the scroll view may keep flinging;
                        // the final position is read only once it stops moving.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId), 10);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the scroll view so it actually scrolls.
                return false;
            }
        });

        // Keeps the thumbnail strip in step with each scroll change reported by the scroll view.
        mScrollView.setScrollListener(new MyHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(int curX, int curY, int oldX, int oldY) {
                mThumbView.scrollBy(curX - recycleviewLastX, 0);
                recycleviewLastX = curX;
            }
        });
    }

    public void setOnSectionSeekListener(OnSectionSeekListener listener) {
        mListener = listener;
    }

    public SectionSeekLayout(Context context) {
        this(context, null);
    }

    public SectionSeekLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化控件信息
     *
     * @param previewLength 预览时长
     * @param videoList
     */
    public void init(long previewLength, List<SimpleEditBean> videoList) {
        mPreviewLength = previewLength;
        mVideoList = videoList;

        // One retriever per clip in list order, so the adapter can use mRetrieverList.get(i) for
        // clip i; setDataSource throws if it rejects a clip path.
        mRetrieverList.clear();
        for (SimpleEditBean simpleEditBean : mVideoList) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(simpleEditBean.getVideoPath());
            mRetrieverList.add(retriever);
        }
        // Until the first updateSeekRange, the handles may move across the whole screen.
        mRectLeftPosition = 0;
        mRectRightPosition = mScreenWidth;

        if (mSectionMap == null) {
            mSectionMap = new SparseArray<>();
        }

        // One thumbnail per interval plus a spacer item at each end, with the remainder dropped,
        // but at least one thumbnail. For example, 9000 gives 4 thumbnails and 6 items, 1500 gives
        // 1 and 3. Every pixel-to-time conversion uses (mItemCount - 2) * ITEM_WIDTH as the track
        // width.
        mItemCount = (int) Math.max(1, previewLength / THUMBNAIL_INTERVAL) + 2;
        // By default a range may span the whole preview.
        maxBodyWidth = (mItemCount - 2) * ITEM_WIDTH;


        mSimpleAdapter = new SimpleImageAdapter();

        layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mThumbView.setLayoutManager(layoutManager);
        mThumbView.setAdapter(mSimpleAdapter);
        mThumbView.setFocusableInTouchMode(false);

        // Both params objects are kept and edited in place by the drag handlers, startSeek and
        // calculateRange.
        mSectionParams = (RelativeLayout.LayoutParams) mSectionTopView.getLayoutParams();

        mBodyParams = mSeekBody.getLayoutParams();
        mBodyParams.width = defaultBodyWidth;
        mSeekBody.setLayoutParams(mBodyParams);

        mScrollView.setSmoothScrollingEnabled(true);

        mSeekRear.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isPipVideo) {
                    onSeekRear(motionEvent);
                }
                // The touch is always consumed, so the rest of the gesture comes to this handle
                // and the handle is not dragged through to the scroll view.
                return true;
            }
        });

        mSeekFront.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!isPipVideo) {
                    onSeekFront(motionEvent);
                }
                return true;
            }
        });

        videoThumbnailLoader = VideoThumbnailLoader.getInstance(mContext.getApplicationContext());
        ViewGroup.LayoutParams layoutParams = mScrollParent.getLayoutParams();
        // Track width plus a half-screen spacer on each side, so the content is exactly one track
        // width wider than the screen and the first and last thumbnails can reach screen centre.
        layoutParams.width = ITEM_WIDTH * (mItemCount - 2) + mScreenWidth;
        mScrollParent.setLayoutParams(layoutParams);
    }

    /**
     * Binds a coloured spacer at each end and one thumbnail per THUMBNAIL_INTERVAL between them,
     * picking the clip and the time inside it for each item.
     */
    public class SimpleImageAdapter extends RecyclerView.Adapter<SimpleImageAdapter.ImageHolder> {

        @Override
        public SimpleImageAdapter.ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_thumbnail, null);
            return new ImageHolder(view);
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            // End items are half a screen wide, so scrolling can bring any thumbnail to screen
            // centre.
            if (position == 0 || position == mItemCount - 1) {
                ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                layoutParams.width = mScreenWidth / 2;
                layoutParams.height = ITEM_HEIGHT;
                holder.image.setLayoutParams(layoutParams);
                holder.image.setImageResource(R.color.hoge_caption_bar_bg);
                holder.image.setTag(-1, "");
            } else {
                ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
                layoutParams.width = ITEM_WIDTH;
                layoutParams.height = ITEM_HEIGHT;
                holder.image.setLayoutParams(layoutParams);
                // Item 1 shows time 0, item 2 shows THUMBNAIL_INTERVAL, and so on; position 3
                // gives 4000 ms, capped at the preview length.
                long timeMs = (position - 1) * THUMBNAIL_INTERVAL;
                if (timeMs < 0) {
                    timeMs = 0;
                }
                if (timeMs > mPreviewLength) {
                    timeMs = mPreviewLength;
                }
                // Picks the first clip i whose following clip's VideoEditCore.getStartTick is at
                // or after timeMs, else the last clip. A time exactly on a boundary goes to the
                // earlier clip.
                int index = 0;
                int videoListSize = mVideoList.size();
                for (int i = 0; i < videoListSize; i++) {
                    if (i == videoListSize - 1) {
                        index = i;
                        break;
                    } else {
                        if (timeMs <= VideoEditCore.getStartTick(mVideoList.get(i + 1).getDemuxer())) {
                            index = i;
                            break;
                        }
                    }
                }
                // Subtracts the chosen clip's value from VideoEditCore.getStartTick, adds the
                // bean's own start tick, then rounds down to a multiple of THUMBNAIL_INTERVAL, so
                // 5300 becomes 4000.
                timeMs = timeMs - VideoEditCore.getStartTick(mVideoList.get(index).getDemuxer()) + mVideoList.get(index).getStartTick();
                timeMs = (timeMs / THUMBNAIL_INTERVAL) * THUMBNAIL_INTERVAL;
                videoThumbnailLoader.bindBitmap(
                        mVideoList.get(index).getVideoPath(),
                        timeMs,
                        mRetrieverList.get(index),
                        holder.image,
                        ITEM_WIDTH,
                        ITEM_HEIGHT);
            }
        }

        @Override
        public int getItemCount() {
            return mItemCount;
        }

        public class ImageHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            public ImageHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.thumbnail);
            }
        }
    }

    /**
     * Drags the rear (left) handle. The body's right edge stays fixed while the box margin and
     * body width change, and the start time is reported live and on release.
     */
    private void onSeekRear(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Refreshes mLastX and the track's on-screen limits before the borders are
                // computed from them.
                updateSeekRange();

                mRearWidth = mSeekRear.getWidth();
                // Box margin plus rear handle plus body gives the fixed right edge of the body.
                mRightBorder = mSectionParams.leftMargin + mRearWidth + mBodyParams.width;
                mOriginX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE: {
                int endX = (int) (event.getRawX() - mOriginX);
                // Three clamps in order: body no wider than maxBodyWidth, handle no further left
                // than the track start, and body no narrower than minBodyWidth. If they conflict,
                // the last one wins.
                if (endX < mRightBorder - mRearWidth - maxBodyWidth) {
                    endX = mRightBorder - mRearWidth - maxBodyWidth;
                }

                if (endX < mRectLeftPosition - mRearWidth) {
                    endX = mRectLeftPosition - mRearWidth;
                }
                if (endX > mRightBorder - mRearWidth - minBodyWidth) {
                    endX = mRightBorder - mRearWidth - minBodyWidth;
                }

                mSectionParams.leftMargin = endX;
                mSectionTopView.setLayoutParams(mSectionParams);
                int width = mRightBorder - endX - mRearWidth;
                mBodyParams.width = width;
                mSeekBody.setLayoutParams(mBodyParams);
                if (mListener != null) {
                    // Left edge in track pixels. With leftMargin at screenWidth / 2 - 15dp, as
                    // startSeek sets it, this equals mLastX, the time at screen centre.
                    int left = mSectionParams.leftMargin + mLastX - (mScreenWidth / 2) + Util.dip2px(15);
                    int allWidth = (mItemCount - 2) * ITEM_WIDTH;
                    // Multiplies in long and truncates on the divide: left 120, allWidth 480 and
                    // preview 9000 give 2250.
                    long start = left * mPreviewLength / allWidth;

                    mListener.onSeekRearChange(start);

                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                int left = mSectionParams.leftMargin + mLastX - (mScreenWidth / 2) + Util.dip2px(15);
                int allWidth = (mItemCount - 2) * ITEM_WIDTH;
                long start = left * mPreviewLength / allWidth;
                if (mListener != null) {
                    mListener.onSeekTo(start, false);

                    // Moves the box back so the body's left edge sits at screen centre; this runs
                    // only when a listener is set.
                    mSectionParams.leftMargin = mScreenWidth / 2 - Util.dip2px(15);
                    mSectionTopView.setLayoutParams(mSectionParams);
                }
            }
            break;
        }
    }


    /**
     * Drags the whole box without changing its width, keeping all of it between mRectLeftPosition
     * and mRectRightPosition.
     */
    private void onSeekBody(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRearWidth = mSeekRear.getWidth();
                mFrontWidth = mSeekFront.getWidth();
                // The rear handle width is added so endX is measured against the box's left
                // margin.
                mOriginX = event.getX() + mRearWidth;
                mSectionWidth = mRearWidth + mBodyParams.width + mFrontWidth;
                break;
            case MotionEvent.ACTION_MOVE: {
                int endX = (int) (event.getRawX() - mOriginX);
                //向左极限
                if (endX < mRectLeftPosition) {
                    endX = mRectLeftPosition;
                }
                //向右极限
                if (endX > mRectRightPosition - mSectionWidth) {
                    endX = mRectRightPosition - mSectionWidth;
                }
                mSectionParams.leftMargin = endX;
                mSectionTopView.setLayoutParams(mSectionParams);
            }
            break;
        }
    }

    /**
     * Drags the front (right) handle. The body's left edge stays fixed and only the width changes,
     * with the end time reported live and on release.
     */
    private void onSeekFront(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateSeekRange();
                mOriginX = event.getX();
                mRearWidth = mSeekRear.getWidth();
                mFrontWidth = mSeekFront.getWidth();
                // Screen x of the body's left edge, fixed for the whole drag.
                mLeftBorder = mSectionParams.leftMargin + mRearWidth;
                break;
            case MotionEvent.ACTION_MOVE: {
                int endX = (int) (event.getRawX() - mOriginX);

                // Width is kept within [minBodyWidth, maxBodyWidth], and then the right edge is
                // capped at the track's on-screen end, which can leave the body narrower than
                // minBodyWidth.
                if (endX < mLeftBorder + minBodyWidth) {
                    endX = mLeftBorder + minBodyWidth;
                }
                if (endX > mLeftBorder + maxBodyWidth) {
                    endX = mLeftBorder + maxBodyWidth;
                }
                int right = endX > mRectRightPosition ? mRectRightPosition : endX;
                int width = right - mLeftBorder;
                mBodyParams.width = width;
                mSeekBody.setLayoutParams(mBodyParams);
                if (mListener != null) {
                    // mSeekBody.getWidth() is the width from the last layout pass, not the width
                    // just assigned above.
                    int front = mSectionParams.leftMargin + mLastX - (mScreenWidth / 2) + Util.dip2px(15) + mSeekBody.getWidth();
                    int allWidth = (mItemCount - 2) * ITEM_WIDTH;
                    long end = front * mPreviewLength / allWidth;
                    mListener.onSeekFrontChange(end);
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                int front = mSectionParams.leftMargin + mLastX - (mScreenWidth / 2) + Util.dip2px(15) + mSeekBody.getWidth();
                int allWidth = (mItemCount - 2) * ITEM_WIDTH;
                long end = front * mPreviewLength / allWidth;
                if (mListener != null) {
                    mListener.onSeekTo(end, false);

                    // Places the box so its right edge is 15dp to the right of screen centre.
                    mSectionParams.leftMargin = mScreenWidth / 2 - mSectionTopView.getWidth() + Util.dip2px(15);
                    mSectionTopView.setLayoutParams(mSectionParams);
                }
            }
            break;
        }
    }

    /**
     * Reads scroll x into mLastX, clamped to [0, track width], and works out where the track lies
     * on screen. For example, screen 1080, track 480 and scroll 200 give limits 340 and 820;
     * scroll 0 gives 540 and 1020.
     */
    private void updateSeekRange() {
        mLastX = mScrollView.getScrollX();
        if (mLastX < 0) {
            mLastX = 0;
        }
        int maxWidth = (mItemCount - 2) * ITEM_WIDTH;
        if (mLastX > maxWidth) {
            mLastX = maxWidth;
        }
        LogUtil.e("mLastX: " + mLastX);
        if (mLastX >= mScreenWidth / 2) {
            mRectLeftPosition = 0;
        } else {
            mRectLeftPosition = mScreenWidth / 2 - mLastX;
        }

        mRectRightPosition = mScreenWidth / 2 + ITEM_WIDTH * (mItemCount - 2) - mLastX;
        if (mRectRightPosition > mScreenWidth) {
            mRectRightPosition = mScreenWidth;
        }
    }

    /**
     * Reports the settled manual-scroll position as a seek with autoScroll true, using the same
     * mapping and clamp as the touch handler.
     */
    private void onScrollSeek(int scrollX) {
        long seek = (long) (scrollX * mPreviewLength / (float) ((mItemCount - 2) * ITEM_WIDTH));
        if (seek < 0) {
            seek = 0;
        }
        if (seek > mPreviewLength) {
            seek = mPreviewLength;
        }
        if (mListener != null) {
            mListener.onSeekTo(seek, true);
        }
    }

    /**
     * 点击分段计算起始时间
     */
    public void calculateRange() {
        // The box geometry only means something while the editing box is shown.
        if (mSectionTools.getVisibility() != View.VISIBLE) {
            return;
        }
        updateSeekRange();
        long start = 0;
        long end = 0;
        // Track-pixel edges of the body, converted to times below.
        int left = mSectionParams.leftMargin + mLastX - (mScreenWidth / 2) + Util.dip2px(15);
        int right = left + mSeekBody.getWidth();

        int allWidth = (mItemCount - 2) * ITEM_WIDTH;
        start = left * mPreviewLength / allWidth;
        end = right * mPreviewLength / allWidth;

        // The same edges in scroll-content coordinates, where the track starts at screenWidth / 2;
        // these place the overlay view.
        left = mSectionParams.leftMargin + mLastX + Util.dip2px(15);
        right = left + mSeekBody.getWidth();

        if (start < 0) {
            start = 0;
            left = mScreenWidth / 2;
        }
        if (end > mPreviewLength) {
            end = mPreviewLength;
            right = mScreenWidth / 2 + allWidth;
        }

        // Example, taking 15dp as 45 px: screen 1080, mLastX 300, leftMargin 495, body 240, track
        // 480, preview 9000. Track left 300 gives start 5625, and right 540 gives 10125, capped to
        // 9000 with content right 1020. Content left is 840, so width is 180.
        int width = right - left;
        // A range lying wholly outside the track collapses to zero.
        if (start > mPreviewLength || end < 0) {
            start = end = width = 0;
        }

        // Four cases: create, update, drop a saved range that collapsed, or discard an unsaved
        // empty one. The last two hide the box and call mListener.removeSticker without a null
        // check, so a listener must be set for them.
        SectionInfo info = mSectionMap.get(mSectionId);
        if (info == null && width > 0) {
            info = new SectionInfo(mSectionId, left, width, start, end);
            mSectionMap.put(mSectionId, info);
        } else if (info != null && width > 0) {
            info.leftMargin = left;
            info.width = width;
            info.startTime = start;
            info.endTime = end;
        } else if (info != null && width == 0) {
            mSectionMap.remove(info.id);
            mListener.removeSticker(mSectionId);
            mSectionTools.setVisibility(View.INVISIBLE);
            info = null;
        } else {
            mSectionTools.setVisibility(View.INVISIBLE);
            mListener.removeSticker(mSectionId);
        }

        LogUtil.e("left: " + left);
        LogUtil.e("width: " + width);
        LogUtil.e("startTime: " + start);
        LogUtil.e("endTime: " + end);
        // The overlay is added only when it has no parent, because adding a view that already has
        // one throws; show also sets the editing box to GONE.
        if (info != null) {
            if (info.view.getParent() == null) {
                info.show();
            }
        }
        if (mListener != null) {
            mListener.onRangeChanged(mSectionId, start, end);
        }
    }

    /**
     * 更新时间
     *
     * @param id 分段id
     */
    public void updateRange(int id) {
        // Grows a range as the playhead moves: a new id starts a one-pixel range at the current
        // scroll, and an existing one keeps its start and moves its end to the current scroll.
        updateSeekRange();

        long start = 0;
        long end = 0;
        int left = 0;
        int right = 0;

        SectionInfo info = mSectionMap.get(id);
        int allWidth = (mItemCount - 2) * ITEM_WIDTH;
        if (info == null) {
            // For example, mLastX 240, track 480 and preview 9000 give start 4500 and end 4518,
            // with left 780 on a 1080 px screen.
            start = mLastX * mPreviewLength / allWidth;
            end = (mLastX + 1) * mPreviewLength / allWidth;
            left = mLastX + (mScreenWidth / 2);
            right = left + 1;
        } else {
            start = info.startTime;
            end = mLastX * mPreviewLength / allWidth;
            left = info.leftMargin;
            right = mLastX + (mScreenWidth / 2);
        }

        if (start < 0) {
            start = 0;
            left = mScreenWidth / 2;
        }
        if (end > mPreviewLength) {
            end = mPreviewLength;
            right = mScreenWidth / 2 + allWidth;
        }

        int width = right - left;
        if (start > mPreviewLength || end < 0) {
            start = end = width = 0;
        }

        // An existing range whose end is now at or before its start (width 0 or less) is left
        // unchanged.
        if (info == null && width > 0) {
            info = new SectionInfo(id, left, width, start, end);
            mSectionMap.put(id, info);
            info.show();
        } else if (info != null && width > 0) {
            info.width = width;
            info.endTime = end;
            info.setParam(width);
        }

        LogUtil.e("left: " + left);
        LogUtil.e("width: " + width);
        LogUtil.e("startTime: " + start);
        LogUtil.e("endTime: " + end);
    }

    /**
     * Recreates a saved range from stored values and draws it at once; any earlier entry under id
     * is replaced in the map.
     */
    public void restoreInfo(int id, int leftMargin, int width, long startTime, long endTime) {
        SectionInfo info = new SectionInfo(id, leftMargin, width, startTime, endTime);
        mSectionMap.put(id, info);
        info.show();
    }

    /**
     * Returns to auto scrolling, hides the editing box and reattaches each overlay that startSeek
     * detached. If the section last edited was never saved, its sticker is removed through the
     * listener.
     */
    public void startPreview() {
        mState = STATE_AUTO_SCROLL;
        mSectionTools.setVisibility(View.INVISIBLE);
        if (mSectionMap == null) {
            return;
        }
        for (int i = 0; i < mSectionMap.size(); i++) {
            int key = mSectionMap.keyAt(i);
            SectionInfo info = mSectionMap.get(key);
            if (info.view.getParent() == null) {
                info.show();
            }
        }

        if (mSectionMap.get(mSectionId) == null && mListener != null) {
            mListener.removeSticker(mSectionId);
        }
    }

    public void stopPreview() {
        mState = STATE_PASSIVE_SCROLL;
    }

    public void scrollAuto(long time) {
        // Inverse of the seek mapping: time 4500 on a 480 px track of 9000 ms gives scroll 240.
        // Equal values are skipped, so the range limits are refreshed only when the pixel changes.
        int scrollX = (int) ((float) time * ((mItemCount - 2) * ITEM_WIDTH) / mPreviewLength);
        if (scrollX != mScrollView.getScrollX()) {
            mScrollView.setScrollX(scrollX);
            updateSeekRange();
        }
    }

    /**
     * 开始编辑分段
     *
     * @param id 分段id
     */
    public void startSeek(int id) {
        mSectionId = id;

        updateSeekRange();
        // Default position puts the body's left edge at screen centre, so the range starts at the
        // current time.
        mSectionParams.leftMargin = mScreenWidth / 2 - Util.dip2px(15);
        mSectionTopView.setLayoutParams(mSectionParams);

        mSectionTools.setVisibility(View.VISIBLE);

        SectionInfo info = mSectionMap.get(mSectionId);
        if (info != null) {
            // The editing box stands in for the overlay while editing; startPreview or
            // calculateRange attaches it again.
            mScrollParent.removeView(info.view);
            // Inverse of calculateRange's content formula, left = leftMargin + mLastX + 15dp.
            mSectionParams.leftMargin = info.leftMargin - mLastX - Util.dip2px(15);
            mSectionTopView.setLayoutParams(mSectionParams);

            mBodyParams.width = info.width;
            mSeekBody.setLayoutParams(mBodyParams);
        } else {
            // New range: default width, shortened to the track left after the playhead; track 480,
            // mLastX 400 and default 240 give 80.
            if ((mItemCount - 2) * ITEM_WIDTH - mLastX >= defaultBodyWidth) {
                mBodyParams.width = defaultBodyWidth;
            } else {
                mBodyParams.width = (mItemCount - 2) * ITEM_WIDTH - mLastX;
            }
            mSeekBody.setLayoutParams(mBodyParams);
        }
    }

    /**
     * 根据id删除编辑块
     */
    public void delete(List<Integer> ids) {
        // Removes each listed range's overlay and map entry, skipping ids not present; the editing
        // box is hidden even if none matched.
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i);
            SectionInfo info = mSectionMap.get(id);
            if (info != null) {
                mScrollParent.removeView(info.view);
                mSectionMap.remove(id);
                mSectionMap.delete(id);
            }
        }
        if (mSectionTools.getVisibility() == VISIBLE) {
            mSectionTools.setVisibility(View.INVISIBLE);
        }
    }

    public void delete(int id) {
        List<Integer> ids = new ArrayList<>();
        ids.add(id);
        delete(ids);
    }

    public boolean isSeeking() {
        // Editing mode means the box is VISIBLE; SectionInfo.show sets it GONE, which also counts
        // as not seeking.
        return mSectionTools.getVisibility() == View.VISIBLE;
    }

    public void setCaptionStartTime(int id, long time) {
        setCaptionTime(id, time, -1);
    }

    public void setCaptionEndTime(int id, long time) {
        setCaptionTime(id, -1, time);
    }

    public void setCaptionTime(int id, long startTime, long endTime) {
        SectionInfo info = mSectionMap.get(id);
        if (info == null) {
            return;
        }
        // -1 in either time means keep the stored value, so -1 cannot itself be stored as a time.
        if (startTime != -1) {
            info.startTime = startTime;
        }
        if (endTime != -1) {
            info.endTime = endTime;
        }
        int totalWidth = (mItemCount - 2) * ITEM_WIDTH;
        // Rebuilds pixels from times: start 4500, end 9000, track 480, preview 9000 and screen
        // 1080 give leftMargin 780 and width 240.
        info.leftMargin = (int) ((mScreenWidth / 2) + (info.startTime * totalWidth / mPreviewLength));
        info.width = (int) ((info.endTime - info.startTime) * totalWidth / mPreviewLength);

        LogUtil.e("info.startTime" + ": " + info.startTime);
        LogUtil.e("info.endTime: " + info.endTime);
        LogUtil.e("info.leftMargin: " + info.leftMargin);
        LogUtil.e("info.width: " + info.width);

        // The view is removed before show because show adds it again.
        mScrollParent.removeView(info.view);
        info.show();
    }

    public List<MediaMetadataRetriever> getRetrieverList() {
        // Returns the list itself, which init clears and refills.
        return mRetrieverList;
    }

    public void setPipVideo(boolean pipVideo) {
        isPipVideo = pipVideo;
    }

    /**
     * A saved range: times in milliseconds, with leftMargin and width in scroll-content pixels
     * where the track starts at screenWidth / 2.
     */
    public class SectionInfo {
        public int id;
        public int leftMargin;
        public int width;
        public int height;
        public long startTime;
        public long endTime;
        public View view;


        public SectionInfo(int id, int left, int width, long startTime, long endTime) {
            this.id = id;
            leftMargin = left;
            this.width = width;
            // Height is copied from the editing box now and is 0 if the box has not been laid out
            // yet.
            this.height = mSectionTopView.getHeight();
            this.startTime = startTime;
            this.endTime = endTime;
            view = new View(mContext);
            view.setAlpha(0.5f);
            view.setBackgroundColor(0xFF3D99FF);
        }

        /**
         * Must only be called while view has no parent; it also hides the editing box.
         */
        public void show() {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.leftMargin = leftMargin;
            mScrollParent.addView(view, params);
            mSectionTools.setVisibility(View.GONE);
        }

        /**
         * Resizes the already-attached view; before show the view has no layout params to edit.
         */
        public void setParam(int width) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    /**
     * Converts millisecond durations to pixels at ITEM_WIDTH per THUMBNAIL_INTERVAL, truncated, so
     * 3000 ms gives 1.5 * ITEM_WIDTH. init overwrites maxBodyWidth, so this must come after init
     * for the maximum to hold.
     */
    public void setBodyWidth(long minBodyWidth, long defaultBodyWidth, long maxBodyWidth) {
        this.minBodyWidth = (int) ((minBodyWidth * 1.0f / THUMBNAIL_INTERVAL) * ITEM_WIDTH);
        this.defaultBodyWidth = (int) ((defaultBodyWidth * 1.0f / THUMBNAIL_INTERVAL) * ITEM_WIDTH);
        this.maxBodyWidth = (int) ((maxBodyWidth * 1.0f / THUMBNAIL_INTERVAL) * ITEM_WIDTH);
    }

    public void setMinBodyWidth(long minBodyWidth) {
        this.minBodyWidth = (int) ((minBodyWidth * 1.0f / THUMBNAIL_INTERVAL) * ITEM_WIDTH);
    }

    public void setDefaultBodyWidth(long defaultBodyWidth) {
        this.defaultBodyWidth = (int) ((defaultBodyWidth * 1.0f / THUMBNAIL_INTERVAL) * ITEM_WIDTH);
    }

    /**
     * Same conversion as setBodyWidth, and also overwritten by init.
     */
    public void setMaxBodyWidth(long maxBodyWidth) {
        this.maxBodyWidth = (int) ((maxBodyWidth * 1.0f / THUMBNAIL_INTERVAL) * ITEM_WIDTH);
    }

    /**
     * Callbacks from this view, with times in milliseconds on the preview timeline.
     */
    public interface OnSectionSeekListener {
        /**
         * End time while the front handle is dragged.
         */
        void onSeekFrontChange(long time);

        /**
         * Start time while the rear handle is dragged.
         */
        void onSeekRearChange(long time);

        /**
         * Time at screen centre during a manual scroll or fling, clamped to the preview length.
         */
        void onSeekBodyChange(long time);

        /**
         * Final position: autoScroll is true when a manual scroll settles and false when a handle
         * is released.
         */
        void onSeekTo(long time, boolean autoScroll);

        /**
         * Times from calculateRange, sent even when the range collapsed to 0 and 0.
         */
        void onRangeChanged(int id, long startTime, long endTime);

        /**
         * First move of a manual scroll gesture.
         */
        void onStartSeek();

        /**
         * First touch on the scroll view while auto scrolling.
         */
        void onPausePreview();

        /**
         * Called when a range for id is discarded or was never saved.
         */
        void removeSticker(int id);
    }
}
