/*
 * A Robolectric shadow for AnimationUtils whose animation time runs one 16 ms frame further ahead
 * on every read.
 */
package fenvatro.middleware;

import android.os.SystemClock;
import android.view.animation.AnimationUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The paused looper's clock stands still while it runs what is due, so a gallery's fling, which
 * posts itself until its scroller ends, would never end. Here the animation clock moves on by a
 * frame each time it is read.
 */
@Implements(AnimationUtils.class)
public class ShadowAnimationClock {

	private static long frames;

	@Implementation
	protected static long currentAnimationTimeMillis() {
		// The counter is static and is never reset here, so the offset keeps growing: the third
		// read returns uptime plus 48 ms, even while uptime stands still.
		return SystemClock.uptimeMillis() + 16 * ++frames;
	}
}
