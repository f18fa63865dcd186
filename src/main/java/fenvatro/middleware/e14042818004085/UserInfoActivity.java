/*
 * Shows the account page, which is visible only while a user is logged in. Each resume checks
 * FenvatroApp's user info. A logged-in user gets the profile fields and the settings button;
 * otherwise the form is hidden, a prompt is shown and the login button is attached. onPause
 * removes both buttons from the parent HostActivity. Tapping the photo opens PopDialog, and the
 * results come back through onActivityResult: a picked image or the camera output file goes to a
 * square crop, and the cropped bitmap is shown and uploaded as Base64 on a background thread,
 * which reports through the handler. The rows open other pages through HostActivity, and quit
 * clears the stored login.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.bean.RegisterBean;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.IOUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.PopDialog;
import fenvatro.middleware.widget.RightButton;
import fenvatro.middleware.widget.WaitDialog;

import java.io.File;

public class UserInfoActivity extends Activity implements OnClickListener {
    // 拍照的request code
    public static final int REQUEST_TAKE_PIC = 1;

    // 从相册选择照片的request code
    public static final int REQUEST_SELECT_PIC = 2;

    // 编辑选择照片的request code
    public static final int REQUEST_EDIT_PIC = 3;

    /**
     * For REQUEST_TAKE_PIC, onActivityResult reads the photo from this file name inside
     * FenvatroApp's AdCache directory instead of from the returned intent.
     */
    public static final String OUTPUT = "output.png";

    private LinearLayout layout;

    private ImageView photo_img;

    private EditText name_txt;

    private EditText mobile_txt;

    private RelativeLayout my_order_layout;

    private RelativeLayout my_collect_layout;

    private RelativeLayout change_pwd_layout;

    private RelativeLayout address_manager_layout;

    private Button quit_btn;

    private RightButton setting_btn;

    private RightButton login_btn;

    private Dialog upload_dialog;

    private Handler handler;

    /**
     * Set before an upload thread starts and cleared at the end of its run, so a second
     * uploadPhoto call during an upload starts no new thread.
     */
    private boolean photoThread;

    /**
     * Holds the cropped image; onActivityResult sets it, the upload thread encodes it and handler
     * case 1 shows it again.
     */
    private Bitmap bitmap;

    /**
     * The server photo is loaded only on the first logged-in resume of this instance, so later
     * resumes keep whatever image is showing, including a freshly cropped one.
     */
    private boolean hasInitPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        findViews();
        bindViews();
    }

    private void findViews() {
        layout = (LinearLayout) findViewById(R.id.layout);
        photo_img = (ImageView) findViewById(R.id.photo_img);
        name_txt = (EditText) findViewById(R.id.name_txt);
        mobile_txt = (EditText) findViewById(R.id.mobile_txt);
        my_order_layout = (RelativeLayout) findViewById(R.id.my_order_layout);
        my_collect_layout = (RelativeLayout) findViewById(R.id.my_collect_layout);
        change_pwd_layout = (RelativeLayout) findViewById(R.id.change_pwd_layout);
        address_manager_layout = (RelativeLayout) findViewById(R.id.address_manager_layout);
        quit_btn = (Button) findViewById(R.id.quit_btn);
        // Both right-hand buttons are built in code; logined and notLogin decide which one is
        // attached to the host.
        setting_btn = new RightButton(this, 1);
        login_btn = new RightButton(this, 1);
    }

    private void initPhoneImg() {
        // Called only from logined, which has already checked that user info is not null; nothing
        // is loaded when the image URL is empty.
        if (!TextUtils.isEmpty(FenvatroApp.getInstance().getUserInfo().getImgUrl())) {
            photo_img.findFocus();
            photo_img.measure(0, 0);
            ImageLoader.loadImage(handler, photo_img, FenvatroApp.getInstance()
                    .getUserInfo().getImgUrl());
        }
    }

    private void bindViews() {
        photo_img.setOnClickListener(this);
        my_order_layout.setOnClickListener(this);
        my_collect_layout.setOnClickListener(this);
        change_pwd_layout.setOnClickListener(this);
        address_manager_layout.setOnClickListener(this);
        quit_btn.setOnClickListener(this);
        login_btn.setText(getString(R.string.login));
        login_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HostActivity) getParent()).startActivity(PageId.MALL_LOGIN, PageId.MALL_LOGIN,UserInfoActivity.this.getClass().getName(), getString(R.string.mall_login), null);
            }
        });
        setting_btn.setBackgroundResource(R.drawable.setting_btn_bg_selector);
        setting_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((HostActivity) getParent()).startActivity(
                        getIntent().getStringExtra("pageid"),
                        getIntent().getStringExtra("targerid"), "",
                        getString(R.string.more), null);
            }
        });

        // The handler is created on the main thread in onCreate, before any upload can start, so
        // the upload thread can always post to it.
        handler = new Handler() {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                // Code 0 means the upload request returned an empty response.
                case 0:
                    FenvatroApp.getInstance().ShowToast(
                            getString(R.string.net_error));
                    break;
                case 1:
                    // Code 1 carries the raw response. After a successful parse the cropped bitmap
                    // is set again and the server's message box text is shown.
                    RegisterBean result = Parse.ParserRegister((String) msg.obj);
                    if (result == null) {
                        FenvatroApp.getInstance().ShowToast(
                                getString(R.string.data_error));
                    } else {
                        photo_img.setImageBitmap(bitmap);
                        FenvatroApp.getInstance().ShowToast(result.getMsgbox());
                    }
                    break;

                default:
                    break;
                }

            }

        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.photo_img:
            // 选择照片
            new PopDialog(this).show();
            break;
        case R.id.my_order_layout:
            ((HostActivity) getParent()).startActivity(PageId.MY_ORDER, PageId.MY_ORDER, "",
                    getString(R.string.my_order), null);
            break;
        case R.id.my_collect_layout:
            ((HostActivity) getParent()).startActivity(PageId.COLLECT_LIST, PageId.COLLECT_LIST, "",
                    getString(R.string.more_favorite), null);
            break;
        case R.id.change_pwd_layout:
            ((HostActivity) getParent()).startActivity(PageId.CHANGE_PASSWORD, PageId.CHANGE_PASSWORD, "",
                    getString(R.string.change_password), null);
            break;
        case R.id.address_manager_layout:
            ((HostActivity) getParent()).startActivity(PageId.ADDRESS_MANAGER, PageId.ADDRESS_MANAGER, "",
                    getString(R.string.address_manager), null);
            break;
        case R.id.quit_btn:
            // Logging out clears the has_login flag in the "login_info" preferences and the
            // in-memory user. notLogin is called directly because onResume will not run again
            // while this page is showing.
            SharedPreferences prefs = getSharedPreferences(
                    "login_info", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("has_login", false).commit();
            FenvatroApp.getInstance().setUser(null);
            notLogin();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled pick, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_SELECT_PIC:
                // 选择相册图片后进行图片编辑
                if (data!=null) {
                    editPictrue(data.getData());    
                }
                break;
            case REQUEST_TAKE_PIC:
                // 对拍照后的图片进行照片编辑
                File file = new File(FenvatroApp.getInstance().AdCache()
                        + File.separator + OUTPUT);
                Uri uri = Uri.fromFile(file);
                editPictrue(uri);
                break;
            case REQUEST_EDIT_PIC:
                if (data != null) {
                    // The crop returns the bitmap in the "data" extra because editPictrue asks for
                    // return-data; when data is null nothing is shown or uploaded.
                    bitmap = (Bitmap) data.getParcelableExtra("data");
                    photo_img.setImageBitmap(bitmap);
                    uploadPhoto();
                }
                break;
            default:
                break;
            }

        }
    }

    private void uploadPhoto() {
        upload_dialog = new WaitDialog(this);
        upload_dialog.show();
        if (!photoThread) {
            photoThread = true;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The whole image is Base64-encoded and sent as part of a GET URL built by
                    // UrlAddr.updateUserPhoto.
                    String code = IOUtils.bitmapToBase64(bitmap);
                    String result = HttpUtils.doGet(UrlAddr.updateUserPhoto(
                            FenvatroApp.getInstance().getUserInfo().getId(), code));
                    if (TextUtils.isEmpty(result)) {
                        handler.sendEmptyMessage(0);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                    upload_dialog.cancel();
                    // Cleared only after the result has been posted, so another upload can start
                    // after this one ends.
                    photoThread = false;
                }
            }).start();
        }
    }

    /**
     * Both picked and camera images come through here. The crop intent asks for a 1:1 aspect
     * ratio, a 50 by 50 output and the bitmap returned inline, and its result comes back as
     * REQUEST_EDIT_PIC.
     */
    private void editPictrue(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX , aspectY :宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX , outputY : 裁剪图片宽高
        intent.putExtra("outputX", 50);
        intent.putExtra("outputY", 50);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_EDIT_PIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login state is read again on every resume, so logging in on another page shows the
        // profile when the user returns.
        if (FenvatroApp.getInstance().getUserInfo() != null) {
            // 已经登陆
            logined();
        } else {
            // 未登陆
            notLogin();
        }
    }

    private void notLogin() {
        layout.setVisibility(View.GONE);
        FenvatroApp.getInstance().ShowToast("请您先登录");
        removeSettingBtn();
        if (login_btn != null && getParent() != null
                && getParent() instanceof HostActivity) {
            ((HostActivity) getParent()).addRightBtn(login_btn);
        }
    }

    private void logined() {
        layout.setVisibility(View.VISIBLE);
        if (FenvatroApp.getInstance().getUserInfo() != null) {
            name_txt.setText(FenvatroApp.getInstance().getUserInfo().getName());
            mobile_txt.setText(FenvatroApp.getInstance().getUserInfo().getMobile());
            if (!hasInitPhoto) {
                hasInitPhoto = true;
                initPhoneImg();
            }
        }
        // The login button is removed before the settings button is added, so only one of the two
        // is attached.
        removeLoginBtn();
        if (setting_btn != null && getParent() != null
                && getParent() instanceof HostActivity) {
            ((HostActivity) getParent()).addRightBtn(setting_btn);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both buttons are removed because either one may have been attached.
        removeSettingBtn();
        removeLoginBtn();
    }

    private void removeLoginBtn() {
        if (login_btn != null && getParent() != null
                && getParent() instanceof HostActivity) {
            ((HostActivity) getParent()).removeRightBtn(login_btn);
        }
    }

    private void removeSettingBtn() {
        if (setting_btn != null && getParent() != null
                && getParent() instanceof HostActivity) {
            ((HostActivity) getParent()).removeRightBtn(setting_btn);
        }
    }

}
