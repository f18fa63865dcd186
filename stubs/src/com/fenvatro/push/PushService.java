/*
 * Stand-in for the maker's push client service (com.fenvatro.push.PushService). No push server
 * exists here: a message arrives as the "message" extra of the intent that starts the service,
 * and goes to every registered app's handler, handlerClass.handlerMethod(Context, int icon,
 * String title, String message), called by reflection.
 */
package com.fenvatro.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {

	public static final String EXTRA_MESSAGE = "message";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String message = intent == null ? null : intent.getStringExtra(EXTRA_MESSAGE);
		if (message != null) {
			DBControler db = new DBControler(this);
			for (DeviceBean device : db.devices()) {
				try {
					Class.forName(device.getHandlerClass())
							.getMethod(device.getHandlerMethod(), android.content.Context.class, int.class, String.class,
									String.class)
							.invoke(null, this, device.getIcon(), device.getTitle(), message);
				} catch (Exception e) {
					Log.e("PushService", "push handler failed: " + device.getHandlerClass(), e);
				}
			}
			db.close();
		}
		return START_STICKY;
	}
}
