/*
 * Runs the "my account" screen. It shows the member's name, level, avatar, balance, points,
 * favourites count, sign-in state and up to three vehicles, and routes taps to other screens. The
 * views are filled from three places: getMemberInfo runs on each resume and on RefreshMyEvent,
 * onLoginEvent reads the cached LoginInfo, and getAccount runs on PayMoneyEvent. signInInfo
 * handles the sign-in tap and bumps the count in the PersonInfo cached in App. A failReason of
 * 40102 in any of the three replies resets the views through showNoLogin and clears the stored
 * user status. EventBus registration happens in initData and is undone in onDestroyView.
 */
package com.example.nzkjcdz.ui.personal.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.UnrealizedActivity;
import com.example.nzkjcdz.ui.collect.activity.CollectionActivity;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.ui.home.bean.LoginInfo;
import com.example.nzkjcdz.ui.home.bean.PersonInfo;
import com.example.nzkjcdz.ui.home.event.LoginEvent;
import com.example.nzkjcdz.ui.money.activity.MoneyActivity;
import com.example.nzkjcdz.ui.money.bean.AccountInfo;
import com.example.nzkjcdz.ui.money.event.PayMoneyEvent;
import com.example.nzkjcdz.ui.mydynamic.activity.DynamicActivity;
import com.example.nzkjcdz.ui.personal.activity.AddCarActivity;
import com.example.nzkjcdz.ui.personal.activity.PersonalActivity;
import com.example.nzkjcdz.ui.personal.activity.ReportStatisticsActivity;
import com.example.nzkjcdz.ui.personal.activity.SetActivity;
import com.example.nzkjcdz.ui.personal.event.RefreshMyEvent;
import com.example.nzkjcdz.ui.record.activity.OrderActivity;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fragment whose view fields are bound by ButterKnife and whose EventBus subscriptions keep them
 * in step with login, payment and refresh events.
 */
public class MyFragment extends BaseFragment {


    @BindView(R.id.titleBar)
    TitleBarLayout mTitleBar;

    @BindView(R.id.iv_userhard)
    ImageView iv_userhard;

    @BindView(R.id.tv_suerName)
    TextView tv_suerName;

    @BindView(R.id.tv_memberLevel)
    TextView tv_memberLevel;

    /**
     * Its background image is picked from the member level name; a level outside the four known
     * names keeps whatever background it had before.
     */
    @BindView(R.id.ll_image)
    LinearLayout ll_image;

    @BindView(R.id.tv_car1)
    TextView tv_car1;

    @BindView(R.id.tv_car2)
    TextView tv_car2;

    @BindView(R.id.tv_car3)
    TextView tv_car3;

    /**
     * Shows the account balance after dividing the server's stored value by 100. The three code
     * paths that write it format it differently.
     */
    @BindView(R.id.tv_balance)
    TextView tv_balance;

    @BindView(R.id.tv_collection)
    TextView tv_collection;

    /**
     * Shown in place of iv_signin once the member has signed in, and hidden again whenever
     * iv_signin is shown.
     */
    @BindView(R.id.tv_signinNumber)
    TextView tv_signinNumber;

    @BindView(R.id.ll_recharge_integral)
    LinearLayout ll_recharge_integral;

    /**
     * Fed from PersonInfo.integral in getMemberInfo and from LoginInfo.memberintegral in
     * onLoginEvent.
     */
    @BindView(R.id.tv_recharge_integral)
    TextView tv_recharge_integral;

    @BindView(R.id.ll_consumption_integral)
    LinearLayout ll_consumption_integral;

    @BindView(R.id.tv_consumption_integral)
    TextView tv_consumption_integral;

    /**
     * First vehicle slot. It gets a 10-pixel margin when it shows a car and 0 when it shows the
     * add icon; the same holds for iv_car2 and iv_car3.
     */
    @BindView(R.id.iv_car1)
    ImageView iv_car1;

    @BindView(R.id.iv_car2)
    ImageView iv_car2;

    @BindView(R.id.iv_car3)
    ImageView iv_car3;

    @BindView(R.id.iv_signin)
    ImageView iv_signin;

    /**
     * Hidden in initData, so its click case is not reached by a tap while it stays gone.
     */
    @BindView(R.id.rl_statistics)
    RelativeLayout rl_statistics;

    @BindView(R.id.ll_balance)
    LinearLayout ll_balance;

    @BindView(R.id.ll_collection)
    LinearLayout ll_collection;

    @BindView(R.id.rl_order)
    RelativeLayout rl_order;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_my;
    }


    @Override
    protected void initData() {
        // Pairs with the unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        mTitleBar.setTitle("我的");
        mTitleBar.setSet("设置");
        // Passes this fragment as the listener for the title bar's settings action, so the tap
        // ends up in onClick below.
        mTitleBar.setSetOnClick(this);
        // A view set to GONE takes no touches, which keeps the statistics entry unreachable even
        // though onClick still handles it.
        rl_statistics.setVisibility(View.GONE);
    }


    /**
     * Dispatches by view id. Most entries first check for a token and send users without one to
     * LoginActivity. The four rows that open UnrealizedActivity and the settings entry skip that
     * check.
     */
    @Override
    @OnClick({R.id.rl_add_car1, R.id.rl_add_car2, R.id.rl_add_car3, R.id.iv_signin, R.id.ll_balance,
            R.id.ll_collection, R.id.rl_car,
            R.id.rl_routePlanning, R.id.rl_electric, R.id.rl_order, R.id.rl_integralMall, R.id.rl_dynamic,
            R.id.rl_statistics, R.id.iv_userhard, R.id.tv_set, R.id.tv_suerName})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_userhard:
            case R.id.tv_suerName:
                // A null token is the only test for "not logged in" anywhere in this class.
                if (App.getInstance().getToken() != null) {
                    startActivity(new Intent(getActivity(), PersonalActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // Each car slot maps to one list index: slot 1 to index 0, slot 2 to index 1, slot 3
            // to index 2.
            case R.id.rl_add_car1:
                if (App.getInstance().getToken() != null) {
                    // Reads the PersonInfo that getMemberInfo caches in App; this case expects it
                    // to be set whenever a token exists.
                    PersonInfo info = App.getInstance().getPersonInfo();
                    ArrayList<PersonInfo.VehicleDtos> vehicleDtos = info.vehicleDtos;
                    // The application context only names the target component; the fragment's own
                    // startActivity launches it.
                    Intent intent = new Intent(App.getInstance(), AddCarActivity.class);
                    // When a vehicle sits at index 0, AddCarActivity opens in edit mode with that
                    // vehicle as an extra. Otherwise it opens with no extras, which is the add
                    // path.
                    if (vehicleDtos != null && vehicleDtos.size() > 0) {
                        intent.putExtra("modify", true);
                        intent.putExtra("vehicleDtos", vehicleDtos.get(0));
                        startActivity(intent);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;

            case R.id.rl_add_car2:
                if (App.getInstance().getToken() != null) {
                    PersonInfo info = App.getInstance().getPersonInfo();
                    ArrayList<PersonInfo.VehicleDtos> vehicleDtos = info.vehicleDtos;
                    Intent intent = new Intent(App.getInstance(), AddCarActivity.class);
                    // The size check guards get(1). For example, with one vehicle a tap on slot 2
                    // fails the size > 1 test, so AddCarActivity opens with no extras.
                    if (vehicleDtos != null && vehicleDtos.size() > 1) {
                        intent.putExtra("modify", true);
                        intent.putExtra("vehicleDtos", vehicleDtos.get(1));
                        startActivity(intent);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;

            case R.id.rl_add_car3:
                if (App.getInstance().getToken() != null) {
                    PersonInfo info = App.getInstance().getPersonInfo();
                    ArrayList<PersonInfo.VehicleDtos> vehicleDtos = info.vehicleDtos;
                    Intent intent = new Intent(App.getInstance(), AddCarActivity.class);
                    // Same pattern for index 2. With two vehicles, size 2 is not greater than 2,
                    // so slot 3 opens in add mode.
                    if (vehicleDtos != null && vehicleDtos.size() > 2) {
                        intent.putExtra("modify", true);
                        intent.putExtra("vehicleDtos", vehicleDtos.get(2));
                        startActivity(intent);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;

            case R.id.iv_signin:
                if (App.getInstance().getToken() != null) {
                    // Uses the cached sign-in flag. If the member has already signed in today the
                    // tap does nothing, so no second request is sent.
                    boolean signIn = App.getInstance().getPersonInfo().signIn;
                    if (!signIn) {
                        signInInfo();
                    }
                } else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;

            case R.id.ll_balance:
                if (App.getInstance().getToken() != null) {
                    startActivity(new Intent(App.getInstance(), MoneyActivity.class));
                } else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;
            case R.id.ll_collection:
                if (App.getInstance().getToken() != null) {
                    startActivity(new Intent(App.getInstance(), CollectionActivity.class));
                } else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;
            case R.id.rl_car:
                // This row, route planning, the electric row and the integral mall all open
                // UnrealizedActivity with no login check.
                startActivity(new Intent(App.getInstance(), UnrealizedActivity.class));
                break;
            case R.id.rl_routePlanning:
                startActivity(new Intent(App.getInstance(), UnrealizedActivity.class));
                break;
            case R.id.rl_electric:
                startActivity(new Intent(App.getInstance(), UnrealizedActivity.class));
                break;
            case R.id.rl_order:
                if (App.getInstance().getToken() != null) {
                    startActivity(new Intent(App.getInstance(), OrderActivity.class));
                } else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;
            case R.id.rl_integralMall:
                startActivity(new Intent(App.getInstance(), UnrealizedActivity.class));
                break;
            case R.id.rl_dynamic:
                if (App.getInstance().getToken() != null) {
                    startActivity(new Intent(App.getInstance(), DynamicActivity.class));
                } else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;
            case R.id.rl_statistics:
                if (App.getInstance().getToken() != null) {
                    startActivity(new Intent(App.getInstance(), ReportStatisticsActivity.class));
                } else {
                    startActivity(new Intent(App.getInstance(), LoginActivity.class));
                }
                break;
            case R.id.tv_set:
                // Settings opens whether or not a token exists.
                startActivity(new Intent(App.getInstance(), SetActivity.class));
                break;
            default:
                break;
        }

    }

    //用户签到
    private void signInInfo() {
        // This dialog is closed on failure and when the response arrives.
        LoadUtils.showWaitProgress(getActivity(), "");
        // The request body carries only the token, e.g. {"token":"..."}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        HttpSocket httpSocket = new HttpSocket();
        httpSocket.setInterfaceName("signInInfo").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                // On failure the dialog is closed and a toast shown; the sign-in icon stays
                // visible, so the user can tap again.
                LoadUtils.dissmissWaitProgress();
                showToast("连接失败,请稍后再试！");
                Utils.out("用户签到失败","");
            }

            @Override
            public void onPostResponse(String result) {
                Utils.out("用户签到成功",result);
                LoadUtils.dissmissWaitProgress();
                // A null reply does nothing beyond the dismiss above, and the sign-in icon stays
                // visible.
                if (result != null) {
                    try {
                        JSONObject rootJsonObject = new JSONObject(result);
                        // getInt throws if failReason is missing or not numeric. The catch below
                        // swallows it, and the finally block still closes the dialog.
                        int failReason = rootJsonObject.getInt("failReason");
                        if (failReason == 0) {
                            PersonInfo personInfo = App.getInstance().getPersonInfo();
                            // The count is raised locally instead of being refetched. A cached
                            // count of 4 becomes 5 and the label switches from the icon to the
                            // five-day text.
                            personInfo.signCount++;
                            iv_signin.setVisibility(View.GONE);
                            tv_signinNumber.setVisibility(View.VISIBLE);
                            tv_signinNumber.setText("已签" + personInfo.signCount + "天");
                        } else if (failReason == 40102) {
                            showNoLogin();
                            LoadUtils.dissmissWaitProgress();
                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(getActivity());
                        } else {
                            // Any other non-zero failReason leaves the sign-in state unchanged and
                            // only shows a toast.
                            showToast("签到失败,请稍后再试!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        LoadUtils.dissmissWaitProgress();
                    }
                }
            }
        }).star(httpSocket);
    }


    //获取会员信息
    private void getMemberInfo() {
        // Shows no wait dialog, because it also runs silently on every resume and on refresh
        // events.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        HttpSocket httpSocket = new HttpSocket();
        httpSocket.setInterfaceName("getMemberInfo").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                Utils.out("用户信息失败","");
            }

            @Override
            public void onPostResponse(String result) {
                Utils.out("用户信息",result);
                try {
                    if (result != null) {
                        JSONObject rootJsonObject = new JSONObject(result);
                        int failReason = rootJsonObject.getInt("failReason");
                        if (failReason == 0) {
                            Gson gson = new Gson();
                            // Gson maps the whole reply onto PersonInfo, including the failReason
                            // already read with JSONObject.
                            PersonInfo personInfo = gson.fromJson(result, PersonInfo.class);
                            // Prefixes the relative icon path returned by the server with the
                            // server's base address, so the image loader gets an absolute address.
                            personInfo.icon="http://charging.example"+personInfo.icon;
                            // Caches the result in App; the car-slot and sign-in taps in onClick
                            // read it from there.
                            App.getInstance().setPersonInfo(personInfo);
                            if (personInfo.signIn) {
                                iv_signin.setVisibility(View.GONE);
                                tv_signinNumber.setVisibility(View.VISIBLE);
                                tv_signinNumber.setText("已签" + personInfo.signCount + "天");
                            } else {
                                iv_signin.setVisibility(View.VISIBLE);
                                tv_signinNumber.setVisibility(View.GONE);
                            }
                            String level = personInfo.level;
                            // A missing level falls back to the first of the four level names,
                            // which also selects the first background below.
                            if (level == null) {
                                level = "银卡";
                            }
                            String memberName = personInfo.name;

                            String collectionnum = personInfo.collectNum;

                            String accbalance = personInfo.accountBalance;
                            // An empty balance string counts as zero; the BigDecimal below would
                            // throw on "".
                            if (accbalance.equals("")) {
                                accbalance = "0";
                            }
                            double accbalanceDouble = Double.parseDouble(accbalance) / 100d;

                            // The balance arrives in hundredths. Dividing by 100 to two places,
                            // rounding half up, turns "12345" into 123.45, "5" into 0.05 and
                            // "12300" into 123.00.
                            BigDecimal bigDecimal = new BigDecimal(accbalance);
                            BigDecimal hundred = new BigDecimal(100);
                            BigDecimal balance = bigDecimal.divide(hundred, 2, BigDecimal.ROUND_HALF_UP);
                            tv_balance.setText(balance.toString());


                            tv_recharge_integral.setText(personInfo.integral+"");
                            String consumintegral = personInfo.consumeIntegral;
                            if (consumintegral == null) {
                                consumintegral = "0";
                            }
                            tv_consumption_integral.setText(consumintegral + "");

                            // Picks the card background from the level name. Only exact matches on
                            // the four names change it.
                            if (level.equals("银卡")) {
                                ll_image.setBackgroundResource(R.mipmap.me_vip_1);

                            } else if (level.equals("金卡")) {
                                ll_image.setBackgroundResource(R.mipmap.me_vip_2);

                            } else if (level.equals("白金")) {
                                ll_image.setBackgroundResource(R.mipmap.me_vip_3);

                            } else if (level.equals("钻石")) {
                                ll_image.setBackgroundResource(R.mipmap.me_vip_4);

                            }
                            String photoPath = personInfo.icon;
                            Utils.out("personInfo.icon", photoPath);

                            // The isHard flag in App lets the avatar load once and then clears it,
                            // so later refreshes skip reloading until other code sets it true
                            // again. onLoginEvent shares the same flag.
                            if (App.getInstance().isHard) {
                                ImageLoader.getInstance().displayImage(photoPath, iv_userhard, ImageLoadUtils.getRoundnessOptions());
                                App.getInstance().isHard = false;
                            }
                            String memberno = personInfo.telephone;
                            // The display name falls back to the phone number when the member has
                            // no name.
                            tv_suerName.setText(memberName != null ? memberName : memberno);
                            tv_memberLevel.setText(level + "会员");
                            tv_collection.setText(collectionnum);
                            ArrayList<PersonInfo.VehicleDtos> vehicleDtos = personInfo.vehicleDtos;
                            System.out.println("vehicleDtos111"+vehicleDtos);
                            // Lists of size 1 to 3 fill the car slots and an empty list clears
                            // them as a missing one does; more than three entries leaves the
                            // slots as they were.
                            if (vehicleDtos != null && vehicleDtos.size() > 0) {
                                if (vehicleDtos.size() == 1) {
                                    PersonInfo.VehicleDtos vehicleDtos1 = vehicleDtos.get(0);
                                    // Each car image address is built from the vehicle's carTypeId
                                    // plus ".jpg" under the server's car-type folder.
                                    String photoPath1 = "http://charging.example/PicturesAndFiles/car/cartype/" + vehicleDtos1.carTypeId + ".jpg";
                                    ImageLoader.getInstance().displayImage(photoPath1, iv_car1, ImageLoadUtils.getRoundnessOptions(R.mipmap.car));
                                    // A filled slot gets a 10-pixel margin and the empty slots 0;
                                    // margins replaces each image's layout params.
                                    margins(iv_car1, 10);
                                    margins(iv_car2, 0);
                                    margins(iv_car3, 0);
                                    tv_car1.setText(vehicleDtos1.plateno);
                                    iv_car2.setImageResource(R.mipmap.me_car_add);
                                    tv_car2.setText("添加车辆");
                                    iv_car3.setImageResource(R.mipmap.me_car_add);
                                    tv_car3.setText("添加车辆");
                                }else if(vehicleDtos.size() == 2){
                                    PersonInfo.VehicleDtos vehicleDtos1 = vehicleDtos.get(0);
                                    String photoPath1 = "http://charging.example/PicturesAndFiles/car/cartype/" + vehicleDtos1.carTypeId + ".jpg";
                                    ImageLoader.getInstance().displayImage(photoPath1, iv_car1, ImageLoadUtils.getRoundnessOptions(R.mipmap.car));
                                    tv_car1.setText(vehicleDtos1.plateno);

                                    PersonInfo.VehicleDtos vehicleDtos2 = vehicleDtos.get(1);
                                    String photoPath2 = "http://charging.example/PicturesAndFiles/car/cartype/" + vehicleDtos2.carTypeId + ".jpg";
                                    ImageLoader.getInstance().displayImage(photoPath2, iv_car2, ImageLoadUtils.getRoundnessOptions(R.mipmap.car));
                                    tv_car2.setText(vehicleDtos2.plateno);
                                    iv_car3.setImageResource(R.mipmap.me_car_add);
                                    tv_car3.setText("添加车辆");



                                    margins(iv_car1, 10);
                                    margins(iv_car2, 10);
                                    margins(iv_car3, 0);

                                }else if(vehicleDtos.size() == 3){
                                    PersonInfo.VehicleDtos vehicleDtos1 = vehicleDtos.get(0);
                                    String photoPath1 = "http://charging.example/PicturesAndFiles/car/cartype/" + vehicleDtos1.carTypeId + ".jpg";
                                    ImageLoader.getInstance().displayImage(photoPath1, iv_car1, ImageLoadUtils.getRoundnessOptions(R.mipmap.car));
                                    tv_car1.setText(vehicleDtos1.plateno);

                                    PersonInfo.VehicleDtos vehicleDtos2 = vehicleDtos.get(1);
                                    String photoPath2 = "http://charging.example/PicturesAndFiles/car/cartype/" + vehicleDtos2.carTypeId + ".jpg";
                                    ImageLoader.getInstance().displayImage(photoPath2, iv_car2, ImageLoadUtils.getRoundnessOptions(R.mipmap.car));
                                    tv_car2.setText(vehicleDtos2.plateno);

                                    PersonInfo.VehicleDtos vehicleDtos3 = vehicleDtos.get(2);
                                    String photoPath3 = "http://charging.example/PicturesAndFiles/car/cartype/" + vehicleDtos3.carTypeId + ".jpg";
                                    ImageLoader.getInstance().displayImage(photoPath3, iv_car3, ImageLoadUtils.getRoundnessOptions(R.mipmap.car));
                                    tv_car3.setText(vehicleDtos3.plateno);

                                    margins(iv_car1, 10);
                                    margins(iv_car2, 10);
                                    margins(iv_car3, 10);
                                }

                            } else {
                                iv_car1.setImageResource(R.mipmap.me_car_add);
                                tv_car1.setText("添加车辆");
                                iv_car2.setImageResource(R.mipmap.me_car_add);
                                tv_car2.setText("添加车辆");
                                iv_car3.setImageResource(R.mipmap.me_car_add);
                                tv_car3.setText("添加车辆");
                                margins(iv_car1, 0);
                                margins(iv_car2, 0);
                                margins(iv_car3, 0);
                            }

                        } else if (failReason == 40102) {
                            showNoLogin();
                            LoadUtils.dissmissWaitProgress();
                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(getActivity());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).star(httpSocket);
    }

    /**
     * Builds fresh RelativeLayout params on each call, so any size or rules from the XML are
     * replaced by MATCH_PARENT in both directions. The margin is in raw pixels, not dp, on all
     * four sides.
     */
    private void margins(ImageView imageView,int margins) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(margins,margins,margins,margins);
        imageView.setLayoutParams(lp);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayMoneyEvent(PayMoneyEvent event) {
        // A payment refreshes only the balance through getAccount, not the full member info.
        getAccount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshMyEvent(RefreshMyEvent event) {
        Utils.out("onRefreshMyEvent","收到消息");
        // Without a token the refresh is dropped; the screen keeps whatever it last showed.
        if (App.getInstance().getToken() != null) {
            getMemberInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // A logout event (false) changes nothing here; the screen is reset by onResume's
        // showNoLogin when the token is gone.
        boolean login = event.isLogin();
        try {
            if (login) {
                // Requests fresh member info first, then fills the views at once from the cached
                // LoginInfo. When the getMemberInfo reply arrives it rewrites the same views from
                // PersonInfo.
                getMemberInfo();
                LoginInfo loginInfo = App.getInstance().getLoginInfo();
                String level = loginInfo.memberLevel;
                if (level == null) {
                    level = "银卡";
                }
                String memberName = loginInfo.memberName;

                String collectionnum = loginInfo.collectionnum;

                String accbalance = loginInfo.accbalance;
                // An empty balance counts as zero so the parse below does not throw.
                if (accbalance.equals("")) {
                    accbalance = "0";
                }
                // Shown as a plain double, unlike the BigDecimal path. For example, "12345" shows
                // 123.45, but "12300" shows 123.0 instead of 123.00.
                double accbalanceDouble = Double.parseDouble(accbalance) / 100d;
                tv_balance.setText(accbalanceDouble + "");

                tv_recharge_integral.setText(loginInfo.memberintegral + "");
                String consum_intergral = loginInfo.consumeIntegral;
                if (consum_intergral == null) {
                    consum_intergral = "0";
                }
                // A missing consumption total shows as 0 rather than blank.
                tv_consumption_integral.setText(consum_intergral + "");

                if (level.equals("银卡")) {
                    ll_image.setBackgroundResource(R.mipmap.me_vip_1);

                } else if (level.equals("金卡")) {
                    ll_image.setBackgroundResource(R.mipmap.me_vip_2);

                } else if (level.equals("白金")) {
                    ll_image.setBackgroundResource(R.mipmap.me_vip_3);

                } else if (level.equals("钻石")) {
                    ll_image.setBackgroundResource(R.mipmap.me_vip_4);

                }
                // Unlike getMemberInfo, this path applies no address prefix; the photo path is
                // used as LoginInfo holds it.
                String photoPath = loginInfo.photoPath;

                // Shares the isHard flag with getMemberInfo, so whichever of the two runs first
                // loads the avatar and the other skips it.
                if (App.getInstance().isHard) {
                    ImageLoader.getInstance().displayImage(photoPath, iv_userhard, ImageLoadUtils.getRoundnessOptions());
                    App.getInstance().isHard = false;
                }

                if (loginInfo.signIn) {
                    iv_signin.setVisibility(View.GONE);
                    tv_signinNumber.setVisibility(View.VISIBLE);
                    tv_signinNumber.setText("已签" + loginInfo.signCount + "天");
                } else {
                    iv_signin.setVisibility(View.VISIBLE);
                    tv_signinNumber.setVisibility(View.GONE);
                }
                String memberno = loginInfo.memberno;

                // Falls back to the member number when no name is set, the login-side counterpart
                // of the phone fallback in getMemberInfo.
                tv_suerName.setText(memberName != null ? memberName : memberno);
                tv_memberLevel.setText(level + "会员");
                tv_collection.setText(collectionnum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from AddCarActivity, MoneyActivity or login redraws
        // the screen from the server.
        if (App.getInstance().getToken() != null) {
            getMemberInfo();
        } else {
            showNoLogin();
        }
    }

    /**
     * Puts every bound view back to its logged-out placeholder and every car slot back to the add
     * icon with zero margin. It runs on resume without a token and on any 40102 reply.
     */
    private void showNoLogin() {
        iv_signin.setVisibility(View.VISIBLE);
        tv_signinNumber.setVisibility(View.GONE);
        tv_suerName.setText("未登录");
        tv_memberLevel.setText("--");
        tv_balance.setText("--");
        tv_collection.setText("--");
        tv_recharge_integral.setText("--");
        tv_consumption_integral.setText("--");
        iv_userhard.setImageResource(R.mipmap.me_image);
        iv_car1.setImageResource(R.mipmap.me_car_add);
        tv_car1.setText("添加车辆");
        iv_car2.setImageResource(R.mipmap.me_car_add);
        tv_car2.setText("添加车辆");
        iv_car3.setImageResource(R.mipmap.me_car_add);
        tv_car3.setText("添加车辆");
        margins(iv_car1, 0);
        margins(iv_car2, 0);
        margins(iv_car3, 0);
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so that no event callback reaches views that
        // are being released.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * 获取账户列表
     */
    private void getAccount() {
        // Asks the queryAccountTwo interface for the account with only the token in the body; the
        // reply is mapped onto AccountInfo.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        HttpSocket httpSocket = new HttpSocket();
        httpSocket.setInterfaceName("queryAccountTwo").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                Utils.out("账号列表失败","");
                // Closes any wait dialog left open by an earlier call, even though this method
                // opens none itself.
                LoadUtils.dissmissWaitProgress();
            }

            @Override
            public void onPostResponse(String result) {
                try {
                    Utils.out("账号列表成功",result);
                    if (result != null) {
                        Gson gson = new Gson();
                        AccountInfo accountInfo = gson.fromJson(result, AccountInfo.class);
                        if (accountInfo.failReason == 0) {
                            // This pattern keeps at least one integer digit and one or two
                            // decimals: 12345 gives 123.45, 12300 gives 123.0, and 5 gives 0.05.
                            DecimalFormat decimalFormat = new DecimalFormat("######0.0#");
                            String accblance = accountInfo.accblance;
                            double accbalanceDouble = Double.parseDouble(accblance) / 100d;
                            tv_balance.setText(decimalFormat.format(accbalanceDouble)+"");
                            LoginInfo loginInfo = App.getInstance().getLoginInfo();
                            // Writes the raw hundredths back to the cached LoginInfo, so a later
                            // LoginEvent shows the updated balance. The cached PersonInfo is not
                            // touched.
                            loginInfo.accbalance = accblance;
                        } else if (accountInfo.failReason == 40102) {
                            showNoLogin();
                            LoadUtils.dissmissWaitProgress();
                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(getActivity());
                        }else{
                            // Any other failure code only closes a pending dialog and leaves the
                            // shown balance as it was.
                            LoadUtils.dissmissWaitProgress();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).star(httpSocket);
    }
}
