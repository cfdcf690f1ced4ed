/*
 * Lets the logged-in user replace their avatar. It shows the current icon, takes a photo or picks
 * one from the gallery, saves a smaller PNG copy under productImageSaveFileDirectory, and on the
 * title bar's save menu uploads that file as Base64 through the updateMemberInfo socket call. A
 * camera capture is written to sPath by the camera app, then decoded with sampling, rotated when
 * BitmapUtils.readPictureDegree reports a nonzero degree, and saved by saveImg inside
 * onActivityResult. A gallery pick is compressed on a worker thread, and a Handler message then
 * makes showBitmap preview it. Both paths end by setting ptoPath, the only file the save action
 * reads, so saving should follow a successful pick or capture.
 */
package com.example.nzkjcdz.ui.personal.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.nzkjcdz.R;
import com.example.nzkjcdz.app.App;
import com.example.nzkjcdz.base.fragment.BaseFragment;
import com.example.nzkjcdz.http.httpsocket.HttpSocket;
import com.example.nzkjcdz.utils.BitmapUtils;
import com.example.nzkjcdz.utils.DialogUtils;
import com.example.nzkjcdz.utils.EasyPermissions;
import com.example.nzkjcdz.utils.ImageLoadUtils;
import com.example.nzkjcdz.utils.LoadUtils;
import com.example.nzkjcdz.utils.UserUtils;
import com.example.nzkjcdz.utils.Utils;
import com.example.nzkjcdz.view.TitleBarLayout;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/***
 *修改个人头像
 *
 */
public class ModifyHeadFragment extends BaseFragment {

    @BindView(R.id.titleBar)
    TitleBarLayout mTitleBar;
    @BindView(R.id.iv_photo_head)
    ImageView mIvPhotoHead;

    /**
     * This folder holds both the camera's output file and every compressed copy, each named from
     * Utils.getData() plus .png.
     */
    public String productImageSaveFileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nzkj/productfile/";
    private String sPath; //拍照图片本地路径
    private Uri originalUri; // 原始图片Uri
    private Uri saveUri; //保存图片之后的路径
    /**
     * This is the camera target; the request-code-1 branch of onActivityResult reads its path, so
     * getImageFromCamera must have set it before that result arrives.
     */
    File file;
    /**
     * 请求识别码
     */
    private final int RC_CAMERA = 111;
    /**
     * This list holds at most the one file URL of the latest gallery preview, because showBitmap
     * clears it before adding.
     */
    private ArrayList<String> imgUrl = new ArrayList<>();
    /**
     * saveImg writes this on the main thread and the scaleImage worker writes it on its own
     * thread; the handler reads it only after the worker's message, so it names the newest
     * compressed file.
     */
    private String compressionPath; //压缩图片本地路径
    private String ptoPath;//压缩图片本地路径,保存时转base64字符串上传

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_set_head;
    }

    @Override
    protected void initData() {
        mTitleBar.setTitle("修改头像");
        mTitleBar.setBackVisibility(View.VISIBLE);
        mTitleBar.setBackOnClick(this);
        mTitleBar.setMenu("保存");
        mTitleBar.setMenuOnClick(this);

        // After a successful save here, this icon is the local compressed path that onPostResponse
        // stored, not a value from the server.
        String icon = App.getInstance().getLoginInfo().icon;
        ImageLoader.getInstance().displayImage(icon, mIvPhotoHead, ImageLoadUtils.getRoundnessOptions());

    }

    @Override
    @OnClick({R.id.btn_gallery, R.id.btn_camera})
    public void onClick(View view) {
        // iv_back and tv_menu are not in the @OnClick list; their clicks arrive here because
        // initData registers this fragment as the title bar's back and menu listener.
        switch (view.getId()) {
            case R.id.iv_back:
                finishFragment();
                break;
            case R.id.tv_menu:
                // ptoPath is set once a taken or picked picture is saved compressed; until then
                // imageToBase64 gets null and returns null, so saveHead sends a null icon.
                String base64 = ModifyHeadFragment.imageToBase64(ptoPath);//压缩图片转base64位字符串
                //上传到服务端
                saveHead(base64);
                break;
            case R.id.btn_gallery:
                // This button starts a camera capture, so it needs camera and storage permission;
                // when either is missing, only the permission request is made here.
                String[] camera = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(App.getInstance(), camera)) {
                    EasyPermissions.requestPermissions(ModifyHeadFragment.this, "拍照需要摄像头权限和读写SDCard权限", RC_CAMERA, camera);
                } else {
                    // A fresh sPath is chosen for each capture, so earlier photos stay in the
                    // folder.
                    sPath = productImageSaveFileDirectory + Utils.getData() + ".png";
                    getImageFromCamera();
                }
                break;
            // This button opens the gallery picker and needs only storage permission; the pick
            // returns with request code 0.
            case R.id.btn_camera:
                String[] sdCard = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(App.getInstance(), sdCard)) {
                    EasyPermissions.requestPermissions(ModifyHeadFragment.this, "图库读写SDCard权限", RC_CAMERA, sdCard);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存修改头像到云端
     */
    private void saveHead(String icon) {
        // Both callbacks dismiss this wait dialog, so every reply or failure closes it.
        LoadUtils.showWaitProgress(getActivity(), "正在修改头像,请稍后...");
        JsonObject jsonObject = new JsonObject();
        // The request body is {"token": ..., "icon": base64}; a null base64 leaves icon as a JSON
        // null.
        jsonObject.addProperty("token", App.getInstance().getToken());
        jsonObject.addProperty("icon", icon);
        HttpSocket httpSocket = new HttpSocket();
        httpSocket.setInterfaceName("updateMemberInfo")
                .setContentJson(jsonObject.toString())
                .setPostCallback(new HttpSocket.SocketPostCallback() {
                    @Override
                    public void onPostFailure() {
                        showToast("连接失败,请稍后再试!");
                        LoadUtils.dissmissWaitProgress();
                    }

                    @Override
                    public void onPostResponse(String responseText) {
                        LoadUtils.dissmissWaitProgress();
                        Utils.out("修改用户头像成功", responseText);
                        // A null response only closes the dialog, with no toast, and the fragment
                        // stays open.
                        if (responseText != null) {
                            try {
                                JSONObject respnse = new JSONObject(responseText);
                                // failReason 0 means success, and 40102 clears the stored user
                                // state and shows DialogUtils.show20Dialog. Any other code gives a
                                // failure toast. A missing failReason key makes getInt throw,
                                // which lands in the catch and shows the JSON error toast.
                                if (respnse.getInt("failReason") == 0) {
                                    showToast("修改头像成功");
                                    // The cached login icon becomes the local compressed file
                                    // path.
                                    App.getInstance().getLoginInfo().icon = ptoPath;
                                    finishFragment();
                                } else if (respnse.getInt("failReason") == 40102) {
                                    UserUtils.clearUserStatus();
                                    DialogUtils.show20Dialog(getActivity());
                                } else {
                                    showToast("修改头像失败!");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("返回json异常");
                            }
                        }

                    }
                }).star(httpSocket);
    }

    private void getImageFromCamera() {
        // When external storage is not mounted, nothing is launched and file keeps its old value.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            //拍照
            file = new File(sPath);
            // The productfile folder is created on first use so the target file has a parent
            // directory.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // FileProvider needs a content URI whose authority, the package name plus .provider,
            // matches a provider declared for the app; otherwise getUriForFile throws.
            Uri fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            // Request code 1 routes the result to the camera branch of onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so ptoPath keeps its previous value.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == 0) {
                // The gallery result is previewed, then compressed; showBitmap sets ptoPath.
                originalUri = data.getData();
                try {
                    // The full-size decode shows the pick at once, while scaleImage compresses a
                    // copy in the background and later replaces the preview.
                    mIvPhotoHead.setImageBitmap(BitmapFactory.decodeFile(BitmapUtils.getRealPathFromURI(App.getInstance(), originalUri)));
                    scaleImage(BitmapUtils.getRealPathFromURI(App.getInstance(), originalUri));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1) {
                try {
                    String srcPath = file.getAbsolutePath();
                    // When this degree is nonzero, the decoded bitmap is rotated by it before
                    // saving, so the saved copy matches the reported orientation.
                    int degree = BitmapUtils.readPictureDegree(srcPath);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    File photoFile = new File(srcPath);
                    // Sampling depends on file size in KB. For example, a 12,000,000-byte photo
                    // gives 11718 KB, which is over 10000, so inSampleSize is 8 and the bitmap is
                    // decoded at one eighth of its width and height. A 2,000,000-byte photo gives
                    // 1953 KB and a sample size of 4, and anything up to 1000 KB decodes at full
                    // size.
                    if (photoFile.exists() && photoFile.length() / 1024 > 10000) {
                        options.inSampleSize = 8;
                    } else if (photoFile.exists() && photoFile.length() / 1024 > 1000) {
                        options.inSampleSize = 4;
                    }
                    Bitmap bmp = BitmapFactory.decodeFile(srcPath, options);
                    if (degree == 0) {
                        saveImg(bmp);
                    } else {
                        saveImg(BitmapUtils.rotaingImageView(degree, bmp));
                    }
                    // saveImg sets compressionPath synchronously, so here it already names the PNG
                    // just written.
                    ptoPath = compressionPath;
                    System.out.println("===========path====" + compressionPath);
                    // wrap adds the file scheme that Universal Image Loader needs to load a local
                    // path.
                    String imageUrl = ImageDownloader.Scheme.FILE.wrap(compressionPath);
                    System.out.println("===========imageUrl====" + compressionPath);
                    ImageLoader.getInstance().displayImage(imageUrl, mIvPhotoHead, ImageLoadUtils.getRoundnessOptions());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 保存部分压缩图片
     */
    private void saveImg(Bitmap mBitmap) {
        // PNG is lossless, so compress ignores the quality value 100; any size reduction comes
        // only from the sampling done before decoding.
        try {
            File Imagefile = null;
            FileOutputStream outStream = null;
            // Each call takes a new name from Utils.getData() and stores it in compressionPath,
            // which the caller reads right after this returns.
            compressionPath = productImageSaveFileDirectory + Utils.getData() + ".png";
            Imagefile = new File(compressionPath);
            if (!Imagefile.getParentFile().exists()) {
                Imagefile.getParentFile().mkdirs();
            }
            outStream = new FileOutputStream(Imagefile);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //在子线程中压缩图片并保存到本地
    private void scaleImage(final String sourcePath) {
        // Compression runs off the main thread; the worker only sets compressionPath and signals,
        // leaving all view work to mHandler.
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // An empty or null source path skips compression and sends no message, so the
                // preview is not refreshed and ptoPath is not updated.
                if (!TextUtils.isEmpty(sourcePath)) {
                    compressionPath = productImageSaveFileDirectory + Utils.getData() + ".png";
                    // 将压缩之后的图片存储至本地
                    BitmapUtils.compressImageWithFixRotaingAndSave(200, sourcePath, compressionPath);
                    // Message 0 is sent only after compressImageWithFixRotaingAndSave returns, so
                    // the handler sees the finished file.
                    mHandler.sendEmptyMessage(0);
                }
            }
        };
        Thread thread = new Thread(mRunnable);
        thread.start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showBitmap(compressionPath);
                    break;
                default:
                    break;
            }
        }
    };

    //显示图片
    private void showBitmap(String path) {
        System.out.println("===========path====" + path);
        String imageUrl = ImageDownloader.Scheme.FILE.wrap(path);
        System.out.println("===========imageUrl====" + path);
        ImageLoader.getInstance().displayImage(imageUrl, mIvPhotoHead, ImageLoadUtils.getRoundnessOptions());
        // Clearing the list first keeps only the latest preview URL.
        imgUrl.clear();
        imgUrl.add(imageUrl);
        System.out.println("===========ptoPath====" + path);
        // ptoPath is set last, which makes this compressed file the one the save action uploads.
        ptoPath = path;
    }


    /**
     * 本地图片转Base64字符串
     *
     * @param path
     * @return
     */
    public static String imageToBase64(String path) {
        String base64 = null;
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(path)) {
            return base64;
        }
        InputStream in = null;
        byte[] data = null;
        try {
            in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            // Base64.DEFAULT inserts line breaks into the encoded text, and saveHead sends that
            // text unchanged as the icon value.
            base64 = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }


    /**
     * Decodes Base64 text and writes the bytes to filePath. It returns true once they are written
     * and false when opening or writing the file throws. Malformed Base64 makes decode throw
     * IllegalArgumentException, which is not caught here.
     */
    public static boolean base64ToFile(String base64Str, String filePath) {

        byte[] data = Base64.decode(base64Str, Base64.DEFAULT);
        // 调整异常数据
        for (int i = 0; i < data.length; ++i) {
            if (data[i] < 0) {
                data[i] += 256;
            }
        }
        OutputStream outputStream;
        try {
            outputStream = new FileOutputStream(filePath);
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

}
