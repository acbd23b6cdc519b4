/*
 * Runs ActivityLogin against a local configuration server, started on a temporary copy of the user
 * file, or against the server named in a system property when one is already set. Each test types
 * credentials and clicks, then polls the status line or the toast count with ServidorLento.esperar
 * until the background request answers. It then checks the status text, the toasts, the
 * preferences written and the next activity. The property is shared global state: arrancarServidor
 * sets it, pararServidor clears it only when this class started the server, and tests that
 * override it restore the earlier value themselves.
 */
package dalmetec.zaren.nassportcontroller_v4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import dalmetec.zaren.nassportcontroller_v4.stubs.ServidorConfiguracion;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Login and password recovery through ActivityLogin, against the replacement server of
 * stubs/ started on a copy of stubs/usuarios.txt. When nassport.servidor is already set (a server
 * started by hand, see the README) the tests use that server instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginServidorTest {

	/**
	 * ActivityLogin takes its server address from this property. When the property is unset it
	 * uses its built-in address, as the first test checks.
	 */
	private static final String PROPIEDAD = "nassport.servidor";

	/**
	 * JUnit creates a fresh temporary folder for each test and deletes it afterwards, so edits to
	 * the copied user file never reach stubs/.
	 */
	@Rule public TemporaryFolder carpeta = new TemporaryFolder();

	private ServidorConfiguracion servidor;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void arrancarServidor() throws Exception {
		// When a server is given from outside, nothing is started here. servidor stays null, so
		// pararServidor does nothing.
		if (System.getProperty(PROPIEDAD) != null) return;
		// Ana (plus = 0) gets received plus levels unlike the derived ones, so the test tells them apart.
		String datos = Files.readString(Paths.get("stubs/usuarios.txt")).replace(
				";0;3.33.32.02.0;4.54.53.83.8;6.06.05.55.5", ";0;9.99.99.99.9;9.99.99.99.9;9.99.99.99.9");
		// replace changes the data only if that exact plus-level text is present. Otherwise the
		// copy equals the original file.
		Path copia = carpeta.newFile("usuarios.txt").toPath();
		Files.writeString(copia, datos);
		// The server's address is published before any activity is built. This order matters
		// because the activity reads the address when it is created: the first test clears the
		// property during creation and still sees the built-in address afterwards.
		servidor = ServidorConfiguracion.start(0, copia);
		System.setProperty(PROPIEDAD, servidor.direccion());
	}

	@After
	public void pararServidor() {
		if (servidor == null) return;
		servidor.stop();
		// Clears only a value this class set itself.
		System.clearProperty(PROPIEDAD);
	}

	/** ActivityLogin as Inicial opens it, with the network connected or not. */
	private ActivityLogin abrir(boolean red) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null network info makes the app see no connection; true installs a connected Wi-Fi
		// network.
		shadowOf(cm).setActiveNetworkInfo(red ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		return Robolectric.buildActivity(ActivityLogin.class, new Intent(app, ActivityLogin.class)).setup().get();
	}

	/** Types the e-mail and password, presses the login button, returns the status line. */
	private static String pulsarEntrar(ActivityLogin login, String email, String clave) {
		((TextView) login.findViewById(R.id.login_et_user)).setText(email);
		((TextView) login.findViewById(R.id.login_et_pass)).setText(clave);
		// The click only starts the request, so the status read right after it shows what appears
		// before any answer.
		login.findViewById(R.id.login_bt_login).performClick();
		return estado(login);
	}

	private static String estado(ActivityLogin login) {
		return ((TextView) login.findViewById(R.id.login_tv_estado)).getText().toString();
	}

	/** As pulsarEntrar, then waits for the server's answer; returns the status line. */
	private String entrar(ActivityLogin login, String email, String clave) throws InterruptedException {
		pulsarEntrar(login, email, clave);
		// Waits until the status leaves the "connecting" text. If the status never shows that
		// text, the condition holds at once.
		ServidorLento.esperar(() -> !estado(login).equals(texto(R.string.Server_conecting)));
		return estado(login);
	}

	private String texto(int id) {
		return app.getString(id);
	}

	@Test
	public void comprobacionesDeLosCamposYDireccionSinAjuste() throws Exception {
		// clearProperty returns the earlier value. The test builds the activity with no address
		// set, then puts the value back so later requests and pararServidor still see it.
		String dada = System.clearProperty(PROPIEDAD);
		ActivityLogin login = abrir(true);
		if (dada != null) System.setProperty(PROPIEDAD, dada);
		// The private field is read by reflection because the address built without the property
		// is not shown anywhere on screen.
		Field url = ActivityLogin.class.getDeclaredField("webConfiguracion");
		url.setAccessible(true);
		assertEquals("http://203.0.113.10/Projects/Nas-Sport-Controller/index.php/Nassport/getConfigv4PLUS",
				url.get(login));

		assertEquals(texto(R.string.Server_allfieldrequired), entrar(login, "ana.lopez@example.com", ""));
		assertEquals(texto(R.string.Server_allfieldrequired), entrar(login, "", "NasSport2024"));
		assertEquals(texto(R.string.Server_invalidEmail), entrar(login, "ana.lopez@example", "NasSport2024"));
		// A password rejected by the checks shows both in the status line and as a toast.
		assertEquals(texto(R.string.server_error_invalid_password), entrar(login, "ana.lopez@example.com", "NasSport"));
		assertEquals(texto(R.string.server_error_invalid_password), ShadowToast.getTextOfLatestToast());
		// None of the rejected attempts may open another screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void sinRedUsuarioDesconocidoYContrasenaIncorrecta() throws Exception {
		// With no active network, the no-network message appears instead of a server answer.
		assertEquals(texto(R.string.Wifi_enabled_nonetwork), entrar(abrir(false), "ana.lopez@example.com", "NasSport2024"));

		ActivityLogin login = abrir(true);
		// An unknown e-mail and a wrong password for a known one each give their own message and
		// toast.
		assertEquals(texto(R.string.server_error_email), entrar(login, "nadie@example.com", "NasSport2024"));
		assertEquals(texto(R.string.server_error_email), ShadowToast.getTextOfLatestToast());
		assertEquals(texto(R.string.server_error_password), entrar(login, "ana.lopez@example.com", "Controlador77"));
		assertEquals(texto(R.string.server_error_password), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void laConfiguracionRecibidaSeGuardaYAbreActivityControl() throws Exception {
		SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(app);

		ActivityLogin login = abrir(true);
		entrar(login, "ana.lopez@example.com", "NasSport2024");
		// A received configuration opens ActivityControl and finishes the login screen.
		assertEquals(ActivityControl.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(texto(R.string.Server_configurationreceived) + "\n" + texto(R.string.Configuration_complete),
				ShadowToast.getTextOfLatestToast());
		assertEquals("1", s.getString("id", null));
		assertEquals("ana.lopez@example.com", s.getString("usuario", null));
		// The address is stored encrypted. Only the first 17 decrypted characters, the length of
		// an address in this form, are compared, so anything after them is ignored.
		assertEquals("20:91:48:3C:5A:01", new String(new MCrypt().decrypt(s.getString("mac", ""))).substring(0, 17));
		assertArrayEquals(new float[] {0.0f, 0.0f, 0.0f, 0.0f}, llantas(s, "nivel0_llanta"), 0.001f);
		assertArrayEquals(new float[] {3.3f, 3.3f, 1.5f, 1.5f}, llantas(s, "nivel1_llanta"), 0.001f);
		assertArrayEquals(new float[] {4.5f, 4.5f, 3.3f, 3.3f}, llantas(s, "nivel2_llanta"), 0.001f);
		assertArrayEquals(new float[] {6.0f, 6.0f, 5.0f, 5.0f}, llantas(s, "nivel3_llanta"), 0.001f);
		assertArrayEquals(new float[] {0.1f, 0.1f, 0.1f, 0.1f}, llantas(s, "min_llanta"), 0.001f);
		assertEquals(30f, s.getFloat("tiempo_compensacion", 0), 0.001f);
		// plus = 0: the plus levels are the levels with +0.5 on tires 3 and 4.
		assertArrayEquals(new float[] {3.3f, 3.3f, 2.0f, 2.0f}, llantas(s, "nivel1_plus_llanta"), 0.001f);
		// Worked example: level 2 receives 3.3 on tires 3 and 4, and its plus level stores 3.3 +
		// 0.5 = 3.8.
		assertArrayEquals(new float[] {4.5f, 4.5f, 3.8f, 3.8f}, llantas(s, "nivel2_plus_llanta"), 0.001f);
		assertArrayEquals(new float[] {6.0f, 6.0f, 5.5f, 5.5f}, llantas(s, "nivel3_plus_llanta"), 0.001f);
		// The flag records that the plus levels now hold values of their own.
		assertTrue(s.getBoolean("plusLevelesInitialized", false));
		// Settings from the same reply that are not tire levels are stored too.
		assertEquals(2, s.getInt("modoBot3", 0));
		assertEquals(1, s.getInt("timerBot12", 0));
		assertEquals("12", s.getString("pin14Text", null));

		// plus = 1: the plus levels are the ones received.
		login = abrir(true);
		// The second account overwrites the same preferences, so only values that differ from the
		// first login are checked.
		entrar(login, "carlos.ruiz@example.com", "Controlador77");
		assertEquals(ActivityControl.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("20:91:48:3C:5A:02", new String(new MCrypt().decrypt(s.getString("mac", ""))).substring(0, 17));
		assertEquals(45f, s.getFloat("tiempo_compensacion", 0), 0.001f);
		assertArrayEquals(new float[] {3.0f, 3.0f, 2.5f, 2.5f}, llantas(s, "nivel1_plus_llanta"), 0.001f);
		assertArrayEquals(new float[] {4.2f, 4.2f, 3.6f, 3.6f}, llantas(s, "nivel2_plus_llanta"), 0.001f);
		assertArrayEquals(new float[] {5.8f, 5.8f, 5.4f, 5.4f}, llantas(s, "nivel3_plus_llanta"), 0.001f);
	}

	private static float[] llantas(SharedPreferences s, String clave) {
		float[] v = new float[4];
		// Reads the keys clave1 to clave4; -1 marks a key that was never written.
		for (int i = 0; i < 4; i++) v[i] = s.getFloat(clave + (i + 1), -1f);
		return v;
	}

	/** Sends the recovery e-mail and waits for the server's answer. */
	private static void enviarCorreo(Button enviar) throws InterruptedException {
		// The count is taken before the click, so the wait ends at the first new toast, whatever
		// its text.
		int avisos = ShadowToast.shownToastCount();
		enviar.performClick();
		ServidorLento.esperar(() -> ShadowToast.shownToastCount() > avisos);
	}

	@Test
	public void recuperacionDeContrasena() throws Exception {
		ActivityLogin login = abrir(true);
		login.findViewById(R.id.password_recovery).performClick();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		TextView correo = dialogo.findViewById(R.id.recovery_email);
		Button enviar = dialogo.findViewById(R.id.recovery_yes);
		// Send stays disabled while the field is empty or holds a malformed address.
		assertFalse(enviar.isEnabled());
		correo.setText("ana.lopez@example");
		assertFalse(enviar.isEnabled());
		correo.setText("nadie@example.com");
		assertTrue(enviar.isEnabled());
		enviarCorreo(enviar);
		assertEquals(texto(R.string.password_forgot_error), ShadowToast.getTextOfLatestToast());
		// After an error the dialog stays open, so the address can be corrected and sent again.
		assertTrue(dialogo.isShowing());

		correo.setText("ana.lopez@example.com");
		enviarCorreo(enviar);
		assertEquals(texto(R.string.password_forgot_sent), ShadowToast.getTextOfLatestToast());
		// A successful send closes the dialog.
		assertFalse(dialogo.isShowing());
	}

	/** A slow server holds neither the login nor the recovery dialog: both wait for its answer off the UI thread. */
	@Test
	public void servidorLentoNoDetieneLaPantalla() throws Exception {
		String dada = System.getProperty(PROPIEDAD);
		// try-with-resources closes the slow server even if an assertion fails. The finally block
		// then restores the earlier property value.
		try (ServidorLento lento = new ServidorLento()) {
			System.setProperty(PROPIEDAD, lento.direccion());
			ActivityLogin login = abrir(true);
			// The status right after the click is the "connecting" text, which shows the click
			// returned before the server answered.
			assertEquals(texto(R.string.Server_conecting), pulsarEntrar(login, "ana.lopez@example.com", "Controlador77"));
			// Releases the held reply with this body.
			lento.responder("ERROR - PASSWORD");
			ServidorLento.esperar(() -> estado(login).equals(texto(R.string.server_error_password)));

			login.findViewById(R.id.password_recovery).performClick();
			Dialog dialogo = ShadowDialog.getLatestDialog();
			((TextView) dialogo.findViewById(R.id.recovery_email)).setText("ana.lopez@example.com");
			// The toast record is reset, so the null check below proves no toast appeared while
			// the reply was held.
			ShadowToast.reset();
			dialogo.findViewById(R.id.recovery_yes).performClick();
			// The dialog is still shown, which shows the recovery request did not block the click.
			assertTrue(dialogo.isShowing());
			assertNull(ShadowToast.getLatestToast());
			lento.responder("EMAIL - SEND");
			ServidorLento.esperar(() -> !dialogo.isShowing());
			assertEquals(texto(R.string.password_forgot_sent), ShadowToast.getTextOfLatestToast());
		} finally {
			if (dada != null) System.setProperty(PROPIEDAD, dada);
		}
	}
}
