package com.example.nzkjcdz.ui.site.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.amap.api.services.help.Tip;
import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.site.activity.SiteDetailActivity;
import com.example.nzkjcdz.ui.site.adapter.SearchAdpter;
import com.example.nzkjcdz.ui.site.bean.AllSiteInfo;
import com.example.nzkjcdz.ui.site.bean.SearchInfo;
import com.example.nzkjcdz.ui.site.event.PoiItemEvent;
import com.example.nzkjcdz.ui.site.event.SearchEvent;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.LogUtils;
import com.example.nzkjcdz.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能: 搜索页面
 */
public class SearchFragment extends BaseFragment implements BGAOnRVItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.bt_back)
    TextView bt_back;
    @BindView(R.id.et_list_key)
    EditText et_list_key;
    @BindView(R.id.tv_search)
    TextView tv_search;
    private SearchAdpter adpter;
    /**
     * The latest search's list. It holds both station results (type 2) and place tips (type 1),
     * and the adapter shows it once a result of that search arrives.
     */
    private ArrayList<SearchInfo> list = new ArrayList<>();

    /**
     * Set when the input is emptied. Tips that arrive after the user has cleared the field are
     * thrown away, as their keyword is no longer the one typed.
     */
    private boolean isClear = false;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_search;
    }

    @Override
    protected void initData() {
        //注册事件
        EventBus.getDefault().register(this);
        adpter = new SearchAdpter(recyclerView, R.layout.itme_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.getInstance()));
        recyclerView.setAdapter(adpter);
        adpter.setOnRVItemClickListener(this);
        et_list_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard search action is handled. Returning false lets other actions
                // go on as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handled = true;
                    String key = et_list_key.getText().toString().trim();
                    if (key.equals("")) {
                        showToast("请输入需要搜索的内容!");
                    } else {
                        LoadUtils.showWaitProgress(getActivity(), "");
                        Utils.hideSoftKeyBoard(et_list_key, getActivity());
                        EventBus.getDefault().post(new SearchEvent(key));
                        search(key);
                    }
                }
                return handled;
            }
        });
        et_list_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // A search runs on every edit, not only on submit. An empty input clears the list
            // right away, with a new list so that no pending station reply fills it, and sets
            // isClear.
            @Override
            public void afterTextChanged(Editable s) {
                String key = et_list_key.getText().toString().trim();
                if (!key.equals("")) {
                    isClear = false;
                    EventBus.getDefault().post(new SearchEvent(key));
                    search(key);
                } else {
                    isClear = true;
                    list = new ArrayList<>();
                    adpter.setData(list);
                }
            }
        });
    }

    /**
     * 搜索
     *
     * @param keyWord 搜索关键字
     */
    private void search(String keyWord) {
        // Each search fills a new list. The adapter keeps the list it shows until this search's
        // station results or place tips arrive, in whatever order, and replace it.
        list = new ArrayList<>();
        getDatas(keyWord);
    }

    /**
     * 从后台获取数据
     */
    private void getDatas(final String mKeyWord) {
        // A reply whose search is no longer the latest finds list replaced and is dropped.
        final ArrayList<SearchInfo> searchList = list;
        JsonObject jsonObject = new JsonObject();
        // "全国" is sent as "中国". Only the position goes to the server. The keyword is matched on
        // the client below.
        if (App.getInstance().cityName.equals("全国")) {
            jsonObject.addProperty("position", "中国");
        } else {
            jsonObject.addProperty("position", App.getInstance().cityName);
        }
        String interfaces = "queryGlobalSearch";
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName(interfaces)
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        // A failed request only closes the dialog. The adapter keeps what it
                        // shows.
                        try {
                            LoadUtils.dissmissWaitProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("站点列表", json);
                        try {
                            LoadUtils.dissmissWaitProgress();
                            LogUtils.logjson(json);
                            if (json != null && searchList == list) {
                                Gson gson = new Gson();
                                AllSiteInfo allSiteInfo = gson.fromJson(json, AllSiteInfo.class);
                                // Here failReason is compared as the string "0".
                                if (allSiteInfo.failReason.equals("0")) {
                                    for (AllSiteInfo.SiteInfo info : allSiteInfo.stations) {
                                        String name = info.name;
                                        // The match is a plain case-sensitive substring test on
                                        // the station name. A null name throws, and the remaining
                                        // stations are skipped.
                                        if (name.contains(mKeyWord)) {
                                            SearchInfo searchInfo = new SearchInfo();
                                            searchInfo.name = name;
                                            searchInfo.type = 2;
                                            searchInfo.id = info.id;
                                            list.add(searchInfo);
                                        }
                                    }
                                }

                                // Sorting uses the order SearchInfo defines, so stations and tips
                                // are mixed in the same list.
                                Collections.sort(list);
                                adpter.setData(list);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).star(socket);
    }

    @OnClick({R.id.bt_back, R.id.tv_search})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                getActivity().finish();
                break;
            case R.id.tv_search:
                //搜索
                String key = et_list_key.getText().toString().trim();
                if (key.equals("")) {
                    showToast("请输入需要搜索的内容!");
                } else {
                    LoadUtils.showWaitProgress(getActivity(), "");
                    Utils.hideSoftKeyBoard(et_list_key, getActivity());
                    EventBus.getDefault().post(new SearchEvent(key));
                    search(key);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        //取消事件
        EventBus.getDefault().unregister(this);
        // Unregistering before super means no event is delivered to views that are being torn
        // down.
        super.onDestroyView();
    }

    /**
     * Runs on the main thread, because it updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPoiItemEvent(PoiItemEvent event) {
        LoadUtils.dissmissWaitProgress();
        Utils.out("isClear111111", isClear + "----" + event.getPoiList());
        // Tips of a keyword other than the one typed belong to an older search and are dropped.
        if (!et_list_key.getText().toString().trim().equals(event.getKey())) {
            return;
        }
        ArrayList<Tip> poiList = event.getPoiList();
        if (poiList != null) {
            // Tips replace those an earlier tip event put in the latest search's list, so a
            // search asked twice shows its tips once.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).type == 1) {
                    list.remove(i);
                }
            }
            // At most the first three tips are added. Fewer are added as they are. A tip with
            // no point, such as a category, has no nearby stations and is skipped.
            if (poiList.size() > 3) {
                for (int i = 0; i < 3; i++) {
                    SearchInfo info = new SearchInfo();
                    Tip tip = poiList.get(i);
                    if (tip.getPoint() == null) continue;
                    info.name = tip.getName();
                    info.type = 1;
                    double latitude = tip.getPoint().getLatitude();
                    double longitude = tip.getPoint().getLongitude();
                    // x holds the latitude and y holds the longitude.
                    info.x = latitude;
                    info.y = longitude;
                    list.add(info);
                }
            } else {
                for (Tip tip : poiList) {
                    if (tip.getPoint() == null) continue;
                    SearchInfo info = new SearchInfo();
                    info.name = tip.getName();
                    info.type = 1;
                    double latitude = tip.getPoint().getLatitude();
                    double longitude = tip.getPoint().getLongitude();
                    info.x = latitude;
                    info.y = longitude;
                    list.add(info);
                }
            }
        }
        Collections.sort(list);
        Utils.out("isClear", "" + isClear);
        // If the input was emptied while the tips were pending, everything collected so far is
        // dropped.
        if (isClear) {
            list.clear();
            adpter.setData(list);
        } else {
            adpter.setData(list);
            adpter.notifyDataSetChangedWrapper();
        }

    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Utils.hideSoftKeyBoard(et_list_key, getActivity());
        // The row is read from the adapter, which may still show an earlier search's list.
        SearchInfo searchInfo = adpter.getItem(position);
        // Type 2 is a station and opens its detail page. Any other type, meaning a place tip,
        // opens the result list with the whole SearchInfo.
        if (searchInfo.type == 2) {
            //跳转至该站点详情
            Bundle bundle = new Bundle();
            bundle.putString("siteId", searchInfo.id);
            bundle.putString("name", searchInfo.name);
            Intent intent = new Intent(getActivity(), SiteDetailActivity.class);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);

        } else {
            //跳转至搜索结果列表页面
            SearchListFragment searchListFragment = new SearchListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SearchInfo", searchInfo);
            searchListFragment.setArguments(bundle);
            switchContentAndAddToBackStack(searchListFragment, "SearchListFragment");
        }

    }
}
