package dalmetec.zaren.nassportcontroller_v4;

import android.content.Intent;
import android.view.View;

/**
 * Main screen of a configured controller: the rows of the test menu, with the buttons row
 * driving the controller through BotonesActivity.
 */
public class ActivityControl extends ActivityControlTest {

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_botones) {
			startActivity(new Intent(ActivityControl.this, BotonesActivity.class));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else {
			super.onClick(v);
		}
	}
}
