/*
 * Turns each pushed message into a system notification that opens WelcomeActivity when tapped.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 推送消息的处理：Boot注册后，推送服务把每条消息交给GetPush
 */
public class PushControler {

	private static int notificationId = 0;

	/**
	 * 以注册时的图标和标题显示通知，点击打开应用
	 */
	public static void GetPush(Context context, int icon, String title, String message) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes all notifications share one PendingIntent;
		// the intent carries no extras, so the update changes nothing.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context).setSmallIcon(icon)
				.setContentTitle(title).setContentText(message).setContentIntent(pending)
				.setAutoCancel(true).build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The counter is pre-incremented, so ids run 1, 2, 3 and each push adds a notification
		// instead of replacing the last one.
		manager.notify(++notificationId, notification);
	}
}
