/*
 * On each broadcast it receives, registers this app with the push module's database, storing the
 * app id, icon, a title, PushControler's class name and a tag, then starts PushService.
 */
package fenvatro.middleware.e14042818004085;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenvatro.push.DBControler;
import com.fenvatro.push.DeviceBean;
import com.fenvatro.push.PushService;

import fenvatro.middleware.app.FenvatroApp;

public class Boot extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// 初始化推送模块到数据库
		DBControler dbControler = new DBControler(context);
		DeviceBean deviceBean = new DeviceBean(FenvatroApp.getInstance().getAppId(),R.drawable.icon, "优惠通知", PushControler.class.getName(),"GetPush");
		dbControler.InsertDevice(deviceBean);
		// The database is closed before the service starts.
		dbControler.close();

		Intent serviceIntent = new Intent(context, PushService.class);
		context.startService(serviceIntent);
	}

}
