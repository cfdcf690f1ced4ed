package com.example.nzkjcdz.ui.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.db.DaoSession;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.UnrealizedActivity;
import com.example.nzkjcdz.ui.carrenting.activity.AppointmentCarActivity;
import com.example.nzkjcdz.ui.carrenting.activity.PileBuildingActivity;
import com.example.nzkjcdz.ui.collect.activity.CollectionActivity;
import com.example.nzkjcdz.ui.home.activity.EventActivity;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.home.adapter.AdvertiseAdapter;
import com.example.nzkjcdz.ui.home.adapter.FunctionAdapter;
import com.example.nzkjcdz.ui.home.adapter.InformationAdapter;
import com.example.nzkjcdz.ui.home.bean.BroadcastInfo;
import com.example.nzkjcdz.ui.home.bean.FunctionInfo;
import com.example.nzkjcdz.ui.home.event.BackEvent;
import com.example.nzkjcdz.ui.home.event.LoginEvent;
import com.example.nzkjcdz.ui.kf.activity.KfActivity;
import com.example.nzkjcdz.ui.money.activity.MoneyActivity;
import com.example.nzkjcdz.ui.msg.activity.MsgActivity;
import com.example.nzkjcdz.ui.msg.bean.MessageDBInfo;
import com.example.nzkjcdz.ui.msg.bean.MessageInfo;
import com.example.nzkjcdz.ui.other.activity.LookBigPictureActivity;
import com.example.nzkjcdz.ui.record.activity.OrderActivity;
import com.example.nzkjcdz.ui.site.activity.CityPickerActivity;
import com.example.nzkjcdz.ui.site.activity.SearchActivity;
import com.example.nzkjcdz.ui.site.bean.Areas;
import com.example.nzkjcdz.ui.site.bean.SelectedCityInfo;
import com.example.nzkjcdz.ui.site.event.CityEvent;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.NoScrollGridView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageFragment extends BaseFragment implements BGAOnItemChildClickListener {
    @BindView(R.id.gv_grid)
    NoScrollGridView mGridView;
    @BindView(R.id.bt_city)
    Button bt_city;
    @BindView(R.id.view_read)
    TextView view_read;
    @BindView(R.id.tv_list_key)
    TextView tv_list_key;
    @BindView(R.id.scroll_view)
    ScrollView scroll_view;
    @BindView(R.id.refreshLayout)
    RefreshLayout mRefreshLayout;
    @BindView(R.id.banner_notice)
    Banner bannerNotice;
    private ArrayList<FunctionInfo> mFunctionList = new ArrayList<>();
    private FunctionAdapter adapter;
    @BindView(R.id.gv_shopping)
    GridView gvShopping;
    @BindView(R.id.gv_middle_advertisement)
    NoScrollGridView gvMiddle;
    private AdvertiseAdapter advertiseAdapter;
    @BindView(R.id.gv_advertisement)
    NoScrollGridView gv_advertisement;
    private InformationAdapter advertisementAdapter;
    @BindView(R.id.banner_advertisement)
    Banner bannerAdvertisement;

    int imageInt[] = new int[]{
            R.mipmap.home_icon1,
            R.mipmap.home_collection,
            R.mipmap.home_bill,
            R.mipmap.car_renting,
            R.mipmap.cooperation,
            R.mipmap.drive,
            R.mipmap.pile_building,
            R.mipmap.substitution,
            R.mipmap.home_icon4,
            R.mipmap.home_icon9,
            R.mipmap.home_icon10,
            R.mipmap.home_bill,
            R.mipmap.home_collection,
            R.mipmap.home_money,
            R.mipmap.home_icon5
    };
    private boolean[] displayList;
    private String[] home_name = {"我要充电", "我的收藏", "我的订单", "买/租车", "合作咨询", "预约试驾", "预约建桩", "二手车置换", "联系客服"};
    private String[] home_name1 = {"我要充电", "我要停车", "常用站点", "路径规划", "联系客服", "我要租车", "抢险救助", "车辆保养", "绿色家园", "违章查询", "我的订单", "我的收藏", "我的账户", "联系客服"};

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home_page;
    }

    private String cityName = "全国";

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        displayList = new boolean[]{true, true, false, true, true, true, true, true, true, false, false, false, false, false, true};
        DaoSession daoSession = App.getInstance().daoSession;
        List<SelectedCityInfo> selectedCityInfos = daoSession.getSelectedCityInfoDao().loadAll();
        boolean noHomeCity = true;
        if (selectedCityInfos.size() > 0) {
            for (SelectedCityInfo cityInfo : selectedCityInfos) {
                if (cityInfo.getIsHome()) {
                    String name = cityInfo.getName();
                    cityInfo.getX();
                    cityInfo.getY();
                    cityName = name;
                    bt_city.setText(name);
                    noHomeCity = false;
                }
            }
        }
        if (noHomeCity) {
            bt_city.setText("全国");
        }
        scroll_view.smoothScrollTo(0, 20);
        for (int i = 0; i < home_name.length; i++) {
            if (displayList[i])
                mFunctionList.add(new FunctionInfo(home_name[i], i, imageInt[i], displayList[i]));
        }

        adapter = new FunctionAdapter(getActivity(), R.layout.item_function);
        adapter.setData(mFunctionList);
        mGridView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);

        advertiseAdapter = new AdvertiseAdapter(getActivity(), R.layout.item_advertise);
        gvMiddle.setAdapter(advertiseAdapter);
        advertisementAdapter = new InformationAdapter(getActivity(), R.layout.item_advertisement);
        gv_advertisement.setAdapter(advertisementAdapter);

        advertisementAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                BroadcastInfo.DynamicsActivity dynamicsActivity = dynamicsactivityNewS.get(position);
                if (dynamicsActivity.linkpath != null) {

                    Intent intent = new Intent(App.getInstance(), EventActivity.class);
                    intent.putExtra("url", dynamicsActivity.linkpath);
                    intent.putExtra("title", dynamicsActivity.title);
                    startActivity(intent);
                } else {
                    ArrayList<String> images = new ArrayList<>();
                    String photopath = dynamicsActivity.photopath;
                    images.add(photopath);
                    Intent intent = new Intent(App.getInstance(), LookBigPictureActivity.class);
                    intent.putStringArrayListExtra("image_urls", images);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
        advertiseAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                BroadcastInfo.DynamicsActivity dynamicsActivity = dynamicsactivityHenghu.get(position);
                if (dynamicsActivity.linkpath != null) {

                    Intent intent = new Intent(App.getInstance(), EventActivity.class);
                    intent.putExtra("url", dynamicsActivity.linkpath);
                    intent.putExtra("title", dynamicsActivity.title);
                    startActivity(intent);
                } else {
                    ArrayList<String> images = new ArrayList<>();
                    String photopath = dynamicsActivity.photopath;
                    images.add(photopath);
                    Intent intent = new Intent(App.getInstance(), LookBigPictureActivity.class);
                    intent.putStringArrayListExtra("image_urls", images);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        });
        mRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight);
            }
        });
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getDatas();
            }
        });
    }

    @Override
    protected void getNetworkRequest() {
        getDatas();
    }

    private void getDatas() {
        final HttpSocket socket = new HttpSocket();
        JsonObject jsonObject = new JsonObject();
        if (cityName.equals("全国"))
            jsonObject.addProperty("address", "中国");
        else
            jsonObject.addProperty("address", cityName);
        socket.setInterfaceName("queryDynamicsActivity")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        Utils.out("获首页轮播图失败", "");
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获首页轮播图成功", json);
                        if (json != null && !json.equals("")) {
                            Gson gson = new Gson();
                            BroadcastInfo broadcastInfo = gson.fromJson(json, BroadcastInfo.class);
                            if (broadcastInfo.failReason == 0) {
                                ArrayList<String> list = new ArrayList<>();
                                ArrayList<String> listHenghu = new ArrayList<>();
                                dynamicsactivityGuangGao.clear();
                                if (broadcastInfo.dynamicsactivityGuangGao != null && broadcastInfo.dynamicsactivityGuangGao.size() > 0) {
                                    for (BroadcastInfo.DynamicsActivity item : broadcastInfo.dynamicsactivityGuangGao) {
                                        item.photopath = "http://cdn.example" + item.photopath;
                                        list.add(item.photopath);
                                        dynamicsactivityGuangGao.add(item);
                                    }
                                }
                                dynamicsactivityHenghu.clear();
                                if (broadcastInfo.dynamicsactivityHenghu != null && broadcastInfo.dynamicsactivityHenghu.size() > 0) {
                                    for (BroadcastInfo.DynamicsActivity item : broadcastInfo.dynamicsactivityHenghu) {
                                        item.photopath = "http://cdn.example" + item.photopath;
                                        listHenghu.add(item.photopath);
                                        dynamicsactivityHenghu.add(item);
                                    }
                                }
                                dynamicsactivityNewS.clear();
                                if (broadcastInfo.dynamicsactivityNewS != null && broadcastInfo.dynamicsactivityNewS.size() > 0) {
                                    for (BroadcastInfo.DynamicsActivity item : broadcastInfo.dynamicsactivityNewS) {
                                        item.photopath = "http://cdn.example" + item.photopath;
                                        dynamicsactivityNewS.add(item);
                                    }
                                }
                                if (bannerNotice != null) {
                                    initBanner(list);
                                }
                                advertiseAdapter.setData(dynamicsactivityHenghu);
                                advertisementAdapter.setData(dynamicsactivityNewS);

                            }
                        }
                        if (mRefreshLayout != null) {
                            mRefreshLayout.finishRefresh();
                        }
                    }
                })
                .star(socket);

    }

    private void initBanner(ArrayList<String> list) {


        final ArrayList<String> bannerImages = list == null ? new ArrayList<String>() : list;
        if (bannerImages.size() == 0) {
            bannerImages.add("resources");
        }

        bannerNotice.setBannerStyle(1);
        bannerNotice.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                if (path != null) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path.toString(), imageView, ImageLoadUtils.getNormalOptions());
                }
            }
        });
        //加载资源
        bannerNotice.setImages(bannerImages);
        //轮播动画
        bannerNotice.setBannerAnimation(Transformer.Default);
        bannerNotice.isAutoPlay(true);
        //轮播间隔时间
        bannerNotice.setDelayTime(3000);
        //指示器位置
        bannerNotice.setIndicatorGravity(6);

        bannerNotice.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (bannerImages.size() > 0 && !bannerImages.get(0).equals("resources")) {
                    BroadcastInfo.DynamicsActivity dynamicsActivity = dynamicsactivityGuangGao.get(position);
                    if (dynamicsActivity.linkpath != null) {

                        Intent intent = new Intent(App.getInstance(), EventActivity.class);
                        intent.putExtra("url", dynamicsActivity.linkpath);
                        intent.putExtra("title", dynamicsActivity.title);
                        startActivity(intent);
                    } else {
                        ArrayList<String> images = new ArrayList<>();
                        String photopath = dynamicsActivity.photopath;
                        Utils.out("photopath", photopath);
                        images.add(photopath);
                        Intent intent = new Intent(App.getInstance(), LookBigPictureActivity.class);
                        intent.putStringArrayListExtra("image_urls", images);
                        intent.putExtra("image_index", position);
                        startActivity(intent);
                    }
                }
            }
        });

        bannerNotice.start();
    }

    @OnClick({R.id.bt_city, R.id.iv_notice, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.tv_list_key})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_city:
                Intent intent = new Intent(App.getInstance(), CityPickerActivity.class);
                intent.putExtra("isHome", true);
                startActivity(intent);
                break;
            case R.id.iv_notice:
                view_read.setVisibility(View.GONE);
                startActivity(new Intent(App.getInstance(), MsgActivity.class));
                break;
            case R.id.tv_list_key:
                startActivity(new Intent(App.getInstance(), SearchActivity.class));
                break;
            case R.id.ll_1:
            case R.id.ll_2:
            case R.id.ll_3:
            case R.id.ll_4:
                startActivity(new Intent(App.getInstance(), UnrealizedActivity.class));
                break;
        }
    }


    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()) {
            case R.id.ll_function:
                FunctionInfo functionInfo = mFunctionList.get(position);
                if (functionInfo.getId() == 0) {
                    EventBus.getDefault().post(new BackEvent(1));
                } else if (functionInfo.getId() == 1) {
                    if (App.getInstance().getToken() != null)
                        startActivity(new Intent(App.getInstance(), CollectionActivity.class));
                    else
                        startActivity(new Intent(App.getInstance(), LoginActivity.class));
                } else if (functionInfo.getId() == 2) {
                    if (App.getInstance().getToken() != null)
                        startActivity(new Intent(App.getInstance(), OrderActivity.class));
                    else
                        startActivity(new Intent(App.getInstance(), LoginActivity.class));
                } else if (functionInfo.getId() == 3) {
                    showToast("待后续提供服务");
                } else if (functionInfo.getId() == 4) {
                    showToast("待后续提供服务");
                } else if (functionInfo.getId() == 5) {
                    if (App.getInstance().getToken() != null)
                        startActivity(new Intent(getActivity(), AppointmentCarActivity.class));
                    else
                        startActivity(new Intent(App.getInstance(), LoginActivity.class));
                } else if (functionInfo.getId() == 6) {
                    if (App.getInstance().getToken() != null)
                        startActivity(new Intent(getActivity(), PileBuildingActivity.class));
                    else
                        startActivity(new Intent(App.getInstance(), LoginActivity.class));
                } else if (functionInfo.getId() == 7) {
                    showToast("待后续提供服务");
                } else if (functionInfo.getId() == 8) {
                    startActivity(new Intent(getActivity(), KfActivity.class));
                } else if (functionInfo.getId() == 9) {
                    // 暂无功能
                } else if (functionInfo.getId() == 10) {
                    startActivity(new Intent(getActivity(), UnrealizedActivity.class));
                } else if (functionInfo.getId() == 11) {
                    if (App.getInstance().getToken() != null)
                        startActivity(new Intent(App.getInstance(), OrderActivity.class));
                    else
                        startActivity(new Intent(App.getInstance(), LoginActivity.class));
                } else if (functionInfo.getId() == 12) {
                    // 暂无功能
                } else if (functionInfo.getId() == 13) {
                    if (App.getInstance().getToken() != null)
                        startActivity(new Intent(App.getInstance(), MoneyActivity.class));
                    else
                        startActivity(new Intent(App.getInstance(), LoginActivity.class));
                } else if (functionInfo.getId() == 14) {
                    startActivity(new Intent(getActivity(), KfActivity.class));
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private ArrayList<BroadcastInfo.DynamicsActivity> dynamicsactivityGuangGao = new ArrayList<>();
    private ArrayList<BroadcastInfo.DynamicsActivity> dynamicsactivityHenghu = new ArrayList<>();
    private ArrayList<BroadcastInfo.DynamicsActivity> dynamicsactivityNewS = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityEvent(CityEvent event) {
        Areas info = event.getInfo();
        if (info.isHome) {
            bt_city.setText(info.name);
            cityName = info.name;

            DaoSession daoSession = App.getInstance().daoSession;
            List<SelectedCityInfo> selectedCityInfos = daoSession.getSelectedCityInfoDao().loadAll();
            if (selectedCityInfos.size() > 0) {
                for (SelectedCityInfo cityInfo : selectedCityInfos) {
                    if (cityInfo.getIsHome()) {
                        daoSession.delete(cityInfo);
                    }
                }
            }
            SelectedCityInfo selectedCityInfo = new SelectedCityInfo();
            selectedCityInfo.setX(info.y);
            selectedCityInfo.setY(info.x);
            selectedCityInfo.setIsHome(true);
            selectedCityInfo.setName(info.name);
            daoSession.insert(selectedCityInfo);
            getDatas();
        }

    }

    /**
     * 登录后获取消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        getMsg();
    }

    /**
     * 获取消息列表
     */
    private void getMsg() {
        HttpSocket socket = new HttpSocket();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        socket.star(socket
                .setInterfaceName("querySellerMessageTwo")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("获取消息失败", "");
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("获取消息成功", json);

                        if (json != null){
                            try {
                                Gson gson = new Gson();
                                MessageInfo messageBean = gson.fromJson(json, MessageInfo.class);
                                if (messageBean.failReason == 0) {
                                    ArrayList<MessageInfo.MessageReports> messageReports = messageBean.messageReports;

                                    DaoSession daoSession = App.getInstance().daoSession;
                                    List<MessageDBInfo> messageDBInfos = daoSession.getMessageDBInfoDao().loadAll();
                                    if (messageDBInfos.size() > 0) {
                                        if (messageReports != null && messageReports.size() > 0) {
                                            for (MessageInfo.MessageReports reports : messageReports) {
                                                boolean isStored = false;
                                                for (MessageDBInfo dbInfo : messageDBInfos) {
                                                    if (dbInfo.getMsgId().equals(reports.id)) {
                                                        isStored = true;
                                                    }
                                                }
                                                if (!isStored) {
                                                    view_read.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }

                                    } else {
                                        if (messageReports != null && messageReports.size() > 0) {
                                            view_read.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }));
    }

}
