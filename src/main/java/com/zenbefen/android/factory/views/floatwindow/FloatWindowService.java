/*
 * On creation the service checks the overlay permission and stops itself at once without it.
 * Otherwise it builds a rounded label showing the title of the stored audio item and adds it to
 * the window manager as an overlay at the screen's bottom end. A tap opens the audio link and
 * stops the service, and onDestroy takes the label off the screen. The service is started, not
 * bound, and keeps no state beyond the label and the window manager.
 */
package com.zenbefen.android.factory.views.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ShapeUtil;
import com.zenbefen.android.factory.views.floatwindow.util.FloatViewUtil;

/**
 * The float window: a small round label over other apps with the audio kept last
 * (FloatViewUtil); a tap opens the screen that plays it (AudioService.outLink). It shows only
 * where the user lets the app draw over other apps.
 */
public class FloatWindowService extends Service {
    private WindowManager windowManager;
    private TextView view;

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding returns no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 23 the user grants overlay drawing at run time; without it adding the window
        // would fail, so the service stops before building anything.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
            stopSelf();
            return;
        }
        VodBean music = FloatViewUtil.getMusic(this);
        view = new TextView(this);
        // With no stored item, the label is shown with empty text.
        view.setText(music != null ? music.getTitle() : "");
        view.setTextColor(Color.WHITE);
        view.setPadding(Util.dip2px(12), Util.dip2px(8), Util.dip2px(12), Util.dip2px(8));
        view.setBackground(ShapeUtil.getDrawable(Util.dip2px(20), Color.parseColor("#CC2B2B3A")));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link opens first; stopping the service then removes the label through
                // onDestroy.
                Go2Util.goTo(FloatWindowService.this, AudioService.outLink, "", "", null);
                stopSelf();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Anchors the label to the bottom corner on the end side.
        params.gravity = Gravity.END | Gravity.BOTTOM;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(view, params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // windowManager is set only after the permission check passes, so this skips the removal
        // when the label was never added.
        if (windowManager != null) {
            windowManager.removeView(view);
        }
    }
}
