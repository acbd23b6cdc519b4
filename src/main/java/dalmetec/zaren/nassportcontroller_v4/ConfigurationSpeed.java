package dalmetec.zaren.nassportcontroller_v4;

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
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Screen for choosing one of three controller speeds. A choice is saved to preferences and sent
 * over the BLE serial characteristic. The device's "SPEED n" reply decides which button is
 * highlighted.
 */
public class ConfigurationSpeed extends Zaren {

	private static final String TAG = ControllerActivityTest.class.getSimpleName();

	public static final UUID HM_RX_TX = UUID
            .fromString(SampleGattAttributes.HM_RX_TX);

	Button speed1, speed2, speed3;
	private String mDeviceName, mDeviceAddress;

	private BluetoothLeService mBluetoothLeService;
	private Context contexto;
	private BluetoothGattCharacteristic characteristicTX;
	private BluetoothGattCharacteristic characteristicRX;
	
	private String claveNasBT = "@$";

	private int velocidadActualController = 1;

	private boolean mConnected = false;
	
	private final String LIST_NAME = "NAME";
	private final String LIST_UUID = "UUID";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_speed);
			fuente();
			iniciarAnimaciones();
			setupUI();
		}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, the first time before the bind made in onCreate completes,
		// so connection and discovery broadcasts are not missed. onPause unregisters it and drops
		// the link, and the connect below restores it.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		if (mBluetoothLeService != null) {
			final boolean result = mBluetoothLeService.connect(mDeviceAddress);
			Log.d(" -> ERROR mBluetoothS", "Connect request result=" + result);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		try {
			unregisterReceiver(mGattUpdateReceiver);
		} catch (Exception e) {
			Log.d(TAG, "ERROR AL REMOVER REGISTRO DE SERVICIO" + e.toString());
		}
		// Drops the GATT link on every pause. A connect is requested again from
		// onServiceConnected or onResume. The service is null until the bind completes.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
	}
	
		public void setupUI() {
			contexto = getApplicationContext();
			settings = PreferenceManager.getDefaultSharedPreferences(contexto);
			editor = settings.edit();
			speed1 = (Button) findViewById(R.id.bt_speed_1);
			speed2 = (Button) findViewById(R.id.bt_speed_2);
			speed3 = (Button) findViewById(R.id.bt_speed_3);

			speed1.setTypeface(ETHNOCENTRIC);
			speed2.setTypeface(ETHNOCENTRIC);
			speed3.setTypeface(ETHNOCENTRIC);

			// Buttons stay disabled until ACTION_GATT_CONNECTED enables them, so a speed cannot be
			// picked before the link is up.
			deshabilitarBotones();
			
			String macEncrypted = settings.getString("mac", "-");
			
			MCrypt mcrypt = new MCrypt();
			
			try {
				// Keeps the first 17 characters, the length of a colon-separated MAC such as
				// "AA:BB:CC:DD:EE:FF". If decryption throws, mDeviceAddress keeps its previous
				// value, null on first run.
				mDeviceAddress = new String(mcrypt.decrypt(macEncrypted)).substring(0, 17);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			boolean active_mode = settings.getBoolean("modo_inactivo", false);
			
			if(active_mode){
				//No permitir que se apague el Device mientras se esta utilizando la aplicacion
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				Log.i("ACTIVE MODE","Encendido");
			}else{
				Log.i("ACTIVE MODE","Apagado");
			}
			
			// Falls back to speed 1 when no speed has been stored yet.
			velocidadActualController = settings.getInt("controllerButtonsSpeed", 1);

			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			if(mBluetoothAdapter == null){
				//Bluetooth no esta disponible en este dispositivo
				mostrarMensajeLargo(contexto, contexto.getResources().getString(R.string.Bluetooth_noavailable));
			}
			
			// Calls enable() again and again until the adapter reports it is on. This holds the UI
			// thread for that time.
			while (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
				mBluetoothAdapter.enable();
			}

			Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
			// Binding is asynchronous. The service reference and the connect call arrive later, in
			// onServiceConnected.
			bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		}

	public void habilitarBotones() {
		speed1.setEnabled(true);
		speed2.setEnabled(true);
		speed3.setEnabled(true);
	}

	public void deshabilitarBotones() {
		speed1.setEnabled(false);
		speed2.setEnabled(false);
		speed3.setEnabled(false);
	}
	
	/**
	 * Saves the choice before sending, so it is stored even when sendData drops the command
	 * because there is no link. Example: speed 2 sends "@$V2~".
	 */
	public void changeSpeed(View v){
		switch (v.getId()) {
		case R.id.bt_speed_1:
			editor.putInt("controllerButtonsSpeed", 1);
			editor.commit();
			sendData(claveNasBT + "V1~");
			break;
		case R.id.bt_speed_2:
			editor.putInt("controllerButtonsSpeed", 2);
			editor.commit();
			sendData(claveNasBT + "V2~");
			break;
		case R.id.bt_speed_3:
			editor.putInt("controllerButtonsSpeed", 3);
			editor.commit();
			sendData(claveNasBT + "V3~");
			break;

		default:
			break;
		}
	}

		// Code to manage Service lifecycle.
		private final ServiceConnection mServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName componentName, IBinder service) {
				mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
						.getService();
				if (!mBluetoothLeService.initialize()) {
					Log.e(TAG, "Unable to initialize Bluetooth");
					finish();
				}
				// Automatically connects to the device upon successful start-up
				// initialization.
				mBluetoothLeService.connect(mDeviceAddress);
			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				mBluetoothLeService = null;
			}
		};

		// Handles various events fired by the Service.
		// ACTION_GATT_CONNECTED: connected to a GATT server.
		// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
		// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
		// ACTION_DATA_AVAILABLE: received data from the device. This can be a
		// result of read
		// or notification operations.
		private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				// These action strings must match the ones added in makeGattUpdateIntentFilter, or
				// the broadcast never reaches this receiver.
				if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
					mConnected = true;
					updateConnectionState(R.string.Connected_nassport);
					invalidateOptionsMenu();
					habilitarBotones();
				} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
						.equals(action)) {
					mConnected = false;
					updateConnectionState(R.string.Bluetooth_disconnected);
					invalidateOptionsMenu();
					deshabilitarBotones();
				} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
						.equals(action)) {
					// This is the only place characteristicTX and characteristicRX are assigned.
					// sendData needs them.
					displayGattServices(mBluetoothLeService.getSupportedGattServices());
				} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
					displayDataReceived(
							intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA"));
				}
			}
		};

		/**
		 * Posted to the UI thread so the toast can be shown whatever thread the update came from.
		 */
		private void updateConnectionState(final int resourceId) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mostrarMensajeCorto(getApplicationContext(), contexto.getResources().getString(resourceId));
				}
			});
		}

		@Override
		public void onBackPressed() {
			finish();
		}

		// Highlights the button of the speed reported by the device.
		private void displayDataReceived(String data) {
			// Only data starting with "SPEED 1", "SPEED 2" or "SPEED 3" changes state. Any other
			// data is ignored. Each match marks its own button as clicked and resets the other
			// two.
			if (data != null) {
				if (data.startsWith("SPEED 1")) {
					velocidadActualController = 1;
					mostrarMensajeCorto(contexto, "Velocidad establecida en 100%");
					speed1.setBackgroundResource(R.drawable.metal_btn_long_clicked);
					speed2.setBackgroundResource(R.drawable.metal_btn_long_enabled);
					speed3.setBackgroundResource(R.drawable.metal_btn_long_enabled);
				}
				if (data.startsWith("SPEED 2")) {
					velocidadActualController = 2;
					mostrarMensajeCorto(contexto, "Velocidad establecida en 66%");
					speed2.setBackgroundResource(R.drawable.metal_btn_long_clicked);
					speed1.setBackgroundResource(R.drawable.metal_btn_long_enabled);
					speed3.setBackgroundResource(R.drawable.metal_btn_long_enabled);
				}
				if (data.startsWith("SPEED 3")) {
					mostrarMensajeCorto(contexto, "Velocidad establecida en 33%");
					velocidadActualController = 3;
					speed3.setBackgroundResource(R.drawable.metal_btn_long_clicked);
					speed2.setBackgroundResource(R.drawable.metal_btn_long_enabled);
					speed1.setBackgroundResource(R.drawable.metal_btn_long_enabled);
				}
			}
		}

		private void displayGattServices(List<BluetoothGattService> gattServices) {
			if (gattServices == null)
				return;
			String uuid = null;
			String unknownServiceString = getResources().getString(R.string.unknown_service);
			ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();

			// Loops through available GATT Services.
			for (BluetoothGattService gattService : gattServices) {
				HashMap<String, String> currentServiceData = new HashMap<String, String>();
				uuid = gattService.getUuid().toString();
				currentServiceData.put(LIST_NAME,
						SampleGattAttributes.lookup(uuid, unknownServiceString));

				if (SampleGattAttributes.lookup(uuid, unknownServiceString) == "HM 10 Serial") {
					Log.i("Serial Available", "YES :-D");
					mConnected = true;
				}else{
					Log.i("Serial Available", "NO :-(");
				}

				currentServiceData.put(LIST_UUID, uuid);
				gattServiceData.add(currentServiceData);

				// TX and RX look up the same characteristic UUID. One characteristic serves both
				// writes and notifications. Only a service that holds it sets both fields.
				if (gattService.getCharacteristic(BluetoothLeService.UUID_HM_RX_TX) != null) {
					characteristicTX = gattService
							.getCharacteristic(BluetoothLeService.UUID_HM_RX_TX);
					characteristicRX = gattService
							.getCharacteristic(BluetoothLeService.UUID_HM_RX_TX);
				}
			}
		}

		private static IntentFilter makeGattUpdateIntentFilter() {
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
			intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
			intentFilter
					.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
			intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
			return intentFilter;
		}

		/**
		 * The command is sent as-is. getBytes uses the platform charset, which gives one byte per
		 * character for these ASCII commands, so "@$V1~" becomes 5 bytes.
		 */
		private void sendData(String incomingText) {
			Log.d(TAG, "Sending result=" + incomingText);

			byte[] tx = incomingText.getBytes();

			// mConnected is set by ACTION_GATT_CONNECTED or by finding the serial service. While
			// it is false, or before discovery has found the characteristic, the command is
			// silently dropped.
			if (mConnected && characteristicTX != null) {
				characteristicTX.setValue(tx);
				mBluetoothLeService.writeCharacteristic(characteristicTX);
				mBluetoothLeService.setCharacteristicNotification(characteristicRX,
						true);
			}
		}
}
