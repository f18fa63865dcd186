/*
 * A Robolectric shadow for Activity that returns the parent the framework really set, so a page
 * hosted by an ActivityGroup can reach its host.
 */
package fenvatro.middleware;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's ShadowActivity.getParent() ignores the parent that Android hands a child of an
 * ActivityGroup; this gives the real mParent back, so HostActivity's pages find their host.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	protected Activity getParent() {
		// Reads the private mParent field by reflection; for an activity started without a parent
		// the field is null, and null is returned.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
