package dalmetec.zaren.nassportcontroller_v4;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

/**
 * Base screen of the app: shared preferences, Bluetooth adapter, fonts, slide-in animations,
 * toasts and the checks the screens share.
 */
public class Zaren extends Activity {

	protected SharedPreferences settings;
	protected SharedPreferences.Editor editor;
	protected BluetoothAdapter mBluetoothAdapter;
	protected Intent intent;

	protected Typeface CAVIAR_DREAMS;
	protected Typeface ETHNOCENTRIC;

	protected Animation ANIM_LEFT_TO_RIGHT;
	protected Animation ANIM_RIGHT_TO_LEFT;

	/** Loads the two fonts shipped in assets/fonts. */
	public void fuente() {
		CAVIAR_DREAMS = Typeface.createFromAsset(getAssets(), "fonts/CaviarDreams.ttf");
		ETHNOCENTRIC = Typeface.createFromAsset(getAssets(), "fonts/ethnocentric.ttf");
	}

	/** Builds the slide-ins: from the left edge and from the right edge to the view's place. */
	public void iniciarAnimaciones() {
		ANIM_LEFT_TO_RIGHT = slide(-1.0f);
		ANIM_RIGHT_TO_LEFT = slide(1.0f);
	}

	private static Animation slide(float desde) {
		Animation animacion = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, desde,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animacion.setDuration(800);
		return animacion;
	}

	/** Hides the title bar; call it before super.onCreate. */
	public void quitarTituloActivity() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static void mostrarMensajeCorto(Context context, String mensaje) {
		Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
	}

	public static void mostrarMensajeLargo(Context context, String mensaje) {
		Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
	}

	/** True when a network is connected. */
	public boolean conexionInternet() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red = cm.getActiveNetworkInfo();
		return red != null && red.isConnected();
	}

	public void info(String etiqueta, String mensaje) {
		Log.i(etiqueta, mensaje);
	}

	/** The URL with its host replaced by the system property nassport.servidor (host[:port]), when set. */
	protected static String servidor(String url) {
		String servidor = System.getProperty("nassport.servidor");
		return servidor == null ? url : url.replaceFirst("//[^/]+/", "//" + servidor + "/");
	}

	public boolean validarEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
