/*
 * Robolectric tests of BotonesActivity's pin buttons against an Hm10 object. Each test stores
 * settings in Hm10's prefs, builds the activity and connects. It then touches pin views and
 * compares Hm10's escrito() with the frame each step must produce. The tests cover per-touch
 * frames, labels taken from preferences, the two menu intents, the pin modes with speed and timer,
 * and disabling on disconnect.
 */
package dalmetec.zaren.nassportcontroller_v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** BotonesActivity drives the controller's outputs through BluetoothLeService. */
@RunWith(RobolectricTestRunner.class)
public class PinesBluetoothTest {

	private static void tocar(View v, int accion) {
		// The touch has down and event time 0, lies at (0, 0) and has no meta state;
		// dispatchTouchEvent sends it through the view's touch handling as a real finger would.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, 0, 0, 0));
	}

	private static void pulsar(View v) {
		// A full press (down then up), which modes 2 to 4 need before they act.
		tocar(v, MotionEvent.ACTION_DOWN);
		tocar(v, MotionEvent.ACTION_UP);
	}

	@Test
	public void pinesMandanSusTramasAlControlador() throws Exception {
		Hm10 hm10 = new Hm10();
		// Stored before the activity is built; the asserts below expect pin2Text "1" to give a
		// label built from two string resources, while pin5Text "Luces" is shown as stored.
		hm10.prefs.edit().putString("pin2Text", "1").putString("pin5Text", "Luces").commit();
		BotonesActivity pantalla = Robolectric.buildActivity(BotonesActivity.class).setup().get();
		Button pin2 = pantalla.findViewById(R.id.Pin2);
		// Pins stay disabled until the link is connected.
		assertFalse(pin2.isEnabled());

		hm10.conectar();
		// Connecting alone writes "@$R1~", before any pin is touched.
		assertEquals("@$R1~", hm10.escrito());
		assertTrue(pin2.isEnabled());
		assertEquals("\u2B06\n" + pantalla.getString(R.string.Pin_front) + "\n" + pantalla.getString(R.string.Pin_left),
				pin2.getText().toString());
		assertEquals("Luces", ((Button) pantalla.findViewById(R.id.Pin5)).getText().toString());
		// With no modoBot1 stored, pin 2 follows the finger: down writes "@$I2~" and up writes
		// "@$O2~".
		tocar(pin2, MotionEvent.ACTION_DOWN);
		assertEquals("@$I2~", hm10.escrito());
		tocar(pin2, MotionEvent.ACTION_UP);
		assertEquals("@$O2~", hm10.escrito());

		// getNextStartedActivity takes the most recent started intent off Robolectric's list, so
		// each check must follow its own menu click.
		shadowOf(pantalla).clickMenuItem(R.id.menu_configure_pins_names);
		assertEquals(ActivityUserSettings.class.getName(),
				shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
		shadowOf(pantalla).clickMenuItem(R.id.menu_configure_pins);
		assertEquals(Configuration.class.getName(),
				shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void modosDelPinVelocidadYTemporizador() throws Exception {
		Hm10 hm10 = new Hm10();
		// Pin 2 reads modoBot1. With mode 1 and speed 2, down writes "@$T1U~" and up writes
		// "@$T1u~" instead of the I/O frames.
		hm10.prefs.edit().putInt("controllerButtonsSpeed", 2).putInt("modoBot1", 1).putInt("timerBot1", 3).commit();
		ActivityController<BotonesActivity> controlador = Robolectric.buildActivity(BotonesActivity.class).setup();
		BotonesActivity pantalla = controlador.get();
		hm10.conectar();
		View pin2 = pantalla.findViewById(R.id.Pin2);
		tocar(pin2, MotionEvent.ACTION_DOWN);
		assertEquals("@$T1U~", hm10.escrito());
		tocar(pin2, MotionEvent.ACTION_UP);
		assertEquals("@$T1u~", hm10.escrito());

		// Modes 2 and 3: each press sends one frame and stores the other mode.
		hm10.prefs.edit().putInt("modoBot1", 2).commit();
		pulsar(pin2);
		assertEquals("@$I2~", hm10.escrito());
		// One press in mode 2 sends the on frame and stores 3; the next press sends off and stores
		// 2 again.
		assertEquals(3, hm10.prefs.getInt("modoBot1", 0));
		pulsar(pin2);
		assertEquals("@$O2~", hm10.escrito());
		assertEquals(2, hm10.prefs.getInt("modoBot1", 0));

		// Mode 4: on at once, off after timerBot1 seconds.
		hm10.prefs.edit().putInt("modoBot1", 4).commit();
		pulsar(pin2);
		assertEquals("@$I2~", hm10.escrito());
		// idleFor advances the main looper's clock: at 2900 ms of a 3 s timer nothing new is
		// written, and at 3100 ms the off frame has gone out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals("@$I2~", hm10.escrito());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("@$O2~", hm10.escrito());

		// The screen left before the timer ends: the link is dropped, so the off frame is not sent.
		pulsar(pin2);
		// Destroyed about 0 ms into the 3 s timer; 3100 ms later escrito() must still give the on
		// frame.
		controlador.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals("@$I2~", hm10.escrito());
	}

	@Test
	public void desconexionDeshabilitaLosPines() throws Exception {
		Hm10 hm10 = new Hm10();
		BotonesActivity pantalla = Robolectric.buildActivity(BotonesActivity.class).setup().get();
		hm10.conectar();
		// After the disconnect, pins 2 and 14 are disabled, and a touch adds nothing, so escrito()
		// still gives the frame written on connect.
		hm10.desconectar();
		View pin2 = pantalla.findViewById(R.id.Pin2);
		assertFalse(pin2.isEnabled());
		assertFalse(pantalla.findViewById(R.id.Pin14).isEnabled());
		tocar(pin2, MotionEvent.ACTION_DOWN);
		assertEquals("@$R1~", hm10.escrito());
	}
}
