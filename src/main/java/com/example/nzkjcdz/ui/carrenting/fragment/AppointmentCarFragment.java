/*
 * Lists a fixed set of six cars offered for a test drive and opens the booking form for the one
 * tapped. initData attaches the adapter, turns off pull-to-refresh and load-more, then fills the
 * list and hands it to the adapter. onRVItemClick turns a tapped position back into its
 * AppointmentCarInfo and passes it to AppointmentCarDetailsFragment in a Bundle.
 */
package com.example.nzkjcdz.ui.carrenting.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.ui.carrenting.adapter.AppointmentCarAdapter;
import com.example.nzkjcdz.ui.carrenting.bean.AppointmentCarInfo;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 预约试驾
 */
public class AppointmentCarFragment extends BaseFragment implements BGAOnRVItemClickListener {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    private AppointmentCarAdapter adapter;
    /**
     * Backing data for the adapter; onRVItemClick indexes it by the tapped position, so its order
     * must match what the adapter displays.
     */
    private ArrayList<AppointmentCarInfo> list = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_appointment_car;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("预约试驾");
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);

        adapter = new AppointmentCarAdapter(recyclerView, R.layout.item_car_appointment);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);

        // Both refresh gestures are off and the refresh listener is empty, because the entries are
        // added in code below instead of being fetched.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });

        // Each entry is built from two strings and an image resource; the detail screen shows its
        // name field and sends it as carType.
        list.add(new AppointmentCarInfo("荣威 ERX5", "上汽荣威", R.mipmap.erx5));
        list.add(new AppointmentCarInfo("荣威 EI6", "上汽荣威", R.mipmap.ei6));
        list.add(new AppointmentCarInfo("荣威 EI5", "上汽荣威", R.mipmap.ei5));
        list.add(new AppointmentCarInfo("广汽传祺 GE3", "广汽传祺", R.mipmap.ge3));
        list.add(new AppointmentCarInfo("广汽传祺GS4PHEV", "广汽传祺", R.mipmap.gs4));
        list.add(new AppointmentCarInfo("长城P8", "长城汽车", R.mipmap.p8));

        adapter.setData(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back finishes the whole hosting activity instead of popping a fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        AppointmentCarInfo appointmentCarInfo = list.get(position);
        AppointmentCarDetailsFragment fragment = new AppointmentCarDetailsFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in AppointmentCarDetailsFragment.initData; otherwise
        // that screen gets null and throws when it reads the car name.
        bundle.putSerializable("appointmentCarInfo", appointmentCarInfo);
        fragment.setArguments(bundle);
        switchContentAndAddToBackStack(fragment, "AppointmentCarDetailsFragment");
    }


}
