/*
 * Opens the test-mode screens from their rows in ActivityControlTest, under an 800x480 dp
 * landscape configuration. The tests check which resource each drawable came from, which views are
 * enabled, layout sizes and joystick directions. Views are driven with synthetic MotionEvents and
 * clicks. Expected drawables are built from names such as "level2", "red_to_green" and
 * "fondogreen" and resolved with getIdentifier, so the naming pattern carries the rules being
 * checked.
 */
package dalmetec.zaren.nassportcontroller_v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSensor;

/** The test mode's heights, direction buttons, pins and gamepad screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PantallasDePruebaTest {

	/** Opens a screen as the app does: a click on its row of ActivityControlTest. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T abrir(int fila, Class<T> clase) {
		// A new menu is built on each call, and shadowOf(menu) returns only the intent that this
		// menu started.
		Activity menu = Robolectric.buildActivity(ActivityControlTest.class).setup().get();
		menu.findViewById(fila).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(clase.getName(), intent.getComponent().getClassName());
		return (T) Robolectric.buildActivity(clase, intent).setup().get();
	}

	private static int origen(Drawable d) {
		// Robolectric records which resource id a drawable was loaded from, so tests can compare
		// drawables by origin.
		return shadowOf(d).getCreatedFromResId();
	}

	private static int drawable(String nombre) {
		return RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(nombre, "drawable", "dalmetec.zaren.nassportcontroller_v4");
	}

	private static boolean toque(View v, int accion, float x, float y) {
		// Builds an event at time 0 with no meta state and returns whether the view handled it.
		return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, x, y, 0));
	}

	// ---- heights

	@Test
	public void alturasCambianCarroYFondoYAbrenConfiguracion() {
		ControllerActivityTest a = abrir(R.id.layout_controller, ControllerActivityTest.class);
		View fondo = a.findViewById(R.id.fondo_controller);
		a.findViewById(R.id.btn_level_2).performClick();
		// The screen starts at level 0, so the first click on level 2 runs the red_to_green
		// transition.
		assertEquals(R.drawable.level2, origen(((ImageView) a.findViewById(R.id.car)).getDrawable()));
		AnimationDrawable anim = (AnimationDrawable) fondo.getBackground();
		assertEquals(R.drawable.red_to_green, origen(anim));
		assertTrue(anim.isRunning());
		a.findViewById(R.id.btn_level_2).performClick();
		// A second click on the current level leaves the plain green background.
		assertEquals(R.drawable.fondogreen, origen(fondo.getBackground()));
		a.findViewById(R.id.btn_configuracion).performClick();
		assertEquals(ConfigurationController.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Every one of the twelve level changes, and a repeat of each level, in one walk. */
	@Test
	public void cadaCambioDeNivelTocaSuTransicion() {
		ControllerActivityTest a = abrir(R.id.layout_controller, ControllerActivityTest.class);
		View fondo = a.findViewById(R.id.fondo_controller);
		ImageView carro = a.findViewById(R.id.car);
		String[] color = {"red", "ambar", "green", "blue"};
		int[] boton = {R.id.btn_level_0, R.id.btn_level_1, R.id.btn_level_2, R.id.btn_level_3};
		int desde = 0;
		// The sequence holds each of the 4 × 3 = 12 ordered pairs of different levels exactly
		// once, starting from level 0.
		for (int hacia : new int[] {1, 2, 3, 0, 2, 1, 3, 2, 0, 3, 1, 0}) {
			String cambio = color[desde] + "_to_" + color[hacia];
			a.findViewById(boton[hacia]).performClick();
			assertEquals(cambio, drawable("level" + hacia), origen(carro.getDrawable()));
			AnimationDrawable anim = (AnimationDrawable) fondo.getBackground();
			assertEquals(cambio, drawable(cambio), origen(anim));
			assertTrue(cambio, anim.isRunning());
			// The animation's first frame is the old level's background and its last frame is the
			// new one's.
			assertEquals(cambio, drawable("fondo" + color[desde]), origen(anim.getFrame(0)));
			assertEquals(cambio, drawable("fondo" + color[hacia]), origen(anim.getFrame(anim.getNumberOfFrames() - 1)));
			// Repeating the click on the same level ends on the target's static background.
			a.findViewById(boton[hacia]).performClick();
			assertEquals(cambio, drawable("fondo" + color[hacia]), origen(fondo.getBackground()));
			desde = hacia;
		}
	}

	// ---- direction buttons

	private static final int[] DIRECCIONES = {R.id.boton_izquierdo, R.id.boton_derecho, R.id.boton_central,
			R.id.boton_izquierdo_superior, R.id.boton_derecho_superior, R.id.boton_izquierdo_inferior,
			R.id.boton_derecho_inferior};
	/**
	 * Parallel to DIRECCIONES. Each entry is the name part of that button's drawables:
	 * button_X_clicked when pressed, and xml button_X at rest.
	 */
	private static final String[] ASPECTO = {"left", "right", "center", "up_left", "up_right", "down_left", "down_right"};

	private AcelerometroActivityTest abrirAcelerometro() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Activity.SENSOR_SERVICE);
		// Registers an accelerometer with the sensor manager before the screen is created.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return abrir(R.id.layout_acelerometro, AcelerometroActivityTest.class);
	}

	@Test
	public void botonPulsadoDeshabilitaLosOtrosHastaSoltarlo() {
		AcelerometroActivityTest a = abrirAcelerometro();
		View izquierdo = a.findViewById(R.id.boton_izquierdo);
		View derecho = a.findViewById(R.id.boton_derecho);
		// true means the left button handled the press.
		assertTrue(toque(izquierdo, MotionEvent.ACTION_DOWN, 5, 5));
		assertFalse(derecho.isEnabled());
		assertEquals(R.drawable.button_left_clicked, origen(izquierdo.getBackground()));
		toque(derecho, MotionEvent.ACTION_DOWN, 5, 5);
		// A press on the disabled right button keeps its resting look.
		assertEquals(R.xml.button_right, origen(derecho.getBackground()));
		assertTrue(toque(izquierdo, MotionEvent.ACTION_UP, 5, 5));
		assertTrue(derecho.isEnabled());
		assertEquals(R.xml.button_left, origen(izquierdo.getBackground()));
	}

	/** Each of the seven: its own looks, the other six exactly disabled then enabled; a move changes nothing. */
	@Test
	public void cadaDireccionSoloDejaActivaLaSuya() {
		AcelerometroActivityTest a = abrirAcelerometro();
		for (int i = 0; i < DIRECCIONES.length; i++) {
			View b = a.findViewById(DIRECCIONES[i]);
			toque(b, MotionEvent.ACTION_DOWN, 5, 5);
			assertEquals(ASPECTO[i], drawable("button_" + ASPECTO[i] + "_clicked"), origen(b.getBackground()));
			toque(b, MotionEvent.ACTION_MOVE, 6, 6);
			for (int j = 0; j < DIRECCIONES.length; j++) {
				// After the move, only the pressed button is enabled.
				assertEquals(ASPECTO[i] + " / " + ASPECTO[j], i == j, a.findViewById(DIRECCIONES[j]).isEnabled());
			}
			toque(b, MotionEvent.ACTION_UP, 5, 5);
			// The resting look is an xml resource, while the pressed look is a drawable.
			assertEquals(ASPECTO[i], a.getResources().getIdentifier("button_" + ASPECTO[i], "xml", a.getPackageName()),
					origen(b.getBackground()));
			for (int id : DIRECCIONES) {
				assertTrue(ASPECTO[i], a.findViewById(id).isEnabled());
			}
		}
	}

	// ---- pins of the test mode

	@Test
	public void pinesVisiblesConLaFuenteYMenuConsumido() {
		BotonesActivityTest a = abrir(R.id.layout_botones, BotonesActivityTest.class);
		int[] pines = {R.id.Pin2, R.id.Pin3, R.id.Pin4, R.id.Pin5, R.id.Pin6, R.id.Pin7, R.id.Pin8, R.id.Pin9,
				R.id.Pin10, R.id.Pin11, R.id.Pin12, R.id.Pin14};
		for (int id : pines) {
			Button pin = a.findViewById(id);
			assertTrue(pin.isShown());
			// Every pin uses the same Typeface instance held by the screen.
			assertSame(a.CAVIAR_DREAMS, pin.getTypeface());
		}
		assertTrue(shadowOf(a.CAVIAR_DREAMS).getFontDescription().getFamilyName().endsWith("fonts/CaviarDreams.ttf"));
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// Both menu items report themselves handled by returning true.
		assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.menu_conect)));
		assertTrue(a.onOptionsItemSelected(menu.findItem(R.id.menu_disconect)));
	}

	// ---- gamepad

	@Test
	public void joystickSigueAlDedoYDaLaDireccion() {
		GamepadActivityTest a = abrir(R.id.layout_gamepad, GamepadActivityTest.class);
		RelativeLayout area = a.findViewById(R.id.joystick_left);
		// With a 480 px height the area is 160 px wide, so c = 80 and lejos = 45, a move well off
		// center.
		int lado = area.getLayoutParams().width, c = lado / 2, lejos = lado / 4 + 5;
		assertTrue(toque(area, MotionEvent.ACTION_DOWN, c, c));
		assertEquals(1, area.getChildCount());
		// A press at the center draws the stick but gives no direction.
		assertEquals(JoyStickClass.STICK_NONE, a.jsl.get4Direction());
		// The last move is only 2 px off center and must give no direction.
		int[][] movimientos = {{c, c - lejos}, {c + lejos, c}, {c, c + lejos}, {c - lejos, c}, {c + 2, c - 2}};
		int[] esperado = {JoyStickClass.STICK_UP, JoyStickClass.STICK_RIGHT, JoyStickClass.STICK_DOWN,
				JoyStickClass.STICK_LEFT, JoyStickClass.STICK_NONE};
		for (int i = 0; i < esperado.length; i++) {
			toque(area, MotionEvent.ACTION_MOVE, movimientos[i][0], movimientos[i][1]);
			assertEquals("movimiento " + i, esperado[i], a.jsl.get4Direction());
		}
		toque(area, MotionEvent.ACTION_UP, c, c);
		// Releasing removes the stick view from the area.
		assertEquals(0, area.getChildCount());
	}

	@Test
	public void tamanosDesdeLaAlturaDeLaPantalla() {
		GamepadActivityTest a = abrir(R.id.layout_gamepad, GamepadActivityTest.class);
		Point p = new Point();
		a.getWindowManager().getDefaultDisplay().getSize(p);
		int h = p.y;
		// h480dp at the default density gives 480 px.
		assertEquals(480, h);
		for (int id : new int[] {R.id.joystick_left, R.id.joystick_right}) {
			ViewGroup.LayoutParams lp = a.findViewById(id).getLayoutParams();
			assertEquals(h / 3, lp.width);
			assertEquals(h / 3, lp.height);
		}
		for (int id : new int[] {R.id.boton_triangulo, R.id.boton_cuadrado, R.id.boton_cruz, R.id.boton_circulo}) {
			assertEquals(h / 6, a.findViewById(id).getLayoutParams().width);
			assertEquals(h / 6, a.findViewById(id).getLayoutParams().height);
		}
		for (int id : new int[] {R.id.up, R.id.down, R.id.left, R.id.right}) {
			// 480 / 4.5 = 106.67, and the int cast gives 106.
			assertEquals((int) (h / 4.5), a.findViewById(id).getLayoutParams().height);
		}
		// 480 / 12 = 40.
		assertEquals(h / 12, a.findViewById(R.id.select_up).getLayoutParams().height);
		assertEquals(h / 6, a.findViewById(R.id.start_up).getLayoutParams().width);
	}

	/** A touch outside the stick's area draws nothing and gives no direction; release clears it. */
	@Test
	public void joystickFueraDelAreaYTrasSoltar() {
		GamepadActivityTest a = abrir(R.id.layout_gamepad, GamepadActivityTest.class);
		RelativeLayout area = a.findViewById(R.id.joystick_right);
		int lado = area.getLayoutParams().width, c = lado / 2;
		toque(area, MotionEvent.ACTION_DOWN, c, lado - 1);
		// A press near the bottom edge draws no stick.
		assertEquals(0, area.getChildCount());
		toque(area, MotionEvent.ACTION_MOVE, c, lado - 1);
		assertEquals(JoyStickClass.STICK_NONE, a.jsr.get4Direction());
		assertEquals(0, area.getChildCount());
		toque(area, MotionEvent.ACTION_DOWN, c, c);
		toque(area, MotionEvent.ACTION_MOVE, c, lado - 1);
		// After a central press, a move to the same edge point gives down.
		assertEquals(JoyStickClass.STICK_DOWN, a.jsr.get4Direction());
		assertEquals(1, area.getChildCount());
		toque(area, MotionEvent.ACTION_UP, c, lado - 1);
		// Releasing resets the direction.
		assertEquals(JoyStickClass.STICK_NONE, a.jsr.get4Direction());
	}
}
