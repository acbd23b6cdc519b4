package dalmetec.zaren.nassportcontroller_v4;

import android.content.Context;
import android.view.View;

/**
 * View of two joysticks; the gamepad screen keeps a field of it.
 */
public class DualJoystickView extends View {

	public DualJoystickView(Context context) {
		super(context);
	}
}
