/*
 * Stand-in for the Android-wheel widget (kankan.wheel.widget), which no registry serves: told
 * when a wheel's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
