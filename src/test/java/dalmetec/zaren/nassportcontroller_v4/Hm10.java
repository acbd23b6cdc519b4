package dalmetec.zaren.nassportcontroller_v4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The controller's HM-10 module played through ShadowBluetoothGatt, and the binding the system would make. */
final class Hm10 {
	static final String MAC = "20:91:48:3C:5A:01";
	static final UUID SERIE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	final Application app = RuntimeEnvironment.getApplication();
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/** Registers BluetoothLeService's binder and stores the address as a login does. */
	Hm10() throws Exception {
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				Robolectric.setupService(BluetoothLeService.class).onBind(null));
		prefs.edit().putString("mac", MCrypt.bytesToHex(new MCrypt().encrypt(MAC))).commit();
	}

	private BluetoothGatt gatt() {
		List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)).getBluetoothGatts();
		return gatts.get(gatts.size() - 1);
	}

	private static BluetoothGattCharacteristic caracteristica() {
		BluetoothGattService servicio = new BluetoothGattService(
				UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(SERIE,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		servicio.addCharacteristic(c);
		return c;
	}

	/** The module accepts the screen's connection and offers its serial service. */
	void conectar() {
		ShadowLooper.idleMainLooper();
		ShadowBluetoothGatt g = shadowOf(gatt());
		g.addDiscoverableService(caracteristica().getService());
		g.notifyConnection(MAC);
		ShadowLooper.idleMainLooper();
	}

	/** The module accepts the connection; discovery has not found its services yet. */
	void conectarSinServicios() {
		ShadowLooper.idleMainLooper();
		shadowOf(gatt()).notifyConnection(MAC);
		ShadowLooper.idleMainLooper();
	}

	/** Discovery then finds the serial service followed by another one (a battery service), in that order:
	 * the shadow's own discovery keeps no order. */
	void descubrirSerieYOtro() {
		List<BluetoothGattService> servicios = ReflectionHelpers.getField(shadowOf(gatt()), "services");
		servicios.add(caracteristica().getService());
		servicios.add(new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY));
		shadowOf(gatt()).getGattCallback().onServicesDiscovered(gatt(), BluetoothGatt.GATT_SUCCESS);
		ShadowLooper.idleMainLooper();
	}

	void desconectar() {
		shadowOf(gatt()).notifyDisconnection(MAC);
		ShadowLooper.idleMainLooper();
	}

	/** The last frame the screen wrote to the module, or null. */
	String escrito() {
		byte[] b = shadowOf(gatt()).getLatestWrittenBytes();
		return b == null ? null : new String(b);
	}

	/** The module answers with this text. */
	void responder(String texto) {
		BluetoothGattCharacteristic c = caracteristica();
		c.setValue(texto.getBytes());
		shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), c);
		ShadowLooper.idleMainLooper();
	}
}
