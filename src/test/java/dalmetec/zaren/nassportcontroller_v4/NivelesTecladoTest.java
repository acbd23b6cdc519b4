/*
 * Drives the level editor, the number pad and the test-mode controller configuration through real
 * clicks, then checks default shared preferences. Tire keys are built as a level prefix plus
 * "llanta" plus the tire number. ConfigurationLevel shows those keys and passes them to the pad as
 * the "clave" extra, and the pad writes under that key and finishes on valid input. Views are
 * found by resource name through getIdentifier. Values are seeded into preferences before a screen
 * is built, and a level screen rereads them after a pause and resume.
 */
package dalmetec.zaren.nassportcontroller_v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The levels (ConfigurationLevel), the number pad (ConfigurationNumberChooser) and the test mode's controller configuration (ConfigurationControllerTest). */
@RunWith(RobolectricTestRunner.class)
public class NivelesTecladoTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private static final int[] NIVELES = {R.id.controller_level_0, R.id.controller_level_1, R.id.controller_level_2,
			R.id.controller_level_3};
	/**
	 * String ids for plus levels 4 to 6, indexed by n - 4.
	 */
	private static final int[] PLUS = {R.string.Controller_level_4, R.string.Controller_level_5, R.string.Controller_level_6};
	/**
	 * Index n gives the key prefix of level n. Indexes 4 to 6 are the plus keys of levels 1 to 3.
	 */
	private static final String[] CLAVES = {"nivel0_", "nivel1_", "nivel2_", "nivel3_", "nivel1_plus_", "nivel2_plus_",
			"nivel3_plus_"};

	/** Nothing in the app starts ConfigurationControllerTest; it is opened as declared, with no extras. */
	private ConfigurationControllerTest pruebas() {
		// Builds a new activity on each call.
		return Robolectric.buildActivity(ConfigurationControllerTest.class).setup().get();
	}

	private <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		// Checks that the intent targets clase before building the activity from it.
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** Clicks an enabled, shown view as the user does; returns the screen it started, if any. */
	private Intent pulsar(Activity a, String id) {
		// Unlike performClick, checkedPerformClick fails when the view is disabled or not shown,
		// so a blocked key fails the test. The method returns the started intent, or null.
		shadowOf((View) a.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()))).checkedPerformClick();
		return shadowOf(app).getNextStartedActivity();
	}

	private String texto(Activity a, String id) {
		return ((TextView) a.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()))).getText().toString();
	}

	/** Levels 0-3 from ConfigurationControllerTest's buttons; plus levels 4-6 with the extras ConfigurationController's
	 * plus dialog passes (its buttons only work with a connected device). */
	private ActivityController<ConfigurationLevel> nivel(int n) {
		// Example: n = 5 takes PLUS[1] as the center text and passes level 5 as an extra.
		Intent intent = n <= 3 ? pulsar(pruebas(), "controller_level_" + n)
				: new Intent(app, ConfigurationLevel.class).putExtra("center_text", app.getString(PLUS[n - 4])).putExtra("level", n);
		assertEquals(ConfigurationLevel.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ConfigurationLevel.class, intent).setup();
	}

	private ConfigurationNumberChooser segundos() {
		return abrir(ConfigurationNumberChooser.class, pulsar(pruebas(), "controller_time"));
	}

	/** Clears the pad, types the digits and saves. */
	private void teclear(ConfigurationNumberChooser pad, String digitos) {
		// Clearing first makes the typed digits the whole value, whatever stored value the pad
		// showed.
		pulsar(pad, "boton_pad_borrar");
		for (char c : digitos.toCharArray()) pulsar(pad, "boton_pad_" + c);
		pulsar(pad, "boton_pad_guardar");
	}

	private boolean[] teclas(ConfigurationNumberChooser pad) {
		// Index i holds the enabled state of digit key i.
		boolean[] activas = new boolean[10];
		for (int i = 0; i < 10; i++)
			activas[i] = pad.findViewById(app.getResources().getIdentifier("boton_pad_" + i, "id", app.getPackageName())).isEnabled();
		return activas;
	}

	@Test
	public void pruebasAbreTecladoDeTiempoYNiveles() {
		ConfigurationControllerTest c = pruebas();
		Intent tiempo = pulsar(c, "controller_time");
		assertEquals(ConfigurationNumberChooser.class.getName(), tiempo.getComponent().getClassName());
		assertEquals(app.getString(R.string.Pad_seconds), tiempo.getStringExtra("tipo"));
		assertEquals("tiempo_compensacion", tiempo.getStringExtra("clave"));
		for (int n = 0; n <= 3; n++) {
			Intent nivel = pulsar(c, "controller_level_" + n);
			assertEquals(ConfigurationLevel.class.getName(), nivel.getComponent().getClassName());
			assertEquals(n, nivel.getIntExtra("level", -1));
			// The configuration screen labels level buttons "Nivel n" and passes n as the "level"
			// extra.
			assertEquals("Nivel " + n, nivel.getStringExtra("center_text"));
		}
	}

	@Test
	public void nivelMuestraReiniciaYEditaUnaLlanta() {
		// Seeded before the screen is built, since the values shown are checked right after
		// creation.
		prefs.edit().putFloat("nivel2_llanta1", 5.1f).putFloat("nivel2_llanta3", 2.8f).commit();
		ActivityController<ConfigurationLevel> controlador = nivel(2);
		ConfigurationLevel nivel = controlador.get();
		assertEquals("NIVEL 2", texto(nivel, "presion_texto_central"));
		assertEquals("5.1", texto(nivel, "presion_llanta1_nivel"));
		assertEquals("2.8", texto(nivel, "presion_llanta3_nivel"));

		pulsar(nivel, "presion_boton_reset");
		// Reset writes level 2's defaults: 4.5 on tire 1 and 3.3 on tire 3.
		assertEquals(4.5f, prefs.getFloat("nivel2_llanta1", 0), 0);
		assertEquals("3.3", texto(nivel, "presion_llanta3_nivel"));

		Intent intent = pulsar(nivel, "presion_boton_llanta3");
		assertEquals(app.getString(R.string.Pad_bares), intent.getStringExtra("tipo"));
		assertEquals("nivel2_llanta3", intent.getStringExtra("clave"));
		// In bar mode the pad puts the point after the first digit, so typing 7 then 2 stores 7.2.
		teclear(abrir(ConfigurationNumberChooser.class, intent), "72");
		// Pause and resume make the level screen reread the stored value it displays.
		controlador.pause().resume();
		assertEquals("7.2", texto(nivel, "presion_llanta3_nivel"));
	}

	/** Each level's tires show and edit their own keys, and reset writes that level's defaults (the plus ones for 4-6). */
	@Test
	public void cadaNivelUsaSusClavesYReiniciaASusValores() {
		// Rows are levels 0 to 6 and columns are tires 1 to 4. The plus rows 4 to 6 differ from
		// their bases 1 to 3.
		float[][] defecto = {{0, 0, 0, 0}, {3.3f, 3.3f, 1.5f, 1.5f}, {4.5f, 4.5f, 3.3f, 3.3f}, {6, 6, 4, 4},
				{3.3f, 3.3f, 2.2f, 2.2f}, {4.5f, 4.5f, 4, 4}, {6, 6, 5, 5}};
		// With the flag set, the plus levels read their own keys instead of values derived from
		// their base levels.
		SharedPreferences.Editor e = prefs.edit().putBoolean("plusLevelesInitialized", true);
		for (int n = 0; n <= 6; n++)
			for (int t = 1; t <= 4; t++) e.putFloat(CLAVES[n] + "llanta" + t, Float.parseFloat(n + "." + t));
		e.commit();
		for (int n = 0; n <= 6; n++) {
			ConfigurationLevel nivel = nivel(n).get();
			for (int t = 1; t <= 4; t++) {
				assertEquals(n + "." + t, texto(nivel, "presion_llanta" + t + "_nivel"));
				assertEquals(CLAVES[n] + "llanta" + t, pulsar(nivel, "presion_boton_llanta" + t).getStringExtra("clave"));
			}
			pulsar(nivel, "presion_boton_reset");
			// The toast names the level number as given, 4 to 6 included.
			assertEquals("Presi\u00f3n por defecto establecida para el nivel: " + n, ShadowToast.getTextOfLatestToast());
			for (int t = 1; t <= 4; t++) {
				assertEquals(defecto[n][t - 1], prefs.getFloat(CLAVES[n] + "llanta" + t, -1), 0);
				// "" + float gives Java's float text: 3.3f becomes "3.3" and 6f becomes "6.0". The
				// shown text must match exactly.
				assertEquals("" + defecto[n][t - 1], texto(nivel, "presion_llanta" + t + "_nivel"));
			}
		}
	}

	/** Until plusLevelesInitialized, a plus level shows its base level, tires 3 and 4 raised by 0.5. */
	@Test
	public void nivelesPlusDerivadosHastaInicializarse() {
		// The plus key for tire 3 is stored but must be ignored while the flag is unset.
		prefs.edit().putFloat("nivel2_llanta1", 4.1f).putFloat("nivel2_llanta2", 4.2f).putFloat("nivel2_llanta3", 3.0f)
				.putFloat("nivel2_llanta4", 3.1f).putFloat("nivel2_plus_llanta3", 8.8f).commit();
		ConfigurationLevel nivel = nivel(5).get();
		assertEquals("NIVEL 2+", texto(nivel, "presion_texto_central"));
		String[] derivado = {"4.1", "4.2", "3.5", "3.6"};
		// Tires 1 and 2 keep the base values; tires 3 and 4 show 3.0 + 0.5 = 3.5 and 3.1 + 0.5 =
		// 3.6.
		for (int t = 1; t <= 4; t++) assertEquals(derivado[t - 1], texto(nivel, "presion_llanta" + t + "_nivel"));
		prefs.edit().putBoolean("plusLevelesInitialized", true).commit();
		// Once the flag is set, the stored plus value 8.8 shows. Tire 1 has no plus key, so it
		// shows 4.5, the default listed for level 5 in the test above.
		assertEquals("8.8", texto(nivel(5).get(), "presion_llanta3_nivel"));
		assertEquals("4.5", texto(nivel(5).get(), "presion_llanta1_nivel"));
	}

	@Test
	public void tecladoGuardaBaresYSegundos() {
		ConfigurationNumberChooser pad = abrir(ConfigurationNumberChooser.class, pulsar(nivel(1).get(), "presion_boton_llanta2"));
		pulsar(pad, "boton_pad_borrar");
		pulsar(pad, "boton_pad_9");
		assertEquals("9.", texto(pad, "pad_medida"));
		// After a 9, key 4 stays open and key 5 closes, so the values that remain possible stop
		// below 9.5.
		assertTrue(teclas(pad)[4]);
		assertFalse(teclas(pad)[5]);
		pulsar(pad, "boton_pad_3");
		assertEquals("9.3", texto(pad, "pad_medida"));
		// At 9.3, key 0 is disabled.
		assertFalse(teclas(pad)[0]);
		pulsar(pad, "boton_pad_guardar");
		assertEquals(9.3f, prefs.getFloat("nivel1_llanta2", 0), 0);
		assertEquals("Presi\u00f3n guardada: 9.3 bares", ShadowToast.getTextOfLatestToast());
		assertTrue(pad.isFinishing());

		pad = segundos();
		// With no stored seconds, the pad shows 20.
		assertEquals("20", texto(pad, "pad_medida"));
		teclear(pad, "150");
		// Seconds are stored as an int.
		assertEquals(150, prefs.getInt("tiempo_compensacion", 0));
		assertEquals("Tiempo de reacomodo: 150 segundos", ShadowToast.getTextOfLatestToast());
		assertTrue(pad.isFinishing());
	}

	/** Bar mode: shows the stored value; any first digit gets its point; 9.4 and an empty value are refused. */
	@Test
	public void baresRechazaDesde9_4YVacio() {
		prefs.edit().putFloat("nivel0_llanta4", 2.5f).commit();
		ConfigurationNumberChooser pad = abrir(ConfigurationNumberChooser.class, pulsar(nivel(0).get(), "presion_boton_llanta4"));
		assertEquals("2.5", texto(pad, "pad_medida"));
		pulsar(pad, "boton_pad_borrar");
		pulsar(pad, "boton_pad_3");
		assertEquals("3.", texto(pad, "pad_medida"));
		for (boolean activa : teclas(pad)) assertTrue(activa);
		// 9.4 is refused with the maximum-pressure message, and afterwards every digit key is
		// disabled.
		teclear(pad, "94");
		assertEquals(app.getString(R.string.Compensation_maximum_presure), ShadowToast.getTextOfLatestToast());
		for (boolean activa : teclas(pad)) assertFalse(activa);
		// An empty value shows the invalid-number message and enables the keys again.
		teclear(pad, "");
		assertEquals(app.getString(R.string.Compensation_invalid_number), ShadowToast.getTextOfLatestToast());
		for (boolean activa : teclas(pad)) assertTrue(activa);
		// None of the refused inputs changed the stored value, and the pad stays open.
		assertEquals(2.5f, prefs.getFloat("nivel0_llanta4", 0), 0);
		assertFalse(pad.isFinishing());
	}

	/** Seconds mode: 10 and 200 are stored; 9, 201 and an empty value show their messages and store nothing. */
	@Test
	public void segundosDe10A200() {
		ConfigurationNumberChooser pad = segundos();
		assertEquals(app.getString(R.string.Reacomodo_value), texto(pad, "pad_tipo"));
		// Each case pairs the typed digits with the name of the string resource expected in the
		// toast.
		String[][] casos = {{"9", "Reacomodo_minimum_time"}, {"201", "Reacomodo_maximum_time"}, {"", "Compensation_invalid_number"}};
		for (String[] caso : casos) {
			teclear(pad, caso[0]);
			assertEquals(app.getString(app.getResources().getIdentifier(caso[1], "string", app.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		// None of the refused cases wrote the key.
		assertFalse(prefs.contains("tiempo_compensacion"));
		assertFalse(pad.isFinishing());
		teclear(pad, "10");
		assertEquals(10, prefs.getInt("tiempo_compensacion", 0));
		// A new pad is opened for 200, because the previous one finished after storing 10.
		teclear(pad = segundos(), "200");
		assertEquals(200, prefs.getInt("tiempo_compensacion", 0));
		assertTrue(pad.isFinishing());
	}
}
