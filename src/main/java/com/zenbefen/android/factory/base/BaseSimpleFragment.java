package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.views.actionbar.ModuleActionBar;

/**
 * A module's page: its action bar (titled with the module's name) over the view that
 * getContentView makes, with the loading and failure views that initBaseViews adds.
 */
public abstract class BaseSimpleFragment extends BaseFragment {
    protected LayoutInflater mLayoutInflater;
    protected ModuleActionBar actionBar;
    protected ViewGroup layout_4;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;

    protected abstract View getContentView(LayoutInflater inflater);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        actionBar = new ModuleActionBar(mContext);
        actionBar.setOnMenuClickListener(new ModuleActionBar.OnMenuClickListener() {
            @Override
            public void onMenuClick(int id, View view) {
                if (id == ModuleActionBar.BACK_ID) {
                    goBack();
                }
            }
        });
        initActionBar();
        View content = getContentView(inflater);
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout_4 = layout;
        return layout;
    }

    /**
     * Sets up the action bar before the content is made.
     */
    protected void initActionBar() {
        actionBar.setTitle(module_data.get("name"));
    }

    /**
     * Adds the loading view (shown) and the failure view (hidden) over the given layout.
     */
    protected void initBaseViews(RelativeLayout layout) {
        mRequestLayout = mLayoutInflater.inflate(R.layout.base_request_layout, layout, false);
        mLoadingFailureLayout = mLayoutInflater.inflate(R.layout.base_failure_layout, layout, false);
        mLoadingFailureLayout.setVisibility(View.GONE);
        layout.addView(mRequestLayout);
        layout.addView(mLoadingFailureLayout);
    }

    /**
     * Leaves the page: the hosting screen goes back.
     */
    public void goBack() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).goBack();
        } else if (activity != null) {
            activity.finish();
        }
    }
}
