/*
 * Fragment pager adapter that passes its fragments, and optionally their titles, straight to
 * BaseFragmentAdapter without adding behavior.
 */
package com.example.nzkjcdz.ui.site.adapter;

import android.support.v4.app.FragmentManager;

import com.example.nzkjcdz.base.adapter.BaseFragmentAdapter;
import com.example.nzkjcdz.base.fragment.BaseFragment;

import java.util.List;

public class MyFragmentAdapter extends BaseFragmentAdapter {
    public MyFragmentAdapter(FragmentManager fm, List<BaseFragment> fragmentList, List<String> mTitles) {
        super(fm, fragmentList, mTitles);
    }

    /**
     * Takes no titles, so any page titles come from BaseFragmentAdapter's own handling.
     */
    public MyFragmentAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm, fragmentList);
    }
}
