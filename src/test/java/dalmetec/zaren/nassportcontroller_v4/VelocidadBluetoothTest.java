/*
 * Robolectric test of ConfigurationSpeed against an Hm10 object. Clicking a speed button stores
 * controllerButtonsSpeed and writes a speed frame; the answer fed back through Hm10 then decides
 * which button gets the clicked background. That answer must still arrive after the screen is
 * paused and resumed.
 */
package dalmetec.zaren.nassportcontroller_v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** ConfigurationSpeed stores the speed and sends it; the device's answer marks its button. */
@RunWith(RobolectricTestRunner.class)
public class VelocidadBluetoothTest {

	private static int fondo(View v) {
		// Gives the drawable resource the background was loaded from, so the checks compare
		// resource ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void velocidadElegidaSeGuardaYSeEnvia() throws Exception {
		Hm10 hm10 = new Hm10();
		ActivityController<ConfigurationSpeed> controlador = Robolectric.buildActivity(ConfigurationSpeed.class).setup();
		ConfigurationSpeed pantalla = controlador.get();
		View v1 = pantalla.findViewById(R.id.bt_speed_1), v2 = pantalla.findViewById(R.id.bt_speed_2);
		// Speed buttons stay disabled until the link is connected.
		assertFalse(v2.isEnabled());
		hm10.conectar();
		assertTrue(v2.isEnabled());

		v2.performClick();
		assertEquals(2, hm10.prefs.getInt("controllerButtonsSpeed", 0));
		assertEquals("@$V2~", hm10.escrito());
		hm10.responder("SPEED 2");
		// "SPEED 2" gives v2 the clicked background, while v1 keeps the enabled one.
		assertEquals(R.drawable.metal_btn_long_clicked, fondo(v2));
		assertEquals(R.drawable.metal_btn_long_enabled, fondo(v1));

		// Paused and resumed: the link is made again and the device's answers still arrive.
		controlador.pause().resume();
		// The link is connected again after the resume and before the answer; "SPEED 1" then moves
		// the clicked background to v1.
		hm10.conectar();
		hm10.responder("SPEED 1");
		assertEquals(R.drawable.metal_btn_long_clicked, fondo(v1));
	}
}
