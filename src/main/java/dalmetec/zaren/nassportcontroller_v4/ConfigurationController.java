/*
 * Configures a Bluetooth LE pressure controller. It binds BluetoothLeService, reacts to its GATT
 * broadcasts, and writes text frames ending in "~" to the serial characteristic found during
 * service discovery. Stored preferences, such as four pressure values per level, a time value and
 * a four-digit screen-block PIN, go out one frame per device reply as the device steps through
 * CONF#1 to CONF#9 and CONF#A. A loading dialog shows each step, and when the device reports done
 * the values are also posted to a web endpoint on a worker thread if the phone is online. setupUI
 * runs on every resume before the receiver is registered, and it creates the context, preferences
 * and dialogs the rest relies on.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Activity holding the configuration buttons, and also their click handler. The settings, editor,
 * mBluetoothAdapter and ETHNOCENTRIC fields used here are not declared in this class; they come
 * from Zaren.
 */
@SuppressLint("DefaultLocale")
public class ConfigurationController extends Zaren implements View.OnClickListener {
	/**
	 * Shared by every navigation click and by the level dialogs. Each of them overwrites it before
	 * starting the next screen, so it never carries extras from one click to the next.
	 */
	private Intent intent;

	/**
	 * Application context, first set in setupUI. It is null until the first onResume, and the
	 * toasts and resource lookups below all read it.
	 */
	private Context contexto;
	
	protected static final String TAG = ConfigurationController.class
			.getSimpleName();

	// Bluetooth General

	private BluetoothLeService mBluetoothLeService;
	private String mDeviceName;
	/**
	 * Controller address, decrypted from the "mac" preference in setupUI and cut to its first 17
	 * characters, which is the length of a colon-separated address such as 00:11:22:33:44:55. It
	 * stays unchanged, null the first time, if decryption or the cut throws.
	 */
	private String mDeviceAddress;
	/**
	 * Prefix put before the command frames sent from buttons and done messages, so the start
	 * command goes out as this prefix followed by "cN~". The value frames that answer CONF#
	 * messages carry no prefix.
	 */
	private String claveNasBT = "@$";
	/**
	 * True between the connected and disconnected broadcasts. sendData drops every frame while it
	 * is false.
	 */
	private boolean mConnected = false;
	// BLE

	private final String LIST_NAME = "NAME";
	/**
	 * Together with LIST_NAME, this is a key of the per-service maps built in displayGattServices.
	 */
	private final String LIST_UUID = "UUID";
	public static final UUID HM_RX_TX = UUID
			.fromString(SampleGattAttributes.HM_RX_TX);
	/**
	 * displayGattServices assigns the same characteristic object to both fields. Both stay null
	 * until services are discovered.
	 */
	private BluetoothGattCharacteristic characteristicRX;
	private BluetoothGattCharacteristic characteristicTX;

	/**
	 * Endpoints for the plain and PLUS uploads, each passed through the inherited servidor helper.
	 * displayDataReceived picks one by which done message arrived.
	 */
	private final String webServidor = servidor("http://203.0.113.10/Projects/Nas-Sport-Controller/index.php/Nassport/updatePressures");
	private final String webServidorPLUS = servidor("http://203.0.113.10/Projects/Nas-Sport-Controller/index.php/Nassport/updatePressuresPLUS");
	private boolean plusVersion = false;

	/**
	 * The loading dialog and its views are created in setupUI and driven by displayDataReceived
	 * and the upload callbacks. Progress is 0 at start and 1 to 9 for each CONF step. It is 10 for
	 * the PIN step, 11 when the device is done and 12 when the server answers with an error.
	 */
	Dialog dialogLoading;
	TextView loadingTitle;
	TextView loadingState;
	ProgressBar loadingProgessBar;
	Button loadingClose;
	/**
	 * Selects which of the four PIN digits (1 to 4) the number pad writes. The PIN buttons in
	 * dialogScreenBlock set it before they open dialogPadPassword. Any other value makes a pad
	 * press save nothing.
	 */
	private int passwordPosition = 1;
	/**
	 * A single dialog reused for the number pad. dialogPadPassword resets its layout and listeners
	 * each time it opens it.
	 */
	private Dialog dialog3;
	
	/**
	 * Thirteen buttons, found again in setupUI on each resume. Five of them send frames and are
	 * disabled until the connected broadcast; the rest open other screens or dialogs.
	 */
	private Button controllerInitialization,controllerConfiguration,controllerMode,controllerTime,
	               controllerCloseAndLow,controllerScreenBlock,controllerRiseOnStart,controllerLevel0,
	               controllerLevel1,controllerLevel2,controllerLevel3,controllerSpeed,controllerShowMode;

	protected void onCreate(Bundle savedInstanceState) {
		// The policy turns on detection of network access on the calling thread. The server
		// uploads below do their network work on separate threads.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectNetwork().build());

		// Runs before super.onCreate and setContentView. Views are not looked up here but in
		// setupUI, on each resume.
		quitarTituloActivity();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_controller_level_chooser);

	}

	protected void onResume() {
		// setupUI runs on every resume, so views, dialogs, the decrypted address and the service
		// binding are all rebuilt each time. It must come before registerReceiver, because the
		// receiver's handlers use the buttons and dialog that setupUI creates.
		setupUI();

		super.onResume();
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

		// On the first resume the service is not bound yet, and onServiceConnected makes the
		// connection. Later resumes reconnect here.
		if (mBluetoothLeService != null) {
			final boolean result = mBluetoothLeService
					.connect(mDeviceAddress);
			Log.d(TAG, "Connect request result=" + result);
		}

	}

	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
		// That happens when onPause runs twice in a row, because the navigation clicks call it
		// directly before the system does.
		try {
			unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e) {
			Log.d(TAG, "ERROR AL REMOVER REGISTRO DE SERVICIO" + e.toString());
		}
		// Null until the asynchronous bind completes and after the service disconnects
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}

	}

	protected void onDestroy() {
		// Releases the binding made in setupUI. Clearing the field afterwards makes the null
		// checks in onResume and onPause skip the service.
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
		super.onDestroy();
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		// Receives the local binder once the bindService call in setupUI completes, then starts
		// the GATT connection to mDeviceAddress. The connection result arrives later as a
		// broadcast to mGattUpdateReceiver.
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {

			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();

			if (!mBluetoothLeService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}

			// Se intenta conectar con el dispositivo
			mBluetoothLeService.connect(mDeviceAddress);
		}

		// Clearing the field makes onResume and onPause skip their service calls until a new bind
		// completes.
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	/**
	 * Shows the string resource as a short toast. Posting through runOnUiThread keeps the toast on
	 * the UI thread whatever thread calls this. It relies on contexto, which setupUI sets.
	 */
	private void updateConnectionState(final int resourceId) {
		runOnUiThread(new Runnable() {
			public void run() {
				Zaren.mostrarMensajeCorto(getApplicationContext(), contexto
						.getResources().getString(resourceId));
			}
		});
	}

	// HANDLES VARIOUS EVENTS FIRED BY THE SERVICE
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

		// Dispatches on the action string. Connect and disconnect update mConnected and show a
		// toast, service discovery picks the serial characteristic, and data-available hands the
		// text extra to displayDataReceived. The action names must stay equal to those in
		// makeGattUpdateIntentFilter.
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

				mConnected = true;
				updateConnectionState(R.string.Connected_nassport);
				invalidateOptionsMenu();

				// Only the connected case enables the five device buttons. Disconnection leaves
				// them as they are, and setupUI disables them again on the next resume.
				habilitarBotones();

			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {

				mConnected = false;
				updateConnectionState(R.string.Bluetooth_disconnected);
				invalidateOptionsMenu();

			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {

				// Until this runs, characteristicTX is null and sendData writes nothing, even
				// while mConnected is true.
				displayGattServices(mBluetoothLeService
						.getSupportedGattServices());

			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {

				displayDataReceived(intent
						.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));

			}
		}
	};

	/**
	 * Uploads the pressure strings for levels 0 to 3 and the minimum. The caller passes the
	 * endpoint URL in the parameter. Each string is the four floats of one level joined with no
	 * separator, so the level 1 defaults give "3.3" + "3.3" + "1.5" + "1.5" = "3.33.31.51.5". The
	 * user name and id come from the "usuario" and "id" preferences.
	 */
	public void actualizarPresiones(String estadoConexion) {

		// Defaults apply when a key was never stored. 00f is simply 0.0f, so level 0 with nothing
		// stored gives "0.00.00.00.0".
		String temp_level0 = "" + settings.getFloat("nivel0_llanta1", 00f)
				+ settings.getFloat("nivel0_llanta2", 00f)
				+ settings.getFloat("nivel0_llanta3", 00f)
				+ settings.getFloat("nivel0_llanta4", 00f);

		String temp_level1 = "" + settings.getFloat("nivel1_llanta1", 3.3f)
				+ settings.getFloat("nivel1_llanta2", 3.3f)
				+ settings.getFloat("nivel1_llanta3", 1.5f)
				+ settings.getFloat("nivel1_llanta4", 1.5f);

		String temp_level2 = "" + settings.getFloat("nivel2_llanta1", 4.5f)
				+ settings.getFloat("nivel2_llanta2", 4.5f)
				+ settings.getFloat("nivel2_llanta3", 3.3f)
				+ settings.getFloat("nivel2_llanta4", 3.3f);

		String temp_level3 = "" + settings.getFloat("nivel3_llanta1", 6.0f)
				+ settings.getFloat("nivel3_llanta2", 6.0f)
				+ settings.getFloat("nivel3_llanta3", 4.0f)
				+ settings.getFloat("nivel3_llanta4", 4.0f);

		// Here the minimum defaults to 0.1 per value, so nothing stored gives "0.10.10.10.1".
		String temp_minimo = "" + settings.getFloat("min_llanta1", 0.1f)
				+ settings.getFloat("min_llanta2", 0.1f)
				+ settings.getFloat("min_llanta3", 0.1f)
				+ settings.getFloat("min_llanta4", 0.1f);

		// ENVIAR DATOS ANTERIORES AL SERVIDOR
		final httpHandler handler = new httpHandler();
		// The request runs off the UI thread, and its answer is shown on the UI thread
		new Thread(new Runnable() {
			public void run() {
				// Obtener la respuesta del servidor
				final String respuestaServidor = handler.updatePressures(estadoConexion,
						settings.getString("usuario", "username"), settings
								.getString("id", "0"), temp_level0,
						temp_level1, temp_level2, temp_level3, temp_minimo);

				// The result updates the dialog and shows toasts, so it is handed back to the
				// activity's UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// "Error Conexion ..." from httpHandler is an error too
						if (!respuestaServidor.toUpperCase().contains("ERROR")) {
							dialogLoading.dismiss();
							mostrarMensajeLargo(
									getApplicationContext(),
									contexto.getResources().getString(
											R.string.Controller_level_configuration_done_update_server));
							Log.i("Received", respuestaServidor);
						} else {
							// Progress 12 marks a failed upload. The dialog stays open and shows
							// the server text next to the error label.
							loadingProgessBar.setProgress(12);
							loadingState.setText("Error en el servidor: " + respuestaServidor);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Performs the same upload as actualizarPresiones, plus the three PLUS level strings, and
	 * posts to the PLUS endpoint passed in by displayDataReceived. Unlike the plain upload,
	 * success shows a short toast instead of a long one.
	 */
	public void actualizarPresionesPLUS(String estadoConexion) {

		String temp_level0 = "" + settings.getFloat("nivel0_llanta1", 00f)
				+ settings.getFloat("nivel0_llanta2", 00f)
				+ settings.getFloat("nivel0_llanta3", 00f)
				+ settings.getFloat("nivel0_llanta4", 00f);

		String temp_level1 = "" + settings.getFloat("nivel1_llanta1", 3.3f)
				+ settings.getFloat("nivel1_llanta2", 3.3f)
				+ settings.getFloat("nivel1_llanta3", 1.5f)
				+ settings.getFloat("nivel1_llanta4", 1.5f);

		String temp_level2 = "" + settings.getFloat("nivel2_llanta1", 4.5f)
				+ settings.getFloat("nivel2_llanta2", 4.5f)
				+ settings.getFloat("nivel2_llanta3", 3.3f)
				+ settings.getFloat("nivel2_llanta4", 3.3f);

		String temp_level3 = "" + settings.getFloat("nivel3_llanta1", 6.0f)
				+ settings.getFloat("nivel3_llanta2", 6.0f)
				+ settings.getFloat("nivel3_llanta3", 4.0f)
				+ settings.getFloat("nivel3_llanta4", 4.0f);

		String temp_minimo = "" + settings.getFloat("min_llanta1", 0.1f)
				+ settings.getFloat("min_llanta2", 0.1f)
				+ settings.getFloat("min_llanta3", 0.1f)
				+ settings.getFloat("min_llanta4", 0.1f);

		// With nothing stored, PLUS level 1 gives "3.33.32.22.2". These defaults match the ones
		// sent for CONF#7 to CONF#9.
		String temp_level1_plus = "" + settings.getFloat("nivel1_plus_llanta1", 3.3f)
				+ settings.getFloat("nivel1_plus_llanta2", 3.3f)
				+ settings.getFloat("nivel1_plus_llanta3", 2.2f)
				+ settings.getFloat("nivel1_plus_llanta4", 2.2f);

		String temp_level2_plus = "" + settings.getFloat("nivel2_plus_llanta1", 4.5f)
				+ settings.getFloat("nivel2_plus_llanta2", 4.5f)
				+ settings.getFloat("nivel2_plus_llanta3", 4.0f)
				+ settings.getFloat("nivel2_plus_llanta4", 4.0f);

		String temp_level3_plus = "" + settings.getFloat("nivel3_plus_llanta1", 6.0f)
				+ settings.getFloat("nivel3_plus_llanta2", 6.0f)
				+ settings.getFloat("nivel3_plus_llanta3", 5.0f)
				+ settings.getFloat("nivel3_plus_llanta4", 5.0f);

		// ENVIAR DATOS ANTERIORES AL SERVIDOR
		final httpHandler handler = new httpHandler();
		// Uses the same worker-thread request and UI-thread result handling as the plain upload,
		// with the three extra strings added to the request.
		new Thread(new Runnable() {
			public void run() {
				// Obtener la respuesta del servidor
				final String respuestaServidor = handler.updatePressuresPLUS(estadoConexion,
						settings.getString("usuario", "username"), settings
								.getString("id", "0"), temp_level0,
						temp_level1, temp_level2, temp_level3, temp_minimo,
						temp_level1_plus, temp_level2_plus, temp_level3_plus);

				runOnUiThread(new Runnable() {
					public void run() {
						if (!respuestaServidor.toUpperCase().contains("ERROR")) {
							dialogLoading.dismiss();
							mostrarMensajeCorto(
									getApplicationContext(),
									contexto.getResources().getString(
											R.string.Controller_level_configuration_done_update_server));
							Log.i("Received", respuestaServidor);
						} else {
							// Same error marker as the plain upload: progress 12 and the server
							// text in the dialog, which stays open.
							loadingProgessBar.setProgress(12);
							loadingState.setText("Error en el servidor: " + respuestaServidor);
						}
					}
				});
			}
		}).start();
	}

	// VERIFIES THE TYPE OF DATA RECEIVED
	private void displayDataReceived(String received) {

		// Each message is tested against every prefix in turn, not as an else-if chain, so one
		// message may trigger more than one branch. The nesting for "DONE"/"DONE PLUS" and the
		// else for "CONF#6NEW"/"CONF#6" exist because one prefix starts with the other. The
		// exchange starts when the configuration button sends the "cN~" command. Each CONF#n reply
		// then makes the app send the next value frame and move the progress bar to n.
		if (received != null) {
		
			// CONFIGURACIONIES
			if (received.startsWith("DONE")) {
				// Tested inside the "DONE" branch because "DONE PLUS" also starts with "DONE". The
				// PLUS case sends the "p~" command and keeps the dialog open, while a plain DONE
				// finishes the exchange below.
				if (received.startsWith("DONE PLUS")) {
					sendData(claveNasBT + "p~");
				} else {

					// Online: progress goes to 11 and the upload starts, and the upload closes the
					// dialog on success. Offline: progress goes to 11 and the dialog closes at
					// once, so the values reach only the device.
					if (conexionInternet()) {

						mostrarMensajeCorto(
								getApplicationContext(),
								contexto.getResources().getString(
										R.string.Controller_level_configuration_send));
						loadingProgessBar.setProgress(11);
						
						// Actualizar el servidor con la presion
						actualizarPresiones(webServidor);

					} else {

						loadingProgessBar.setProgress(11);
						mostrarMensajeCorto(
								getApplicationContext(),
								contexto.getResources().getString(
										R.string.Controller_level_configuration_done));
						dialogLoading.dismiss();

					}

				}
			}

			// This message does not start with "DONE", so it reaches none of the branches above.
			// If the text also contains PIN, the PIN step runs first (progress 10 and the "N~"
			// command) and the upload waits for "PIN DONE". Otherwise the PLUS upload starts now.
			if (received.startsWith("PLUS LEVELS DONE")) {

				if (received.contains("PIN")) {
					loadingProgessBar.setProgress(10);
					loadingState.setText(contexto.getResources().getString(
							R.string.loading_configuration_10));
					sendData(claveNasBT + "N~");
				} else {
					if (conexionInternet()) {

						mostrarMensajeCorto(
								getApplicationContext(),
								contexto.getResources().getString(
										R.string.Controller_level_configuration_send));

						loadingProgessBar.setProgress(11);
						
						// Actualizar el servidor con la presion
						actualizarPresionesPLUS(webServidorPLUS);
					} else {

						loadingProgessBar.setProgress(11);
						mostrarMensajeCorto(
								getApplicationContext(),
								contexto.getResources().getString(
										R.string.Controller_level_configuration_done));
						dialogLoading.dismiss();

					}
					
				}
			}
			
			// Ends the PIN path started above. It finishes the same way as a PLUS LEVELS DONE
			// message without PIN: upload when online, or close the dialog when offline.
			if (received.startsWith("PIN DONE")) {
				
				if (conexionInternet()) {

					mostrarMensajeCorto(
							getApplicationContext(),
							contexto.getResources().getString(
									R.string.Controller_level_configuration_send));

					loadingProgessBar.setProgress(11);
					
					// Actualizar el servidor con la presion
					actualizarPresionesPLUS(webServidorPLUS);
				} else {

					loadingProgessBar.setProgress(11);
					mostrarMensajeCorto(
							getApplicationContext(),
							contexto.getResources().getString(
									R.string.Controller_level_configuration_done));
					dialogLoading.dismiss();

				}
				
			}

			// CONF FINE
			if (received.startsWith("CONF#1")) {
				// Answers with the stored time value wrapped as "&" + value + "/~". With the
				// default 20 the frame is "&20/~".
				int digit = settings.getInt("tiempo_reacomodo", 20);
				sendData("&" + digit + "/~");
				loadingProgessBar.setProgress(1);
				loadingState.setText(contexto.getResources().getString(
						R.string.loading_configuration_1));
			}
			// A level frame is the four floats joined, followed by "~", with no separator between
			// the values. With nothing stored, level 0 sends "0.00.00.00.0~".
			if (received.startsWith("CONF#2")) {
				// Nivel de presion en psi para level 0
				sendData("" + settings.getFloat("nivel0_llanta1", 00f)
						+ settings.getFloat("nivel0_llanta2", 00f)
						+ settings.getFloat("nivel0_llanta3", 00f)
						+ settings.getFloat("nivel0_llanta4", 00f) + "~");

				loadingProgessBar.setProgress(2);
				loadingState.setText(contexto.getResources().getString(
						R.string.loading_configuration_2));
			}
			// With nothing stored this sends "3.33.31.51.5~" and moves progress to 3.
			if (received.startsWith("CONF#3")) {
				// Nivel de presion en psi para level 1
				sendData("" + settings.getFloat("nivel1_llanta1", 3.3f)
						+ settings.getFloat("nivel1_llanta2", 3.3f)
						+ settings.getFloat("nivel1_llanta3", 1.5f)
						+ settings.getFloat("nivel1_llanta4", 1.5f) + "~");

				loadingProgessBar.setProgress(3);
				loadingState.setText(contexto.getResources().getString(
						R.string.loading_configuration_3));
			}
			// With nothing stored this sends "4.54.53.33.3~" and moves progress to 4.
			if (received.startsWith("CONF#4")) {
				// Nivel de presion en psi para level 2
				sendData("" + settings.getFloat("nivel2_llanta1", 4.5f)
						+ settings.getFloat("nivel2_llanta2", 4.5f)
						+ settings.getFloat("nivel2_llanta3", 3.3f)
						+ settings.getFloat("nivel2_llanta4", 3.3f) + "~");

				loadingProgessBar.setProgress(4);
				loadingState.setText(contexto.getResources().getString(
						R.string.loading_configuration_4));
			}
			// With nothing stored this sends "6.06.04.04.0~" and moves progress to 5.
			if (received.startsWith("CONF#5")) {
				// Nivel de presion en psi para level 3
				sendData("" + settings.getFloat("nivel3_llanta1", 6.0f)
						+ settings.getFloat("nivel3_llanta2", 6.0f)
						+ settings.getFloat("nivel3_llanta3", 4.0f)
						+ settings.getFloat("nivel3_llanta4", 4.0f) + "~");

				loadingProgessBar.setProgress(5);
				loadingState.setText(contexto.getResources().getString(
						R.string.loading_configuration_5));
			}
			// Must be tested before "CONF#6", which also matches "CONF#6NEW". Only CONF#6NEW asks
			// for the minimum values. Their defaults here are 0.0, so nothing stored sends
			// "0.00.00.00.0~".
			if (received.startsWith("CONF#6NEW")) {
				// Presion minima en psi por llanta
				sendData("" + settings.getFloat("min_llanta1", 0.0f)
						+ settings.getFloat("min_llanta2", 0.0f)
						+ settings.getFloat("min_llanta3", 0.0f)
						+ settings.getFloat("min_llanta4", 0.0f) + "~");

				loadingProgessBar.setProgress(6);
				loadingState.setText(contexto.getResources().getString(
						R.string.loading_configuration_6));
				
			} else {
				// A plain CONF#6 sends no frame back. It shows the done toast and sets progress 6,
				// and it leaves the loading dialog open.
				if (received.startsWith("CONF#6")) {
					
					mostrarMensajeCorto(
							getApplicationContext(),
							contexto.getResources().getString(
									R.string.Controller_level_configuration_done));
					
					loadingProgessBar.setProgress(6);
					loadingState.setText(contexto.getResources().getString(
							R.string.loading_configuration_6));

				}
				
			}
			// PLUS
			if (received.startsWith("CONF#7")) {
				// Nivel de presion en psi para level 1+
				sendData("" + settings.getFloat("nivel1_plus_llanta1", 3.3f)
						+ settings.getFloat("nivel1_plus_llanta2", 3.3f)
						+ settings.getFloat("nivel1_plus_llanta3", 2.2f)
						+ settings.getFloat("nivel1_plus_llanta4", 2.2f) + "~");

				// Progress 7 to 9 follow the three PLUS frames. With nothing stored they are
				// "3.33.32.22.2~", "4.54.54.04.0~" and "6.06.05.05.0~".
				loadingProgessBar.setProgress(7);
				loadingState.setText(contexto.getResources().getString(
						R.string.loading_configuration_7));
			}
			if (received.startsWith("CONF#8")) {
				// Nivel de presion en psi para level 2+
				sendData("" + settings.getFloat("nivel2_plus_llanta1", 4.5f)
						+ settings.getFloat("nivel2_plus_llanta2", 4.5f)
						+ settings.getFloat("nivel2_plus_llanta3", 4.0f)
						+ settings.getFloat("nivel2_plus_llanta4", 4.0f) + "~");

				loadingProgessBar.setProgress(8);
				loadingState.setText(contexto.getResources().getString(
						R.string.loading_configuration_8));
			}
			if (received.startsWith("CONF#9")) {
				// Nivel de presion en psi para level 3+
				sendData("" + settings.getFloat("nivel3_plus_llanta1", 6.0f)
						+ settings.getFloat("nivel3_plus_llanta2", 6.0f)
						+ settings.getFloat("nivel3_plus_llanta3", 5.0f)
						+ settings.getFloat("nivel3_plus_llanta4", 5.0f) + "~");

				loadingProgessBar.setProgress(9);
				loadingState.setText(contexto.getResources().getString(
						R.string.loading_configuration_9));
			}
			
			// PASSWORD
			if (received.startsWith("CONF#A")) {
				
				// Sends the four stored PIN digits with no separator, so the defaults give
				// "1234~". Digits set through the number pad are between 1 and 8. This step does
				// not move the progress bar, and only a fixed message is logged, not the digits.
				String cadenaPinSB = "" + settings.getInt("screenBlockPass1", 1)
						+ settings.getInt("screenBlockPass2", 2)
						+ settings.getInt("screenBlockPass3", 3)
						+ settings.getInt("screenBlockPass4", 4) + "~";
				Log.i("Pin Screen Block", "sending PIN");
				sendData(cadenaPinSB);
			}

			// FUNCIONIES
			if (received.startsWith("ScreenBlock ON")) {
				// The remaining checks report device state with long toasts. RiseOnStart also
				// relabels its button, so the button text follows the last reply.
				mostrarMensajeLargo(
						getApplicationContext(),
						contexto.getResources().getString(
								R.string.function_screen_block_on));
			}
			if (received.startsWith("ScreenBlock OFF")) {
				mostrarMensajeLargo(
						getApplicationContext(),
						contexto.getResources().getString(
								R.string.function_screen_block_off));
			}

			if (received.startsWith("RiseOnStart ON")) {
				controllerRiseOnStart.setText(contexto.getResources()
						.getString(R.string.function_rise_on_start_on_text));

				mostrarMensajeLargo(
						getApplicationContext(),
						contexto.getResources().getString(
								R.string.function_rise_on_start_on));
			}
			if (received.startsWith("RiseOnStart OFF")) {
				controllerRiseOnStart.setText(contexto.getResources()
						.getString(R.string.function_rise_on_start_off_text));

				mostrarMensajeLargo(
						getApplicationContext(),
						contexto.getResources().getString(
								R.string.function_rise_on_start_off));
			}

			if (received.startsWith("ShowMode ON")) {
				mostrarMensajeLargo(
						getApplicationContext(),
						contexto.getResources().getString(
								R.string.Controller_show_mode_on));
			}
			if (received.startsWith("ShowMode OFF")) {
				mostrarMensajeLargo(
						getApplicationContext(),
						contexto.getResources().getString(
								R.string.Controller_show_mode_off));
			}

			if (received.startsWith("KeyAndClose OFF")) {
				mostrarMensajeLargo(
						getApplicationContext(),
						contexto.getResources().getString(
								R.string.function_key_and_close_off));
			}
			if (received.startsWith("CloseAndLow NEW")) {
				mostrarMensajeLargo(
						getApplicationContext(),
						contexto.getResources().getString(
								R.string.function_close_and_low_on));
			}
			if (received.startsWith("KeyOffAndLow")) {
				mostrarMensajeLargo(
						getApplicationContext(),
						contexto.getResources().getString(
								R.string.function_key_off_and_low_on));
			}
			// Uses contains rather than startsWith, so "Permanent ON" anywhere in the message
			// matches.
			if (received.contains("Permanent ON")) {
				mostrarMensajeLargo(
						getApplicationContext(),
						contexto.getResources().getString(
								R.string.function_permanent_block_on));
			}
		}
	}

	/**
	 * Walks every discovered service, records its name and UUID in a list, and keeps the serial
	 * characteristic. If several services carry it, the last one wins, because each match
	 * overwrites the fields. A null list returns with the fields unchanged.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		if (gattServices == null)
			return;

		String uuid = null;
		String unknownServiceString = getResources().getString(
				R.string.unknown_service);
		ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();

		// Loops through available GATT Services.
		for (BluetoothGattService gattService : gattServices) {

			HashMap<String, String> currentServiceData = new HashMap<String, String>();
			uuid = gattService.getUuid().toString();

			currentServiceData.put(LIST_NAME, SampleGattAttributes.lookup(uuid,
					unknownServiceString));

			// CHECKS TO SEE IF IT HAS HM 10 SERIAL AVAILABLE
			if (SampleGattAttributes.lookup(uuid, unknownServiceString) == "HM 10 Serial") {
				Log.i("Serial Available", "YES :-D");
			} else {
				Log.i("Serial Available", "NO :-(");
			}

			currentServiceData.put(LIST_UUID, uuid);
			gattServiceData.add(currentServiceData);

			// GET CHARACTERISTIC FROM AN HM 10 MODULE (a service without it leaves it as it is)
			if (gattService.getCharacteristic(BluetoothLeService.UUID_HM_RX_TX) != null) {
				// Both fields get the same object, so writes and notifications go through one
				// characteristic.
				characteristicTX = gattService
						.getCharacteristic(BluetoothLeService.UUID_HM_RX_TX);
				characteristicRX = gattService
						.getCharacteristic(BluetoothLeService.UUID_HM_RX_TX);
			}

		}
	}

	// INTENT FILTER FOR THE GATT EVENTS BROADCAST BY THE SERVICE
	private static IntentFilter makeGattUpdateIntentFilter() {
		// These four actions must match the strings compared in mGattUpdateReceiver. An action
		// left out here never reaches the receiver.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	// SENDING DATA TO THE HM 10's INTERNAL CHIP
	private void sendData(String incomingText) {
		// Only the length is logged, not the text, so the PIN frame sent for CONF#A never appears
		// in the log.
		Log.d(TAG, "Sending result=" + incomingText.length() + " chars");

		// getBytes uses the platform default charset. The frames built in this class are made of
		// digits, dots, letters and the symbols @ $ & / ~, which encode to one byte each.
		final byte[] tx = incomingText.getBytes();
		// The characteristic is null until service discovery has found it
		if (mConnected && characteristicTX != null) {

			// Writes the whole frame as one value, then enables notifications on the same
			// characteristic so the device's replies are notified. Nothing is queued, so a frame
			// sent while disconnected or before discovery is lost.
			characteristicTX.setValue(tx);
			mBluetoothLeService.writeCharacteristic(characteristicTX);
			mBluetoothLeService.setCharacteristicNotification(characteristicRX,
					true);

		}
	}

	/**
	 * Back just finishes the activity. The service is unbound in onDestroy.
	 */
	public void onBackPressed() {

		finish();
	}

	public void setupUI() {
		fuente();
		iniciarAnimaciones();
		
		controllerInitialization = (Button) findViewById(R.id.controller_initialization);
		controllerConfiguration = (Button) findViewById(R.id.controller_configuration);
		controllerMode = (Button) findViewById(R.id.controller_mode);
		controllerTime = (Button) findViewById(R.id.controller_time);
		controllerCloseAndLow = (Button) findViewById(R.id.controller_close_and_low);
		controllerScreenBlock = (Button) findViewById(R.id.controller_screen_block);
		controllerRiseOnStart = (Button) findViewById(R.id.controller_rise_on_start);
		controllerLevel0 = (Button) findViewById(R.id.controller_level_0);
		controllerLevel1 = (Button) findViewById(R.id.controller_level_1);
		controllerLevel2 = (Button) findViewById(R.id.controller_level_2);
		controllerLevel3 = (Button) findViewById(R.id.controller_level_3);
		controllerSpeed = (Button) findViewById(R.id.controller_speed_control);
		controllerShowMode = (Button) findViewById(R.id.controller_show_mode);
		
		controllerInitialization.setTypeface(ETHNOCENTRIC);
		controllerConfiguration.setTypeface(ETHNOCENTRIC);
		controllerMode.setTypeface(ETHNOCENTRIC);
		controllerTime.setTypeface(ETHNOCENTRIC);
		controllerCloseAndLow.setTypeface(ETHNOCENTRIC);
		controllerScreenBlock.setTypeface(ETHNOCENTRIC);
		controllerRiseOnStart.setTypeface(ETHNOCENTRIC);
		controllerLevel0.setTypeface(ETHNOCENTRIC);
		controllerLevel1.setTypeface(ETHNOCENTRIC);
		controllerLevel2.setTypeface(ETHNOCENTRIC);
		controllerLevel3.setTypeface(ETHNOCENTRIC);
		controllerSpeed.setTypeface(ETHNOCENTRIC);
		controllerShowMode.setTypeface(ETHNOCENTRIC);
		
		// The five device buttons stay disabled until the connected broadcast calls
		// habilitarBotones.
		deshabilitarBotones();
		
		
		// contexto, settings and editor are first set here, so nothing that reads them may run
		// before the first onResume.
		contexto = getApplicationContext();
		settings = PreferenceManager.getDefaultSharedPreferences(contexto);
		editor = settings.edit();

		// enable() turns Bluetooth on directly, with no user prompt. On a device without an
		// adapter only a toast is shown, and setup continues.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			mostrarMensajeLargo(contexto,
					contexto.getResources().getString(
							R.string.Bluetooth_noavailable));
		} else if (!mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.enable();
		}

		// The stored address is encrypted, and "-" is the fallback when none is saved. A
		// decryption failure, or a result shorter than 17 characters, throws. The exception is
		// caught and mDeviceAddress keeps its previous value.
		String comprobacionMac = settings.getString("mac", "-");
		MCrypt mcrypt = new MCrypt();

		try {
			mDeviceAddress = new String(mcrypt.decrypt(comprobacionMac))
					.substring(0, 17);
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		// dialog3 is replaced on each resume. The number pad uses whichever instance is current.
		dialog3 = new Dialog(this, R.style.FullHeightDialog);

		// DIALOG PARA CARGA DE DATOS
		dialogLoading = new Dialog(this, R.style.FullHeightDialog);
		dialogLoading.setContentView(R.layout.dialog_loading_configs);

		loadingTitle = (TextView) dialogLoading
				.findViewById(R.id.loading_title);
		loadingState = (TextView) dialogLoading.findViewById(R.id.loading_state);
		loadingProgessBar = (ProgressBar) dialogLoading
				.findViewById(R.id.loading_progress_bar);

		loadingTitle.setTypeface(ETHNOCENTRIC);
		loadingState.setTypeface(ETHNOCENTRIC);
		
		
		// BIND_AUTO_CREATE starts the service if it is not running, and onServiceConnected then
		// connects to mDeviceAddress. Because setupUI runs on every resume, bindService is called
		// again each time.
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

	}

	/**
	 * Handles the thirteen buttons by view id. Navigation cases start another activity and call
	 * onPause directly, which unregisters the receiver and disconnects before the system pauses.
	 * Device cases send frames, which go out only if mConnected is true and the characteristic has
	 * been discovered.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.controller_initialization:
			intent = new Intent(this, ActivityLogin.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			onPause();	
			break;
		case R.id.controller_configuration:
			// Resets the loading dialog and sends the start frame. The rest of the exchange is
			// driven by the replies in displayDataReceived. If the frame is dropped, the dialog
			// stays open at 0.
			loadingProgessBar.setProgress(0);
			loadingState.setText("Iniciando");

			dialogLoading.show();
			sendData(claveNasBT + "cN~");
			break;
		case R.id.controller_mode:
			intent = new Intent(this, Configuration.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			onPause();	
			break;
		case R.id.controller_time:
			// The chooser gets the label texts and the preference key "tiempo_reacomodo", the same
			// key that CONF#1 reads.
			intent = new Intent(this, ConfigurationNumberChooser.class);
			intent.putExtra("tipo",
					contexto.getResources().getString(R.string.Pad_seconds));
			intent.putExtra(
					"boton",
					contexto.getResources().getString(
							R.string.Pad_configure_time));

			intent.putExtra("clave", "tiempo_reacomodo");

			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			onPause();	
			break;
		case R.id.controller_close_and_low:
			// A new dialog is built on each click. Its three options send the "F0~", "Fc~" or
			// "Fk~" command and then dismiss the dialog.
			final Dialog opciones = new Dialog(this, R.style.FullHeightDialog);
			opciones.setContentView(R.layout.dialog_close_and_low);

			Button opcion1 = (Button) opciones.findViewById(R.id.candl_button_1);
			opcion1.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {

					sendData(claveNasBT + "F0~");
					opciones.dismiss();
				}
			});

			Button opcion2 = (Button) opciones.findViewById(R.id.candl_button_2);
			opcion2.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {

					sendData(claveNasBT + "Fc~");
					opciones.dismiss();
				}
			});

			Button opcion3 = (Button) opciones.findViewById(R.id.candl_button_3);
			opcion3.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {

					sendData(claveNasBT + "Fk~");
					opciones.dismiss();
				}
			});

			opcion1.setTypeface(ETHNOCENTRIC);
			opcion2.setTypeface(ETHNOCENTRIC);
			opcion3.setTypeface(ETHNOCENTRIC);

			opciones.show();
			break;
		case R.id.controller_screen_block:

			dialogScreenBlock();

			break;
		case R.id.controller_rise_on_start:
			// A reply starting with "RiseOnStart ON" or "RiseOnStart OFF" relabels this button in
			// displayDataReceived.
			sendData(claveNasBT + "FR~");
			break;
		case R.id.controller_level_0:
			// Level 0 has no PLUS variant, so it opens ConfigurationLevel directly with level 0.
			intent = new Intent(this, ConfigurationLevel.class);
			intent.putExtra("center_text",contexto.getResources().getString(R.string.Controller_level_0));
			intent.putExtra("level",0);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			onPause();
			break;
		case R.id.controller_level_1:
			// Levels 1 to 3 first ask whether the user wants the normal or the PLUS version. The
			// normal button passes level n and the PLUS button passes level n + 3, so 1+ is 4, 2+
			// is 5 and 3+ is 6, each with its own label resource.
			final Dialog dialogLevel1 = new Dialog(this, R.style.FullHeightDialog);
			dialogLevel1.setContentView(R.layout.dialog_plus_levels);
	
	
			Button level1_normal = (Button) dialogLevel1.findViewById(R.id.level_normal);
			level1_normal.setText("LEVEL 1");
	
			level1_normal.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					intent = new Intent(ConfigurationController.this, ConfigurationLevel.class);
					intent.putExtra("center_text",contexto.getResources().getString(R.string.Controller_level_1));
					intent.putExtra("level",1);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					onPause();
					dialogLevel1.dismiss();
				}
			});
	
			Button level1_plus = (Button) dialogLevel1.findViewById(R.id.level_plus);
			level1_plus.setText("LEVEL 1+");
	
			level1_plus.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					intent = new Intent(ConfigurationController.this, ConfigurationLevel.class);
					intent.putExtra("center_text",contexto.getResources().getString(R.string.Controller_level_4));
					intent.putExtra("level",4);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					onPause();
					dialogLevel1.dismiss();
				}
			});
	
			level1_normal.setTypeface(ETHNOCENTRIC);
			level1_plus.setTypeface(ETHNOCENTRIC);
	
			dialogLevel1.show();
			break;
		case R.id.controller_level_2:
			// Uses the same layout and pattern as level 1, passing 2 for the normal button and 5
			// for the PLUS button.
			final Dialog dialogLevel2 = new Dialog(this, R.style.FullHeightDialog);
			dialogLevel2.setContentView(R.layout.dialog_plus_levels);
	
	
			Button level2_normal = (Button) dialogLevel2.findViewById(R.id.level_normal);
			level2_normal.setText("LEVEL 2");
	
			level2_normal.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					intent = new Intent(ConfigurationController.this, ConfigurationLevel.class);
					intent.putExtra("center_text",contexto.getResources().getString(R.string.Controller_level_2));
					intent.putExtra("level",2);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					onPause();
					dialogLevel2.dismiss();
				}
			});
	
			Button level2_plus = (Button) dialogLevel2.findViewById(R.id.level_plus);
			level2_plus.setText("LEVEL 2+");
	
			level2_plus.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					intent = new Intent(ConfigurationController.this, ConfigurationLevel.class);
					intent.putExtra("center_text",contexto.getResources().getString(R.string.Controller_level_5));
					intent.putExtra("level",5);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					onPause();
					dialogLevel2.dismiss();
				}
			});
	
			level2_normal.setTypeface(ETHNOCENTRIC);
			level2_plus.setTypeface(ETHNOCENTRIC);
	
			dialogLevel2.show();
			break;
		case R.id.controller_level_3:
			// Uses the same layout and pattern again, passing 3 for the normal button and 6 for
			// the PLUS button.
			final Dialog dialogLevel3 = new Dialog(this, R.style.FullHeightDialog);
			dialogLevel3.setContentView(R.layout.dialog_plus_levels);
	
	
			Button level3_normal = (Button) dialogLevel3.findViewById(R.id.level_normal);
			level3_normal.setText("LEVEL 3");
	
			level3_normal.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					intent = new Intent(ConfigurationController.this, ConfigurationLevel.class);
					intent.putExtra("center_text",contexto.getResources().getString(R.string.Controller_level_3));
					intent.putExtra("level",3);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					onPause();
					dialogLevel3.dismiss();
				}
			});
	
			Button level3_plus = (Button) dialogLevel3.findViewById(R.id.level_plus);
			level3_plus.setText("LEVEL 3+");
	
			level3_plus.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					intent = new Intent(ConfigurationController.this, ConfigurationLevel.class);
					intent.putExtra("center_text",contexto.getResources().getString(R.string.Controller_level_6));
					intent.putExtra("level",6);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					onPause();
					dialogLevel3.dismiss();
				}
			});
	
			level3_normal.setTypeface(ETHNOCENTRIC);
			level3_plus.setTypeface(ETHNOCENTRIC);
	
			dialogLevel3.show();
			break;
		case R.id.controller_speed_control:
			intent = new Intent(this, ConfigurationSpeed.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			onPause();
			break;
		case R.id.controller_show_mode:
			// FUNCION SHOW MODE
			{
				// The stored flag decides which frame to send. When off, it sends "FM~" and stores
				// true; when on, it sends "Fm~" and stores false. The ShowMode ON/OFF replies only
				// show toasts and never change this flag.
				if (!settings.getBoolean("show_mode_active", false)) {
					sendData(claveNasBT + "FM~");
	
					editor.putBoolean("show_mode_active", true);
					editor.commit();
					
				} else {
					sendData(claveNasBT + "Fm~");
	
					editor.putBoolean("show_mode_active", false);
					editor.commit();
					
				}
			}
			break;

		default:

			break;
		}
	}

	/**
	 * Builds a new screen-block dialog on each call. Three option buttons send their frames, and
	 * four PIN buttons show the stored digits and open the number pad for their position. The pad
	 * calls this method again after a digit is picked, so the new digit is shown.
	 */
	void dialogScreenBlock() {
		final Dialog dialog2 = new Dialog(this, R.style.FullHeightDialog);
		dialog2.setContentView(R.layout.dialog_block_screen);

		Button opcion1_sb = (Button) dialog2.findViewById(R.id.sb_button_1);
		opcion1_sb.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				sendData(claveNasBT + "Fs1~");
				dialog2.dismiss();
			}
		});

		// This option sends two frames back to back, "Fs0~" and then "FS1~", each as its own
		// characteristic write.
		Button opcion2_sb = (Button) dialog2.findViewById(R.id.sb_button_2);
		opcion2_sb.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				sendData(claveNasBT + "Fs0~");
				sendData(claveNasBT + "FS1~");
				dialog2.dismiss();
			}
		});

		Button opcion3_sb = (Button) dialog2.findViewById(R.id.sb_button_3);
		opcion3_sb.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				sendData(claveNasBT + "FsP~");
				dialog2.dismiss();
			}
		});

		// Dismisses first so only the pad is on screen. passwordPosition is set before the pad
		// opens, and its listeners read the value when a digit is pressed.
		Button pin1 = (Button) dialog2.findViewById(R.id.sb_button_pass_1);
		pin1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				dialog2.dismiss();
				passwordPosition = 1;
				dialogPadPassword();
			}
		});
		// Defaults 1 to 4 are shown when no digit has been stored for a position.
		pin1.setText("" + settings.getInt("screenBlockPass1", 1));

		Button pin2 = (Button) dialog2.findViewById(R.id.sb_button_pass_2);
		pin2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				dialog2.dismiss();
				passwordPosition = 2;
				dialogPadPassword();
			}
		});
		pin2.setText("" + settings.getInt("screenBlockPass2", 2));

		Button pin3 = (Button) dialog2.findViewById(R.id.sb_button_pass_3);
		pin3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				dialog2.dismiss();
				passwordPosition = 3;
				dialogPadPassword();
			}
		});
		pin3.setText("" + settings.getInt("screenBlockPass3", 3));

		Button pin4 = (Button) dialog2.findViewById(R.id.sb_button_pass_4);
		pin4.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				dialog2.dismiss();
				passwordPosition = 4;
				dialogPadPassword();
			}
		});
		
		TextView block_screen_title = (TextView) dialog2.findViewById(R.id.dbs_pin);
		pin4.setText("" + settings.getInt("screenBlockPass4", 4));

		opcion1_sb.setTypeface(ETHNOCENTRIC);
		opcion2_sb.setTypeface(ETHNOCENTRIC);
		opcion3_sb.setTypeface(ETHNOCENTRIC);
		pin1.setTypeface(ETHNOCENTRIC);
		pin2.setTypeface(ETHNOCENTRIC);
		pin3.setTypeface(ETHNOCENTRIC);
		pin4.setTypeface(ETHNOCENTRIC);
		
		block_screen_title.setTypeface(ETHNOCENTRIC);

		dialog2.show();
	}

	/**
	 * Shows a pad with digits 1 to 8 only, so a PIN digit set here is never 0 or 9. Each digit
	 * button stores its value in screenBlockPass1 to screenBlockPass4, chosen by passwordPosition,
	 * then commits, closes the pad and reopens dialogScreenBlock. setContentView replaces the
	 * layout each time, so each opening creates new buttons with fresh listeners.
	 */
	void dialogPadPassword() {

		dialog3.setContentView(R.layout.dialog_number_pad);

		TextView number_pad_title = (TextView) dialog3.findViewById(R.id.np_title);

		Button number_1 = (Button) dialog3.findViewById(R.id.np_button_1);
		number_1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				// The digit is fixed for each button and the switch picks the key. The log shows
				// the position and a mask, not the digit.
				int digit = 1;

				switch (passwordPosition) {
				case 1:

					Log.i("Password [1] = ", "*");
					editor.putInt("screenBlockPass1", digit);

					break;
				case 2:

					Log.i("Password [2] = ", "*");
					editor.putInt("screenBlockPass2", digit);

					break;
				case 3:

					Log.i("Password [3] = ", "*");
					editor.putInt("screenBlockPass3", digit);

					break;
				case 4:

					Log.i("Password [4] = ", "*");
					editor.putInt("screenBlockPass4", digit);

					break;

				default:
					break;
				}

				// commit writes synchronously, so dialogScreenBlock, opened next, reads the new
				// digit for its button text.
				editor.commit();
				dialog3.dismiss();
				dialogScreenBlock();
			}
		});

		Button number_2 = (Button) dialog3.findViewById(R.id.np_button_2);
		number_2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				int digit = 2;

				switch (passwordPosition) {
				case 1:

					Log.i("Password [1] = ", "*");
					editor.putInt("screenBlockPass1", digit);

					break;
				case 2:

					Log.i("Password [2] = ", "*");
					editor.putInt("screenBlockPass2", digit);

					break;
				case 3:

					Log.i("Password [3] = ", "*");
					editor.putInt("screenBlockPass3", digit);

					break;
				case 4:

					Log.i("Password [4] = ", "*");
					editor.putInt("screenBlockPass4", digit);

					break;

				default:
					break;
				}

				editor.commit();
				dialog3.dismiss();
				dialogScreenBlock();
			}
		});

		Button number_3 = (Button) dialog3.findViewById(R.id.np_button_3);
		number_3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				int digit = 3;

				switch (passwordPosition) {
				case 1:

					Log.i("Password [1] = ", "*");
					editor.putInt("screenBlockPass1", digit);

					break;
				case 2:

					Log.i("Password [2] = ", "*");
					editor.putInt("screenBlockPass2", digit);

					break;
				case 3:

					Log.i("Password [3] = ", "*");
					editor.putInt("screenBlockPass3", digit);

					break;
				case 4:

					Log.i("Password [4] = ", "*");
					editor.putInt("screenBlockPass4", digit);

					break;

				default:
					break;
				}

				editor.commit();
				dialog3.dismiss();
				dialogScreenBlock();
			}
		});

		Button number_4 = (Button) dialog3.findViewById(R.id.np_button_4);
		number_4.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				int digit = 4;

				switch (passwordPosition) {
				case 1:

					Log.i("Password [1] = ", "*");
					editor.putInt("screenBlockPass1", digit);

					break;
				case 2:

					Log.i("Password [2] = ", "*");
					editor.putInt("screenBlockPass2", digit);

					break;
				case 3:

					Log.i("Password [3] = ", "*");
					editor.putInt("screenBlockPass3", digit);

					break;
				case 4:

					Log.i("Password [4] = ", "*");
					editor.putInt("screenBlockPass4", digit);

					break;

				default:
					break;
				}

				editor.commit();
				dialog3.dismiss();
				dialogScreenBlock();
			}
		});

		Button number_5 = (Button) dialog3.findViewById(R.id.np_button_5);
		number_5.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				int digit = 5;

				switch (passwordPosition) {
				case 1:

					Log.i("Password [1] = ", "*");
					editor.putInt("screenBlockPass1", digit);

					break;
				case 2:

					Log.i("Password [2] = ", "*");
					editor.putInt("screenBlockPass2", digit);

					break;
				case 3:

					Log.i("Password [3] = ", "*");
					editor.putInt("screenBlockPass3", digit);

					break;
				case 4:

					Log.i("Password [4] = ", "*");
					editor.putInt("screenBlockPass4", digit);

					break;

				default:
					break;
				}

				editor.commit();
				// For digits 5 to 8 the order is reopen first, then dismiss. dialog3 and the new
				// screen-block dialog are separate objects, so the pad still closes and the
				// screen-block dialog stays.
				dialogScreenBlock();
				dialog3.dismiss();
			}
		});

		Button number_6 = (Button) dialog3.findViewById(R.id.np_button_6);
		number_6.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				int digit = 6;

				switch (passwordPosition) {
				case 1:

					Log.i("Password [1] = ", "*");
					editor.putInt("screenBlockPass1", digit);

					break;
				case 2:

					Log.i("Password [2] = ", "*");
					editor.putInt("screenBlockPass2", digit);

					break;
				case 3:

					Log.i("Password [3] = ", "*");
					editor.putInt("screenBlockPass3", digit);

					break;
				case 4:

					Log.i("Password [4] = ", "*");
					editor.putInt("screenBlockPass4", digit);

					break;

				default:
					break;
				}

				editor.commit();
				dialogScreenBlock();
				dialog3.dismiss();
			}
		});

		Button number_7 = (Button) dialog3.findViewById(R.id.np_button_7);
		number_7.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				int digit = 7;

				switch (passwordPosition) {
				case 1:

					Log.i("Password [1] = ", "*");
					editor.putInt("screenBlockPass1", digit);

					break;
				case 2:

					Log.i("Password [2] = ", "*");
					editor.putInt("screenBlockPass2", digit);

					break;
				case 3:

					Log.i("Password [3] = ", "*");
					editor.putInt("screenBlockPass3", digit);

					break;
				case 4:

					Log.i("Password [4] = ", "*");
					editor.putInt("screenBlockPass4", digit);

					break;

				default:
					break;
				}

				editor.commit();
				dialogScreenBlock();
				dialog3.dismiss();
			}
		});

		Button number_8 = (Button) dialog3.findViewById(R.id.np_button_8);
		number_8.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				int digit = 8;

				switch (passwordPosition) {
				case 1:

					Log.i("Password [1] = ", "*");
					editor.putInt("screenBlockPass1", digit);

					break;
				case 2:

					Log.i("Password [2] = ", "*");
					editor.putInt("screenBlockPass2", digit);

					break;
				case 3:

					Log.i("Password [3] = ", "*");
					editor.putInt("screenBlockPass3", digit);

					break;
				case 4:

					Log.i("Password [4] = ", "*");
					editor.putInt("screenBlockPass4", digit);

					break;

				default:
					break;
				}

				editor.commit();
				dialogScreenBlock();
				dialog3.dismiss();
			}
		});

		number_pad_title.setTypeface(ETHNOCENTRIC);
		number_1.setTypeface(ETHNOCENTRIC);
		number_2.setTypeface(ETHNOCENTRIC);
		number_3.setTypeface(ETHNOCENTRIC);
		number_4.setTypeface(ETHNOCENTRIC);
		number_5.setTypeface(ETHNOCENTRIC);
		number_6.setTypeface(ETHNOCENTRIC);
		number_7.setTypeface(ETHNOCENTRIC);
		number_8.setTypeface(ETHNOCENTRIC);

		dialog3.show();
	}

	/**
	 * Enables the five buttons that send frames to the device. It is called from the connected
	 * broadcast.
	 */
	void habilitarBotones() {

		controllerConfiguration.setEnabled(true);
		controllerRiseOnStart.setEnabled(true);
		controllerCloseAndLow.setEnabled(true);
		controllerScreenBlock.setEnabled(true);
		controllerShowMode.setEnabled(true);

	}

	/**
	 * Counterpart called from setupUI. Neither method touches the navigation buttons.
	 */
	void deshabilitarBotones() {
		controllerConfiguration.setEnabled(false);
		controllerRiseOnStart.setEnabled(false);
		controllerCloseAndLow.setEnabled(false);
		controllerScreenBlock.setEnabled(false);
		controllerShowMode.setEnabled(false);

	}

	/**
	 * CountDownTimer that acts only when the countdown ends: onFinish dismisses the loading
	 * dialog, and onTick does nothing. Both constructor arguments are in milliseconds.
	 */
	public class Tiempo extends CountDownTimer {

		public Tiempo(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			closeLoadingScreen();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	/**
	 * Dismisses the loading dialog. Calling dismiss on a dialog that is not showing has no effect.
	 */
	public void closeLoadingScreen() {
		dialogLoading.dismiss();
	}
}
