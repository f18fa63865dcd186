package fenvatro.middleware.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.e14042818004085.UserInfoActivity;

import java.io.File;

/**
 * @ClassName: PopDialog
 * @Description: 弹出拍照或者相册的弹出框
 **/
public class PopDialog extends Dialog {
	private Context context;

	public PopDialog(Context context) {
		this(context, R.style.dialog);
	}

	public PopDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		Window window = getWindow();
		this.setCanceledOnTouchOutside(true);
		window.setContentView(R.layout.pop_dialog);
		Button take_pic_btn = (Button) findViewById(R.id.take_pic_btn);
		Button choose_pic_btn = (Button) findViewById(R.id.choose_pic_btn);
		MyClickListener mycLickListener = new MyClickListener();
		take_pic_btn.setOnClickListener(mycLickListener);
		choose_pic_btn.setOnClickListener(mycLickListener);

	}

	private class MyClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Either button dismisses the dialog before the other screen starts.
			cancel();
			switch (v.getId()) {
			case R.id.take_pic_btn:
				takePicture();
				break;
			case R.id.choose_pic_btn:
				choosePicture();
				break;
			}
		}

	}

	/**
	 * REQUEST_TAKE_PIC means camera and REQUEST_SELECT_PIC gallery. The Activity that owns this
	 * dialog tells them apart in onActivityResult, so the context must be an Activity.
	 */
	public void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Every capture writes to the same output.png in the AdCache directory, so each new photo
		// replaces the last one.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FenvatroApp.getInstance().AdCache() + File.separator + UserInfoActivity.OUTPUT)));
		((Activity) context).startActivityForResult(intent, UserInfoActivity.REQUEST_TAKE_PIC);
	}

	/**
	 * The picked image comes back as a content Uri in the result intent under REQUEST_SELECT_PIC.
	 */
	public void choosePicture() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// 取得相片后返回本画面
		((Activity) context).startActivityForResult(intent, UserInfoActivity.REQUEST_SELECT_PIC);
	}
}
