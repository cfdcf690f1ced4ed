/*
 * Hosts the detail pages of one or more charging sessions in a ViewPager, one ChargeSonFragment
 * per session. initData reads three parallel lists (busId, pileno, gunno) from the host intent. It
 * passes the entries at each index to one page as billNo, pileNo and gunNo, and keeps an "n/total"
 * counter in step with the current page. The title bar's back icon posts a BackScanEvent and
 * finishes, and the notice icon opens ScanActivity. The fragment stays registered with EventBus
 * from initData until onDestroyView and closes on either back event.
 */
package com.example.nzkjcdz.ui.scan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.ui.scan.activity.ScanActivity;
import com.example.nzkjcdz.ui.scan.event.BackEvent;
import com.example.nzkjcdz.ui.scan.event.BackScanEvent;
import com.example.nzkjcdz.view.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeFragment extends BaseFragment {


    @BindView(R.id.titleBar)
    TitleBarLayout mTitleBar;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.tv_number)
    TextView tv_number;

    /**
     * Prebuilt pages in session order; the pager adapter serves these same instances.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_charge;
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        mTitleBar.setTitle("充电详情");
        // Back and notice clicks both arrive at onClick, which tells them apart by view id.
        mTitleBar.setBackOnClick(this);
        mTitleBar.setBackVisibility(View.VISIBLE);
        mTitleBar.setNoticeDrawable(R.mipmap.charge_scan);
        mTitleBar.setNoticeOnClick(this);
        mTitleBar.setNoticeVisibility(View.VISIBLE);

        // busId sets the page count; pileno and gunno must hold at least as many entries, or
        // get(i) throws IndexOutOfBoundsException.
        final ArrayList<String> busId = getActivity().getIntent().getStringArrayListExtra("busId");
        ArrayList<String> pileno = getActivity().getIntent().getStringArrayListExtra("pileno");
        ArrayList<String> gunno = getActivity().getIntent().getStringArrayListExtra("gunno");
        for (int i=0;i<busId.size();i++) {
            ChargeSonFragment chargeSonFragment = new ChargeSonFragment();
            Bundle bundle = new Bundle();
            bundle.putString("gunNo", gunno.get(i));
            bundle.putString("billNo", busId.get(i));
            bundle.putString("pileNo", pileno.get(i));
            chargeSonFragment.setArguments(bundle);
            fragments.add(chargeSonFragment);
        }
        // The counter is shown only with two or more sessions and starts on the first page, e.g.
        // three sessions show "1/3".
        if (busId.size() > 1){
            tv_number.setVisibility(View.VISIBLE);
            tv_number.setText(1 + "/" + busId.size());
        }else {
            tv_number.setVisibility(View.GONE);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based and has 1 added before the string join, so the second of
                // three pages shows "2/3".
                tv_number.setText(position + 1 + "/" + busId.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // All child fragments are built in advance, and FragmentPagerAdapter keeps them cached in
        // this fragment's own child fragment manager.
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragments));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_notice:
                startActivity(new Intent(App.getInstance(), ScanActivity.class));
                break;

            case R.id.iv_back:
                // Also closes the other charge screens, since each registered one finishes on a
                // true BackScanEvent.
                EventBus.getDefault().post(new BackScanEvent(true));
                getActivity().finish();
                break;
                default:
                    break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackEvent(BackEvent backEvent) {
        // Unlike ChargeFinishFragment, a true BackEvent here only closes screens and does not open
        // OrderActivity.
        if(backEvent != null && backEvent.isBack()) {
            EventBus.getDefault().post(new BackScanEvent(true));
            getActivity().finish();
        }
    }

    //关闭当前页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackScanEvent(BackScanEvent backScanEvent) {
        if(backScanEvent != null && backScanEvent.isBack()) {
            getActivity().finish();
        }
    }

    /**
     * Returns the instances held in the list instead of creating new ones; the page count equals
     * the number of sessions.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public BaseFragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
