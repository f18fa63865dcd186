/*
 * Drives the app's shell end to end under Robolectric against a served config: the welcome and
 * guide flow, config downloads by vision, the tab bar and path menu, pages opened by page id with
 * back navigation, title-bar text fitting, recovery from a broken settings file, crash reporting
 * and push notifications. Each test starts the test server with a named config through serve, then
 * either launches the host or builds activities directly and follows the intents they start with
 * nextStarted. Background work is awaited with waitFor and a named condition, while server
 * commands such as fail, reset and state steer or inspect the served side.
 */
package fenvatro.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.concurrent.Callable;

import com.fenvatro.push.PushService;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.GuideActivity;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.ListActivity;
import fenvatro.middleware.e14042818004085.LoginActivity;
import fenvatro.middleware.e14042818004085.MainActivity;
import fenvatro.middleware.e14042818004085.MainActivity2;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.e14042818004085.WelcomeActivity;
import fenvatro.middleware.pullcrash.CrashHandler;
import fenvatro.middleware.pullcrash.ReportDatabase;
import fenvatro.middleware.pullcrash.ReportService;
import fenvatro.middleware.widget.PathView;

public class ShellTest extends AppTestCase {

	@Test
	public void theFirstRunShowsTheGuideWhoseCloseButtonOpensTheHostForGood() {
		serve("portal");
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// nextStarted reads the intent the welcome page started, and on a first run it must lead
		// to the guide rather than the host.
		Intent next = nextStarted(welcome);
		assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
		final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
		final ViewPager pages = (ViewPager) guide.findViewById(R.id.viewPager);
		final View dot = guide.findViewById(R.id.dot);
		// The guide fills its pager and sets these backgrounds after loading, so all three must be
		// set before the pages are counted.
		waitFor("the guide's pages, dot and close button", new Callable<Boolean>() {
			public Boolean call() {
				return pages.getAdapter() != null && dot.getBackground() != null
						&& guide.findViewById(R.id.close).getBackground() != null;
			}
		});
		assertEquals(3, pages.getAdapter().getCount());
		Object first = dot.getBackground();
		pages.setCurrentItem(1);
		// Moving to the second page must replace the dot's drawable, which shows that the
		// indicator follows the pager.
		assertNotSame(first, dot.getBackground());
		guide.findViewById(R.id.close).performClick();
		assertEquals(HostActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		// Closing the guide clears the app's open-time flag, so a second welcome page skips the
		// guide and goes straight to the host.
		assertFalse(FenvatroApp.getInstance().getOpenTime());
		Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(HostActivity.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void aNewConfigIsDownloadedOnlyWhenItsVisionChangesAndAFailedDownloadSaysSo() {
		serve("portal");
		launch();
		// From here every request under /config/ fails, so any download the welcome page tried
		// would end in an error.
		server("fail?prefix=/config/");
		// the same vision: nothing to download
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Reaching the host proves that no download was tried while the stored vision still
		// matched.
		assertEquals(HostActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
		server("reset?config=portal");
		// The failure is armed again after the reset, and this time the welcome page downloads, so
		// the failed download must end in the tips_msg_03 alert.
		server("fail?prefix=/config/");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The alert comes only after the download has failed in the background, so the test polls
		// for it.
		waitFor("the download failure", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(app().getString(R.string.tips_msg_03),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theTabsComeFromTheConfigAndCheckingOneOpensItsPage() {
		serve("portal");
		HostActivity host = launch();
		RadioGroup tabs = (RadioGroup) host.findViewById(R.id.navigation);
		assertEquals(5, tabs.getChildCount());
		RadioButton news = (RadioButton) tabs.getChildAt(1);
		assertEquals("资讯", news.getText().toString());
		// Index 1 of the compound drawables is the top one, so each tab's icon sits above its
		// label.
		assertNotNull(news.getCompoundDrawables()[1]);
		assertTrue(page(host) instanceof MainActivity);
		news.setChecked(true);
		// Checking the button alone, with no click, must switch the host's page to the list.
		pageOf(host, ListActivity.class);
		assertEquals("资讯", ((TextView) host.findViewById(R.id.title)).getText().toString());
		// A page reached from a tab is a top page, so the back button stays invisible.
		assertEquals(View.INVISIBLE, host.findViewById(R.id.back).getVisibility());
	}

	@Test
	public void thePathMenuOpensItsFanAndAnItemOpensItsPage() {
		serve("path");
		HostActivity host = launch();
		PathView path = (PathView) host.findViewById(R.id.mPathView);
		assertEquals(View.VISIBLE, path.getVisibility());
		assertEquals(View.GONE, host.findViewById(R.id.navigation).getVisibility());
		// Two fixed children are followed by five fan items: the loop below treats every child
		// from index 2 on as an item, and child 1 is the button that opens and closes the fan.
		assertEquals(2 + 5, path.getChildCount());
		View portal = path.getChildAt(3);
		assertEquals(View.GONE, portal.getVisibility());
		path.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, portal.getVisibility());
		// passTime(0) runs what has been posted, so the fan lays out its items before their bounds
		// are read.
		passTime(0);
		// the fan's items lie on screen and apart
		for (int i = 2; i < path.getChildCount(); i++) {
			View item = path.getChildAt(i);
			// Each item must begin inside the view and must not pass its right edge; bottoms are
			// not checked.
			assertTrue(item.getLeft() >= 0 && item.getTop() >= 0 && item.getRight() <= path.getWidth());
			for (int j = i + 1; j < path.getChildCount(); j++)
				assertFalse(Rect.intersects(bounds(item), bounds(path.getChildAt(j))));
		}
		path.getChildAt(1).performClick();
		assertEquals(View.GONE, portal.getVisibility());
		// The fan is opened again so that the item is visible when it is clicked.
		path.getChildAt(1).performClick();
		portal.performClick();
		// template 15 has no search, and shows no search bar
		assertEquals(View.GONE, pageOf(host, MainActivity2.class).findViewById(R.id.search_view).getVisibility());
		assertEquals(View.GONE, portal.getVisibility());
	}

	private static Rect bounds(View view) {
		return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
	}

	@Test
	@Config(qualifiers = "en-rUS")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theTitleBarsButtonsShowTheirWholeWords() {
		// Native graphics measures real text, so line counts and layout heights reflect the true
		// widths of the words.
		nativeGraphicsOnThisThread();
		serve("portal");
		HostActivity host = launch();
		// Page id -12 opens the login page, whose title button offers sign-up.
		host.startActivity("-12", "-12", "", "Log in", null);
		pageOf(host, LoginActivity.class);
		passTime(0);
		Button[] buttons = { (Button) host.findViewById(R.id.back),
				(Button) titleButton(host) };
		assertEquals("Sign up", buttons[1].getText().toString());
		for (Button button : buttons) {
			assertEquals(1, button.getLineCount());
			// The text's laid-out height must fit inside the button's height less its top and
			// bottom compound padding, so no word is wrapped or cut off.
			assertTrue(button.getLayout().getHeight() <= button.getHeight() - button.getCompoundPaddingTop()
					- button.getCompoundPaddingBottom());
		}
	}

	@Test
	public void pagesOpenByPageidBackReturnsAndTheTopPageAsksToExit() {
		serve("portal");
		HostActivity host = launch();
		// An unknown page id only shows the error_page toast and opens nothing.
		host.startActivity("99", "99", "", "x", null);
		assertEquals(app().getString(R.string.error_page), latestToast());
		// Page id 3 with a list URL but no page style only shows a toast and leaves the main page
		// in place, which the cast below relies on.
		host.startActivity("3", "", "http://data.example/AppData/Article_GetPageList?KindId=2&pagesize=30", "x", null);
		assertEquals("没有页面样式", latestToast());
		final MainActivity main = (MainActivity) page(host);
		final ListView menu = (ListView) main.findViewById(R.id.menu);
		waitFor("the menu", new Callable<Boolean>() {
			public Boolean call() {
				return menu.getAdapter() != null && menu.getChildCount() > 0;
			}
		});
		// The first menu row opens a list page that, unlike a tab's page, shows a back button.
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		pageOf(host, ListActivity.class);
		assertEquals("行业资讯", ((TextView) host.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, host.findViewById(R.id.back).getVisibility());
		host.findViewById(R.id.back).performClick();
		pageOf(host, MainActivity.class);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		pageOf(host, ListActivity.class);
		// Back works both through the title-bar button and through the back key, and on the top
		// page the key asks to exit instead.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pageOf(host, MainActivity.class);
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要退出吗?", shadowOf(exit).getMessage().toString());
	}

	@Test
	public void anUnreadableConfigIsDroppedAndTheAppStartsOver() throws Exception {
		serve("portal");
		launch();
		File settings = new File(app().getFilesDir(), "config/public/appsettings.txt");
		FileOutputStream out = new FileOutputStream(settings);
		// A UTF-8 byte-order mark followed by text that is not settings leaves a file that exists
		// but cannot be read as a config.
		out.write("\uFEFFnot the settings".getBytes("UTF-8"));
		out.close();
		// Building the host directly, not through launch, makes it read the broken file as it is
		// created.
		HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
		assertEquals(WelcomeActivity.class.getName(), nextStarted(host).getComponent().getClassName());
		assertEquals(app().getString(R.string.tips_msg_08), latestToast());
		assertFalse(settings.exists());
		// Both the settings and version.config are deleted, so the next start downloads afresh.
		assertFalse(new File(app().getFilesDir(), "version.config").exists());
	}

	@Test
	public void anUncaughtExceptionIsLoggedQueuedAndUploadedUntilTheServerTakesIt() throws Exception {
		serve("portal");
		assertTrue(crashHandler instanceof CrashHandler);
		// This manager allows every permission, so it can be installed and later removed, but it
		// turns the handler's System.exit into a SecurityException that the test can catch.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("the process would end");
			}
		});
		try {
			crashHandler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
			// Reaching this line would mean the handler returned without trying to end the
			// process.
			fail("the handler ends the process");
		} catch (SecurityException expected) {
		} finally {
			// Cleared in finally, so a failed assertion cannot leave exit blocked for later tests.
			System.setSecurityManager(null);
		}
		File[] logs = new File(app().getFilesDir(), "BugReports").listFiles();
		assertEquals(1, logs.length);
		final ReportDatabase queue = ReportDatabase.getIntsance(app());
		// The queue records the exception's class name as the report's cause.
		assertEquals("java.lang.IllegalStateException", queue.ListBugs().get(0).getCause());
		// Calling the service's onStart directly starts the upload that empties the queue.
		Robolectric.buildService(ReportService.class).create().get().onStart(null, 0);
		waitFor("the report to leave the queue", new Callable<Boolean>() {
			public Boolean call() {
				return queue.ListBugs().isEmpty();
			}
		});
		// The server's state lists what it received; one report holding the message shows that the
		// upload carried it.
		JSONArray reports = new JSONObject(server("state")).getJSONArray("reports");
		assertEquals(1, reports.length());
		assertTrue(reports.getString(0).contains("boom"));
	}

	@Test
	public void theStartRegistersForPushAndAPushedMessageShowsANotification() {
		serve("portal");
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent service;
		// Started services are drained in order until the push service turns up or none are left,
		// since other services may start before it.
		do {
			service = shadowOf(app()).getNextStartedService();
		} while (service != null && !service.getComponent().getClassName().equals(PushService.class.getName()));
		assertNotNull("Boot starts the push service", service);
		Intent message = new Intent(app(), PushService.class).putExtra(PushService.EXTRA_MESSAGE, "双十二全场八折");
		// Flags 0 and start id 1 deliver the message intent as the service's first start.
		Robolectric.buildService(PushService.class, message).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("优惠通知", shadowOf(shown).getContentTitle().toString());
		assertEquals("双十二全场八折", shadowOf(shown).getContentText().toString());
		// Tapping the notification reopens the app at its welcome page.
		assertEquals(WelcomeActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
