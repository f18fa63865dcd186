/*
 * Checks start-up when the server fails, then recovers. The portal config is served and the server
 * is sent "fail?prefix=/". The welcome activity must then show an alert whose message is
 * tips_msg_01 and whose negative button reads exit. The rule is then changed to "fail?prefix=" and
 * the positive button is clicked, after which the welcome activity must have started HostActivity.
 */
package fenvatro.middleware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.e14042818004085.WelcomeActivity;

public class StartUpTest extends AppTestCase {

	/**
	 * Polls until Robolectric has recorded an alert dialog, then returns the latest one. Any
	 * dialog shown earlier in the same test would satisfy the wait too.
	 */
	private static AlertDialog tipsDialog() {
		waitFor("a tips dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void withNoServerTheSplashOffersRetryAndExitAndRetryWorksOnceItAnswers() {
		assertEquals("e14042818004085", FenvatroApp.getInstance().getAppId());
		serve("portal");
		server("fail?prefix=/");
		FenvatroApp.getInstance().setOpenTime();
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		AlertDialog dialog = tipsDialog();
		assertEquals(app().getString(R.string.tips_msg_01), message(dialog));
		assertEquals(app().getString(R.string.exit), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// The server is sent a different fail rule before the positive button is clicked, so the
		// click acts on the changed server state.
		server("fail?prefix=");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(HostActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
	}
}
