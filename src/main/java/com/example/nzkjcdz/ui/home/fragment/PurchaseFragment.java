/*
 * Fills in a delivery address form. The button checks that all four fields are filled and, if they
 * are, finishes the host activity; onClick handles both the title bar back button and the submit
 * button.
 */
package com.example.nzkjcdz.ui.home.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * 填写资料
 */

public class PurchaseFragment extends BaseFragment {
    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.met_region)
    MaterialEditText met_region;
    @BindView(R.id.met_detailedAddress)
    MaterialEditText met_detailedAddress;
    @BindView(R.id.met_addressee)
    MaterialEditText met_addressee;
    @BindView(R.id.met_phone)
    MaterialEditText met_phone;
    @BindView(R.id.btn_purchase)
    Button btn_purchase;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_purchase;
    }

    @Override
    protected void initData() {
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);
        titleBar.setTitle("填写资料");
    }


    @Override
    @OnClick(R.id.btn_purchase)
    public void onClick(View v) {
        switch (v.getId()) {
            // iv_back reaches this method through the back listener set in initData, not through
            // @OnClick.
            case R.id.iv_back:
                finishFragment();
                break;
            case R.id.btn_purchase:
                save();
                break;
        }
    }

    /**
     * 保存填写的资料
     */
    private void save() {
        // The fields are checked in order: addressee, phone, region, detailed address. Values are
        // trimmed first, so input of only spaces counts as empty, and the first empty field shows
        // its toast. Once all four are filled, the values are not used again here; the activity
        // just finishes.
        String addressee=met_addressee.getText().toString().trim();
        String phone=met_phone.getText().toString().trim();
        String region=met_region.getText().toString().trim();
        String detailedAddress=met_detailedAddress.getText().toString().trim();
        if (TextUtils.isEmpty(addressee)){
            showToast("请填写收件人!");
        }else if (TextUtils.isEmpty(phone)){
            showToast("请填写收件人联系方式!");
        }else if (TextUtils.isEmpty(region)){
            showToast("请填写所在地区!");
        }else if (TextUtils.isEmpty(detailedAddress)){
            showToast("请填写详细地址!");
        }else {
            getActivity().finish();
        }
    }
}
