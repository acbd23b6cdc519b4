/*
 * Holds one GATT link to a remote device and turns its callbacks into broadcast intents that the
 * screens receive, while screens reach the instance through LocalBinder. A caller runs initialize
 * to get the adapter, then connect with an address. A connected state is broadcast and starts
 * service discovery, a successful discovery is broadcast, and each notified characteristic value
 * is broadcast as text. Writes and notification setup go to the current BluetoothGatt and do
 * nothing when there is none; unbinding closes the link.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.UUID;

/**
 * Bound service that holds the GATT link to the controller's HM-10 module and broadcasts its
 * events to the screens.
 */
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	/**
	 * Receivers must filter on these exact strings; they are used only as intent actions and extra
	 * keys.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	/**
	 * Parsed once, so callers can compare a characteristic's UUID with equals.
	 */
	public final static UUID UUID_HM_RX_TX = UUID.fromString(SampleGattAttributes.HM_RX_TX);

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;

	/**
	 * The status argument is not checked here: a failed attempt that ends in STATE_DISCONNECTED is
	 * broadcast like a normal disconnect.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery is started only here, so ACTION_GATT_SERVICES_DISCOVERED can only
				// follow a connected state; the boolean from discoverServices is only logged.
				Log.i(TAG, "Connected to GATT server, discovering services: " + gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends no broadcast, so a screen waiting for services gets no
			// event.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(characteristic.getValue());
		}
	};

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	// The controller answers in text: the bytes go on as a string.
	private void broadcastUpdate(byte[] data) {
		Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		// A null or empty value still broadcasts ACTION_DATA_AVAILABLE, but without EXTRA_DATA, so
		// getStringExtra gives null to the receiver.
		if (data != null && data.length > 0) {
			intent.putExtra(EXTRA_DATA, new String(data));
		}
		sendBroadcast(intent);
	}

	/**
	 * getService is package-private, so only classes in this package can reach the service from
	 * the binder.
	 */
	public class LocalBinder extends Binder {
		BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Closing here drops the GATT object, so the next connect to the same address builds a new
		// one instead of reusing it.
		close();
		return super.onUnbind(intent);
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (manager == null) {
			return false;
		}
		mBluetoothAdapter = manager.getAdapter();
		return mBluetoothAdapter != null;
	}

	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		// The same address with a live GATT reuses it through connect(); after close() the field
		// is null and a new GATT is opened.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// The outcome arrives later through mGattCallback, so true only means the attempt was
		// started.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return true;
	}

	/**
	 * The GATT object is kept, so a later connect with the same address can reuse it; close
	 * releases it.
	 */
	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// Null before any connect and after close; the list is only complete after
		// ACTION_GATT_SERVICES_DISCOVERED.
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}
}
