/*
 * FragmentPagerAdapter over a fixed list of BaseFragment pages, with optional titles from a
 * parallel list. The page count is the fragment list size. The title list, when given, is indexed
 * by the same position, so it needs at least as many entries.
 */
package com.example.nzkjcdz.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.nzkjcdz.base.fragment.BaseFragment;

import java.util.List;

/**
 * ViewPager的Fragment适配器,可带页标题
 */
public class BaseFragmentAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragmentList;
    private List<String> mTitles;

    public BaseFragmentAdapter(FragmentManager fm, List<BaseFragment> fragmentList, List<String> mTitles) {
        super(fm);
        this.fragmentList = fragmentList;
        this.mTitles = mTitles;
    }

    public BaseFragmentAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        // Without titles, getPageTitle returns null for every page.
        this(fm, fragmentList, null);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles == null ? null : mTitles.get(position);
    }
}
