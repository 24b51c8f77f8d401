package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.views.actionbar.ModuleActionBar;

/**
 * A module's screen with its action bar, made in onCreate once the module's config is read: its
 * back view goes back, its menus reach onMenuClick, and initActionBar sets it up. barHeight is the
 * status bar's height. The loading and failure views are laid over a container as in BaseActivity.
 */
public class BaseSimpleActivity extends BaseActivity {
    protected ModuleActionBar actionBar;
    protected int barHeight;
    protected View mFailureRetryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBar = getResources().getIdentifier("status_bar_height", "dimen", "android");
        barHeight = statusBar > 0 ? getResources().getDimensionPixelSize(statusBar) : 0;
        actionBar = new ModuleActionBar(this);
        actionBar.setOnMenuClickListener(new ModuleActionBar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int id, View view) {
                BaseSimpleActivity.this.onMenuClick(id, view);
            }
        });
        initActionBar();
    }

    /**
     * Sets up the action bar: the module's name as its title.
     */
    protected void initActionBar() {
        actionBar.setTitle(module_data.get("name"));
    }

    /**
     * A tap on the action bar's back view (ModuleActionBar.BACK_ID) or on a menu.
     */
    public void onMenuClick(int id, View view) {
        if (id == ModuleActionBar.BACK_ID) {
            goBack();
        }
    }

    /**
     * Shows the content with the action bar above it, or, when actionBarAbove is false, with the
     * action bar laid over the content's top.
     */
    public void setContentView(View view, boolean actionBarAbove) {
        ViewGroup root;
        if (actionBarAbove) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            root = layout;
        } else {
            FrameLayout layout = new FrameLayout(this);
            layout.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.addView(actionBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            root = layout;
        }
        setContentView(root);
    }

    /**
     * Makes the loading and failure views that the show methods lay over a container of the
     * content; a tap on mFailureRetryText, the failure view's retry text, is the screen's to handle.
     */
    protected void initBaseViews(View content) {
        initBaseViews();
        mFailureRetryText = mLoadingFailureLayout;
    }
}
