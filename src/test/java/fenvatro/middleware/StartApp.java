/*
 * Drives the app under Robolectric from its launcher activity to its first hosted page and dumps
 * that page. WelcomeActivity is built, and the intent it started is taken with nextStarted. If
 * that intent names GuideActivity, the guide is built, its close button is clicked, and the
 * guide's next intent is used instead. That intent starts HostActivity, and the run waits until
 * its LocalActivityManager has a current activity, then passes time. The visible texts are printed
 * depth-first, and the decor view is drawn at 480 by 800 into a PNG under target.
 */
package fenvatro.middleware;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import fenvatro.middleware.e14042818004085.GuideActivity;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.e14042818004085.WelcomeActivity;

/**
 * The start command (mvn test -Dtest=StartApp [-Dconfig=portal|mall|path]): starts the stub
 * server, runs the launcher activity, follows the app through the guide to its first page, prints
 * that screen's title and texts and saves it as target/start-screen.png. Not one of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		nativeGraphicsOnThisThread();
		serve(System.getProperty("config", "portal"));
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = nextStarted(welcome);
		// The guide is optional: it runs only when the welcome activity's intent names
		// GuideActivity; any other intent is passed straight to HostActivity.
		if (GuideActivity.class.getName().equals(next.getComponent().getClassName())) {
			final Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
			// The click comes only after the close button has a background, which is the readiness
			// condition polled here.
			waitFor("the guide's close button", new Callable<Boolean>() {
				public Boolean call() {
					return guide.findViewById(R.id.close).getBackground() != null;
				}
			});
			guide.findViewById(R.id.close).performClick();
			next = nextStarted(guide);
		}
		final HostActivity host = Robolectric.buildActivity(HostActivity.class, next).setup().get();
		// A current activity in the host's LocalActivityManager is what counts as the first page
		// being shown; the title and texts are read only after that.
		waitFor("the first page", new Callable<Boolean>() {
			public Boolean call() {
				return host.getLocalActivityManager().getCurrentActivity() != null;
			}
		});
		passTime(1000);
		View screen = host.getWindow().getDecorView();
		System.out.println("== " + ((TextView) host.findViewById(R.id.title)).getText());
		print(screen);
		// Measuring with EXACTLY specs and laying out at 0,0 to 480,800 gives the view the
		// bitmap's size, so draw fills the whole image.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + png.getAbsolutePath());
	}

	/**
	 * Prints the text of every visible, non-empty TextView in child order, depth-first. The
	 * recursion stops at any view that is not VISIBLE, so its whole subtree is skipped even if
	 * children are visible.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
