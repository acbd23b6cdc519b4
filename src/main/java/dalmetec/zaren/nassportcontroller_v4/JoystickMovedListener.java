/*
 * Callbacks for joystick movement with pan and tilt values, release, and return to center.
 */
package dalmetec.zaren.nassportcontroller_v4;

public interface JoystickMovedListener {
	
	public abstract void OnMoved(int pan, int tilt);
	public abstract void OnReleased();
	public abstract void OnReturnedToCenter();
}
