/*
 * Shows a popup of four live host controls: beauty, camera switch, mirror and mute. Each control
 * is a toggle whose state sits in a boolean and is shown by swapping a text color and an icon. The
 * constructor runs in a fixed order (window flags, inflation, content, view lookup, click wiring),
 * and each step needs the one before it. A click flips the matching state and reports it to the
 * registered OnHostFunctionListener as a code from 0 to 3. setIsHorizontal sets the switch and
 * mirror states together without notifying the listener, and show only attaches a fade-in.
 */
package com.zenbefen.android.factory.popupwindos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbefen.android.factory.modspotstyle10.R;
import com.zenbefen.android.factory.util.ui.ThemeUtil;

public class ModSpotStyle10ShowHostFunctionPop extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    private View root_view;
    private LinearLayout ll_host_function;
    private Animation mAnimation;
    private LinearLayout iv_live_switch_camera, iv_record;
    private LinearLayout iv_beauty, iv_mirror;
    private ImageView iv_beauty_img, iv_mirror_img,ivReocordImg,ivLiveSwitchCameraImg,ivLiveLampImg;
    private TextView iv_beauty_text,iv_mirror_text,ivReocordText,ivLiveSwitchCameraText,ivLiveLampText;
    /**
     * Toggle states. For beauty and mute, true is drawn with the live_color_ffdd00 highlight. For
     * switch and mirror, true is drawn white, so the highlight color does not mean the same value
     * across toggles.
     */
    private boolean isBeauty = true;
    private boolean isSwitch = true;
    private boolean isMirror = true;
    private boolean isMute = false;
    /**
     * Replaced by each setOnHostFunctionListener call; only one listener is held.
     */
    private OnHostFunctionListener mOnHostFunctionListener;
    private boolean isHorizontal;

    public ModSpotStyle10ShowHostFunctionPop(Context context) {
        super(context);
        this.mContext = context;
        initFirst();
        // The no-argument setContentView is this class's own inflate hook, not the PopupWindow
        // method that receives its result on the next line.
        root_view = setContentView();
        setContentView(root_view);
        initView();
        initListener();
    }

    protected void initFirst() {
        setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), (Bitmap) null));
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Inflates with a null parent. A subclass may override this hook to supply another layout, but
     * initView then requires every id it looks up to exist in that layout.
     */
    protected View setContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.spot10_inner_live_host_function, null);
    }

    protected void initView() {
        ll_host_function = root_view.findViewById(R.id.ll_host_function);
        iv_beauty = root_view.findViewById(R.id.iv_beauty);
        iv_mirror = root_view.findViewById(R.id.iv_mirror);
        iv_mirror_img = root_view.findViewById(R.id.iv_mirror_img);
        iv_mirror_text = root_view.findViewById(R.id.iv_mirror_text);
        iv_beauty_img = root_view.findViewById(R.id.iv_beauty_img);
        iv_beauty_text =  root_view.findViewById(R.id.iv_beauty_text);
        iv_record = root_view.findViewById(R.id.iv_record);
        iv_live_switch_camera = root_view.findViewById(R.id.iv_live_switch_camera);
        ivReocordImg =  root_view.findViewById(R.id.iv_reocord_img);
        ivReocordText = root_view.findViewById(R.id.iv_reocord_text);
        ivLiveSwitchCameraImg = root_view.findViewById(R.id.iv_live_switch_camera_img);
        ivLiveSwitchCameraText =root_view.findViewById(R.id.iv_live_switch_camera_text);

        // Beauty starts on, so its highlighted text and pressed icon are painted here; the other
        // toggles are not repainted at construction.
        isBeauty=true;
        iv_beauty_text.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
        ThemeUtil.setImageResource(iv_beauty_img, R.drawable.spot10_living_beauty_pre_icon);
    }

    protected void initListener() {
        iv_record.setOnClickListener(this);
        iv_beauty.setOnClickListener(this);
        iv_live_switch_camera.setOnClickListener(this);
        iv_mirror.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The listener check wraps the whole body, so while no listener is set a click changes no
        // state, color or icon.
        if (mOnHostFunctionListener != null) {
            int id = v.getId();
            // Codes sent to the listener are 0 for beauty, 1 for camera switch, 2 for mirror and 3
            // for mute. Only the code and the clicked view are passed, never the new state.
            if (id == R.id.iv_beauty) {//美颜
                if (!isBeauty) {
                    isBeauty = true;
                    iv_beauty_text.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
                    ThemeUtil.setImageResource(iv_beauty_img, R.drawable.spot10_living_beauty_pre_icon);
                } else {
                    isBeauty = false;
                    iv_beauty_text.setTextColor(mContext.getResources().getColor(R.color.white));
                    ThemeUtil.setImageResource(iv_beauty_img, R.drawable.spot10_living_beauty_icon);
                }
                mOnHostFunctionListener.OnFunction(v,0);
            } else if (id == R.id.iv_live_switch_camera) {//切换镜头
                if (!isSwitch) {
                    isSwitch = true;
                    ivLiveSwitchCameraText.setTextColor(mContext.getResources().getColor(R.color.white));
                    ThemeUtil.setImageResource(ivLiveSwitchCameraImg, R.drawable.spot10_living_change_back_icon);
                } else {
                    isSwitch = false;
                    ivLiveSwitchCameraText.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
                    ThemeUtil.setImageResource(ivLiveSwitchCameraImg, R.drawable.spot10_living_change_front_icon);
                }
                // Switching the camera also flips the mirror state, and the listener gets two
                // calls, code 1 and then code 2, both with the switch button as the view. From the
                // starting state, one tap leaves isSwitch and isMirror both false.
                mOnHostFunctionListener.OnFunction(v,1);
                if (!isMirror) {
                    isMirror = true;
                    iv_mirror_text.setTextColor(mContext.getResources().getColor(R.color.white));
                    ThemeUtil.setImageResource(iv_mirror_img, R.drawable.spot10_living_fliplens_right_icon);
                } else {
                    isMirror = false;
                    iv_mirror_text.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
                    ThemeUtil.setImageResource(iv_mirror_img, R.drawable.spot10_living_fliplens_left_icon);
                }
                mOnHostFunctionListener.OnFunction(v,2);
            } else if (id == R.id.iv_mirror) {//翻转镜头
                // The same flip as in the camera-switch branch: true shows white text with the
                // right-facing icon, false shows highlighted text with the left-facing icon.
                if (!isMirror) {
                    isMirror = true;
                    iv_mirror_text.setTextColor(mContext.getResources().getColor(R.color.white));
                    ThemeUtil.setImageResource(iv_mirror_img, R.drawable.spot10_living_fliplens_right_icon);
                } else {
                    isMirror = false;
                    iv_mirror_text.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
                    ThemeUtil.setImageResource(iv_mirror_img, R.drawable.spot10_living_fliplens_left_icon);
                }
                mOnHostFunctionListener.OnFunction(v,2);
            }
            else if (id == R.id.iv_record) {//静音
                // true shows the highlighted pressed mute icon; false restores white text and the
                // plain icon.
                if (!isMute) {
                    isMute = true;
                    ivReocordText.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
                    ThemeUtil.setImageResource(ivReocordImg, R.drawable.spot10_living_mute_pre_icon);
                } else {
                    isMute = false;
                    ivReocordText.setTextColor(mContext.getResources().getColor(R.color.white));
                    ThemeUtil.setImageResource(ivReocordImg, R.drawable.spot10_living_mute_icon);
                }
                mOnHostFunctionListener.OnFunction(v,3);
            }
        }
    }

    /**
     * Only creates a 200 ms fade-in on the inner layout; the caller still has to display the
     * window.
     */
    public void show() {
        mAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAnimation.setDuration(200);
        ll_host_function.setAnimation(mAnimation);
    }

    public void setOnHostFunctionListener(OnHostFunctionListener onHostFunctionListener) {
        this.mOnHostFunctionListener = onHostFunctionListener;
    }

    public interface OnHostFunctionListener {
        void OnFunction(View view,int position);
    }

    /**
     * Sets both camera states from orientation. false resets switch and mirror to true with white
     * back and right-facing icons; true sets both to false with highlighted front and left-facing
     * icons. It needs the views from initView, so it only works after construction.
     */
    public void setIsHorizontal(boolean horizontal) {
        this.isHorizontal=horizontal;
        if(!isHorizontal){
            isSwitch = true;
            ivLiveSwitchCameraText.setTextColor(mContext.getResources().getColor(R.color.white));
            ThemeUtil.setImageResource(ivLiveSwitchCameraImg, R.drawable.spot10_living_change_back_icon);
            isMirror = true;
            iv_mirror_text.setTextColor(mContext.getResources().getColor(R.color.white));
            ThemeUtil.setImageResource(iv_mirror_img, R.drawable.spot10_living_fliplens_right_icon);
        }else{
            isSwitch = false;
            ivLiveSwitchCameraText.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
            ThemeUtil.setImageResource(ivLiveSwitchCameraImg, R.drawable.spot10_living_change_front_icon);
            isMirror = false;
            iv_mirror_text.setTextColor(mContext.getResources().getColor(R.color.live_color_ffdd00));
            ThemeUtil.setImageResource(iv_mirror_img, R.drawable.spot10_living_fliplens_left_icon);
        }
    }
}
