/*
 * Shows the bill of a finished charging session and lets the user rate the station and post a
 * comment with up to three photos. initData registers with EventBus and reads busId from the host
 * intent. getDatas sends busId to the queryBillDatil interface, retrying through mHandler every
 * five seconds on failure; on success it fills the bill views and stores stationid. The submit
 * button builds the comment from the text box, rating and photos and posts it to commentTwo with
 * that stationid. After the upload returns or fails, as on back, the fragment opens OrderActivity,
 * posts a BackScanEvent so other charge screens close, and finishes the activity.
 */
package com.example.nzkjcdz.ui.scan.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.money.event.PayMoneyEvent;
import com.example.nzkjcdz.ui.record.activity.OrderActivity;
import com.example.nzkjcdz.ui.scan.bean.BillSendInfo;
import com.example.nzkjcdz.ui.scan.bean.UploadCommentInfo;
import com.example.nzkjcdz.ui.scan.event.BackEvent;
import com.example.nzkjcdz.ui.scan.event.BackScanEvent;
import com.example.nzkjcdz.utils.EasyPermissions;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeFinishFragment extends BaseFragment implements BGASortableNinePhotoLayout.Delegate{


    @BindView(R.id.titleBar)
    TitleBarLayout mTitleBar;

    @BindView(R.id.rating_bar)
    RatingBar rating_bar;
    @BindView(R.id.add_photos)
    BGASortableNinePhotoLayout photoLayout;
    @BindView(R.id.tv_stationname)
    TextView tv_stationname;
    @BindView(R.id.tv_timeS)
    TextView tv_timeS;
    @BindView(R.id.tv_power)
    TextView tv_power;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_cdfinish_money)
    TextView tv_cdfinish_money;
    @BindView(R.id.tv_amount)
    TextView tv_amount;
    @BindView(R.id.btn_ok)
    Button mBtnOk;
    @BindView(R.id.tv_environment)
    TextView tv_environment;
    @BindView(R.id.tv_preference)
    TextView tv_preference;
    @BindView(R.id.tv_service)
    TextView tv_service;
    @BindView(R.id.tv_convenient)
    TextView tv_convenient;
    @BindView(R.id.et_release_content)
    EditText et_release_content;

    private final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    /**
     * Request codes that onActivityResult uses to tell a picker result from a preview result.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    /**
     * Number of bill retries already scheduled; the handler raises it before each retry, and
     * getDatas stops retrying once it is above 3.
     */
    private int polling = 0;

    /**
     * Bill id of the finished session, read from the host activity's intent in initData and sent
     * with the bill query.
     */
    private String busId;
    /**
     * Station id taken from the loaded bill and sent by releaseComment, so it is still null if no
     * bill has loaded.
     */
    private String stationid;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_charge_finish;
    }

    @Override
    protected void initData() {
        // Paired with unregister in onDestroyView; while registered, this fragment receives both
        // BackEvent and BackScanEvent.
        EventBus.getDefault().register(this);
        mTitleBar.setTitle("充电账单");
        // At most three photos: the add tile is shown and items can be deleted but not reordered.
        // Tile taps come back to this fragment as the delegate.
        photoLayout.setMaxItemCount(3);
        photoLayout.setEditable(true);
        photoLayout.setPlusEnable(true);
        photoLayout.setSortable(false);
        photoLayout.setDelegate(this);
        busId = getActivity().getIntent().getStringExtra("busId");
    }

    @Override
    protected void getNetworkRequest() {
        // The wait dialog stays up across retries and is dismissed inside getDatas's callbacks,
        // either when a bill loads or when retrying gives up.
        LoadUtils.showWaitProgress(getActivity(), "");
        getDatas();
    }

    @OnClick({R.id.tv_convenient, R.id.tv_service,R.id.tv_preference,R.id.tv_environment,R.id.btn_ok})
    @Override
    public void onClick(View v) {
        // Dispatches by view id. btn_ok uploads the comment and leaves once the upload returns,
        // while the four tag views append their text to the comment box.
        switch (v.getId()){
            case R.id.iv_back:
                startActivity(new Intent(App.getInstance(), OrderActivity.class));
                EventBus.getDefault().post(new BackScanEvent(true));
                getActivity().finish();
                break;

            case R.id.btn_ok:
                LoadUtils.showWaitProgress(getActivity(), "正在上传评论内容，请稍后...");
                // PayMoneyEvent is posted before the upload starts, so subscribers hear of it
                // whether or not the comment succeeds.
                EventBus.getDefault().post(new PayMoneyEvent(true,""));
                releaseComment();
                break;

            case R.id.tv_convenient:
                input(tv_convenient);
                break;

            case R.id.tv_environment:
                input(tv_environment);
                break;

            case R.id.tv_preference:
                input(tv_preference);
                break;


            case R.id.tv_service:
                input(tv_service);
                break;

                default:
                    break;
        }
    }

    /**
     * Appends a tag's text to the comment box, separated by a comma: an empty box with tag "Clean"
     * becomes "Clean", and then tag "Fast" gives "Clean, Fast". The cursor is moved to the end so
     * typing continues after the tags.
     */
    private void input(TextView textView){
        String tag = textView.getText().toString().trim();
        String text = et_release_content.getText().toString().trim();
        if (text.equals("")){
            et_release_content.setText(tag);
        }else {
            et_release_content.setText(text + ", " + tag);
        }
        et_release_content.setSelection(et_release_content.getText().length());
    }

    /**
     * 发表评论
     */
    private void releaseComment(){
        String comment;
        String content = et_release_content.getText().toString().trim();
        float rating = rating_bar.getRating();
        // An empty text box falls back to the text of the tv_convenient tag, so the comment is not
        // blank whenever that tag has text.
        if (content.equals("")) {
            comment = tv_convenient.getText().toString().trim();
        }else {
            comment = content;
        }
        UploadCommentInfo info = new UploadCommentInfo();
        info.content = comment;
        info.stationId = stationid;
        // The rating float is sent as a string, e.g. four and a half stars gives "4.5".
        info.level = rating + "";
        info.token = App.getInstance().getToken();
        info.photos = new ArrayList<>();
        // Each selected image path is encoded to Base64 and sent inline, in the layout's order.
        ArrayList<String> imgPath = photoLayout.getData();
        for (final String img : imgPath) {
            String imageString = Utils.imageToBase64(img);
            info.photos.add(imageString);
        }

        HttpSocket httpSocket = new HttpSocket();
        httpSocket.setContentJson(info.toJson()).setInterfaceName("commentTwo")
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        LoadUtils.dissmissWaitProgress();
                        startActivity(new Intent(App.getInstance(), OrderActivity.class));
                        EventBus.getDefault().post(new BackScanEvent(true));
                        getActivity().finish();
                    }

                    @Override
                    public void onPostResponse(String json) {
                        Utils.out("站点评论", json);
                        // The reply body is only logged, not checked. Failure and reply both
                        // dismiss the dialog and leave through OrderActivity, and the catch covers
                        // only errors raised while leaving.
                        try {
                            LoadUtils.dissmissWaitProgress();
                            startActivity(new Intent(App.getInstance(), OrderActivity.class));
                            EventBus.getDefault().post(new BackScanEvent(true));
                            getActivity().finish();
                        } catch (Exception e) {
                            showToast("评论失败");
                            e.printStackTrace();
                        }
                    }
                }).star(httpSocket);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 获取账单
     */
    private void getDatas() {
        // The request body is a JSON object holding the user token and the busId read in initData.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("busId", busId);

        HttpSocket httpSocket = new HttpSocket();
        httpSocket.setInterfaceName("queryBillDatil")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        Utils.out("获取账单失败", "");
                        // Retry rule: the first request runs with polling 0, and each failure
                        // while polling is at most 3 schedules a retry five seconds later, which
                        // raises polling first. So at most five requests are made (polling 0 to 4)
                        // before the toast is shown.
                        if (polling <= 3) {
                            mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
                        } else {
                            LoadUtils.dissmissWaitProgress();
                            showToast("连接失败,请重试!");
                        }
                    }

                    @Override
                    public void onPostResponse(String json) {
                        try {
                            Utils.out("获取账单成功", json);
                            // A null body is skipped. Any exception while parsing or filling the
                            // views is caught and printed, without a retry.
                            if (json != null) {
                                BillSendInfo billSendInfo = new Gson().fromJson(json, BillSendInfo.class);
                                // failReason 0 marks a ready bill; any other value is handled like
                                // a network failure and retried under the same polling limit.
                                if (billSendInfo.failReason == 0) {
                                    LoadUtils.dissmissWaitProgress();

                                    stationid = billSendInfo.stationid;
                                    String pileno = billSendInfo.pileno;
                                    String gunno = billSendInfo.gunno;
                                    // Same gun-number mapping as the gun selection list: "0" to
                                    // "9" become "A" to "J", and other values stay as they are.
                                    if (gunno.equals("0")){
                                        gunno = "A";
                                    }else  if (gunno.equals("1")){
                                        gunno = "B";
                                    }else  if (gunno.equals("2")){
                                        gunno = "C";
                                    }else  if (gunno.equals("3")){
                                        gunno = "D";
                                    }else  if (gunno.equals("4")){
                                        gunno = "E";
                                    }else  if (gunno.equals("5")){
                                        gunno = "F";
                                    }else  if (gunno.equals("6")){
                                        gunno = "G";
                                    }else  if (gunno.equals("7")){
                                        gunno = "H";
                                    }else  if (gunno.equals("8")){
                                        gunno = "I";
                                    }else  if (gunno.equals("9")){
                                        gunno = "J";
                                    }
                                    String stationname = billSendInfo.stationname;
                                    tv_stationname.setText(stationname + "-" + pileno + "-" + gunno);

                                    String timeS = billSendInfo.timeS;
                                    tv_timeS.setText(timeS);

                                    String power = billSendInfo.power;
                                    tv_power.setText(power);

                                    String time = billSendInfo.time;
                                    tv_time.setText(time);

                                    String actualBalance;
                                    // Money fields arrive as strings and are divided by 100 for
                                    // display, with null counted as zero, e.g. "1250" shows as
                                    // 12.5.
                                    if (billSendInfo.actualBalance == null){
                                        actualBalance = "0";
                                    }else {
                                        actualBalance = billSendInfo.actualBalance;
                                    }
                                    double actualBalanceDouble = Double.parseDouble(actualBalance) / 100;
                                    tv_cdfinish_money.setText(actualBalanceDouble + "");

                                    String balance;
                                    // Balance follows the same null-to-zero and divide-by-100
                                    // rule, e.g. "300" shows as 3.0.
                                    if (billSendInfo.balance == null){
                                        balance = "0";
                                    }else {
                                        balance = billSendInfo.balance;
                                    }
                                    double balanceDouble = Double.parseDouble(balance) / 100;
                                    tv_amount.setText(balanceDouble + "");
                                } else {
                                    if (polling <= 3) {
                                        mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
                                    } else {
                                        LoadUtils.dissmissWaitProgress();
                                        showToast("获取账单失败!");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).star(httpSocket);
    }

    /**
     * Handler bound to the looper of the thread that builds the fragment. Message 1 is the delayed
     * retry: it raises polling and calls getDatas again.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    polling ++;
                    getDatas();
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackEvent(BackEvent backEvent) {
        // Same exit as the back button: open OrderActivity, tell the other charge screens to
        // close, then finish.
        if(backEvent != null && backEvent.isBack()) {
            startActivity(new Intent(App.getInstance(), OrderActivity.class));
            EventBus.getDefault().post(new BackScanEvent(true));
            getActivity().finish();
        }
    }

    //关闭当前页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackScanEvent(BackScanEvent backScanEvent) {
        // Receives BackScanEvents posted by any registered screen, including this one, and
        // finishes the activity when the flag is true.
        if(backScanEvent != null && backScanEvent.isBack()) {
            getActivity().finish();
        }
    }

    /**
     * 图片选择器前回调
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Picking needs both storage write and camera access. Without them, EasyPermissions asks
        // for them and no picker opens on this tap.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "NZKJ");
            // The picker may fill only the free slots, e.g. a maximum of 3 with one photo already
            // added allows 2. Camera shots go to an NZKJ folder on external storage.
            Intent photoPickIntent = BGAPhotoPickerActivity.newIntent(App.getInstance(), takePhotoDir, photoLayout.getMaxItemCount() - photoLayout.getItemCount(), null, false);
            startActivityForResult(photoPickIntent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    /**
     * 删除图片
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
            // Removes the tapped photo from the layout's data, so it is not encoded or uploaded.
            photoLayout.removeItem(position);
    }

    /**
     * 查看大图
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
            // Opens the preview at the tapped photo, passing the current list as both the full set
            // and the selected set; onActivityResult then replaces the list with the preview's
            // result.
            Intent photoPickerPreviewIntent = BGAPhotoPickerPreviewActivity.newIntent(App.getInstance(), photoLayout.getMaxItemCount(), models, models, position, false);
            startActivityForResult(photoPickerPreviewIntent, REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * 图片返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are appended only on RESULT_OK, while a preview result replaces the whole list
        // with the images still selected.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            photoLayout.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

}
