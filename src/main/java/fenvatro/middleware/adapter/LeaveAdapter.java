/*
 * Shows leave messages as rows of user name, time, content and reply. A null message list yields
 * no rows. The holder is created and tagged only on inflation, then read back from the tag on
 * every bind, so new and recycled rows go through the same binding code.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fenvatro.middleware.bean.LeaveMessage;
import fenvatro.middleware.e14042818004085.R;

import java.util.List;

public class LeaveAdapter extends BaseAdapter {

	private Context context;
	private List<LeaveMessage> messages;

	public LeaveAdapter(Context context, List<LeaveMessage> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.leave_list_item, null);
			ViewHolder vh = new ViewHolder();
			vh.user_name_txt = (TextView) convertView.findViewById(R.id.user_name_txt);
			vh.time_txt = (TextView) convertView.findViewById(R.id.time_txt);
			vh.content_txt = (TextView) convertView.findViewById(R.id.content_txt);
			vh.reply_txt = (TextView) convertView.findViewById(R.id.reply_txt);
			convertView.setTag(vh);
		}
		// Read from the tag in both cases. This depends on every newly inflated row having been
		// tagged just above.
		ViewHolder vh = (ViewHolder) convertView.getTag();
		// The position must be within the list, since getCount bounds it by the same list's size.
		LeaveMessage message = messages.get(position);
		vh.user_name_txt.setText(message.getUserName());
		vh.time_txt.setText(message.getTime());
		vh.content_txt.setText(message.getContent());
		vh.reply_txt.setText(message.getReply());
		return convertView;
	}

	private class ViewHolder {
		TextView content_txt;
		TextView user_name_txt;
		TextView time_txt;
		TextView reply_txt;
	}
}
