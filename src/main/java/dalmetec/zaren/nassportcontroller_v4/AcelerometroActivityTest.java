/*
 * Drives a screen of seven directional touch buttons that act as a one-at-a-time pad. Pressing any
 * button stores a direction code in controlBotones and disables the other six. Lifting or
 * cancelling the touch resets the code to 0 and re-enables them. onCreate sets a main-thread
 * network-detection policy, runs the inherited setup helpers, inflates the layout and then calls
 * setupUI, which looks up the accelerometer and wires every button to this class's onTouch
 * handler. setupUI attaches every listener, so it has to follow setContentView for findViewById to
 * return the buttons.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Extends the project's Zaren base, from which it takes the font constant and the setup helpers
 * called in onCreate. It also serves as the touch listener for all seven buttons.
 */
public class AcelerometroActivityTest extends Zaren implements View.OnTouchListener{

	private Context contexto;
	
	private SensorManager manager;
	private Sensor acelerometro;

	boolean conectado=false;
	
	//Variables para botones LEFT-RIGHT
	private Button boton_izquierdo, boton_derecho, boton_central, boton_superior_izquierdo, boton_superior_derecho, boton_inferior_izquierdo, boton_inferior_derecho;

	private char acelerometroActual='E';
	private char acelerometroAnterior;

	//Variable control de botones
	private int controlBotones=0;

	private String claveNasBT="@$";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Replaces the main thread's StrictMode policy with one that detects only network access.
		// It runs before super.onCreate, so it already applies during the rest of creation.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().build());
		quitarTituloActivity();
		super.onCreate(savedInstanceState);
		// The layout must be inflated before setupUI runs. Otherwise its findViewById lookups
		// return null and the first setOnTouchListener call fails.
		setContentView(R.layout.layout_carro);
		fuente();
		iniciarAnimaciones();
		setupUI();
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.conectar, menu);
		return true;
	}
	
	
	/**
	 * Both the connect and disconnect items are reported as handled (op stays true) with no
	 * further action here. Any other item goes to the superclass, and its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
	    boolean op=true;
		switch (item.getItemId()) {
		
		case R.id.menu_conect:
		case R.id.menu_disconect:
		    
		break;

		default: op=super.onOptionsItemSelected(item);
		     break;
		}
		 
		 return op;
	}
	


	public void setupUI(){
		//Iniciamos el sensor
		manager = (SensorManager)getSystemService(SENSOR_SERVICE);
		// Takes the first accelerometer in the list, which assumes the device reports at least
		// one. On an empty list, get(0) throws IndexOutOfBoundsException.
		acelerometro = manager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);

		//Encontrando los botones LEFT-RIGHT
		boton_izquierdo=(Button)findViewById(R.id.boton_izquierdo);
		// All seven buttons share this activity as their listener, and onTouch tells them apart by
		// view id.
		boton_izquierdo.setOnTouchListener(this);
		boton_derecho=(Button)findViewById(R.id.boton_derecho);
		boton_derecho.setOnTouchListener(this);
		boton_central=(Button)findViewById(R.id.boton_central);
		boton_central.setOnTouchListener(this);
		boton_superior_izquierdo=(Button)findViewById(R.id.boton_izquierdo_superior);
		boton_superior_izquierdo.setOnTouchListener(this);
		boton_superior_derecho=(Button)findViewById(R.id.boton_derecho_superior);
		boton_superior_derecho.setOnTouchListener(this);
		boton_inferior_izquierdo=(Button)findViewById(R.id.boton_izquierdo_inferior);
		boton_inferior_izquierdo.setOnTouchListener(this);
		boton_inferior_derecho=(Button)findViewById(R.id.boton_derecho_inferior);
		boton_inferior_derecho.setOnTouchListener(this);

		//Aplicar fuente a titulos de botones
		boton_izquierdo.setTypeface(CAVIAR_DREAMS);
		boton_derecho.setTypeface(CAVIAR_DREAMS);
		boton_central.setTypeface(CAVIAR_DREAMS);
		boton_superior_izquierdo.setTypeface(CAVIAR_DREAMS);
		boton_superior_derecho.setTypeface(CAVIAR_DREAMS);
		boton_inferior_izquierdo.setTypeface(CAVIAR_DREAMS);
		boton_inferior_derecho.setTypeface(CAVIAR_DREAMS);
	}/*setup*/

	/**
	 * controlBotones codes: 0 none held, 1 left, 2 right, 3 upper left, 4 upper right, 5 centre, 6
	 * lower left, 7 lower right. Returning true marks the event as consumed, so the Button's own
	 * onTouchEvent does not also handle it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()){
		case R.id.boton_izquierdo:
			// Pressing a button disables the other six. The framework does not pass touches on a
			// disabled view to its OnTouchListener, so only one direction can be held at a time.
			// Example: holding the upper-left button sets controlBotones to 3 until it is lifted.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				controlBotones=1;
				boton_derecho.setEnabled(false);
				boton_central.setEnabled(false);
				boton_superior_izquierdo.setEnabled(false);
				boton_superior_derecho.setEnabled(false);
				boton_inferior_izquierdo.setEnabled(false);
				boton_inferior_derecho.setEnabled(false);
				// Each button swaps to its _clicked drawable while held and back to its matching
				// R.xml resource on release, so a new button needs both resource ids.
				v.setBackgroundResource(R.drawable.button_left_clicked);
				return true;
			}else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
				// Release or cancel resets the code to 0 and re-enables exactly the six buttons
				// disabled on DOWN. The two lists in each case must therefore stay mirror images.
				controlBotones=0;
				boton_derecho.setEnabled(true);
				boton_central.setEnabled(true);
				boton_superior_izquierdo.setEnabled(true);
				boton_superior_derecho.setEnabled(true);
				boton_inferior_izquierdo.setEnabled(true);
				boton_inferior_derecho.setEnabled(true);
				v.setBackgroundResource(R.xml.button_left);
				return true;
			}
			// Only DOWN and UP (or a CANCEL, which ends the gesture like UP) change state. MOVE and
			// other actions fall through to false and leave controlBotones and the enabled flags
			// as they were.
			break;
		case R.id.boton_derecho:
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				controlBotones=2;
				boton_izquierdo.setEnabled(false);
				boton_central.setEnabled(false);
				boton_superior_izquierdo.setEnabled(false);
				boton_superior_derecho.setEnabled(false);
				boton_inferior_izquierdo.setEnabled(false);
				boton_inferior_derecho.setEnabled(false);
				v.setBackgroundResource(R.drawable.button_right_clicked);
				return true;
			}else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
				controlBotones=0;
				boton_izquierdo.setEnabled(true);
				boton_central.setEnabled(true);
				boton_superior_izquierdo.setEnabled(true);
				boton_superior_derecho.setEnabled(true);
				boton_inferior_izquierdo.setEnabled(true);
				boton_inferior_derecho.setEnabled(true);
				v.setBackgroundResource(R.xml.button_right);
				return true;	
			}
			break;
		// Lower-right uses code 7, with the same pattern toggling every button except this one.
		case R.id.boton_derecho_inferior:
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				controlBotones=7;
				boton_izquierdo.setEnabled(false);
				boton_derecho.setEnabled(false);
				boton_central.setEnabled(false);
				boton_superior_izquierdo.setEnabled(false);
				boton_superior_derecho.setEnabled(false);
				boton_inferior_izquierdo.setEnabled(false);
				v.setBackgroundResource(R.drawable.button_down_right_clicked);
				return true;
			}else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
				controlBotones=0;
				boton_izquierdo.setEnabled(true);
				boton_derecho.setEnabled(true);
				boton_central.setEnabled(true);
				boton_superior_izquierdo.setEnabled(true);
				boton_superior_derecho.setEnabled(true);
				boton_inferior_izquierdo.setEnabled(true);
				v.setBackgroundResource(R.xml.button_down_right);
				return true;
			}
			break;
		case R.id.boton_izquierdo_inferior:
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				controlBotones=6;
				boton_izquierdo.setEnabled(false);
				boton_derecho.setEnabled(false);
				boton_central.setEnabled(false);
				boton_superior_izquierdo.setEnabled(false);
				boton_superior_derecho.setEnabled(false);
				boton_inferior_derecho.setEnabled(false);
				v.setBackgroundResource(R.drawable.button_down_left_clicked);
				return true;
			}else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
				controlBotones=0;
				boton_izquierdo.setEnabled(true);
				boton_derecho.setEnabled(true);
				boton_central.setEnabled(true);
				boton_superior_izquierdo.setEnabled(true);
				boton_superior_derecho.setEnabled(true);
				boton_inferior_derecho.setEnabled(true);
				v.setBackgroundResource(R.xml.button_down_left);
				return true;
			}
			break;
		// Centre is code 5, and the six directional buttons are toggled around it.
		case R.id.boton_central:
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				controlBotones=5;
				boton_izquierdo.setEnabled(false);
				boton_derecho.setEnabled(false);
				boton_superior_izquierdo.setEnabled(false);
				boton_superior_derecho.setEnabled(false);
				boton_inferior_izquierdo.setEnabled(false);
				boton_inferior_derecho.setEnabled(false);
				v.setBackgroundResource(R.drawable.button_center_clicked);
				return true;
			}else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
				controlBotones=0;
				boton_izquierdo.setEnabled(true);
				boton_derecho.setEnabled(true);
				boton_superior_izquierdo.setEnabled(true);
				boton_superior_derecho.setEnabled(true);
				boton_inferior_izquierdo.setEnabled(true);
				boton_inferior_derecho.setEnabled(true);
				v.setBackgroundResource(R.xml.button_center);
				return true;
			}
			break;
		case R.id.boton_derecho_superior:
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				controlBotones=4;
				boton_izquierdo.setEnabled(false);
				boton_derecho.setEnabled(false);
				boton_central.setEnabled(false);
				boton_superior_izquierdo.setEnabled(false);
				boton_inferior_izquierdo.setEnabled(false);
				boton_inferior_derecho.setEnabled(false);
				v.setBackgroundResource(R.drawable.button_up_right_clicked);
				return true;
			}else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
				controlBotones=0;
				boton_izquierdo.setEnabled(true);
				boton_derecho.setEnabled(true);
				boton_central.setEnabled(true);
				boton_superior_izquierdo.setEnabled(true);
				boton_inferior_izquierdo.setEnabled(true);
				boton_inferior_derecho.setEnabled(true);
				v.setBackgroundResource(R.xml.button_up_right);
				return true;
			}
			break;
		case R.id.boton_izquierdo_superior:
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				controlBotones=3;
				boton_izquierdo.setEnabled(false);
				boton_derecho.setEnabled(false);
				boton_central.setEnabled(false);
				boton_superior_derecho.setEnabled(false);
				boton_inferior_izquierdo.setEnabled(false);
				boton_inferior_derecho.setEnabled(false);
				v.setBackgroundResource(R.drawable.button_up_left_clicked);
				return true;
			}else if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL){
				controlBotones=0;
				boton_izquierdo.setEnabled(true);
				boton_derecho.setEnabled(true);
				boton_central.setEnabled(true);
				boton_superior_derecho.setEnabled(true);
				boton_inferior_izquierdo.setEnabled(true);
				boton_inferior_derecho.setEnabled(true);
				v.setBackgroundResource(R.xml.button_up_left);
				return true;
			}
			break;
		}
		
		// Ids outside the seven buttons also land here. Returning false lets the view handle such
		// events itself.
		return false;
	}

}
