/*
 * A two-step picker on a single ListView. It first loads the brands; a tap on a brand loads that
 * brand's models into the same list. A tap on a model posts a CarEvent with both ids and both
 * names over EventBus and closes the fragment. brandId marks the step and is null while brands are
 * shown. ids and names are parallel lists filled from the same JSON entries; names backs the
 * adapter, so load clears and refills both together.
 */
package com.example.nzkjcdz.ui.personal.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.constant.RequestURL;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.personal.event.CarEvent;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择汽车品牌,再选该品牌的车型;选好后发出CarEvent并返回
 */
public class CarTypeFrament extends BaseFragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.listView)
    ListView listView;

    /**
     * Parallel to names: index i in each list comes from the same server entry, so a tapped
     * position indexes both.
     */
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String brandId;
    private String brandName;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_car_type;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("选择品牌");
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setBackOnClick(this);
        // The adapter wraps names itself, so load changes that list in place and calls
        // notifyDataSetChanged instead of building a new adapter.
        adapter = new ArrayAdapter<>(App.getInstance(), R.layout.item_car_type, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void getNetworkRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        // First step: the brand entries are read from the brandList key of the reply.
        load(RequestURL.carBrand, jsonObject, "brandList");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishFragment();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (brandId == null) {//选品牌,再列出车型
            // Read from the lists now, before load replaces them with models.
            brandId = ids.get(position);
            brandName = names.get(position);
            titleBar.setTitle(brandName);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token", App.getInstance().getToken());
            jsonObject.addProperty("brandId", brandId);
            // Second step: the same handler runs, but it reads the carTypeList key.
            load(RequestURL.carBrandType, jsonObject, "carTypeList");
        } else {
            // The lists now hold models, so position selects the model, while brandId and
            // brandName come from the earlier brand tap.
            EventBus.getDefault().post(new CarEvent(brandId, brandName, ids.get(position), names.get(position)));
            finishFragment();
        }
    }

    /**
     * Posts the request and, on failReason 0, replaces ids and names with the array under
     * listName; each element needs "id" and "name" strings. A nonzero failReason only shows a
     * toast and keeps the current rows. listName is also the log tag.
     */
    private void load(String interfaceName, JsonObject jsonObject, final String listName) {
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName(interfaceName).setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        showToast("连接失败,请稍后再试!");
                    }

                    @Override
                    public void onPostResponse(String result) {
                        Utils.out(listName, result);
                        try {
                            JSONObject object = new JSONObject(result);
                            if (object.getInt("failReason") != 0) {
                                showToast("请求失败,请稍后再试!");
                                return;
                            }
                            JSONArray list = object.getJSONArray(listName);
                            // The lists are cleared only after the array has been found, so a
                            // reply without that key leaves the old rows in place.
                            ids.clear();
                            names.clear();
                            for (int i = 0; i < list.length(); i++) {
                                ids.add(list.getJSONObject(i).getString("id"));
                                names.add(list.getJSONObject(i).getString("name"));
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).star(socket);
    }
}
