/*
 * Customer-service contact screen that offers two actions: open a QQ chat, or phone a service
 * line. initData sets up the title bar and reads the QQ number from the tv_qq text into KFQQ.
 * showQQ later uses KFQQ for both its confirmation message and its chat URI. Tapping the call
 * button first checks for CALL_PHONE. If it is held, a custom confirmation dialog opens and its
 * confirm button dials the number; otherwise the permission is requested and the result goes
 * through EasyPermissions to callbacks that only show a toast. mDialog holds the open call dialog
 * and is set to null whenever that dialog is dismissed.
 */
package com.example.nzkjcdz.ui.kf.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.EasyPermissions;
import com.example.nzkjcdz.view.TitleBarLayout;

import java.util.List;

public class KfFragment extends BaseFragment implements EasyPermissions.PermissionCallback {


    @BindView(R.id.btn_kf_call)
    Button mBtnKfCall;
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    /**
     * Request code used for the CALL_PHONE permission request.
     */
    private final int RC_PERMISSIONS = 111;
    /**
     * The call confirmation dialog while it is open; it is set to null once either of its buttons
     * dismisses it.
     */
    private Dialog mDialog;


    /**
     * Default value only; initData replaces it with the number read from tv_qq, so the layout text
     * decides what showQQ shows and opens.
     */
    private String KFQQ = "10000001";


    @BindView(R.id.tv_qq)
    TextView tv_qq;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_kf;
    }

    @Override
    protected void initData() {
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setTitle("客服");
        mBtnKfCall.setOnClickListener(this);
        // the displayed text carries a label in front of the QQ number
        KFQQ = tv_qq.getText().toString().trim();
        // If the label is missing, the text is kept whole; for example "客服QQ：12345" becomes
        // "12345".
        KFQQ = KFQQ.replaceAll("客服QQ：","");
    }

    /**
     * Butter Knife binds the QQ and call buttons to this handler.
     */
    @OnClick({R.id.btn_kf_qq, R.id.btn_kf_call})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_kf_qq:

                showQQ();
                break;

            case R.id.btn_kf_call:

                String perms[] = {Manifest.permission.CALL_PHONE};
                // Dialling uses ACTION_CALL, which needs CALL_PHONE, so the dialog is offered only
                // once that permission is held.
                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    showCallDialog("400-1234567");
                } else {
                    // The dialog is not opened after this request. After a grant the user must tap
                    // the call button again, because onPermissionsGranted only shows a toast.
                    EasyPermissions.requestPermissions(this, "应用需拨打电话权限", RC_PERMISSIONS, perms);
                }
                break;

            case R.id.iv_back:
                getActivity().finish();
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the raw result to EasyPermissions, with this fragment as the callback for the
        // granted and denied methods below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        showToast("授予权限成功");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("权限授予不成功,请前去系统设置授予应用相应的权限！");
    }

    /**
     * Asks for confirmation before leaving the app. On confirm, it opens a QQ chat with KFQQ
     * through the mqqwpa URI scheme.
     */
    private void showQQ() {


        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showDialog(getActivity(), "联系QQ", "是否联系客服QQ: " + KFQQ, "确认", "取消");

        dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {
            @Override
            public void onSave() {

                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + KFQQ;
                    // If no installed app handles this URI, startActivity throws
                    // ActivityNotFoundException. The catch below turns that into a message that QQ
                    // is not installed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();

                    showToast("检测到你还未安装QQ");

                }

            }

            @Override
            public void onCancel() {

            }
        });



    }

    /**
     * Builds a new dialog on every call. Since it is not cancelable, back and outside touches do
     * nothing, and only its two buttons close it.
     */
    private void showCallDialog(String telnum) {
        mDialog = new Dialog(getActivity(), R.style.MyDialogStyle);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.view_dialog_vup,null);
        mDialog.setContentView(dialogView);
        mDialog.setCancelable(false);
        Button okBtn = mDialog.findViewById(R.id.ok_btn);

        final TextView title = mDialog.findViewById(R.id.tv_vu_title);
        TextView des = mDialog.findViewById(R.id.tv_vu_des);

        title.setText("呼叫电话 ");
        des.setText("你即将要呼叫客服号码：" + telnum + "，请确认是否立即呼叫。");
        okBtn.setText("立即呼叫");

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because mDialog is reset to null after dismissing, a second tap on an already
                // dismissed dialog does nothing.
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    String number = telnum;
                    // Removes one hyphen for the tel: URI: "400-1234567" splits into "400" and
                    // "1234567" and is dialled as "4001234567".
                    if(telnum.contains("-")) {
                        String[] split = telnum.split("-");
                        number = split[0] + split[1];
                    }
                    intent.setData(Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            }
        });

        Button cancelBtn = mDialog.findViewById(R.id.cancle_btn);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        if (mDialog != null) {
            mDialog.show();
        }
    }






}
