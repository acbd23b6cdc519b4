/*
 * Shows an on-screen gamepad whose controls are all sized from the display height, with two analog
 * sticks drawn by JoyStickClass inside their own RelativeLayouts. onCreate sets a thread policy,
 * inflates layout_gamepad and then calls setupUI, which looks up the views, scales them and
 * installs one touch listener per stick. Each listener redraws its stick on every event. On a
 * press or move it reads the four-way direction and stores it in posicionAnalogoIzquierdo or
 * posicionAnalogoDerecho, the only fields the listeners write. CAVIAR_DREAMS, fuente and
 * iniciarAnimaciones are not declared in this class and come from its superclass chain.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GamepadActivityTest extends Zaren{
	private final boolean D = true;
	private static final String TAG = "DATA";

	private Context contexto;

	private TextView estado;
	private TextView select;
	private TextView start;
	private ImageButton select_up;
	private ImageButton start_up;

	DualJoystickView mDualJoystick;
	private TextView mTxtDataL;
	private TextView mTxtDataR;

	private ImageButton boton_circulo;
	private ImageButton boton_cruz;
	private ImageButton boton_cuadrado;
	private ImageButton boton_triangulo;
	private ImageButton up;
	private ImageButton left;
	private ImageButton right;
	private ImageButton down;

	RelativeLayout layout_joystick_left;
	RelativeLayout layout_joystick_right;

	JoyStickClass jsl;
	JoyStickClass jsr;

	boolean conectado = false;
	private String claveNasBT = "@$";
	/**
	 * Holds the last direction read from the right stick, cast to byte from get4Direction's int.
	 * It starts at 0 and is overwritten on every press or move, so the listener's comparison
	 * detects a change since the previous event.
	 */
	private byte posicionAnalogoDerecho = 0;
	private byte posicionAnalogoDerechoAnterior = 0;
	/**
	 * Plays the same role for the left stick.
	 */
	private byte posicionAnalogoIzquierdo = 0;
	private byte posicionAnalogoIzquierdoAnterior = 0;
	private int numeroPosicionesJoystick = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		// Installs a policy that detects network calls on this thread and replaces whatever policy
		// the thread had. httpHandler's methods replace it again with a permit-all policy when
		// they run on the same thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
		StrictMode.setThreadPolicy(policy);
		quitarTituloActivity();
		super.onCreate(savedInstanceState);
		// setupUI has to run after this, because every findViewById in it needs the inflated
		// layout; called earlier, each lookup would return null.
		setContentView(R.layout.layout_gamepad);
		fuente();
		iniciarAnimaciones();
		setupUI();
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	 @Override
	 protected void onDestroy() 
	 {

		 super.onDestroy();
	 }

	 @Override
	 protected void onResume() {
		 super.onResume();
	 }

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 // Inflate the menu items for use in the action bar
		 MenuInflater inflater = getMenuInflater();
		 inflater.inflate(R.menu.pines, menu);
		 return true;
	 }

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		 // Handle presses on the action bar Items
		 switch (item.getItemId()) 
		 {
		 // The three known menu entries are consumed by returning true, so the superclass never
		 // sees them; any other id falls through to the default handling.
		 case R.id.menu_conect:
			 return true;
		 case R.id.menu_disconect:
			 return true;			
		 case R.id.menu_configure_pins:
			 return true;	
		 default:
			 return super.onOptionsItemSelected(item);
		 }
	 }

	 public void setupUI() {
		 estado = (TextView) findViewById(R.id.tv_estado_pines);

		 boton_circulo = (ImageButton) findViewById(R.id.boton_circulo);
		 boton_cruz = (ImageButton) findViewById(R.id.boton_cruz);
		 boton_cuadrado = (ImageButton) findViewById(R.id.boton_cuadrado);
		 boton_triangulo = (ImageButton) findViewById(R.id.boton_triangulo);
		 select = (TextView) findViewById(R.id.select);
		 select_up = (ImageButton) findViewById(R.id.select_up);
		 start = (TextView) findViewById(R.id.start);
		 start_up = (ImageButton) findViewById(R.id.start_up);

		 up = (ImageButton) findViewById(R.id.up);
		 down = (ImageButton) findViewById(R.id.down);
		 left = (ImageButton) findViewById(R.id.left);
		 right = (ImageButton) findViewById(R.id.right);

		 estado.setTypeface(CAVIAR_DREAMS);
		 
		 	// Every size below comes from the display height in pixels by integer division.
		 	// Example: height 720 gives alturaAnalogo 240, a stick of 240/2 + 240/12 = 140, offset
		 	// and minimum distance 60, face buttons 120, d-pad (int)(720/4.5) = 160, and
		 	// select/start 120 by 60.
		 	Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int height = size.y;
			int alturaAnalogo= (height/3);

			boton_triangulo.getLayoutParams().width = height/6;
			boton_triangulo.getLayoutParams().height = height/6;

			layout_joystick_left = (RelativeLayout)findViewById(R.id.joystick_left);
			jsl = new JoyStickClass(getApplicationContext(), layout_joystick_left, R.drawable.joystick_mark);
			jsl.setStickSize(alturaAnalogo/2 + alturaAnalogo/12, alturaAnalogo/2 + alturaAnalogo/12);
			jsl.setLayoutSize(alturaAnalogo, alturaAnalogo);
			jsl.setLayoutAlpha(200);
			jsl.setStickAlpha(255);
			jsl.setOffset(alturaAnalogo/4);
			jsl.setMinimumDistance(alturaAnalogo/4);

			layout_joystick_left.setOnTouchListener(new View.OnTouchListener() 
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					// drawStick runs for every action, including ACTION_UP, before the action is
					// checked, so the stick image follows the finger and also sees the release.
					jsl.drawStick(event);
					if(event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE){

						int direction = jsl.get4Direction();

						// The switch runs only when the direction differs from the one stored on
						// the previous event; the byte field is widened to int for the comparison.
						if(posicionAnalogoIzquierdo!=direction)
						{
							switch (direction) {
							case JoyStickClass.STICK_UP:
								break;
							case JoyStickClass.STICK_UPRIGHT:
								break;
							case JoyStickClass.STICK_RIGHT:
								break;
							case JoyStickClass.STICK_DOWNRIGHT:
								break;
							case JoyStickClass.STICK_DOWN:
								break;
							case JoyStickClass.STICK_DOWNLEFT:
								break;
							case JoyStickClass.STICK_LEFT:
								break;
							case JoyStickClass.STICK_UPLEFT:
								break;
							case JoyStickClass.STICK_NONE:
								break;
							}
						}
						// This is stored after the switch on every press or move, so a repeated
						// direction on later MOVE events skips the switch.
						posicionAnalogoIzquierdo = (byte) direction;

					}
					else if(event.getAction() == MotionEvent.ACTION_UP){

					}
					// Returning true consumes ACTION_DOWN, which Android requires before it keeps
					// delivering the MOVE and UP events of the same gesture to this listener.
					return true;
				}
			});

			layout_joystick_right = (RelativeLayout)findViewById(R.id.joystick_right);
			jsr = new JoyStickClass(getApplicationContext(), layout_joystick_right, R.drawable.joystick_mark);
			// The right stick gets the same size, alpha, offset and minimum distance as the left
			// one, so the two must be changed together to stay symmetric.
			jsr.setStickSize(alturaAnalogo/2 + alturaAnalogo/12, alturaAnalogo/2 + alturaAnalogo/12);
			jsr.setLayoutSize(alturaAnalogo, alturaAnalogo);
			jsr.setLayoutAlpha(200);
			jsr.setStickAlpha(255);
			jsr.setOffset(alturaAnalogo/4);
			jsr.setMinimumDistance(alturaAnalogo/4);

			layout_joystick_right.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					jsr.drawStick(event);
					if(event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE)
					{
						int direction = jsr.get4Direction();
						if(posicionAnalogoDerecho!=direction)
						{
							switch (direction) {
							case JoyStickClass.STICK_UP:
								break;
							case JoyStickClass.STICK_UPRIGHT:
								break;
							case JoyStickClass.STICK_RIGHT:
								break;
							case JoyStickClass.STICK_DOWNRIGHT:
								break;
							case JoyStickClass.STICK_DOWN:
								break;
							case JoyStickClass.STICK_DOWNLEFT:
								break;
							case JoyStickClass.STICK_LEFT:
								break;
							case JoyStickClass.STICK_UPLEFT:
								break;
							case JoyStickClass.STICK_NONE:
								break;
							}
						}
						posicionAnalogoDerecho= ((byte) direction);

					}
					else if(event.getAction() == MotionEvent.ACTION_UP)
					{


					}
					return true;
				}
			});

			boton_triangulo.getLayoutParams().width = height/6;
			boton_triangulo.getLayoutParams().height = height/6;
			boton_cuadrado.getLayoutParams().width = height/6;
			boton_cuadrado.getLayoutParams().height = height/6;
			boton_cruz.getLayoutParams().width = height/6;
			boton_cruz.getLayoutParams().height = height/6;
			boton_circulo.getLayoutParams().width = height/6;
			boton_circulo.getLayoutParams().height = height/6;

			// The (int) cast truncates the double quotient, e.g. 1000/4.5 = 222.2 becomes 222.
			up.getLayoutParams().width =(int)(height/4.5);
			up.getLayoutParams().height = (int)(height/4.5);
			down.getLayoutParams().width = (int)(height/4.5);
			down.getLayoutParams().height = (int)(height/4.5);
			left.getLayoutParams().width = (int)(height/4.5);
			left.getLayoutParams().height = (int)(height/4.5);
			right.getLayoutParams().width = (int)(height/4.5);
			right.getLayoutParams().height = (int)(height/4.5);

			// The select and start buttons are half as tall as they are wide.
			select_up.getLayoutParams().width = height/6;
			select_up.getLayoutParams().height = height/12;

			start_up.getLayoutParams().width = height/6;
			start_up.getLayoutParams().height = height/12;

		}

	}
