/*
 * Runs the app's main tab screen: four child pages sit in a pager that cannot be swiped, and they
 * are switched by tapping the tab buttons or by a BackEvent arriving over EventBus. On start it
 * reads a saved token and login info from shared preferences. If a token is found, it puts them
 * back into the App singleton, asks the server for member info and then posts LoginEvent. The scan
 * button first checks that a token exists, then queries the member's charging status and opens the
 * scan, charge or login screen from the reply. EventBus registration happens in initData and is
 * undone in onDestroyView.
 */
package com.example.nzkjcdz.ui.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.community.fragment.CommunityFragment;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.home.bean.LoginInfo;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.home.event.BackEvent;
import com.example.nzkjcdz.ui.home.event.LoginEvent;
import com.example.nzkjcdz.ui.personal.event.RefreshMyEvent;
import com.example.nzkjcdz.ui.personal.fragment.MyFragment;
import com.example.nzkjcdz.ui.scan.activity.ChargeActivity;
import com.example.nzkjcdz.ui.scan.activity.ScanActivity;
import com.example.nzkjcdz.ui.scan.bean.WhetherIsChargeInfo;
import com.example.nzkjcdz.ui.service.fragment.ServiceFragment;
import com.example.nzkjcdz.ui.site.fragment.SiteListFragment1;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.Md5Security;
import com.example.nzkjcdz.utils.SPUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.NoScrollViewPager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The order in which initData fills arrayList fixes the pager indices 0 to 3, and both onClick and
 * onBackEvent hard-code those indices.
 */
public class HomeFragment extends BaseFragment {
    @BindView(R.id.rb_home)
    RadioButton rb_home;
    @BindView(R.id.rb_service)
    RadioButton rb_service;
    @BindView(R.id.rb_community)
    RadioButton rb_community;
    @BindView(R.id.rb_personal)
    RadioButton rb_personal;


    @BindView(R.id.ll_home)
    LinearLayout ll_home;

    @BindView(R.id.ll_service)
    LinearLayout ll_service;
    @BindView(R.id.ll_community)
    LinearLayout ll_community;
    @BindView(R.id.ll_personal)
    LinearLayout ll_personal;


    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.viewPager)
    NoScrollViewPager mViewPager;

    private HomePageFragment homePageFragment = new HomePageFragment();//首页
    private ServiceFragment serviceFragment = new ServiceFragment();//服务
    private CommunityFragment communityFragment = new CommunityFragment();//社区
    private MyFragment myFragment = new MyFragment();//我的
    /**
     * This page takes pager slot 1, the second tab, and is given the isMap flag in initData.
     * serviceFragment is never added to the pager.
     */
    private SiteListFragment1 siteListFragment = new SiteListFragment1();// 地图

    /**
     * Pager pages in order: 0 home, 1 site list in map mode, 2 community, 3 my. The same instances
     * are handed to the adapter, which returns them from getItem.
     */
    private ArrayList<BaseFragment> arrayList = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {
        // Registering lets onBackEvent receive page-switch requests; the matching unregister is in
        // onDestroyView.
        EventBus.getDefault().register(this);

        // With paging off, the page changes only through setCurrentItem, from onClick or
        // onBackEvent.
        mViewPager.setPagingEnabled(false);//设置viewpager不能滑动
        // There are four pages, so a limit of 4 covers every other page on either side, and each
        // page stays alive once created instead of being rebuilt on each tab switch.
        mViewPager.setOffscreenPageLimit(4);//设置缓存viewpager张数
        arrayList.add(homePageFragment);

        // The second tab is relabelled to match the map-mode site list placed in slot 1.
        rb_service.setText("地图");
        Bundle bundle = new Bundle();
        // The arguments are set before the adapter attaches the fragment, because setArguments
        // cannot be called once the fragment's state has been saved.
        bundle.putBoolean("isMap",true);
        siteListFragment.setArguments(bundle);
        arrayList.add(siteListFragment);

        arrayList.add(communityFragment);
        arrayList.add(myFragment);

        // The child fragment manager is used because the pages are nested inside this fragment, so
        // they follow its lifecycle rather than the activity's.
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), arrayList));
        /**
         * 恢复已保存的登录状态
         */
        SPUtils.getSharedStringData(App.getInstance(), "account");
        SPUtils.getSharedStringData(App.getInstance(), "passWord");
        // A saved token is what marks a remembered login. An empty or missing token skips all
        // restoring, and the App token stays as it was.
        String token = SPUtils.getSharedStringData(App.getInstance(), "token");
        // Only whether a token exists is logged, not the token value.
        Utils.out("RefreshMyEvent---token", TextUtils.isEmpty(token) ? "empty" : "present");
        if (!TextUtils.isEmpty(token)){
            App.getInstance().setToken(token);
            // If no loginInfo string is stored, Gson returns null for a null input. The response
            // handler in getMemberInfo checks for that null before touching the login info.
            App.getInstance().setLoginInfo(new Gson().fromJson(SPUtils.getSharedStringData(App.getInstance(), "loginInfo"), LoginInfo.class));

            // The request is asynchronous, so the member info and LoginEvent arrive later, after
            // initData has returned.
            getMemberInfo();

            // This is posted at once with the restored token, before the member info reply comes
            // back.
            EventBus.getDefault().post(new RefreshMyEvent(true));
        }
    }

    @Override
    @OnClick({R.id.rb_home, R.id.rb_service, R.id.rb_community, R.id.rb_personal, R.id.ll_home, R.id.ll_service, R.id.ll_community, R.id.ll_personal, R.id.iv_scan})
    public void onClick(View v) {
        // Each tab's radio button and its surrounding layout share one case, so a tap on either
        // selects the same page. All four checked flags are set by hand so that exactly one stays
        // checked.
        switch (v.getId()) {
            case R.id.rb_home:
            case R.id.ll_home:
                rb_home.setChecked(true);
                rb_community.setChecked(false);
                rb_personal.setChecked(false);
                rb_service.setChecked(false);
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_service:
            case R.id.ll_service:
                rb_service.setChecked(true);
                rb_community.setChecked(false);
                rb_personal.setChecked(false);
                rb_home.setChecked(false);
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rb_community:
            case R.id.ll_community:
                rb_community.setChecked(true);
                rb_service.setChecked(false);
                rb_personal.setChecked(false);
                rb_home.setChecked(false);
                mViewPager.setCurrentItem(2);
                break;
            case R.id.rb_personal:
            case R.id.ll_personal:
                rb_service.setChecked(false);
                rb_community.setChecked(false);
                rb_home.setChecked(false);
                rb_personal.setChecked(true);
                mViewPager.setCurrentItem(3);
                // Only the personal tab posts RefreshMyEvent, so that page is asked to refresh
                // every time it is shown.
                EventBus.getDefault().post(new RefreshMyEvent(true));
                break;
            case R.id.iv_scan:
                // A null token sends the user to LoginActivity instead of querying the charging
                // status.
                if (App.getInstance().getToken()!=null){
                    isCharge();
                }else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 判断是否在充电中
     */
    private void isCharge() {
        // The wait dialog shown here is dismissed in both the failure and the response callbacks.
        LoadUtils.showWaitProgress(getActivity(), "");
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("token",App.getInstance().getToken());
        HttpSocket socket=new HttpSocket();
        socket.setInterfaceName("querMemberStatus")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        Utils.out("获取用户状态失败", "");
                        showToast("连接失败,请稍后再试!");
                    }

                    @Override
                    public void onPostResponse(String response) {
                        Utils.out("获取会员充电状态成功", response);
                        LoadUtils.dissmissWaitProgress();
                        Gson gson = new Gson();
                        WhetherIsChargeInfo whetherIsChargeInfo = gson.fromJson(response, WhetherIsChargeInfo.class);
                        // A failReason of 0 means success and routing follows chargeStatus. Free
                        // and Offline both open ScanActivity, Charging opens ChargeActivity, and
                        // any other status does nothing.
                        if (whetherIsChargeInfo.failReason==0) {
                            if (whetherIsChargeInfo.chargeStatus.equals("Free")) {
                                startActivity(new Intent(App.getInstance(), ScanActivity.class));
                            } else if (whetherIsChargeInfo.chargeStatus.equals("Charging")) {
                                Intent intent=new Intent(App.getInstance(), ChargeActivity.class);
                                ArrayList<String> busidList = new ArrayList<>();
                                ArrayList<String> pilenoList = new ArrayList<>();
                                ArrayList<String> gunnoList = new ArrayList<>();
                                // This builds three parallel lists in which index i of each comes
                                // from the same bill entry, so ChargeActivity can pair busId,
                                // pileno and gunno by position. For example, two running bills
                                // give three lists of size 2.
                                for (WhetherIsChargeInfo.BillRunBindInfoS binfo : whetherIsChargeInfo.billlist) {
                                    busidList.add(binfo.busid);
                                    pilenoList.add(binfo.pileno);
                                    gunnoList.add(binfo.gunno);
                                }
                                intent.putStringArrayListExtra("busId",busidList);
                                intent.putStringArrayListExtra("pileno",pilenoList);
                                intent.putStringArrayListExtra("gunno",gunnoList);
                                startActivity(intent);
                            } else if (whetherIsChargeInfo.chargeStatus.equals("Offline")) {
                                startActivity(new Intent(App.getInstance(), ScanActivity.class));
                            }
                        }else if (whetherIsChargeInfo.failReason==40102){
                            // For code 40102 the stored user status is cleared before the dialog
                            // is shown. Any other nonzero code only shows a toast.
                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(getActivity());
                        }else {
                            showToast("请求失败,请稍后再试!");

                        }

                    }
                }).star(socket);
    }

    /**
     * 获取个人信息
     */
    private void getMemberInfo() {
        // The reply is parsed twice: first as a JSONObject to read failReason, then with Gson into
        // PersonInfo once that value is 0.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());

        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("getMemberInfo")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("用户信息失败", "");
                    }

                    @Override
                    public void onPostResponse(String response) {
                        Utils.out("用户信息", response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getInt throws if failReason is missing or not a number. The
                                // catch below then takes over, and nothing is stored.
                                if (jsonObject.getInt("failReason") == 0) {
                                    Gson gson = new Gson();
                                    PersonInfo personInfo = gson.fromJson(response, PersonInfo.class);
                                    // The server's icon value is prefixed with the image host
                                    // before storing. That same full value is then copied into the
                                    // restored login info.
                                    personInfo.icon = "http://images.example" + personInfo.icon;
                                    App.getInstance().setPersonInfo(personInfo);
                                    // The restored login holds: it takes the member's avatar of now, and the
                                    // pages start as after a login, once the pager has laid them out.
                                    if (App.getInstance().getLoginInfo() != null) {
                                        App.getInstance().getLoginInfo().photoPath = personInfo.icon;
                                        App.getInstance().getLoginInfo().icon = personInfo.icon;
                                    }
                                    // View.post queues the event on the main thread's message
                                    // queue, whatever thread delivered this response.
                                    mViewPager.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            EventBus.getDefault().post(new LoginEvent(true));
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                // Any parse failure is only printed. There is no retry, App keeps
                                // no new PersonInfo, and LoginEvent is not posted.
                                e.printStackTrace();
                            }
                        }
                    }
                }).star(socket);
    }

    private LoginInfo mLoginInfo;

    private void login(String userName, String pwd) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("clientFlag", "1");
        jsonObject.addProperty("password", Md5Security.getMD5(pwd));
        jsonObject.addProperty("memberNo", userName);

        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("loginTwo")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                    }

                    @Override
                    public void onPostResponse(String response) {
                        Utils.out("登录结果", response);
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("failReason") == 0) {
                                    Gson gson = new Gson();
                                    mLoginInfo = gson.fromJson(response, LoginInfo.class);
                                    mLoginInfo.photoPath = "http://images.example" + mLoginInfo.photoPath;
                                    /**
                                     * 保存用户信息
                                     */
                                    saveUserData(userName, pwd);
                                    EventBus.getDefault().post(new LoginEvent(true));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }).star(socket);
    }

    private void saveUserData(String userName, String pwd) {
        App.getInstance().setLoginInfo(mLoginInfo);
        App.getInstance().setToken(mLoginInfo.token);
        SPUtils.setSharedStringData(App.getInstance(), "userName", userName);
        SPUtils.setSharedStringData(App.getInstance(), "", userName);
    }

    /**
     * FragmentPagerAdapter calls getItem only for a page not already held by the fragment manager,
     * so each listed instance is handed over once. The count equals the list size, which is 4
     * here.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the register in initData. Events stop reaching a fragment
        // whose view is gone, and a later initData can register again without EventBus rejecting a
        // duplicate registration.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 切换到事件指定的页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackEvent(BackEvent event) {
        // Only items 0 and 1 are handled, mirroring the first two tab cases in onClick. Any other
        // item value leaves the current page and tab state unchanged.
        if (event.getItem() == 0) {
            rb_home.setChecked(true);
            rb_community.setChecked(false);
            rb_personal.setChecked(false);
            rb_service.setChecked(false);
            mViewPager.setCurrentItem(0);
        } else if (event.getItem() == 1) {
            rb_service.setChecked(true);
            rb_community.setChecked(false);
            rb_personal.setChecked(false);
            rb_home.setChecked(false);
            mViewPager.setCurrentItem(1);
        }
    }

}
