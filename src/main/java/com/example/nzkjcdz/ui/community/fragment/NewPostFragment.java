/*
 * Lets a user compose a community post with a title, body text, topic type and at most one
 * picture, then submits it through HttpSocket. On start it fetches the topic types into typeList;
 * tapping tv_type shows them in a popup, and the chosen id goes into type. A picture comes either
 * from the photo picker or from the system camera; a camera photo is cropped, then compressed on a
 * worker thread, and its path is added to photoLayout through mHandler. On publish the fields are
 * checked and each picture path is Base64-encoded. A successful reply posts a NewPostEvent and
 * closes the activity.
 */
package com.example.nzkjcdz.ui.community.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.example.nzkjcdz.ui.community.adapter.TypeAdapter;
import com.example.nzkjcdz.ui.community.bean.TypeInfo;
import com.example.nzkjcdz.ui.community.bean.UploadNewCommunityInfo;
import com.example.nzkjcdz.ui.community.event.NewPostEvent;
import com.example.nzkjcdz.ui.home.activity.LoginActivity;
import com.example.nzkjcdz.utils.BitmapUtils;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.EasyPermissions;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.LogUtils;
import com.example.nzkjcdz.utils.PictureTailorUitls;
import com.example.nzkjcdz.utils.PopupWindowUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewPostFragment extends BaseFragment implements BGASortableNinePhotoLayout.Delegate, PopupWindowUtils.OnPopWindowDismissListener {

    @BindView(R.id.titleBar)
    TitleBarLayout titleBar;
    /**
     * Passed to EasyPermissions.requestPermissions when storage or camera access is missing.
     */
    private final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    /**
     * Request code for the photo picker; onActivityResult accepts its result only with RESULT_OK.
     */
    private final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    /**
     * Request code for the preview screen, whose returned list replaces all of the photoLayout
     * data.
     */
    private final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    @BindView(R.id.et_title)
    MaterialEditText et_title;
    @BindView(R.id.et_content)
    MaterialEditText et_content;
    //相机界面返回的照片路径
    private String sPath;
    /**
     * Target file of the crop step. It is set when the camera result (101) arrives and read back
     * when the crop result (300) arrives, so it has to keep its value between the two callbacks.
     */
    private Uri saveUri;
    /**
     * Written by the compression thread in scaleImage and read in mHandler once the message
     * arrives.
     */
    private String compressionPath;
    /**
     * 压缩后的文件目录
     */
    public String productImageSaveFileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nzkj/productfile/";
    private PopupWindowUtils popupWindowUtils;
    @BindView(R.id.ll_root)
    LinearLayout ll_root;
    @BindView(R.id.add_photos)
    BGASortableNinePhotoLayout photoLayout;
    @BindView(R.id.tv_type)
    TextView tv_type;
    private PopupWindow popupWindow;
    /**
     * -1 means no topic has been chosen yet. release refuses to send while it is still -1, and the
     * popup sets it to the chosen item's id.
     */
    private int type = -1;
    /**
     * Filled by getDatas when the type request succeeds. The popup adapter and the selection
     * listener read this same list, so the isChecked flags carry over between popup openings.
     */
    private ArrayList<TypeInfo.ThemeTypeList> typeList = new ArrayList<>();
    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_new_post;
    }

    @Override
    protected void initData() {
        titleBar.setTitle("编辑帖子");
        titleBar.setMenu("发布");
        // Passing this makes the title bar's back and menu views call this fragment's onClick,
        // which tells them apart by the ids iv_back and tv_menu.
        titleBar.setBackOnClick(this);
        titleBar.setMenuOnClick(this);
        titleBar.setBackVisibility(View.VISIBLE);
        // Limits the post to one picture. The add and preview paths compute their counts from this
        // maximum.
        photoLayout.setMaxItemCount(1);
        photoLayout.setEditable(true);
        photoLayout.setPlusEnable(true);
        photoLayout.setSortable(false);
        photoLayout.setDelegate(this);
        getDatas();
    }

    /**
     * Requests the topic types with an empty body. The reply is parsed into TypeInfo, and its list
     * is appended only when failReason is 0. Failures and parse errors are caught and leave
     * typeList unchanged, and release then asks the user to choose a type.
     */
    private void getDatas() {
        HttpSocket socket = new HttpSocket();
        socket.setInterfaceName("getThemeType").setContentJson("").setPostCallback(new HttpSocket.SocketPostCallback() {
            @Override
            public void onPostFailure() {
                try {
                    LoadUtils.dissmissWaitProgress();
                    Utils.out("获取类型失败", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostResponse(String json) {
                Utils.out("获取类型成功", json);
                try {
                    LoadUtils.dissmissWaitProgress();
                    LogUtils.logjson(json);
                    if (json != null) {
                        TypeInfo bean = new Gson().fromJson(json, TypeInfo.class);
                        if (bean.failReason == 0) {
                            typeList.addAll(bean.themeTypeList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).star(socket);
    }

    @OnClick(R.id.tv_type)
    @Override
    public void onClick(View v) {
        // tv_type arrives through the @OnClick binding, while iv_back and tv_menu arrive through
        // the title bar listeners set in initData.
        switch (v.getId()) {
            case R.id.tv_type:
                showSortPopup();
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_menu:
                // Publishing needs a token. Without one the login screen is opened and nothing is
                // sent.
                if (App.getInstance().getToken() != null) {
                    release();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * The checks run in a fixed order, so the first one that fails decides the toast: empty title,
     * then empty content, then no types loaded, then no type chosen. The request is built only
     * when all of them pass.
     */
    private void release() {
        String title = et_title.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题!");
        } else if (TextUtils.isEmpty(content)) {
            showToast("请输入需要发布的内容!");
        } else if (typeList.size() == 0) {
            showToast("请选择话题类型!");
        } else if (type == -1) {
            showToast("请选择话题类型!");
        } else {
            UploadNewCommunityInfo info = new UploadNewCommunityInfo();
            info.content = content;
            info.typeId = type;
            info.title = title;
            info.token = App.getInstance().getToken();
            info.icon = new ArrayList<>();
            ArrayList<String> paths = photoLayout.getData();
            // Each picture path in photoLayout is turned into a Base64 string by
            // Utils.imageToBase64. With no picture, the icon list is sent empty.
            for (String path : paths) {
                String base64 = Utils.imageToBase64(path);
                info.icon.add(base64);
            }
            // Both callbacks dismiss this wait dialog before doing anything else.
            LoadUtils.showWaitProgress(getActivity(), "正在发布动态");
            HttpSocket socket = new HttpSocket();
            socket.setInterfaceName("addTopic").setContentJson(info.toJson()).setPostCallback(new HttpSocket.SocketPostCallback() {
                @Override
                public void onPostFailure() {
                    LoadUtils.dissmissWaitProgress();
                    showToast("连接失败,请确保网络正常!");
                }

                @Override
                public void onPostResponse(String json) {
                    Utils.out("发布帖子成功", json);
                    LoadUtils.dissmissWaitProgress();
                    if (json != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // failReason 0 means the post was accepted: the event is posted for
                            // other screens, then the hosting activity is closed.
                            if (jsonObject.getInt("failReason") == 0) {
                                EventBus.getDefault().post(new NewPostEvent(true));
                                showToast("发布成功!");
                                getActivity().finish();
                            } else if (jsonObject.getInt("failReason") == 40102) {
                                UserUtils.clearUserStatus();
                                DialogUtils.show20Dialog(getActivity());
                            } else {
                                showToast("发布失败,请稍后再试!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).star(socket);
        }
    }

    private void showSortPopup() {
        ListView listView;
        LinearLayout ll_main;
        View view = View.inflate(getActivity(), R.layout.view_list_sort, null);
        // A focusable popup the full size of the parent. Together with the background drawable and
        // outside-touchable setting, this lets outside touches dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        listView = view.findViewById(R.id.listView);
        ll_main = view.findViewById(R.id.ll_main);
        final TypeAdapter adapter = new TypeAdapter(getActivity(), typeList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TypeInfo.ThemeTypeList sortInfo = typeList.get(position);
                // The tapped item, compared with equals, is marked checked and every other item
                // unchecked. The matched item's name is shown on tv_type and its id stored in
                // type.
                for (TypeInfo.ThemeTypeList bean : typeList) {
                    if (bean.equals(sortInfo)) {
                        bean.isChecked = true;
                        tv_type.setText(bean.name);
                        type = bean.id;
                    } else {
                        bean.isChecked = false;
                    }
                }
                popupWindow.dismiss();
            }
        });
        // Tapping ll_main closes the popup without changing the selection.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // On API 24 and later, the height is cut to the screen height minus tv_type's bottom edge.
        // For example, 1920 - 600 = 1320 pixels, so the popup fills only the space below the
        // anchor. Older versions show the full-size popup as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            tv_type.getGlobalVisibleRect(visibleFrame);
            int height = tv_type.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(tv_type, 0, 0);
        } else {
            popupWindow.showAsDropDown(tv_type, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result is added only when the user confirmed. A preview result replaces the
        // data whatever the result code.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            photoLayout.addMoreData(BGAPhotoPickerActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        } else if (requestCode == 101) {
            try {
                Uri uri = Uri.parse("file://" + sPath);//路径转uri
                // The crop file name joins the date and time, down to the second, with the current
                // milliseconds, so each crop gets its own file.
                String cropImageName = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date()) + "-1-" + System.currentTimeMillis() + ".jpg";
                File cropFile = new File(getActivity().getExternalCacheDir(), cropImageName);
                saveUri = Uri.fromFile(cropFile);
                PictureTailorUitls.takeCameraCropUri(this, uri, saveUri, 300);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == 300) {
            // Resolves the cropped file's path from saveUri and compresses it in the background;
            // the result reaches photoLayout through mHandler.
            String croppedPath = BitmapUtils.getRealPathFromURI(App.getInstance(), saveUri);
            scaleImage(croppedPath);
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Both storage and camera permission must be granted before the picker opens. Otherwise
        // EasyPermissions asks for them, showing the explanation text.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "NZKJ");
            // The picker may fill only the free slots, which is the maximum minus the current
            // count: with a maximum of 1 and an empty layout, that is 1. Photos taken inside the
            // picker are stored in the NZKJ folder on external storage.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(App.getInstance(), takePhotoDir, photoLayout.getMaxItemCount() - photoLayout.getItemCount(), null, false), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview at the tapped position, passing all current paths both as the list and
        // as the selection. The returned selection replaces the layout data in onActivityResult.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(App.getInstance(), photoLayout.getMaxItemCount(), models, models, position, false), REQUEST_CODE_PHOTO_PREVIEW);
    }

    private void choicePhotoWrapper() {
        if (popupWindowUtils == null) {
            popupWindowUtils = new PopupWindowUtils(getActivity());
        }
        popupWindowUtils.showOrDismissPopupWindow(ll_root);
        popupWindowUtils.setListener(this);
    }

    /**
     * Handles the choice made in the PopupWindowUtils sheet: picker, camera or cancel. Each branch
     * closes the sheet first.
     */
    @Override
    public void onPopWindowDismiss(View v) {
        switch (v.getId()) {
            case R.id.photo:
                popupWindowUtils.dismiss();
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (EasyPermissions.hasPermissions(getActivity(), perms)) {
                    // Unlike the add-item path, this passes the full maximum and hands the current
                    // data over as already-selected items.
                    startActivityForResult(BGAPhotoPickerActivity.newIntent(App.getInstance(), null, photoLayout.getMaxItemCount(), photoLayout.getData(), false), REQUEST_CODE_CHOOSE_PHOTO);
                } else {
                    EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
                }

                break;
            case R.id.pictures:
                popupWindowUtils.dismiss();
                // The camera output path is set before launching so that the handler for result
                // 101 reads the same file.
                sPath = productImageSaveFileDirectory + Utils.getData() + ".png";
                getImageFromCamera();
                break;
            case R.id.btn_cancel:
                popupWindowUtils.dismiss();
                break;
        }
    }

    //启动相机
    private void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        // Nothing happens when external storage is not mounted: no activity is started and no
        // result arrives.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File filedir = new File(productImageSaveFileDirectory);
            // The directory has to exist before the camera app is asked to write a file into it.
            if (!filedir.exists()) {
                filedir.mkdirs();
            }
            //把文件地址转换成Uri格式
            Uri uri = Uri.fromFile(new File(sPath));
            //设置系统相机拍摄照片完成后图片文件的存放地址
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(getImageByCamera, 101);//相机拍摄
        }

    }

    /**
     * Appends the compressed file path as the last item of photoLayout.
     */
    private void showBitmap(String path) {
        ImageDownloader.Scheme.FILE.wrap(path);
        photoLayout.addLastItem(path);
    }

    /**
     * Handler() without a Looper argument binds to the looper of the thread that creates the
     * fragment, so showBitmap runs there and not on the compression thread. The message content is
     * ignored, and compressionPath is read instead.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showBitmap(compressionPath);
        }
    };

    // 后台压缩图片，完成后通知 mHandler
    private void scaleImage(final String sourcePath) {
        // An empty source path does nothing and sends no message, so no picture is added. Each
        // compression writes to a newly named file.
        Runnable run = new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(sourcePath)) {
                    compressionPath = productImageSaveFileDirectory + Utils.getData() + ".png";
                    BitmapUtils.compressImageWithFixRotaingAndSave(200, sourcePath, compressionPath);
                    mHandler.sendEmptyMessage(0);
                }
            }
        };
        // Compression runs on a new plain thread so the thread that started it is not blocked
        // while the file is written.
        new Thread(run).start();
    }

}
