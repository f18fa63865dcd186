/*
 * Builds a five-field feedback form, checks the input and posts it to the server on a background
 * thread. onCreate inflates one row per entry of names and hints and stores a ViewHolder as each
 * row's tag. The submit listener reads the rows back by child index, validates them and starts a
 * DataThread. That thread posts DataHandler tasks to the main-thread handler, first to show a
 * progress dialog and then to close it with a success or failure result.
 */
package fenvatro.middleware.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.HashMap;

public class FeedbackActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Created with the activity on the main thread, so DataHandler tasks posted from DataThread
	 * run where UI changes are allowed.
	 */
	private Handler handler = new Handler();
	
	private ScrollView scrollView;
	private LinearLayout first;
	
	private Button submit_btn;
	
	/**
	 * Parallel arrays, where index 0 is name, 1 QQ, 2 mobile, 3 title and 4 content, matching the
	 * switch cases here and in the submit listener.
	 */
	private int[] names, hints;
	
	private InputMethodManager imm;
	
	private AlertDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		first = (LinearLayout) findViewById(R.id.first_layout);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		names = new int[]{R.string.name, R.string.qq, R.string.mobile, R.string.title, R.string.content};
		hints = new int[]{R.string.name_hint, R.string.qq_hint, R.string.mobile_hint, R.string.title_hint, R.string.content_hint};
		for(int i = 0; i < names.length; i++){
			View v = LayoutInflater.from(this).inflate(R.layout.regist_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.name = (TextView) v.findViewById(R.id.name);
			viewHolder.name.setText(names[i]);
			viewHolder.et = (EditText) v.findViewById(R.id.et);
			// Per-field input setup: QQ accepts only digits and at most 10 characters, and mobile
			// accepts only digits. Content becomes a five-line box, and its label gets default
			// gravity.
			switch (i) {
			case 1:
				viewHolder.et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
				viewHolder.et.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 2:
				viewHolder.et.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			case 4:
				viewHolder.et.setSingleLine(false);
				viewHolder.et.setLines(5);
				viewHolder.et.setGravity(Gravity.NO_GRAVITY);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.name.getLayoutParams();
				params.gravity = Gravity.NO_GRAVITY;
				viewHolder.name.setLayoutParams(params);
				break;
			}
			viewHolder.et.setHint(hints[i]);
			// The tag lets onClick and the submit listener reach the field without searching the
			// row.
			v.setTag(viewHolder);
			v.setOnClickListener(this);
			setBackground(i, names.length - 1, v);
			first.addView(v);
		}
		HashMap<String, String> hashmap = FenvatroApp.getInstance().getMore_attribute();
		if(hashmap != null){
			if(TextUtils.isEmpty(hashmap.get("bgImage"))){
				scrollView.measure(0, 0);
				scrollView.forceLayout();
				scrollView.setBackgroundDrawable(DrawableUtils.RectD(hashmap.get("BgColorFlag"), scrollView, hashmap.get("BgStarColor"), hashmap.get("BgEndColor")));
			} else{
				ImageLoader.loadImage(handler, scrollView, hashmap.get("bgImage"));
			}
			// Passes both image urls, plus rounded-rectangle drawables for the unselected and
			// selected states, for the submit button.
			ImageLoader.loadSeletorImages(handler, submit_btn, hashmap.get("selectTijiaoImg"), hashmap.get("unselectTijiaoImg"), 
				DrawableUtils.RoundRectD(hashmap.get("unselectTijiaoColorFlag"), submit_btn, hashmap.get("unselectTijiaoStarColor"), hashmap.get("unselectTijiaoEndColor")),
					DrawableUtils.RoundRectD(hashmap.get("selectTijiaoColorFlag"), submit_btn, hashmap.get("selectTijiaoStarColor"), hashmap.get("selectTijiaoEndColor")));
		}
		submit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = "";
				String qq = "";
				String mobile = "";
				String title = "";
				String content = "";
				// Relies on first holding exactly the rows added above, in the same order as
				// names.
				for(int i = 0; i < first.getChildCount(); i++){
					ViewHolder holder = (ViewHolder) first.getChildAt(i).getTag();
					String text = holder.et.getText().toString();
					switch (i) {
					case 0:
						name = text;
						break;
					case 1:
						qq = text;
						break;
					case 2:
						mobile = text;
						break;
					case 3:
						title = text;
						break;
					case 4:
						content = text;
						break;
					}
				}
				// Checks name, then QQ, then title, then content, stopping at the first failure;
				// mobile is not checked. The QQ must be 5 to 10 digits, so 12345 passes while 1234
				// or 12a45 fail.
				if(name.length() > 0){
					if(qq.matches("^\\d{5,10}$")){
						if(title.length() > 0){
							if(content.length() > 0)
								new DataThread(name, qq, mobile, title, content).start();
							else
								FenvatroApp.getInstance().ShowToast("请输入内容");
						} else{
							FenvatroApp.getInstance().ShowToast("请输入标题");
						}
					} else{
						FenvatroApp.getInstance().ShowToast("请输入正确的QQ号");
					}
				} else{
					FenvatroApp.getInstance().ShowToast("请输入姓名");
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When the activity is hosted inside a parent, the keyboard belongs to the parent's
		// window, so the parent's token is used.
		if(getParent() != null)
			imm.hideSoftInputFromWindow(getParent().getWindow().getDecorView().getApplicationWindowToken(), 0);
		else
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		// Tapping anywhere on a row focuses its field and asks for the soft keyboard.
		if(v.getTag() != null && v.getTag() instanceof ViewHolder){
			ViewHolder viewHolder = (ViewHolder) v.getTag();
			viewHolder.et.requestFocus();
			imm.showSoftInput(viewHolder.et, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 * Same shape selection as in CodeSwitchActivity; padding is saved and restored around the
	 * background change.
	 */
	private void setBackground(int index, int max, View convertView){
		int top = convertView.getPaddingTop();
		int bottom = convertView.getPaddingBottom();
		int left = convertView.getPaddingLeft();
		int right = convertView.getPaddingRight();
		if(index == 0)
			convertView.setBackgroundResource(R.drawable.item_top);
		else if(index == max)
			convertView.setBackgroundResource(R.drawable.item_bottom);
		else
			convertView.setBackgroundResource(R.drawable.item_center);
		convertView.setPadding(left, top, right, bottom);
	}
	
	private class ViewHolder{
		private TextView name;
		private EditText et;
	}
	
	/**
	 * Takes the field values at submit time, so the request does not read the views off the main
	 * thread.
	 */
	private class DataThread extends Thread{
		private String name;
		private String qq;
		private String phone;
		private String title;
		private String content;
		
		public DataThread(String name, String qq, String phone, String title, String content){
			this.name = name;
			this.qq = qq;
			this.phone = phone;
			this.title = title;
			this.content = content;
		}

		@Override
		public void run() {
			// Shows the progress dialog before the blocking POST. The body is built by
			// UrlAddr.getFeedBack, and the reply is judged by Parse.ParseRegist.
			handler.post(new DataHandler(1));
			String res = HttpUtils.doPost("http://d250.appservice.example/Appdata/Feedback_Add", UrlAddr.getFeedBack(name, qq, phone, title, content));
			if(Parse.ParseRegist(res))
				handler.post(new DataHandler(2));
			else
				handler.post(new DataHandler(3));
		}
		
	}
	
	private class DataHandler implements Runnable{
		
		/**
		 * Code 1 shows the progress dialog. Code 2 closes it on success, leaves the screen and
		 * clears the fields. Code 3 closes it and reports failure.
		 */
		private int what;
		
		private DataHandler(int what){
			this.what = what;
		}

		@Override
		public void run() {
			switch (what) {
			case 1:
				// A dialog still showing is cancelled first, so a new one does not stack over it.
				if(dialog != null && dialog.isShowing())
					dialog.cancel();
				dialog = new AlertDialog.Builder(FeedbackActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.tips_title).setMessage("正在提交，请稍候").create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;

			case 2:
				if(dialog != null && dialog.isShowing())
					dialog.cancel();
				// Inside a HostActivity the parent navigates back; otherwise this activity
				// finishes itself.
				if(getParent() != null && getParent() instanceof HostActivity){
					((HostActivity) getParent()).goBack();
				} else{
					finish();
				}
				// The fields are cleared so the form is empty if this activity is shown again.
				for(int i = 0; i < first.getChildCount(); i++){
					ViewHolder viewHolder = (ViewHolder) first.getChildAt(i).getTag();
					viewHolder.et.setText("");
				}
				FenvatroApp.getInstance().ShowToast("留言成功");
				break;

			case 3:
				if(dialog != null && dialog.isShowing())
					dialog.cancel();
				FenvatroApp.getInstance().ShowToast("留言失败");
				break;
			}
		}
	}

}
