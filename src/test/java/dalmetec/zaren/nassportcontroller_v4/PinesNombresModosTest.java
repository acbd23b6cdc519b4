/*
 * Robolectric tests of the pin-name screen (ActivityUserSettings) and the pin-mode screen
 * (Configuration), both reached from BotonesActivity's menu. A name typed for a pin must land only
 * in its own pinNText key and on the matching button once BotonesActivity resumes. Configuration's
 * radio buttons and time dialog must show, and write, each pin's own modoBotN and timerBotN. The
 * tests read and write the app's default SharedPreferences, drive the screens by tapping list
 * rows, dialog buttons and views, and idle the main looper after taps so posted work such as
 * dialogs and toasts runs.
 */
package dalmetec.zaren.nassportcontroller_v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Pin names (ActivityUserSettings) and pin modes and timers (Configuration), opened from BotonesActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class PinesNombresModosTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The asserts expect every screen tested here to keep its settings in these default
	 * preferences.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * The twelve pins, in order; the list skips 13, so the twelfth name is kept in pin14Text and
	 * shown on Pin14.
	 */
	private static final String[] PINES = {"2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "14"};

	/** BotonesActivity binds BluetoothLeService: its binder is registered as the system would. */
	private ActivityController<BotonesActivity> botones() {
		// setupService creates the service; onBind(null) gives the binder that bindService hands
		// to the activity for this component.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
		return Robolectric.buildActivity(BotonesActivity.class).setup();
	}

	private <T extends Activity> T desdeMenu(ActivityController<BotonesActivity> botones, int item, Class<T> clase) {
		// The click goes through the activity's menu handling; the intent it starts is then
		// checked and reused, so any extras reach the opened screen.
		shadowOf(botones.get()).clickMenuItem(item);
		Intent abierto = shadowOf(app).getNextStartedActivity();
		assertEquals(clase.getName(), abierto.getComponent().getClassName());
		return Robolectric.buildActivity(clase, abierto).setup().get();
	}

	/** Taps the preference's row, as the user does. */
	private static void pulsar(ActivityUserSettings ajustes, String clave) {
		// Rows are matched by identity with findPreference's object. A key not in the list clicks
		// nothing, and the later cast and dialog lookup then fail.
		ListView lista = ajustes.getListView();
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			if (lista.getAdapter().getItem(i) == ajustes.findPreference(clave)) lista.performItemClick(null, i, i);
		// Runs work posted by the click, such as showing the preference's dialog.
		ShadowLooper.idleMainLooper();
	}

	private static void renombrar(ActivityUserSettings ajustes, String clave, String texto) {
		pulsar(ajustes, clave);
		EditTextPreference pref = (EditTextPreference) ajustes.findPreference(clave);
		// Text goes into the open dialog's EditText; the positive button saves it to pinNText, and
		// the idle lets the toast checked next be posted.
		pref.getEditText().setText(texto);
		((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static boolean pantallaEncendida(Activity a) {
		// Checks a single window flag bit; other flags do not matter.
		return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	private <V> V vista(Activity a, String nombre) {
		// Resolves ids by name at run time, so loops can build "Pin" + n or "conf_p" + n +
		// "_timer". The cast to V is unchecked and fails only at the caller.
		return (V) a.findViewById(app.getResources().getIdentifier(nombre, "id", app.getPackageName()));
	}

	@Test
	public void nombreDePinYPantallaEncendidaLlegan() {
		ActivityController<BotonesActivity> botones = botones();
		// The screen is not kept on at first. Tapping modo_inactivo must set FLAG_KEEP_SCREEN_ON
		// on BotonesActivity after a pause and resume, and on a newly created ConfigurationSpeed.
		assertFalse(pantallaEncendida(botones.get()));
		ActivityUserSettings ajustes = desdeMenu(botones, R.id.menu_configure_pins_names, ActivityUserSettings.class);

		renombrar(ajustes, "pin5Text", "Bocina");
		assertEquals("Nuevo texto del Pin 5: Bocina", ShadowToast.getTextOfLatestToast());
		assertEquals("Bocina", prefs.getString("pin5Text", null));
		pulsar(ajustes, "modo_inactivo");

		// Pause and resume make BotonesActivity show the new name and flag; the test expects
		// neither before then.
		botones.pause().resume();
		assertEquals("Bocina", ((Button) botones.get().findViewById(R.id.Pin5)).getText().toString());
		assertTrue(pantallaEncendida(botones.get()));
		assertTrue(pantallaEncendida(Robolectric.buildActivity(ConfigurationSpeed.class).create().get()));
	}

	@Test
	public void cadaNombreVaASuClaveYASuBoton() {
		ActivityController<BotonesActivity> botones = botones();
		ActivityUserSettings ajustes = desdeMenu(botones, R.id.menu_configure_pins_names, ActivityUserSettings.class);
		// After each rename, every pin key is either still unset or holds its own name. For
		// example, after pin 3, pin2Text is "Luz 2", pin3Text is "Luz 3" and pin4Text is null, so
		// no rename writes another pin's key.
		for (String n : PINES) {
			renombrar(ajustes, "pin" + n + "Text", "Luz " + n);
			assertEquals("Nuevo texto del Pin " + n + ": Luz " + n, ShadowToast.getTextOfLatestToast());
			for (String m : PINES) {
				String guardado = prefs.getString("pin" + m + "Text", null);
				assertTrue(m, guardado == null || guardado.equals("Luz " + m));
			}
		}
		botones.pause().resume();
		for (String n : PINES)
			assertEquals("Luz " + n, ((Button) vista(botones.get(), "Pin" + n)).getText().toString());
	}

	@Test
	public void modoYTemporizadorDeUnPin() {
		// Pin 3 starts in mode 4 with 9 s, which the screen must show as the timer radio and "9".
		prefs.edit().putInt("modoBot3", 4).putInt("timerBot3", 9).commit();
		Configuration conf = desdeMenu(botones(),
				R.id.menu_configure_pins, Configuration.class);
		assertTrue(((RadioButton) conf.findViewById(R.id.conf_p3_timer)).isChecked());
		assertEquals("9", ((TextView) conf.findViewById(R.id.conf_p3_time)).getText().toString());

		// Pin 5's switch radio stores mode 2.
		conf.findViewById(R.id.conf_p5_switch).performClick();
		assertEquals(2, prefs.getInt("modoBot5", 0));

		// setTime opens a dialog with a NumberPicker; altura_up stores the picked 15 in timerBot2,
		// shows it, and closes the dialog.
		conf.findViewById(R.id.conf_p2_setTime).performClick();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		((NumberPicker) dialogo.findViewById(R.id.numberPicker1)).setValue(15);
		dialogo.findViewById(R.id.altura_up).performClick();
		assertEquals(15, prefs.getInt("timerBot2", 0));
		assertEquals("15", ((TextView) conf.findViewById(R.id.conf_p2_time)).getText().toString());
		assertFalse(dialogo.isShowing());
	}

	/** Every pin's views read and write its own modoBotN / timerBotN; 2 and 3 both mean the switch; cancel stores nothing. */
	@Test
	public void cadaPinUsaSusClavesYCancelarNoGuarda() {
		SharedPreferences.Editor e = prefs.edit();
		// The modes n % 4 + 1 run 2, 3, 4, 1 for pins 1 to 4, and the timers run 21 to 32. So
		// radio[n % 4] expects pin 1 (mode 2) and pin 2 (mode 3) on switch, pin 3 (mode 4) on
		// timer, and pin 4 (mode 1) on button.
		for (int n = 1; n <= 12; n++) e.putInt("modoBot" + n, n % 4 + 1).putInt("timerBot" + n, 20 + n);
		e.commit();
		Configuration conf = Robolectric.buildActivity(Configuration.class).setup().get();
		String[] radio = {"button", "switch", "switch", "timer"};
		for (int n = 1; n <= 12; n++) {
			String p = "conf_p" + n + "_";
			assertTrue(p, ((RadioButton) vista(conf, p + radio[n % 4])).isChecked());
			assertEquals("" + (20 + n), ((TextView) vista(conf, p + "time")).getText().toString());
			// Clicking button, timer and switch stores 1, 4 and 2 in turn; the switch stores 2
			// even where 3 was loaded.
			int[] modos = {1, 4, 2};
			String[] botones = {"button", "timer", "switch"};
			for (int i = 0; i < 3; i++) {
				((RadioButton) vista(conf, p + botones[i])).performClick();
				assertEquals(p + botones[i], modos[i], prefs.getInt("modoBot" + n, 0));
			}
			((Button) vista(conf, p + "setTime")).performClick();
			Dialog dialogo = ShadowDialog.getLatestDialog();
			((NumberPicker) dialogo.findViewById(R.id.numberPicker1)).setValue(40 + n);
			dialogo.findViewById(R.id.altura_up).performClick();
			assertEquals(40 + n, prefs.getInt("timerBot" + n, 0));
			assertEquals("" + (40 + n), ((TextView) vista(conf, p + "time")).getText().toString());
		}
		// A mode of 7 matches no radio, so none of pin 1's three radios is checked.
		prefs.edit().putInt("modoBot1", 7).commit();
		conf = Robolectric.buildActivity(Configuration.class).setup().get();
		for (String r : new String[] {"button", "switch", "timer"})
			assertFalse(((RadioButton) vista(conf, "conf_p1_" + r)).isChecked());
		conf.findViewById(R.id.conf_p1_setTime).performClick();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		((NumberPicker) dialogo.findViewById(R.id.numberPicker1)).setValue(55);
		// altura_down closes the dialog without storing the picked 55, so timerBot1 and its text
		// stay at 41 from the loop.
		dialogo.findViewById(R.id.altura_down).performClick();
		assertEquals(41, prefs.getInt("timerBot1", 0));
		assertEquals("41", ((TextView) conf.findViewById(R.id.conf_p1_time)).getText().toString());
		assertFalse(dialogo.isShowing());
	}
}
