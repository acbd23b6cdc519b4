/*
 * Shows a menu of four tappable layouts, each of which starts one of the four control test
 * activities with a crossfade. onCreate inflates the layout before setupUI runs. setupUI stores
 * the application context, loads the default shared preferences into the inherited settings field,
 * registers this class as the click listener on each layout and applies the inherited font to the
 * four labels.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ActivityControlTest extends Zaren implements View.OnClickListener{

	//Variables para obtener contexto de aplicacion
	private Context contexto;

	//Variables para botones
	private RelativeLayout layoutAcelerometro, layoutBotones, layoutController, layoutGamepad;
	private TextView controlAcelerometro, controlBotones, controlController, controlGamepad;
	
	//Para diferentes Actividades
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setupUI depends on this layout being inflated, because it looks up the four layouts and
		// labels by id.
		setContentView(R.layout.layout_control);
		fuente();
		iniciarAnimaciones();
		setupUI();
	}

	public void setupUI(){

		contexto=getApplicationContext();

		//Inicializar preferencias para contexto
		settings=PreferenceManager.getDefaultSharedPreferences(contexto);

		//Definiendo los layouts
		layoutAcelerometro=(RelativeLayout)findViewById(R.id.layout_acelerometro);
		layoutAcelerometro.setOnClickListener(this);
		layoutBotones=(RelativeLayout)findViewById(R.id.layout_botones);
		layoutBotones.setOnClickListener(this);
		layoutController=(RelativeLayout)findViewById(R.id.layout_controller);
		layoutController.setOnClickListener(this);
		layoutGamepad=(RelativeLayout)findViewById(R.id.layout_gamepad);
		layoutGamepad.setOnClickListener(this);

		//Definiendo las fuentes
		controlAcelerometro=(TextView)findViewById(R.id.tv_control_acelerometro);
		controlController=(TextView)findViewById(R.id.tv_control_controller);
		controlBotones=(TextView)findViewById(R.id.tv_control_botones);
		controlGamepad=(TextView)findViewById(R.id.tv_control_gamepad);

		//Aplicando fuentes
		controlAcelerometro.setTypeface(CAVIAR_DREAMS);
		controlController.setTypeface(CAVIAR_DREAMS);
		controlBotones.setTypeface(CAVIAR_DREAMS);
		controlGamepad.setTypeface(CAVIAR_DREAMS);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked layout's id, and clicks from any other view match no case and
		// do nothing. Example: tapping layout_gamepad starts GamepadActivityTest.
		switch(v.getId()){
		case R.id.layout_acelerometro :{

			// The intent is kept in a field but rebuilt on every click, so it only ever refers to
			// the most recent launch.
			intent=new Intent(ActivityControlTest.this,AcelerometroActivityTest.class);

			// overridePendingTransition has to follow startActivity immediately for the fade
			// animations to replace the default transition of that launch.
			startActivity(intent);

			//Animacion Crossfade

			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			onPause();

		}
		break;
		case R.id.layout_controller :{

			intent=new Intent(ActivityControlTest.this,ControllerActivityTest.class);

			startActivity(intent);

			//Animacion Crossfade

			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			onPause();

			}
		break;
		case R.id.layout_botones :{

			intent=new Intent(ActivityControlTest.this,BotonesActivityTest.class);

			startActivity(intent);

			//Animacion Crossfade

			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			onPause();

		}
		break;
		case R.id.layout_gamepad :{

			intent=new Intent(ActivityControlTest.this,GamepadActivityTest.class);

			startActivity(intent);

			//Animacion Crossfade

			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

			onPause();

		}
		break;
		}
		
	}

}
