package dalmetec.zaren.nassportcontroller_v4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric, the phone's stand-in: launches Inicial, lets its timers run
 * until it hands over, opens the screen it started, prints which one and writes its screenshot to
 * target/pantalla.png. Run by the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arrancar() throws Exception {
		Robolectric.buildActivity(Inicial.class).setup();
		Intent siguiente = null;
		for (int i = 0; i < 20 && siguiente == null; i++) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			siguiente = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Class<? extends Activity> clase = Class.forName(siguiente.getComponent().getClassName()).asSubclass(Activity.class);
		Activity pantalla = Robolectric.buildActivity(clase, siguiente).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		View raiz = pantalla.getWindow().getDecorView();
		Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagen));
		try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Pantalla alcanzada: " + clase.getSimpleName() + " (captura en target/pantalla.png)");
	}
}
