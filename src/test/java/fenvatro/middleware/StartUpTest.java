package fenvatro.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.e14042818004085.WelcomeActivity;

public class StartUpTest extends AppTestCase {

	@Test
	public void withNoServerTheSplashOffersRetryAndExit() {
		FenvatroApp fenvatro = FenvatroApp.getInstance();
		assertEquals("e14042818004085", fenvatro.getAppId());
		assertEquals(8, fenvatro.getAppKey().length());
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor("the no-server dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.tips_msg_01), ((org.robolectric.shadows.ShadowAlertDialog) org.robolectric.Shadows.shadowOf(dialog)).getMessage().toString());
		assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
	}
}
