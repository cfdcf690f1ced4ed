/*
 * Shows two tab pages, the user's comment list and community list, in a ViewPager and keeps the
 * pager and a pair of radio buttons in step. initData sets up the title bar and then builds the
 * pages. The pager's page-change listener checks the matching radio button, and the radio group's
 * checked-change listener moves the pager, so either control drives the other. The title bar sends
 * its back click to onClick, which finishes the host activity when the view id is iv_back.
 */
package com.example.nzkjcdz.ui.mydynamic.fragment;

import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.ui.site.adapter.MyFragmentAdapter;
import com.example.nzkjcdz.view.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态
 **/
public class DynamicFragment extends BaseFragment {
    @BindView(R.id.rg_comment)
    RadioGroup mRgComment;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.rb_comment)
    RadioButton rb_comment;
    @BindView(R.id.rb_community)
    RadioButton rb_community;
    /**
     * Order in this list fixes the pager positions: index 0 is the comment page and index 1 the
     * community page. Both listeners below rely on that order.
     */
    List<BaseFragment> fragmentList = new ArrayList<>();
    private MyCommentFragment commentFragment;
    private MyCommunityFragment communityFragment;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("我的动态");
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);
        initFragment();

    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        commentFragment = new MyCommentFragment();
        communityFragment = new MyCommunityFragment();

        //加入集合
        fragmentList.add(commentFragment);
        fragmentList.add(communityFragment);

        //适配器
        MyFragmentAdapter adapter = new MyFragmentAdapter(getChildFragmentManager(), fragmentList);
        mViewPager.setAdapter(adapter);

        //设置默认显示的Fragment
        mViewPager.setCurrentItem(0);
        // A limit of 2 covers both pages, so the page that is not shown stays attached rather than
        // being rebuilt when the user switches back.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking a button here fires the radio group listener, which calls
                // setCurrentItem with the page already shown. ViewPager treats that as no change,
                // so the two listeners do not call each other in a loop.
                if (position == 0) {
                    rb_comment.setChecked(true);
                } else if (position == 1) {
                    rb_community.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //切换事件
        mRgComment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Maps the checked button id to a page index; any other id leaves the pager where
                // it is.
                switch (checkedId) {
                    case R.id.rb_comment:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_community:
                        mViewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        mViewPager.setCurrentItem(0);
    }


    @Override
    public void onClick(View v) {
        // Only the iv_back id is handled; other clicks routed here do nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
        }


    }
}
