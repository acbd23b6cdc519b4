/*
 * Robolectric tests of ConfigurationController against a simulated HM-10 and a local
 * ServidorConfiguracion serving a temporary copy of usuarios.txt. Before each test, preferences
 * get a user, an id, a settle time and 32 pressure values, then the screen is built and the module
 * connected. Tests click views and feed module answers with hm10.responder. They check the last
 * frame written, the loading dialog's progress, toasts, opened activities and the user line the
 * server stored. The server address reaches the screen through the nassport.servidor property,
 * cleared after each test.
 */
package dalmetec.zaren.nassportcontroller_v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import dalmetec.zaren.nassportcontroller_v4.stubs.ServidorConfiguracion;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** ConfigurationController configures the controller through BluetoothLeService and updates the server. */
@RunWith(RobolectricTestRunner.class)
public class ControladorBluetoothTest {
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();
	private ServidorConfiguracion servidor;
	private Path datos;
	private Hm10 hm10;
	private ActivityController<ConfigurationController> controlador;
	private ConfigurationController pantalla;

	@Before
	public void abrir() throws Exception {
		datos = carpeta.newFile("usuarios.txt").toPath();
		// Writes go to the copy, so the stub file stays unchanged and each test starts from the
		// same data.
		Files.copy(Paths.get("stubs/usuarios.txt"), datos, StandardCopyOption.REPLACE_EXISTING);
		servidor = ServidorConfiguracion.start(0, datos);
		System.setProperty("nassport.servidor", servidor.direccion());
		hm10 = new Hm10();
		SharedPreferences.Editor e = hm10.prefs.edit().putString("usuario", "ana.lopez@example.com").putString("id", "1")
				.putInt("tiempo_reacomodo", 30);
		// The pressures a login stores: tire t of the j-th set is "j.t".
		String[] sets = { "nivel0", "nivel1", "nivel2", "nivel3", "min", "nivel1_plus", "nivel2_plus", "nivel3_plus" };
		for (int j = 0; j < sets.length; j++)
			for (int t = 1; t <= 4; t++)
				e.putFloat(sets[j] + "_llanta" + t, Float.parseFloat(j + "." + t));
		e.commit();
		// setup runs create, start and resume, so the screen has opened its GATT before conectar
		// accepts it.
		controlador = Robolectric.buildActivity(ConfigurationController.class).setup();
		pantalla = controlador.get();
		hm10.conectar();
	}

	@After
	public void cerrar() {
		System.clearProperty("nassport.servidor");
		servidor.stop();
	}

	private void clic(int id) {
		pantalla.findViewById(id).performClick();
		// Idling runs the posted work, so dialogs and broadcasts are handled before the asserts.
		ShadowLooper.idleMainLooper();
	}

	private static void clicEnDialogo(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private int progreso(Dialog cargando) {
		return ((ProgressBar) cargando.findViewById(R.id.loading_progress_bar)).getProgress();
	}

	private String usuarioEnServidor() throws Exception {
		// get() throws when the user line is gone, which fails the test.
		return Files.readAllLines(datos).stream().filter(l -> l.startsWith("ana.lopez")).findFirst().get();
	}

	@Test
	public void configuracionPasoAPasoActualizaElServidor() throws Exception {
		clic(R.id.controller_configuration);
		Dialog cargando = ShadowDialog.getLatestDialog();
		assertTrue(cargando.isShowing());
		// The click alone sends the request that starts the module's configuration.
		assertEquals("@$cN~", hm10.escrito());
		// Each pair is the module's prompt and the frame the screen must answer with: CONF#1 gets
		// the settle time 30 from preferences, CONF#2 to CONF#6NEW get sets 0 to 4, and each step
		// moves the progress bar up by one.
		String[][] pasos = { { "CONF#1", "&30/~" }, { "CONF#2", "0.10.20.30.4~" }, { "CONF#3", "1.11.21.31.4~" },
				{ "CONF#4", "2.12.22.32.4~" }, { "CONF#5", "3.13.23.33.4~" }, { "CONF#6NEW", "4.14.24.34.4~" } };
		for (int i = 0; i < pasos.length; i++) {
			hm10.responder(pasos[i][0]);
			assertEquals(pasos[i][0], pasos[i][1], hm10.escrito());
			assertEquals(i + 1, progreso(cargando));
		}
		hm10.responder("DONE");
		// The server update runs off the UI thread, so the test polls until the dialog closes.
		ServidorLento.esperar(() -> !cargando.isShowing());
		assertEquals(pantalla.getString(R.string.Controller_level_configuration_done_update_server),
				ShadowToast.getTextOfLatestToast());
		// The five sets must be stored in order, separated by semicolons.
		assertTrue(usuarioEnServidor(),
				usuarioEnServidor().contains(";0.10.20.30.4;1.11.21.31.4;2.12.22.32.4;3.13.23.33.4;4.14.24.34.4;"));
	}

	@Test
	public void nivelesPlusConPinDelBloqueo() throws Exception {
		clic(R.id.controller_configuration);
		Dialog cargando = ShadowDialog.getLatestDialog();
		// "DONE PLUS" makes the screen ask for the plus levels; CONF#8 is answered with set 6
		// (nivel2_plus) and progress 8.
		hm10.responder("DONE PLUS");
		assertEquals("@$p~", hm10.escrito());
		hm10.responder("CONF#8");
		assertEquals("6.16.26.36.4~", hm10.escrito());
		assertEquals(8, progreso(cargando));
		// After the PIN prompt, progress stands at 10; CONF#A is answered with the four PIN
		// digits, 1234 when no digit was changed.
		hm10.responder("PLUS LEVELS DONE PIN");
		assertEquals("@$N~", hm10.escrito());
		assertEquals(10, progreso(cargando));
		hm10.responder("CONF#A");
		assertEquals("1234~", hm10.escrito());
		hm10.responder("PIN DONE");
		ServidorLento.esperar(() -> !cargando.isShowing());
		// The line must end with the three plus sets 5, 6 and 7.
		assertTrue(usuarioEnServidor(), usuarioEnServidor().endsWith(";5.15.25.35.4;6.16.26.36.4;7.17.27.37.4"));
	}

	@Test
	public void finesSinRedOConRechazoDelServidor() throws Exception {
		ConnectivityManager cm = pantalla.getSystemService(ConnectivityManager.class);
		NetworkInfo conectada = cm.getActiveNetworkInfo();
		ShadowConnectivityManager red = shadowOf(cm);
		// With no active network, each of the three endings closes the dialog with the plain done
		// toast; the file is read afterwards as the baseline.
		red.setActiveNetworkInfo(null);
		for (String fin : new String[] { "DONE", "PLUS LEVELS DONE", "PIN DONE" }) {
			ShadowToast.reset();
			clic(R.id.controller_configuration);
			hm10.responder(fin);
			assertFalse(fin, ShadowDialog.getLatestDialog().isShowing());
			assertEquals(pantalla.getString(R.string.Controller_level_configuration_done), ShadowToast.getTextOfLatestToast());
		}
		String antes = usuarioEnServidor();

		red.setActiveNetworkInfo(conectada);
		// Id 2 makes the update return ERROR, and the stored line must match the baseline.
		hm10.prefs.edit().putString("id", "2").commit();
		clic(R.id.controller_configuration);
		hm10.responder("DONE");
		errorDelServidor("ERROR");
		assertEquals(antes, usuarioEnServidor());

		// A server that cannot be reached is an error too, not a saved configuration.
		servidor.stop();
		// The configuration still ends on the module's side; only the server step fails.
		clic(R.id.controller_configuration);
		hm10.responder("PIN DONE");
		errorDelServidor("Error Conexion");
	}

	/** The loading dialog stays open at step 12, its state line showing the server's error. */
	private void errorDelServidor(String error) throws InterruptedException {
		Dialog cargando = ShadowDialog.getLatestDialog();
		// Progress stops at 12 when the server step fails, and the dialog stays open.
		ServidorLento.esperar(() -> progreso(cargando) == 12);
		assertTrue(cargando.isShowing());
		assertTrue(((TextView) cargando.findViewById(R.id.loading_state)).getText().toString().contains(error));
	}

	/** The server update waits for a slow server off the UI thread: the dialog stays until the answer. */
	@Test
	public void servidorLentoNoDetieneLaPantalla() throws Exception {
		// try-with-resources closes the slow server even when an assertion fails.
		try (ServidorLento lento = new ServidorLento()) {
			System.setProperty("nassport.servidor", lento.direccion());
			// A fresh screen is built and connected while the property points at the slow server.
			controlador.pause().stop().destroy();
			pantalla = Robolectric.buildActivity(ConfigurationController.class).setup().get();
			hm10.conectar();
			clic(R.id.controller_configuration);
			Dialog cargando = ShadowDialog.getLatestDialog();
			hm10.responder("DONE");
			assertTrue(cargando.isShowing());
			// 11 means the module part is done and the server answer is still pending.
			assertEquals(11, progreso(cargando));
			// Until this answer arrives, the dialog stays open.
			lento.responder("UPDATE - OK");
			ServidorLento.esperar(() -> !cargando.isShowing());
			assertEquals(pantalla.getString(R.string.Controller_level_configuration_done_update_server),
					ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void funcionesEscribenSusTramas() {
		int[] opciones = { R.id.candl_button_1, R.id.candl_button_2, R.id.candl_button_3 };
		// Close-and-low options in order; the dialog must close after each choice.
		String[] tramas = { "@$F0~", "@$Fc~", "@$Fk~" };
		for (int i = 0; i < opciones.length; i++) {
			clic(R.id.controller_close_and_low);
			clicEnDialogo(opciones[i]);
			assertEquals(tramas[i], hm10.escrito());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		clic(R.id.controller_rise_on_start);
		assertEquals("@$FR~", hm10.escrito());
		clic(R.id.controller_show_mode);
		assertEquals("@$FM~", hm10.escrito());
		// A second click sends the lowercase frame, which turns show mode off.
		clic(R.id.controller_show_mode);
		assertEquals("@$Fm~", hm10.escrito());
	}

	@Test
	public void bloqueoDePantallaYSuPin() {
		int[] opciones = { R.id.sb_button_1, R.id.sb_button_2, R.id.sb_button_3 };
		String[] tramas = { "@$Fs1~", "@$FS1~", "@$FsP~" };
		for (int i = 0; i < opciones.length; i++) {
			clic(R.id.controller_screen_block);
			clicEnDialogo(opciones[i]);
			assertEquals(tramas[i], hm10.escrito());
		}
		clic(R.id.controller_screen_block);
		clicEnDialogo(R.id.sb_button_pass_2);
		clicEnDialogo(R.id.np_button_7);
		// The chosen digit is stored as screenBlockPass2 and shown on the button.
		assertEquals(7, hm10.prefs.getInt("screenBlockPass2", 0));
		assertEquals("7", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.sb_button_pass_2)).getText().toString());
		hm10.responder("CONF#A");
		// The stored 7 replaces the second of the four PIN digits: 1234 becomes 1734.
		assertEquals("1734~", hm10.escrito());
	}

	@Test
	public void respuestasDeEstadoMuestranSuMensaje() {
		// Each answer is paired by index with the toast it must show; the last rise-on-start
		// answer is ON, so the button text must show that state.
		String[] respuestas = { "ScreenBlock ON", "ScreenBlock OFF", "RiseOnStart OFF", "RiseOnStart ON", "ShowMode ON",
				"ShowMode OFF", "KeyAndClose OFF", "CloseAndLow NEW", "KeyOffAndLow", "Block Permanent ON" };
		int[] mensajes = { R.string.function_screen_block_on, R.string.function_screen_block_off,
				R.string.function_rise_on_start_off, R.string.function_rise_on_start_on, R.string.Controller_show_mode_on,
				R.string.Controller_show_mode_off, R.string.function_key_and_close_off, R.string.function_close_and_low_on,
				R.string.function_key_off_and_low_on, R.string.function_permanent_block_on };
		for (int i = 0; i < respuestas.length; i++) {
			hm10.responder(respuestas[i]);
			assertEquals(respuestas[i], pantalla.getString(mensajes[i]), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(pantalla.getString(R.string.function_rise_on_start_on_text),
				((Button) pantalla.findViewById(R.id.controller_rise_on_start)).getText().toString());
	}

	private Intent abierta(Class<?> clase) {
		// getNextStartedActivity consumes the intent, so each call checks the next screen opened.
		Intent i = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(clase.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void botonesAbrenSusPantallas() {
		clic(R.id.controller_time);
		Intent tiempo = abierta(ConfigurationNumberChooser.class);
		assertEquals(pantalla.getString(R.string.Pad_seconds), tiempo.getStringExtra("tipo"));
		assertEquals("tiempo_reacomodo", tiempo.getStringExtra("clave"));
		clic(R.id.controller_level_0);
		assertEquals(0, abierta(ConfigurationLevel.class).getIntExtra("level", -1));
		clic(R.id.controller_level_3);
		// Choosing plus on level 3 opens ConfigurationLevel with level 6.
		clicEnDialogo(R.id.level_plus);
		assertEquals(6, abierta(ConfigurationLevel.class).getIntExtra("level", -1));
		clic(R.id.controller_speed_control);
		abierta(ConfigurationSpeed.class);
		clic(R.id.controller_initialization);
		abierta(ActivityLogin.class);
		clic(R.id.controller_mode);
		abierta(Configuration.class);
	}
}
