/*
 * Provides an editable caption overlay built from an inflated image, text, cancel, confirm and
 * zoom views. setImagePath decodes a bitmap, sizes the view to it and centres it in the parent
 * size stored by setParentParam. setInitStatus toggles between an editing state, with icons and a
 * frame, and a fixed state, with icons hidden and a clear background. While editing, onTouchEvent
 * drags the view, resizes it and its text when the drag starts on the zoom corner, or asks for
 * text input after a short tap. layoutParams is assigned only in setImage, so touch handling and
 * the geometry getters need an image set first.
 */
package com.zenbefen.android.factory.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.modvideoeditpro1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.util.EmptyUtils;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.android.util.ResourceUtils;

/**
 *  字幕控件
 *  支持拖动 放大 缩小功能 点击删除按钮 点击确认
 */

public class SimpleCaptionView extends RelativeLayout implements View.OnClickListener{

    /**
     * Side length in px of the square hit area for the zoom handle that isContainIn tests.
     */
    public static final int iconWidth = Util.dip2px(20);
    private View bgView;
    private ImageView imageView, cancelView, confirmView, zoomView;
    private TextView imageText;
    private String tag;//用作数据传递
    private Bitmap oriBitmap;
    private ViewGroup.LayoutParams layoutParams;
    private int oriWidth;//原始图片宽度
    private int oriHeight;//原始图片高度
    private int oriImgWidth;//来自图片宽度
    private int oriImgHeight;//来自图片高度
    private int parentWidth, parentHeight;//父容器宽度和高度
    private String localPath;//图片的本地地址
    public CaptionCallBack callBack;
    private float textSize;
    private String text = "";
    private int textColor;
    private float captionStartTime = 0;
    private float captionEndTime;
    private int index;
    private int lastX = 0;
    private int lastY = 0;
    private boolean enableMove = true;//能否移动
    private boolean isMoving = false;//是否正在移动
    private boolean enableZoom = false;//是否正在缩放
    private boolean enableTouch = true;//是否允许接收touch事件
    /**
     * Divisor applied to the parent size when fitting the image; 1 lets the image fill the whole
     * parent.
     */
    private final float maxSize = 1;
    /**
     * A zoom step is rejected when the text size falls below this minus 2.5, which is 9.5.
     */
    private final float miniSize = 12;
    private final float defaultSize = 1;
    private int captionId;

    /**
     * Press times in ms taken from System.nanoTime. downTime is 0 when the press began on a fixed
     * caption, which blocks the tap-to-input check.
     */
    float downTime;
    float upTime;

    public SimpleCaptionView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SimpleCaptionView(Context context) {
        this(context,null);
    }

    public SimpleCaptionView(Context context, int index) {
        this(context,null);
        this.index = index;
    }

    public SimpleCaptionView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void init(Context context){
        // Inflating with this as the root attaches the layout's views as children of this
        // RelativeLayout.
        View parent = LayoutInflater.from(context).inflate(R.layout.simple_edit_caption_control_layout,this);
        bgView = parent.findViewById(R.id.imageshow_layout);
        imageView = parent.findViewById(R.id.imageshow_view);
        imageText = parent.findViewById(R.id.imageshow_text);
        cancelView = parent.findViewById(R.id.cancel_view);
        confirmView = parent.findViewById(R.id.confirm_view);
        zoomView = parent.findViewById(R.id.zoom_view);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Captions/font.ttf");
        imageText.setTypeface(typeface);
        setListener();
    }

    private void setListener(){
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }
    /**
     * Call this before setImagePath, because the sample size, the fit limits and the centring
     * translation all read these values.
     */
    public void setParentParam(int width,int height){
        parentWidth = width;
        parentHeight = height;
    }

    /**
     * 本地路径 设置其image图片
     * @param path 图片本地路径
     * @return 图片是否加载成功
     */
    public boolean setImagePath(String path) {
        this.localPath = path;
        return setImage(true, path,0);
    }

    public void setOnActionListener(CaptionCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Kept between calls and only ever multiplied, so a later image starts from the factor an
     * earlier one reached. setImageView reuses it.
     */
    int sampleSize = 1;

    private int zoomProgress = 55;//缩放进度

    /**
     *
     * @param enableMove
     *      是否移动，其实是是否固定
     * @param isResume
     *      是否回调确认或触摸事件
     */
    public void setInitStatus(boolean enableMove, boolean isResume) {
        // Fixing returns early when the caption is already fixed, so onConfirm fires only on the
        // change from editing to fixed.
        if (enableMove) {
            if(!this.enableMove){
                return;
            }
            cancelView.setVisibility(View.GONE);
            confirmView.setVisibility(View.GONE);
            zoomView.setVisibility(View.GONE);
            this.enableMove = false;
            bgView.setBackgroundColor(Color.TRANSPARENT);
            if(isResume&&callBack!=null){
                callBack.onConfirm(this);
            }
            return;
        }
        // Unfixing shows the icons and frame again and reports onTouch.
        cancelView.setVisibility(View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        zoomView.setVisibility(View.VISIBLE);
        this.bgView.setBackgroundResource(R.drawable.simple_frame_bg);
        this.enableMove = true;
        if (isResume && callBack != null) {
            callBack.onTouch(this);
        }
    }

    public void hideCaptionIcons(){
        ResourceUtils.setVisibility(cancelView,GONE);
        ResourceUtils.setVisibility(confirmView,GONE);
    }
    public void showCaptionIcons(){
        ResourceUtils.setVisibility(cancelView,VISIBLE);
        ResourceUtils.setVisibility(confirmView,VISIBLE);
    }

    /**
     * Hides everything by alpha only, so the views keep their layout and still receive touches.
     */
    public void setTransparentStatus(){
        imageView.setAlpha(0);
        imageText.setAlpha(0);
        bgView.setAlpha(0);
        cancelView.setAlpha(0);
        confirmView.setAlpha(0);
        zoomView.setAlpha(0);
    }

    public void setNormalStatus(){
        imageView.setAlpha(1);
        imageText.setAlpha(1);
        bgView.setAlpha(1);
        cancelView.setAlpha(1);
        confirmView.setAlpha(1);
        zoomView.setAlpha(1);
    }

    private boolean setImage(boolean isLocal,String path,int imageId){
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inScaled = false;
        ops.inJustDecodeBounds = true;
        if (isLocal) {
            // The first pass decodes bounds only. outWidth stays 0 when the file or resource
            // cannot be decoded, which makes the method return false.
            BitmapFactory.decodeFile(path, ops);
        } else {
            BitmapFactory.decodeResource(getResources(), imageId, ops);
        }

        if (ops.outWidth == 0) {
            return false;
        }

        //如果资源尺寸小于容器大小， 无需缩放
        if(ops.outWidth<=parentWidth/maxSize&&ops.outHeight<=parentHeight/maxSize){
            // An image that already fits still uses the current field value, which may be above 1
            // after an earlier call.
            ops.inSampleSize = sampleSize;
        }else{
            //大于容器大小， 按比例缩放
            while (ops.outWidth / sampleSize > parentWidth/maxSize|| ops.outHeight / sampleSize > parentHeight/maxSize) {
                sampleSize = sampleSize * 2;
            }
            ops.inSampleSize = sampleSize;
        }
        ops.inJustDecodeBounds = false;
        if (isLocal) {
            oriBitmap = BitmapFactory.decodeFile(path, ops);
        } else {
            oriBitmap = BitmapFactory.decodeResource(getResources(), imageId, ops);
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // After the real decode the options hold the sampled size, so the ImageView matches the
        // bitmap.
        params.width = ops.outWidth;
        params.height = ops.outHeight;
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(oriBitmap);

        oriImgWidth = oriBitmap.getWidth();
        oriImgHeight = oriBitmap.getHeight();
        oriWidth = oriImgWidth;
        oriHeight = oriImgHeight;

        // The view must already have layout params, for example from being added to a parent. The
        // same object is kept and reused for every later resize.
        layoutParams = getLayoutParams();
        layoutParams.width = oriWidth;
        layoutParams.height = oriHeight;
        setLayoutParams(layoutParams);
        // Centres the view in the parent; a parent 1080 wide and a bitmap 540 wide give
        // translationX 270.
        setTranslationX((parentWidth-oriWidth)/2);
        setTranslationY((parentHeight-oriHeight)/2);
        return true;
    }

    /**
     * Replaces only the shown bitmap, decoded with the current sampleSize, and leaves the view's
     * size and position as they are. A failed decode keeps the previous image and path.
     */
    public void setImageView(String path){
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inScaled = false;
        ops.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, ops);
        if(bitmap == null){
            return;
        }
        this.localPath = path;
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        // Cancel only reports the deletion; removing the view is left to the callback.
        if (v.getId() == R.id.cancel_view) {
            if (callBack != null) {
                callBack.onDelete(this);
            }
        } else if (v.getId() == R.id.confirm_view) {
            setInitStatus(true, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the callback forbids editing, every touch is consumed and ignored.
        if (callBack != null && !callBack.canEdit()) {
            return true;
        }

        // Raw screen coordinates do not shift while the view moves, so per-event deltas are not
        // skewed by the translation being applied.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (enableMove) {
                    downTime = System.nanoTime()/1000000;
                }else{
                    downTime = 0;
                }
                LogUtil.e(" downTime "+downTime);
                // A touch on a fixed caption reopens editing. enableTouch stays false for the rest
                // of that gesture, so drag moves are ignored until up or cancel restores it.
                if (enableTouch) {
                    if (!enableMove) {
                        setInitStatus(false, true);
                        enableTouch = false;
                        return true;
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                upTime = System.nanoTime()/1000000;
                LogUtil.e(" upTime "+upTime);
                // A press shorter than 200 ms on an editable caption, lifted, opens text input with
                // the current text. Cancel ends zoom and drag the same way as up.
                if(event.getAction()==MotionEvent.ACTION_UP&&upTime-downTime<200&&downTime!=0&&callBack!=null){
                    callBack.onInputShow(this,text);
                }
                // Clearing both flags lets the next gesture choose freshly between zoom and drag.
                enableZoom = false;
                isMoving = false;
                if(!enableTouch){
                    enableTouch = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas are measured from the previous event, because lastX and lastY are
                // updated at the end of each handled event.
                int dx = rawX - lastX;
                int dy = rawY - lastY;
                int desX = (int) getTranslationX() + dx;
                int desY = (int) getTranslationY() + dy;

                if (enableMove) {//设置相对父控件位移
                    // 触摸点在放大按钮区域内或正在缩放时进行缩放，否则移动
                    if ((isContainIn(event) || enableZoom) && !isMoving) {//设置缩放
                        enableZoom = true;
                        // Height follows the image's aspect ratio. The text size is width × 15 /
                        // oriWidth and must stay between 9.5 and 14.5. With oriWidth 300, a width
                        // of 270 gives 13.5 and is applied, while 291 gives 14.55 and the step is
                        // skipped.
                        int newWidth = layoutParams.width + dx;
                        int newHeight = oriImgHeight * newWidth / oriImgWidth;
                        float newSize = newWidth * 15.0f;
                        if(newSize/oriWidth>14.5||newSize/oriWidth<miniSize-2.5){
                            break;
                        }
                        layoutParams.width = newWidth;
                        layoutParams.height = newHeight;
                        setLayoutParams(layoutParams);
                        newSize = newSize / oriWidth;
                        imageText.setTextSize(newSize);
                        if (callBack != null) {
                            callBack.onZoom(newSize);
                        }
                        LogUtil.e("textSize : "+newSize);
                    } else {
                        if (!enableTouch) {
                            return true;
                        }
                        isMoving = true;
                        setTranslationX(desX);
                        setTranslationY(desY);
                    }
                }
                break;
            default:
                break;
        }
        // Also reached after a skipped zoom step, so the next delta is always relative to this
        // event.
        lastX = rawX;
        lastY = rawY;

        return true;
    }
    /**
     * 触摸点是否位于放大按钮区域内
     * @param event
     * @return
     */
    private boolean isContainIn(MotionEvent event) {
        // The hit square begins at the text's bottom-right corner, assuming the text is centred in
        // the view, and extends iconWidth right and down, in this view's own coordinates.
        if (event.getX() >= layoutParams.width / 2 + imageText.getWidth() / 2 && event.getX() <= layoutParams.width / 2 + imageText.getWidth() / 2 + iconWidth
                && event.getY() >= layoutParams.height / 2 + imageText.getHeight() / 2 && event.getY() <= layoutParams.height / 2 + imageText.getHeight() / 2 + iconWidth) {
            return true;
        }
        return false;
    }

    public SimpleCaptionView setCaptionStartTime(float start) {
        captionStartTime = start;
        return this;
    }

    public float getCaptionStartTime() {
        return captionStartTime;
    }

    public SimpleCaptionView setCaptionEndTime(float end) {
        captionEndTime = end;
        return this;
    }

    public float getCaptionEndTime() {
        return captionEndTime;
    }

    public SimpleCaptionView setText(String text) {
        this.text = text;
        imageText.setText(text);
        return this;
    }

    public SimpleCaptionView setTextSize(float textSize) {
        this.textSize = textSize;
        imageText.setTextSize(textSize);
        return this;
    }

    public SimpleCaptionView setTextColor(int textColor) {
        this.textColor = textColor;
        imageText.setTextColor(textColor);
        return this;
    }

    public SimpleCaptionView setCustomTag(String tag) {
        this.tag = tag;
        return this;
    }
    /**
     * onTouch fires when editing reopens, onConfirm when the caption is fixed, and onDelete from
     * the cancel icon. onZoom receives each accepted text size and onInputShow follows a short
     * tap. canEdit gates all touch handling.
     */
    public interface CaptionCallBack {
        void onTouch(SimpleCaptionView bubbleImageView);

        void onConfirm(SimpleCaptionView bubbleImageView);

        void onDelete(SimpleCaptionView bubbleImageView);

        void onZoom(float size);

        void onInputShow(SimpleCaptionView bubbleImageView, String text);

        boolean canEdit();
    }

    public String getCustomTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getZoomProgress() {
        return zoomProgress;
    }

    public void setZoomProgress(int zoomProgress) {
        this.zoomProgress = zoomProgress;
    }

    public void setLocalPath(String localPath){
        this.localPath = localPath;
    }

    public String getLocalPath(){
        return localPath;
    }

    public String getLocalPathJson(){
        // Maps a path ending in "s.png" to a ".json" path, for example "/a/caps.png" to
        // "/a/cap.json"; any other path gives an empty string. replace changes every occurrence of
        // "s.png" in the path.
        return EmptyUtils.isNotEmpty(localPath)&&localPath.endsWith("s.png")?localPath.replace("s.png",".json"):"";
    }

    /**
     * Horizontal offset of the view's centre from the parent's centre, divided by half the parent
     * width and positive to the right. A parent 1000 wide with a view 200 wide at x 500 gives a
     * centre of 600 and a result of 0.2.
     */
    public float getCenterX(){
        int x = (int) (layoutParams.width/2+getX());
        int center = parentWidth/2;
        float relX = (x-center)*1.0f/center;
        LogUtil.e("水平偏移 "+relX);
        return relX;
    }

    public float getCenterY(){
        int y = (int) (layoutParams.height/2+getY());
        int center = parentHeight/2;
        // The same calculation vertically, but positive upward because y is subtracted from the
        // centre.
        float relY = (center-y)*1.0f/center;
        LogUtil.e("竖直偏移 "+relY);
        return relY;
    }

    public float getScale(){
        float scaleH = layoutParams.height*1.0f/parentHeight;
        float scaleW = layoutParams.width*1.0f/parentWidth;
        LogUtil.e("缩放 scaleH："+scaleH+"  scaleW : "+scaleW);
        // Returns the larger of the height and width ratios to the parent.
        return scaleH>scaleW?scaleH:scaleW;
    }

    /**
     * Width and height each become value times the parent's matching dimension, so the image's
     * aspect ratio is not kept.
     */
    public void setScale(float value){
        layoutParams.width = (int) (parentWidth*value);
        layoutParams.height = (int) (parentHeight*value);
        setLayoutParams(layoutParams);
    }

    public int getIndex(){
        return index;
    }

    public int getCaptionId() {
        return captionId;
    }

    public void setCaptionId(int captionId) {
        this.captionId = captionId;
    }

    /**
     * Reverses the touch zoom formula: width is oriWidth × size / 15, so with oriWidth 300 a size
     * of 12 gives 240, and height follows the image's aspect ratio.
     */
    public void setZoom(float textSize){
        int width = (int) (oriWidth*textSize/15.0f);
        int height = oriImgHeight*width/oriImgWidth;
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        imageText.setTextSize(textSize);
    }
}
