/*
 * Lists three language choices as rows in a shared layout. A tap switches the app's resource
 * locale and restarts the host screen. refresh inflates one row per entry of language_names and
 * gives it an id that onClick maps back to a Locale. setBackground picks a top, centre or bottom
 * shape for each row by its position.
 */
package fenvatro.middleware.more;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;

import java.util.Locale;

public class CodeSwitchActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout first;
	private int[] language_names;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		first = (LinearLayout) findViewById(R.id.first);
		first.setVisibility(View.VISIBLE);
		// Order matters here: it fixes each row's id and the locale that id selects in onClick.
		language_names = new int[]{R.string.Simplified_Chinese, R.string.traditional_Chinese, R.string.english};
		refresh();
	}
	
	private void refresh(){
		for(int i = 0; i < language_names.length; i++){
			View convertView = LayoutInflater.from(this).inflate(R.layout.more_item, null);
			// Ids start at 1 to match the cases in onClick. 1, 2 and 3 map to the language_names entries
			// in the same order.
			convertView.setId(i + 1);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
			txtTitle.setText(language_names[i]);
			convertView.setOnClickListener(this);
			setBackground(i, language_names.length - 1, convertView);
			first.addView(convertView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1:
			updateLange(Locale.SIMPLIFIED_CHINESE);
			break;
		case 2:
			updateLange(Locale.TRADITIONAL_CHINESE);
			break;
		case 3:
			updateLange(Locale.ENGLISH);
			break;
		}
	}
	
	/**
	 * Changes the locale in the shared Resources configuration, then relaunches HostActivity and
	 * finishes this screen, so recreated views pick up strings for the new locale.
	 */
	private void updateLange(Locale locale){
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		Toast.makeText(this, "Locale in " + locale + " !", Toast.LENGTH_LONG).show();
		Intent intent = new Intent();
		intent.setClass(this, HostActivity.class);
		// CLEAR_TOP removes activities above an existing HostActivity instead of stacking a second
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Padding is read first and set back afterwards because setting a background resource can
	 * replace it with the drawable's padding. With three rows, index 0 gets item_top, 1 gets
	 * item_center and 2 gets item_bottom; a single row would get item_top.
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

}
