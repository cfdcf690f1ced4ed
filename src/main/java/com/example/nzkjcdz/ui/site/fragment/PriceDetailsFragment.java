/*
 * Fetches the pile price list for one station from the "queryElectPriceDatil" interface and shows
 * it in a RecyclerView. The station id comes from the fragment's "id" argument, not from the
 * activity intent. The first load shows a progress dialog, and pull-to-refresh fetches again and
 * replaces the whole list. Load-more is turned off because the data arrives in a single response.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.site.adapter.PriceDetailsAdapter;
import com.example.nzkjcdz.ui.site.bean.PriceDetailsInfo;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 电价详情页面
 */

public class PriceDetailsFragment extends BaseFragment {


    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;

    private String stationId;
    private PriceDetailsAdapter adapter;
    /**
     * The adapter's backing list is cleared and refilled on each successful response.
     */
    ArrayList<PriceDetailsInfo.Pilelist> list = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_price_details;
    }

    @Override
    protected void initData() {

        // From API 20 (KITKAT_WATCH) up, the title bar's top margin grows by the status bar height
        // so it sits below the status bar. For example, a top margin of 0 with a 24px status bar
        // becomes 24. setMargins also sets the left, right and bottom margins to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            //沉浸式状态
            int statusBarHeight = getStatusBarHeight(getActivity());
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            lp.setMargins(0, lp.topMargin + statusBarHeight, 0, 0);
            titleBar.setLayoutParams(lp);
        }

        //设置标题栏
        titleBar.setTitle("电价详情");
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);

        // getArguments must carry the station id under "id" before initData runs, or the request
        // is sent without it.
        stationId = getArguments().getString("id");

        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDatas();
            }
        });
        adapter = new PriceDetailsAdapter(recyclerView,R.layout.item_price_details);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adapter);



    }

    @Override
    protected void getNetworkRequest() {
        // Only the first load shows the progress dialog. A refresh relies on the layout's own
        // indicator, though both callbacks still call dismiss.
        LoadUtils.showWaitProgress(getActivity(),"");
        getDatas();
    }

    private void getDatas() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("stationId",stationId);
        if (App.getInstance().getToken() != null){
            jsonObject.addProperty("token",App.getInstance().getToken());
        }
        HttpSocket httpSocket = new HttpSocket();
        httpSocket.setContentJson(jsonObject.toString()).setInterfaceName("queryElectPriceDatil").setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                LoadUtils.dissmissWaitProgress();
                showToast("请求失败,请稍后再试!");
                Utils.out("查询电价详情失败","");
                if (mRefreshLayout != null){
                    mRefreshLayout.finishRefresh();
                }
            }

            @Override
            public void onPostResponse(String json) {
                Utils.out("查询电价详情成功",json);
                try {
                    PriceDetailsInfo priceDetailsInfo = new Gson().fromJson(json, PriceDetailsInfo.class);
                    if (priceDetailsInfo.failReason == 0){
                        ArrayList<PriceDetailsInfo.Pilelist> pilelist = priceDetailsInfo.pilelist;
                        // Clearing before adding replaces the old rows, so a refresh never
                        // duplicates piles.
                        list.clear();
                        list.addAll(pilelist);
                        adapter.setData(list);
                    }else{
                        showToast("请求失败,请稍后再试!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    if (mRefreshLayout != null){
                        mRefreshLayout.finishRefresh();
                    }
                    LoadUtils.dissmissWaitProgress();
                }
            }
        }).star(httpSocket);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                // Back closes the fragment through finishFragment, whereas FeedbackFragment
                // finishes the whole activity.
                finishFragment();
                break;
        }
    }
}
