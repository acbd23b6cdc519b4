/*
 * Robolectric tests for BotonesActivity, ConfigurationController and ConfigurationSpeed when the
 * Bluetooth link is missing or only half ready. One test makes the service unbindable and then
 * removes Bluetooth support, checking that the screens pause and close and that BotonesActivity
 * shows its no-Bluetooth toast. The other drives an Hm10 through a connection and a press that
 * must write nothing. It then makes discovery find the serial service followed by a battery
 * service, after which the same press must write the screen's frame.
 */
package dalmetec.zaren.nassportcontroller_v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

/** The three Bluetooth screens with no service bound, no adapter, and the module's services found late. */
@RunWith(RobolectricTestRunner.class)
public class ConexionBluetoothTest {

	@Test
	public void pausaSinServicioEnlazadoYSinAdaptador() {
		// Binding then fails, so each screen pauses without a service reference.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class));
		for (Class<? extends Activity> pantalla : List.of(BotonesActivity.class, ConfigurationController.class, ConfigurationSpeed.class))
			Robolectric.buildActivity(pantalla).setup().pause();

		// Set after the loop, so only the last screen built runs with no adapter.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		BotonesActivity pines = Robolectric.buildActivity(BotonesActivity.class).setup().pause().stop().destroy().get();
		assertTrue(ShadowToast.showedToast(pines.getString(R.string.Bluetooth_noavailable)));
	}

	/** Presses Pin2 down, or clicks a button. */
	private static void pulsar(View v) {
		// Pin2 is driven by touch, so a lone ACTION_DOWN with no ACTION_UP must be enough to send
		// its frame.
		if (v.hasOnClickListeners()) v.performClick();
		else v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** A command pressed between the connection and the discovery is dropped; after it, a second service behind the serial one leaves the link usable. */
	private static void antesYDespuesDelDescubrimiento(Hm10 hm10, Activity pantalla, int boton, String trama) {
		View v = pantalla.findViewById(boton);
		hm10.conectarSinServicios();
		// The view stays enabled before discovery, so the press reaches the screen and the test
		// checks that the screen drops it.
		assertTrue(v.isEnabled());
		pulsar(v);
		assertNull(hm10.escrito());
		hm10.descubrirSerieYOtro();
		pulsar(v);
		assertEquals(trama, hm10.escrito());
	}

	@Test
	public void ordenesAntesDelDescubrimientoYConOtroServicioDetras() throws Exception {
		// Each screen gets a fresh Hm10, so escrito() reads the GATT that this screen opened.
		antesYDespuesDelDescubrimiento(new Hm10(), Robolectric.buildActivity(BotonesActivity.class).setup().get(), R.id.Pin2, "@$I2~");
		antesYDespuesDelDescubrimiento(new Hm10(), Robolectric.buildActivity(ConfigurationController.class).setup().get(),
				R.id.controller_rise_on_start, "@$FR~");
		antesYDespuesDelDescubrimiento(new Hm10(), Robolectric.buildActivity(ConfigurationSpeed.class).setup().get(),
				R.id.bt_speed_2, "@$V2~");
	}
}
