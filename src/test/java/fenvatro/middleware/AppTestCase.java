/*
 * Base class for Robolectric tests of the app. Before each test it removes the app's
 * uncaught-exception handler, grants the manifest permissions and switches off a sandbox flag.
 * After each test it idles the main looper until no other thread is running app code or 5 seconds
 * pass. The helpers start the stub server, launch the app through WelcomeActivity into
 * HostActivity, and drive lists, touches, location and toasts. Most waits go through waitFor,
 * which alternates a 50 ms looper idle with a 20 ms real sleep so the background threads and the
 * looper's clock move on together, and fails after 15 seconds.
 */
package fenvatro.middleware;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.WelcomeActivity;
import stubserver.StubServer;

/**
 * The host side shared by the tests and the start command: closes the two gaps of Robolectric
 * that stop HostActivity's children, and lets the app's own threads run while the main looper
 * idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * The handler the app installed for uncaught exceptions; the host takes it off again, since
	 * it ends the process, and a test that wants it calls it.
	 */
	protected Thread.UncaughtExceptionHandler crashHandler;

	@Before
	public void prepareHost() {
		// Saved first, since clearing the default on the next line drops the only other reference
		// to it.
		crashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(null);
		// The manifest's permissions, as Android grants them to an app of this target SDK.
		shadowOf(app()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
				android.Manifest.permission.CALL_PHONE, android.Manifest.permission.CAMERA,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// LocalActivityManager.startActivity throws in SdkSandboxActivityAuthority unless this
		// flag is off.
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		// Replaces the static FEATURE_FLAGS field by reflection, so later lookups through Flags in
		// this process see the fake with the flag off.
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
	}

	/**
	 * The app's threads still at work end in the test that started them, and what they post runs
	 * there, not in the next test's world; a thread that keeps retrying is left after 5 seconds.
	 */
	@After
	public void letTheAppsThreadsEnd() throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// Each pass moves the looper's clock 50 ms and sleeps 20 ms of real time, so work the
		// threads post is run while they finish.
		while (appThreadsAtWork() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		// One last idle runs whatever the threads posted just before they ended.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean appThreadsAtWork() {
		// A thread counts as the app's when any frame of its stack lies in one of the two package
		// prefixes. The test's own thread is skipped.
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
			if (thread.getKey() != Thread.currentThread())
				for (StackTraceElement frame : thread.getValue())
					if (frame.getClassName().startsWith("fenvatro.") || frame.getClassName().startsWith("com.dranorix."))
						return true;
		return false;
	}

	/**
	 * Serves a fresh state of the given configuration (portal, mall or path).
	 */
	/**
	 * The native graphics look up their Java classes on the first thread that hands them a buffer;
	 * that is to be the test's, not one of the app's image threads, where the lookup fails.
	 */
	protected static void nativeGraphicsOnThisThread() {
		// A 1 by 1 ARGB_8888 bitmap holds exactly 4 bytes, the size of the buffer it copies into.
		android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
				.copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
	}

	/**
	 * A failure to start becomes an AssertionError, so the test fails with a message instead of
	 * erroring on a checked exception.
	 */
	protected static void serve(String config) {
		try {
			StubServer.start(config);
		} catch (Exception e) {
			throw new AssertionError("the stub server doesn't start", e);
		}
	}

	/**
	 * A control call to the stub server: reset, fail or state.
	 */
	protected static String server(String call) {
		try {
			return StubServer.control(call);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts the app from its launcher as a returning user (the guide seen) and follows it to the
	 * host's first page.
	 */
	protected static HostActivity launch() {
		FenvatroApp.getInstance().setOpenTime();
		// setup() takes the welcome screen through create, start and resume, and the intent it
		// then starts is used to build the host.
		final Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(welcome);
		// the host's window has the focus, as the screen in front does
		final HostActivity host = Robolectric.buildActivity(HostActivity.class, next).setup().windowFocusChanged(true).get();
		// The host shows its first page through its LocalActivityManager, so waiting for a current
		// activity makes launch return only once a page is up.
		waitFor("the first page", new Callable<Boolean>() {
			public Boolean call() {
				return host.getLocalActivityManager().getCurrentActivity() != null;
			}
		});
		return host;
	}

	/**
	 * Waits for the activity to start another one, and gives its intent.
	 */
	protected static Intent nextStarted(final Activity activity) {
		// The one-element array lets the anonymous callback hand the intent out, since it can only
		// capture final locals.
		final Intent[] next = new Intent[1];
		waitFor("an activity started by " + activity.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/**
	 * The page the host shows.
	 */
	protected static Activity page(HostActivity host) {
		return host.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Waits until the host shows a page of the given class.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T pageOf(final HostActivity host, final Class<T> type) {
		waitFor("a " + type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(page(host));
			}
		});
		// The cast follows the isInstance check that ended the wait.
		return (T) page(host);
	}

	/**
	 * Waits until the list or grid shows rows.
	 */
	protected static <T extends android.widget.AdapterView<?>> T filled(final T view) {
		waitFor("rows in " + view.getClass().getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				// A ListView's adapter counts its header and footer views, so there are data rows
				// only when the count exceeds them. For example, one header, one footer and a
				// count of 2 mean no data rows yet. The child count above zero also requires the
				// view to have laid rows out.
				int extra = view instanceof android.widget.ListView ? ((android.widget.ListView) view).getHeaderViewsCount()
						+ ((android.widget.ListView) view).getFooterViewsCount() : 0;
				return view.getAdapter() != null && view.getAdapter().getCount() > extra && view.getChildCount() > 0;
			}
		});
		return view;
	}

	/**
	 * Taps a row the user sees.
	 */
	protected static void tap(final android.widget.AdapterView<?> view, final int position) {
		filled(view);
		// A row outside the visible range has no child view, so the list is first scrolled to it
		// and the wait lets it lay out.
		if (position < view.getFirstVisiblePosition() || position > view.getLastVisiblePosition()) {
			view.setSelection(position);
			waitFor("row " + position + " in sight", new Callable<Boolean>() {
				public Boolean call() {
					return position >= view.getFirstVisiblePosition() && position <= view.getLastVisiblePosition();
				}
			});
		}
		// Child indexes start at the first visible row: with row 3 first in sight, position 5 is
		// child 2.
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position,
				view.getItemIdAtPosition(position));
	}

	/**
	 * Drags the list up by its height and lets go, as a user scrolls to its end.
	 */
	protected static void dragUp(android.widget.AbsListView view) {
		long now = android.os.SystemClock.uptimeMillis();
		// The drag runs from 5 px above the bottom to 5 px below the top, a distance of the view's
		// height minus 10.
		float x = view.getWidth() / 2f, from = view.getHeight() - 5, to = 5;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
		// Ten moves 100 ms apart cover the distance in equal steps, and the up event comes 1 s
		// after the last move.
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 100, android.view.MotionEvent.ACTION_MOVE, x,
					from + (to - from) * i / 10, 0));
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 2000, android.view.MotionEvent.ACTION_UP, x, to, 0));
		// Idling lets any scroll or load triggered by the release run before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Puts the device at a place, as Android's location service reports it.
	 */
	protected static void locateAt(double latitude, double longitude) {
		android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setAccuracy(10);
		android.location.LocationManager manager = (android.location.LocationManager) app().getSystemService(
				android.content.Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
	}

	/**
	 * The first button on the right of the host's title bar.
	 */
	protected static android.view.View titleButton(HostActivity host) {
		// The cast means right_btns must be a LinearLayout, and child 0 is the first button added
		// to it.
		return ((android.widget.LinearLayout) host.findViewById(fenvatro.middleware.e14042818004085.R.id.right_btns))
				.getChildAt(0);
	}

	protected static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String latestToast() {
		// Idling first lets a toast posted to the main looper appear before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Waits until the latest toast says the text.
	 */
	protected static void waitForToast(final String text) {
		waitFor("the toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Compared with equals on the given text, so a toast with other text, or no toast
				// at all, keeps the wait going.
				return text.equals(latestToast());
			}
		});
	}

	/**
	 * Waits until the dialog shown last, such as a page's wait dialog, is closed.
	 */
	protected static void waitForTheLatestDialogToClose(String what) {
		waitFor(what, new Callable<Boolean>() {
			public Boolean call() {
				return !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Idles the main looper, letting the app's threads work, until the condition holds.
	 */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		// The 15 s deadline is real time and is checked only inside the loop, so a condition that
		// already holds never waits.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting for " + what);
				// the app's own threads work in real time; the looper's clock follows them
				shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			// The timeout's own AssertionError passes through unwrapped. Any other exception from
			// the condition is wrapped so the test fails rather than errors.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// A final full idle runs what is already due once the condition holds.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Moves the main looper's clock on, running what falls due.
	 */
	protected static void passTime(long millis) {
		// Only the looper's clock moves; the app's background threads get no real time from this
		// call.
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}
}
