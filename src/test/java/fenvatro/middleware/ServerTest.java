/*
 * Checks the first launch against the "portal" config: the settings file is downloaded into the
 * app's files directory, the host's current child activity is MainActivity, and the navigation
 * group is built with five tabs whose first and last labels come from the config, with the button
 * of id 1 checked.
 */
package fenvatro.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;

import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.MainActivity;
import fenvatro.middleware.e14042818004085.R;

public class ServerTest extends AppTestCase {

	@Test
	public void theAppDownloadsTheConfigAndOpensItsFirstPage() {
		serve("portal");
		HostActivity host = launch();
		// The settings file must exist once launch returns, so the download has finished before
		// the host shows its first page.
		assertTrue(new File(app().getFilesDir(), "config/public/appsettings.txt").exists());
		assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof MainActivity);
		RadioGroup tabs = (RadioGroup) host.findViewById(R.id.navigation);
		assertEquals(5, tabs.getChildCount());
		assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("更多", ((TextView) tabs.getChildAt(4)).getText().toString());
		assertEquals(1, tabs.getCheckedRadioButtonId());
	}
}
