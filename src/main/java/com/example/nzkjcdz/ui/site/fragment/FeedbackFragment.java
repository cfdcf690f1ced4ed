/*
 * Collects free-text feedback and posts it with a token to the "addFeedback" interface, together
 * with a type and a currencyId taken from the host activity's intent. A success response shows a
 * dialog, and either of its buttons finishes the activity. A 40102 failReason, or a missing token
 * before sending, clears the stored user status and shows the show20Dialog dialog.
 */
package com.example.nzkjcdz.ui.site.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.JsonObject;

import org.json.JSONObject;

/**
 * 反馈页面
 */

public class FeedbackFragment extends BaseFragment {

    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    @BindView(R.id.et_release_content)
    EditText et_release_content;

    /**
     * Both values are read once in initData and sent unchanged. Either is null when the intent
     * lacks that extra.
     */
    private String type;
    private String currencyId;
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initData() {

        //设置标题
        titleBar.setTitle("电桩反馈");
        // Back clicks come to this fragment's onClick, which handles them in the iv_back case.
        titleBar.setBackOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);
        Intent intent = getActivity().getIntent();
        type = intent.getStringExtra("type");
        currencyId = intent.getStringExtra("currencyId");
    }

    @OnClick(R.id.btn_release)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_release:
                // Without a token, nothing is sent and the user status is cleared at once.
                if (App.getInstance().getToken() != null){
                    submission();
                }else{
                    UserUtils.clearUserStatus();
                    DialogUtils.show20Dialog(getActivity());
                }
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    private void submission() {
        // The text is trimmed, so input made only of whitespace counts as empty and shows the
        // fill-in toast.
        String mStrContent = et_release_content.getText().toString().trim();
        if (mStrContent.equals("")){
            showToast("请填写反馈内容!");
        }else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("token",App.getInstance().getToken());
            jsonObject.addProperty("content",mStrContent);
            jsonObject.addProperty("type",type);
            jsonObject.addProperty("currencyId",currencyId);
            LoadUtils.showWaitProgress(getActivity(),"正在提交,请稍等!");
            HttpSocket httpSocket = new HttpSocket();
            httpSocket.setInterfaceName("addFeedback").setContentJson(jsonObject.toString()).setPostCallback(new HttpSocket.SocketPostCallback() {
                @Override
                public void onPostFailure() {
                    LoadUtils.dissmissWaitProgress();
                    Utils.out("反馈数据失败","");
                    showToast("连接失败,请稍后再试!");

                }

                @Override
                public void onPostResponse(String json) {
                    Utils.out("反馈数据成功",json);
                    try {
                        // The progress dialog is dismissed before parsing, so it also closes when
                        // the JSON cannot be read.
                        LoadUtils.dissmissWaitProgress();
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.getInt("failReason") == 0){

                            DialogUtils dialogUtils = new DialogUtils();
                            dialogUtils.showDialog(getActivity(),"反馈成功","感谢您的反馈,蓝鲸出行有你而更精彩！","返回",null);
                            // Save and cancel both finish the activity, so leaving the success
                            // dialog always closes the feedback screen.
                            dialogUtils.setListener(new DialogUtils.OnDialogClickListener() {
                                @Override
                                public void onSave() {
                                    getActivity().finish();
                                }

                                @Override
                                public void onCancel() {
                                    getActivity().finish();
                                }
                            });
                        }else if (jsonObject.getInt("failReason") == 40102){
                            UserUtils.clearUserStatus();
                            DialogUtils.show20Dialog(getActivity());
                        }else {
                            showToast("反馈失败,请稍后再试!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).star(httpSocket);
        }
    }
}
