/*
 * Builds, in code, a white bar at least 48 dp tall. It holds a hidden back image on the left, a
 * centred single-line title, a right-aligned row of menu views and a one-pixel divider at the
 * bar's bottom edge. Taps on the back image and on menus added as clickable all go to the one
 * listener, told apart by id, with BACK_ID for the back image. The back image appears only after
 * setBackView gives it a picture, and setHide_actionBar hides or shows the whole bar.
 */
package com.zenbefen.android.factory.views.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * The bar over a module's screen: a back view on the left, the title in the middle, the menus on
 * the right and a divider under them. A tap on the back view or a menu is handed to the listener.
 */
public class ModuleActionBar extends RelativeLayout {
    /**
     * Id sent for the back image; menu ids passed to addMenu must differ from it for the listener
     * to tell them apart.
     */
    public static final int BACK_ID = -1;
    private final ImageView backView;
    private final TextView titleView;
    private final LinearLayout menuLayout;
    private final View divider;
    private OnMenuClickListener listener;

    public interface OnMenuClickListener {
        void onMenuClick(int id, View view);
    }

    public ModuleActionBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setMinimumHeight(Util.dip2px(48));

        backView = new ImageView(context);
        backView.setPadding(Util.dip2px(12), Util.dip2px(12), Util.dip2px(12), Util.dip2px(12));
        // Hidden, taking no space, until setBackView gives it a picture.
        backView.setVisibility(GONE);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after construction or
                // replaced later.
                if (listener != null) {
                    listener.onMenuClick(BACK_ID, v);
                }
            }
        });
        LayoutParams backParams = new LayoutParams(Util.dip2px(48), Util.dip2px(48));
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backView, backParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Centred on the whole bar width rather than in the gap between the side views, at its own
        // text width, with one line and an end ellipsis.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Util.dip2px(48));
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(titleView, titleParams);

        menuLayout = new LinearLayout(context);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, Util.dip2px(48));
        menuParams.addRule(ALIGN_PARENT_RIGHT);
        addView(menuLayout, menuParams);

        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E0E0E0"));
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // A top margin of 48 dp less one pixel puts the one-pixel divider on the last row of a 48
        // dp bar; if the bar grows taller, the divider stays at that height.
        dividerParams.topMargin = Util.dip2px(48) - 1;
        addView(divider, dividerParams);
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void setBackView(int drawableRes) {
        backView.setImageResource(drawableRes);
        backView.setVisibility(VISIBLE);
    }

    /**
     * Adds a menu view on the right; a tap on it reaches the listener with its id when clickable.
     */
    public void addMenu(final int id, View view, boolean clickable) {
        // Views added as not clickable keep whatever click handling they had and never reach the
        // listener.
        if (clickable) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuClick(id, v);
                    }
                }
            });
        }
        // Each menu gets a 44 by 48 dp slot, appended to the right of those already added.
        menuLayout.addView(view, new LinearLayout.LayoutParams(Util.dip2px(44), Util.dip2px(48)));
    }

    public void setHide_actionBar(boolean hide) {
        // GONE, not INVISIBLE, so a hidden bar takes no space in its parent.
        setVisibility(hide ? GONE : VISIBLE);
    }
}
