/*
 * Shows a car at one of four heights, 0 to 3, and recolors the background to match. The four level
 * buttons call moverCarro, which stores the old level in alturaAnterior and the new one in altura,
 * then calls establecerAltura. establecerAltura sets the car image and chooses a color-transition
 * animation from the pair of old and new levels. When the two levels are equal, it sets a plain
 * background instead. The menu items are consumed without any action, and configurePressure opens
 * ConfigurationController.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ControllerActivityTest extends Zaren {

	AnimationDrawable frameAnimation;

	private Button level3, level2, level1, level0;
	private ImageView carro, controller;
	private ImageButton configuraciones;
	private LinearLayout fondoController;

	private TextView estado;
	private Context contexto;
	
	boolean conectado = false;

	/**
	 * The current level, 0 to 3. It starts at 0, which matches the red background that setupUI
	 * sets.
	 */
	private int altura = 0;
	/**
	 * The level before the last press. establecerAltura uses it to pick which transition to play.
	 */
	private int alturaAnterior = 0;

	private String claveNasBT = "@$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The policy only turns on detection of network access on this thread, and it replaces the
		// previous thread policy.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
	    .detectNetwork()
	    .build();
		
		StrictMode.setThreadPolicy(policy); 
		
		// This is called before super.onCreate and setContentView, so any window setup it does
		// happens before the layout is attached.
		quitarTituloActivity();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_altura);
		fuente();
		iniciarAnimaciones();
		setupUI();
		contexto = getApplicationContext();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// ----------------- Codigo para el menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.controller, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// These three items return true, which marks the selection as handled even though they do
		// nothing. Other ids go to the superclass.
		case R.id.menu_conect:
			break;
		case R.id.menu_disconect:
			break;
		case R.id.menu_change_levels:
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	//--------------------- FUNCIONES PROPIAS DE LA ACTIVITY ---------------------

	public void configurePressure(View v) {
		// intent is an inherited field, so each call overwrites it. The fade animations replace
		// the default activity transition.
		intent = new Intent(ControllerActivityTest.this,
				ConfigurationController.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void setupUI() {
		level3 = (Button) findViewById(R.id.btn_level_3);
		level2 = (Button) findViewById(R.id.btn_level_2);
		level1 = (Button) findViewById(R.id.btn_level_1);
		level0 = (Button) findViewById(R.id.btn_level_0);

		level3.setTypeface(ETHNOCENTRIC);
		level2.setTypeface(ETHNOCENTRIC);
		level1.setTypeface(ETHNOCENTRIC);
		level0.setTypeface(ETHNOCENTRIC);

		carro = (ImageView) findViewById(R.id.car);

		controller = (ImageView) findViewById(R.id.controller_logo);
		fondoController = (LinearLayout) findViewById(R.id.fondo_controller);

		// This is the plain red background for level 0. It agrees with the starting value of
		// altura, so the first press to a new level animates from red.
		fondoController.setBackgroundResource(R.drawable.fondored);

		// getDefaultAdapter returns null on a device without Bluetooth. The adapter is only stored
		// here and is not used in this class.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void moverCarro(View v) {
		
		switch (v.getId()) {
		case R.id.btn_level_3:
			// Each case saves the old level before overwriting altura. Example: at level 0,
			// pressing level 2 gives alturaAnterior 0 and altura 2, and establecerAltura('2') then
			// plays red_to_green.
			alturaAnterior = altura;
			altura = 3;
			establecerAltura('3');
			break;
		case R.id.btn_level_2:
			alturaAnterior = altura;
			altura = 2;
			establecerAltura('2');
			break;
		case R.id.btn_level_1:
			alturaAnterior = altura;
			altura = 1;
			establecerAltura('1');
			break;
		case R.id.btn_level_0:
			alturaAnterior = altura;
			altura = 0;
			establecerAltura('0');
			break;
		default:
			break;
		}
	}
	
	/**
	 * Expects '0' to '3'. Any other character changes nothing, not even altura.
	 */
	void establecerAltura(char nivel) {
		switch (nivel) {
		case '0':
			altura = 0;
			// The car image is set even when the same level is pressed again. In that case
			// alturaAnterior equals the new level, so the default branch runs.
			carro.setImageResource(R.drawable.level0);
			switch (alturaAnterior) {
			case 1:
				fondoController.setBackgroundResource(R.drawable.ambar_to_red);
				// The cast requires the drawable to be an animation list, or a ClassCastException
				// is thrown. Clearing the field afterwards does not stop the animation, because
				// the view still holds it as its background. System.gc only asks for a collection.
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				// Sets alturaAnterior to the new level so it matches altura. The default branch
				// skips this step because the two are already equal there.
				alturaAnterior = altura;
				break;
			case 2:
				fondoController.setBackgroundResource(R.drawable.green_to_red);
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				alturaAnterior = altura;
				break;
			case 3:
				fondoController.setBackgroundResource(R.drawable.blue_to_red);
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				alturaAnterior = altura;
				break;
			default:
				// Pressing the current level again shows the plain color for that level with no
				// transition. For example, pressing level 0 at start lands here.
				fondoController.setBackgroundResource(R.drawable.fondored);
				break;
			}
			break;
		case '1':
			altura = 1;
			carro.setImageResource(R.drawable.level1);
			switch (alturaAnterior) {
			case 0:
				fondoController.setBackgroundResource(R.drawable.red_to_ambar);
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				alturaAnterior = altura;
				break;
			case 2:
				fondoController.setBackgroundResource(R.drawable.green_to_ambar);
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				alturaAnterior = altura;
				break;
			case 3:
				fondoController.setBackgroundResource(R.drawable.blue_to_ambar);
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				alturaAnterior = altura;
				break;
			default:
				fondoController.setBackgroundResource(R.drawable.fondoambar);
				break;
			}
			break;
		case '2':
			altura = 2;
			carro.setImageResource(R.drawable.level2);
			switch (alturaAnterior) {
			case 0:
				fondoController.setBackgroundResource(R.drawable.red_to_green);
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				alturaAnterior = altura;
				break;
			case 1:
				fondoController.setBackgroundResource(R.drawable.ambar_to_green);
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				alturaAnterior = altura;
				break;
			case 3:
				fondoController.setBackgroundResource(R.drawable.blue_to_green);
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				alturaAnterior = altura;
				break;
			default:
				fondoController.setBackgroundResource(R.drawable.fondogreen);
				break;
			}
			break;
		case '3':
			altura = 3;
			carro.setImageResource(R.drawable.level3);
			switch (alturaAnterior) {
			case 0:
				fondoController.setBackgroundResource(R.drawable.red_to_blue);
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				alturaAnterior = altura;
				break;
			case 1:
				fondoController.setBackgroundResource(R.drawable.ambar_to_blue);
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				alturaAnterior = altura;
				break;
			case 2:
				fondoController.setBackgroundResource(R.drawable.green_to_blue);
				frameAnimation = (AnimationDrawable) fondoController
						.getBackground();
				frameAnimation.start();
				frameAnimation = null;
				System.gc();
				alturaAnterior = altura;
				break;
			default:
				fondoController.setBackgroundResource(R.drawable.fondoblue);
				break;
			}
			break;
		default:
			break;
		}
	}
}
