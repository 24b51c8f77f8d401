package com.zenbefen.android.factory.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenbefen.android.factory.base.BaseFragment;

import java.util.List;

/**
 * Pager over a caller-supplied fragment list. setList replaces it and refreshes.
 */
public class ModSpotStyle10DetailPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragmentList;//fragment
    public ModSpotStyle10DetailPagerAdapter(FragmentManager fm,List<BaseFragment> fragmentList) {
        super(fm);
        this.fragmentList=fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is 0 for a null or empty list, so this null return is not requested by the
        // pager.
        if (fragmentList==null||fragmentList.size()==0){
            return null;
        }
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList==null?0:fragmentList.size();
    }

    public void setList(List<BaseFragment> list){
        this.fragmentList=list;
        notifyDataSetChanged();
    }

    /**
     * Each fragment has an id of its own, so a new fragment at a position is added and not taken
     * for the old one.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragmentList.get(position));
    }

    /**
     * A fragment that setList left out is dropped; the others keep or move to their place.
     */
    @Override
    public int getItemPosition(Object object) {
        int position = fragmentList==null?-1:fragmentList.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }

    /**
     * Fragments of the list are never detached once created, so their views persist; only one
     * that setList left out is detached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (fragmentList==null||!fragmentList.contains(object)) {
            super.destroyItem(container, position, object);
        }
    }
}
