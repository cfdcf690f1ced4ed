/*
 * Collects a charging-pile installation booking and posts it to the "reservationConstruction"
 * interface. The booking holds a contact name, phone, number of spaces, address, pile type,
 * parking-space role and up to four photos. initData wires the title bar, input filters, photo
 * grid and radio group; the radio group and the two type panels write pileType and parkingSpace,
 * and reservationConstruction reads both on confirm. Photo-grid callbacks open the picker or
 * preview activity, onActivityResult feeds their results back into photoLayout, and those paths
 * are Base64-encoded only at submit time.
 */
package com.example.nzkjcdz.ui.carrenting.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.ui.carrenting.bean.UploadPileBuildingInfo;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.EasyPermissions;
import com.example.nzkjcdz.utils.EditFilterUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class PileBuildingFragment extends BaseFragment implements BGASortableNinePhotoLayout.Delegate {

    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;

    @BindView(R.id.rg)
    RadioGroup rg;

    @BindView(R.id.rb_owner)
    RadioButton rb_owner;

    @BindView(R.id.rb_tenant)
    RadioButton rb_tenant;

    @BindView(R.id.rb_other)
    RadioButton rb_other;

    @BindView(R.id.tv_name)
    MaterialEditText tv_name;

    @BindView(R.id.tv_phone)
    MaterialEditText tv_phone;

    @BindView(R.id.tv_number)
    MaterialEditText tv_number;

    @BindView(R.id.tv_address)
    MaterialEditText tv_address;

    @BindView(R.id.iv_vertical_column)
    ImageView iv_vertical_column;
    @BindView(R.id.iv_wall_hanging)
    ImageView iv_wall_hanging;

    /**
     * Starts on the same value the wall-hanging panel sets; onClick switches it between the two
     * panel values and it is sent as upInfo.pileType.
     */
    private String pileType="BiGuaShi";
    /**
     * Starts on the same value as the owner option; only the radio group listener changes it, and
     * only for the three known button ids.
     */
    private String parkingSpace="YeZhu";
    @BindView(R.id.add_photos)
    BGASortableNinePhotoLayout photoLayout;

    /**
     * Request code handed to EasyPermissions.requestPermissions when storage or camera access is
     * missing.
     */
    private final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    /**
     * Matched in onActivityResult to append picked photos, and only when the result is RESULT_OK.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    /**
     * Matched in onActivityResult to replace the grid contents with the preview's selection.
     */
    private final int REQUEST_CODE_PHOTO_PREVIEW = 2;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_pile_building;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("预约建桩");
        titleBar.setBackVisibility(View.VISIBLE);
        // Back-arrow clicks are routed to this fragment's onClick, where the iv_back case finishes
        // the host activity.
        titleBar.setBackOnClick(this);
        EditFilterUtils.onFilter(tv_phone);
        EditFilterUtils.onFilter(tv_number);
        // Caps the grid at four photos; the picker is later told how many slots remain, e.g. with
        // one photo already added it may return up to three.
        photoLayout.setMaxItemCount(4);
        photoLayout.setEditable(true);
        photoLayout.setPlusEnable(true);
        photoLayout.setSortable(false);
        photoLayout.setDelegate(this);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any id other than the three buttons leaves parkingSpace unchanged.
                switch (checkedId){
                    case R.id.rb_owner:
                        parkingSpace="YeZhu";
                        break;
                    case R.id.rb_tenant:
                        parkingSpace="ZuHu";
                        break;
                    case R.id.rb_other:
                        parkingSpace="QiTa";
                        break;
                }
            }
        });
    }

    /**
     * The back arrow is not listed here because it reaches onClick through
     * titleBar.setBackOnClick.
     */
    @OnClick({R.id.ll_wall_hanging,R.id.ll_vertical_column,R.id.bt_confirm})
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_confirm://预约确认
                reservationConstruction();
                break;
            case R.id.ll_wall_hanging:
                pileType="BiGuaShi";
                iv_wall_hanging.setBackgroundResource(R.drawable.shape_fillet_blue_gradient);
                iv_vertical_column.setBackgroundResource(R.drawable.shape_fillet_white);
                break;
            case R.id.ll_vertical_column:
                pileType="LiZhuShi";
                iv_wall_hanging.setBackgroundResource(R.drawable.shape_fillet_white);
                iv_vertical_column.setBackgroundResource(R.drawable.shape_fillet_blue_gradient);

                break;
            case R.id.iv_back:
                getActivity().finish();

                break;
        }
    }

    /**
     * 预约建桩
     */
    private void reservationConstruction(){
        // Fields are checked in order and the first failure shows a toast and returns without
        // sending anything; all inputs are trimmed first, so whitespace-only input counts as
        // empty.
        String name=tv_name.getText().toString().trim();
        String phone=tv_phone.getText().toString().trim();
        String number=tv_number.getText().toString().trim();
        String address=tv_address.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            showToast("请输入姓名!");
        } else if (TextUtils.isEmpty(phone)){
            showToast("请输入联系电话!");

        } else if (!Utils.isMobelPhone(phone)){
            showToast("请输入正确的手机号码!");

        } else if (TextUtils.isEmpty(number)){
            showToast("请输入建桩充电车位数量!");

        } else if (Integer.parseInt(number)<=0){
            showToast("请建桩充电车位数量必须大于0!");

        } else if (TextUtils.isEmpty(address)){
            showToast("请输入车位地址!");

        }else {
            // The wait dialog is shown before the photos are encoded and is dismissed in both the
            // failure and the response callback.
            LoadUtils.showWaitProgress(getActivity(),"正在上传,请稍后");
           UploadPileBuildingInfo upInfo=new UploadPileBuildingInfo();
            upInfo.token= App.getInstance().getToken();
            upInfo.name=name;
            upInfo.telephone=phone;
            upInfo.powerCarNumber=number;
            upInfo.parkingAddress=address;
            upInfo.pileType=pileType;
            upInfo.parkingSpace=parkingSpace;
            // Each grid path is converted by Utils.imageToBase64 in grid order, giving one entry
            // per photo; with no photos an empty list is sent.
            upInfo.parkingEnvironmentPicture=new ArrayList<>();
            ArrayList<String> datas=photoLayout.getData();
            for (String string:datas){
                upInfo.parkingEnvironmentPicture.add(Utils.imageToBase64(string));
            }
            HttpSocket socket= new HttpSocket();
            // The chained setters configure the request and star(socket) starts it; the result
            // arrives in one of the two callbacks below.
            socket.setInterfaceName("reservationConstruction")
                    .setContentJson(upInfo.toJson())
                    .setPostCallback(new HttpSocket.SocketPostCallback() {
                        @Override
                        public void onPostFailure() {
                            Utils.out("上传建桩失败","");
                            LoadUtils.dissmissWaitProgress();
                            showToast("连接失败,请稍后再试!");

                        }

                        @Override
                        public void onPostResponse(String entity) {
                            Utils.out("上传建桩成功",entity);
                            LoadUtils.dissmissWaitProgress();
                            try {
                                JSONObject jo=new JSONObject(entity);
                                // A failReason of 0 shows the success dialog, 40102 clears the
                                // stored user status and shows the login-related dialog, and any
                                // other value shows a generic failure toast; a body that cannot be
                                // parsed only prints the exception.
                                if (jo.getInt("failReason")==0){
                                    final DialogUtils dialogUtils=new DialogUtils();
                                    dialogUtils.showDialog(getActivity(),"预约成功","恭喜您预约成功,稍后会有客服与你联系,谢谢!","确认",null);
                                    dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {
                                        @Override
                                        public void onSave() {


                                            // Confirming the success dialog closes the host
                                            // activity, leaving this screen.
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });

                                }else if (jo.getInt("failReason")==40102){
                                    UserUtils.clearUserStatus();
                                    DialogUtils.show20Dialog(getActivity());
                                }else {
                                    showToast("请求失败,请稍后再试!");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }).star(socket);
        }

    }
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Both storage write and camera access are needed; photos the picker takes are stored
        // under an NZKJ folder on external storage.
        String [] perms={Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)){
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "NZKJ");
            // The picker is limited to the remaining slots, max item count minus current item
            // count.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(App.getInstance(), takePhotoDir, photoLayout.getMaxItemCount() - photoLayout.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
        }else {
            // When permissions are missing only the request is made; the picker is not opened on
            // this tap.
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);

        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Deleting removes the item at the tapped position straight from the grid.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current list is passed as both the full and the selected set, and preview opens at
        // the tapped position.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(App.getInstance(), photoLayout.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            photoLayout.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }
}
