/*
 * Checks under Robolectric which screen the launcher activity hands over to, depending on the
 * stored "mac" preference, and which screens the test-mode menu and the main control menu open.
 * Each test builds an activity, clicks a row by view id and reads the next started intent from the
 * application's shadow. getNextStartedActivity removes the intent it returns, so each call reads a
 * different start.
 */
package dalmetec.zaren.nassportcontroller_v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start, the test mode's menu and the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts Inicial as the launcher does and returns the screen it hands over to. */
	private String pantallaTrasInicio() {
		Robolectric.buildActivity(Inicial.class).setup();
		// Advances the main looper by six seconds so that any delayed hand-over posted by Inicial
		// runs before the started activity is read. If the hand-over were still pending, the next
		// line would get null and throw.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	private Intent abrirDesde(Activity pantalla, int fila) {
		// Returns the intent the click on that row started, or null if the click started nothing.
		pantalla.findViewById(fila).performClick();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void sinDireccionGuardadaEnciendeBluetoothYAbreLogin() {
		// Bluetooth is switched off first, so the isEnabled check below can only pass if the start
		// path turned it on.
		BluetoothAdapter.getDefaultAdapter().disable();
		assertEquals(ActivityLogin.class.getName(), pantallaTrasInicio());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void conDireccionGuardadaAbreControl() throws Exception {
		// Stores the address encrypted with MCrypt and hex-encoded, the same form
		// LoginServidorTest decrypts after a login writes it.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("mac", MCrypt.bytesToHex(new MCrypt().encrypt("20:91:48:3C:5A:01"))).commit();
		assertEquals(ActivityControl.class.getName(), pantallaTrasInicio());
	}

	@Test
	public void laMarcaXYUnaDireccionNoValidaAbrenLogin() throws Exception {
		// The first case stores a raw marker with no encryption. The second stores an encrypted
		// text that is not an address. Both must fall back to the login screen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("mac", "X").commit();
		assertEquals(ActivityLogin.class.getName(), pantallaTrasInicio());
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("mac", MCrypt.bytesToHex(new MCrypt().encrypt("ninguna direccion"))).commit();
		assertEquals(ActivityLogin.class.getName(), pantallaTrasInicio());
	}

	@Test
	public void elModoPruebaAbreSusCuatroPantallas() {
		Activity login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		Intent menu = abrirDesde(login, R.id.login_bt_test);
		assertEquals(ActivityControlTest.class.getName(), menu.getComponent().getClassName());

		Activity control = Robolectric.buildActivity(ActivityControlTest.class, menu).setup().get();
		// filas and pantallas are parallel arrays: clicking filas[i] must open pantallas[i].
		int[] filas = {R.id.layout_acelerometro, R.id.layout_botones, R.id.layout_controller, R.id.layout_gamepad};
		Class<?>[] pantallas = {AcelerometroActivityTest.class, BotonesActivityTest.class,
				ControllerActivityTest.class, GamepadActivityTest.class};
		for (int i = 0; i < filas.length; i++) {
			assertEquals(pantallas[i].getName(), abrirDesde(control, filas[i]).getComponent().getClassName());
		}
	}

	@Test
	public void elControlAbreLosBotonesDelControlador() {
		// On the main control screen the buttons row opens the real BotonesActivity, while the
		// controller row opens the test-mode ControllerActivityTest.
		Activity control = Robolectric.buildActivity(ActivityControl.class).setup().get();
		assertEquals(BotonesActivity.class.getName(),
				abrirDesde(control, R.id.layout_botones).getComponent().getClassName());
		assertEquals(ControllerActivityTest.class.getName(),
				abrirDesde(control, R.id.layout_controller).getComponent().getClassName());
	}
}
