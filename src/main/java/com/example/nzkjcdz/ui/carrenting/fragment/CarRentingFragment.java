/*
 * Lists six cars with price, subsidy and purchase or rental figures, and opens a web page for the
 * one tapped. initData sets up the title bar, the adapter and a disabled refresh layout, then
 * builds the entries in code and passes them to the adapter. onRVItemClick looks up the tapped
 * entry in the same list and starts EventActivity with that entry's url and a fixed title.
 */
package com.example.nzkjcdz.ui.carrenting.fragment;

import android.content.Intent;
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
import com.example.nzkjcdz.ui.carrenting.adapter.CarRentingAdapter;
import com.example.nzkjcdz.ui.carrenting.bean.CarRentingInfo;
import com.example.nzkjcdz.ui.home.activity.EventActivity;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 买/租车
 */
public class CarRentingFragment extends BaseFragment implements BGAOnRVItemClickListener {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    private CarRentingAdapter adapter;
    /**
     * Shared by the adapter and onRVItemClick; the tapped position is used as an index into this
     * list, so both must keep the same order.
     */
    private ArrayList<CarRentingInfo> list = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_car_renting;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("买/租车");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);

        adapter = new CarRentingAdapter(recyclerView, R.layout.item_car_renting);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adapter);
        adapter.setOnRVItemClickListener(this);

        // Pull-to-refresh and load-more are both off and the listener does nothing, because every
        // entry is created in code below.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });

        // Besides the two names and the image, each entry carries four ready-formatted price
        // strings and a web address used on tap; only this first entry has text in the rental
        // slot, and the others pass an empty string there.
        list.add(new CarRentingInfo("荣威 ERX5", "上汽荣威", R.mipmap.erx5, "指导价28.59万起",
                "补贴:3000元", "购买:23.29万起", "租贷:4800元起", "http://cars.example/wechat/index.php/Home/wechat/detail"));
        list.add(new CarRentingInfo("荣威 EI6", "上汽荣威", R.mipmap.ei6, "指导价18.58万起", "补贴:1000元",
                "购买:15.68万起", "", "http://cars.example/wechat/index.php/Home/wechat/dfgei6"));
        list.add(new CarRentingInfo("荣威 EI5", "上汽荣威", R.mipmap.ei5, "指导价21.38万起", "补贴:3000元",
                "购买:14.98万起", "", "http://cars.example/wechat/index.php/Home/wechat/dfgei5"));
        list.add(new CarRentingInfo("广汽传祺 GE3", "广汽传祺", R.mipmap.ge3, "指导价22.28万起", "补贴:3000元",
                "购买:13.99万起", "", "http://cars.example/wechat/index.php/Home/wechat/dfgge3"));
        list.add(new CarRentingInfo("广汽传祺GS4PHEV", "广汽传祺", R.mipmap.gs4, "指导价20.98万起",
                "补贴:3000元", "购买:16.38万起", "", "http://cars.example/wechat/index.php/Home/wechat/dfggs4"));
        list.add(new CarRentingInfo("长城P8", "长城汽车", R.mipmap.p8, "指导价21.38万起", "补贴:3000元",
                "购买:14.98万起", "", "http://cars.example/wechat/index.php/Home/wechat/dfgp8"));

        adapter.setData(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back finishes the hosting activity instead of popping a fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        CarRentingInfo carRentingInfo = list.get(position);
        // The intent is built on the application context from App.getInstance() and carries the
        // entry's url and a fixed title under the extra keys "url" and "title".
        Intent intent = new Intent(App.getInstance(), EventActivity.class);
        intent.putExtra("url", carRentingInfo.url);
        intent.putExtra("title", "买/租车");
        startActivity(intent);
    }


}
