/*
 * Callbacks for a joystick being clicked and released.
 */
package dalmetec.zaren.nassportcontroller_v4;

public interface JoystickClickedListener {
	
	public abstract void OnReleased();
	public abstract void OnClicked();

}
