/*
 * Feeds a ViewPager one BaseFragment per list entry and lets the list be swapped for a reordered
 * one. instantiateItem records each fragment it hands out. setFragmentList removes those fragments
 * from the FragmentManager before installing the new list. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged makes the pager drop and re-create every page.
 */
package com.cynerex.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.cynerex.fragment.BaseFragment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * ViewPager 的页面适配器，每个类别一页
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager mFragmentManager;
    private List<BaseFragment> mFragmentList;
    /**
     * Holds every fragment created or reattached since the last swap, so the next list swap can
     * remove them.
     */
    private Set<Fragment> mShownList = new HashSet<Fragment>();

    public FragmentAdapter(FragmentManager fm, List<BaseFragment> list) {
        super(fm);
        mFragmentManager = fm;
        mFragmentList = list;
    }

    /**
     * 类别重排后，旧页面从 FragmentManager 中移除，新的页面按新顺序重新创建
     */
    public void setFragmentList(List<BaseFragment> list) {
        // FragmentPagerAdapter finds an existing page by a tag built from its position. Without
        // this removal, the old fragment at a position would come back after a reorder.
        if (!mShownList.isEmpty()) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment fragment : mShownList) {
                ft.remove(fragment);
            }
            ft.commitAllowingStateLoss();
            // Runs the removal now, so the re-creation triggered below does not find the old
            // fragments still attached.
            mFragmentManager.executePendingTransactions();
            mShownList.clear();
        }
        mFragmentList = list;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        mShownList.add((Fragment) fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }
}
