/*
 * Shows five buttons, each opening another configuration screen. The time button opens
 * ConfigurationNumberChooser with two resource strings and the key "tiempo_compensacion". Each of
 * the four level buttons opens ConfigurationLevel with a level from 0 to 3 and matching center
 * text. setupUI must run after the layout is set, because it looks buttons up by id and fills the
 * inherited settings and editor fields. A first back press closes the activity.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/**
 * Clase que indica el tipo de configuración que se va a aplicar al controlador.
 *
 */

@SuppressLint("DefaultLocale")
public class ConfigurationControllerTest extends Zaren {

	private Intent intent;
	
	private Button controllerTime, controllerLevel0, controllerLevel1, controllerLevel2, controllerLevel3;
	private Context contexto;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// A thread policy that detects network access on the current thread is installed before
		// the superclass setup runs.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
		StrictMode.setThreadPolicy(policy); 
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_controller_level_chooser);
		// This must follow setContentView. findViewById only finds views in the inflated layout,
		// so called earlier the button fields would be null and setTypeface would throw.
		this.setupUI();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only a back press with repeat count 0 finishes the activity and reports the key as
		// handled. Repeats and other keys go to the superclass, and its result is returned.
		boolean manejado = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
        {
    		this.finish();
            manejado = true;
        }
        else manejado = super.onKeyDown(keyCode, event);
        
		return manejado;
	}
	
	/**
	 * Método que configura aspectos de la interfaz de usuario de la actividad.
	 * <p>
	 * Específicamente configura las referencias a los botones y el tipo de fuente para las vistas de texto.
	 */
	public void setupUI()
	{
		// The application context is kept for the string lookups in onClick, so onClick depends on
		// setupUI having run first.
		this.contexto = this.getApplicationContext();
		this.settings = PreferenceManager.getDefaultSharedPreferences(contexto);
		this.fuente();
		this.iniciarAnimaciones();
		
		this.controllerTime = (Button) this.findViewById(R.id.controller_time);
		this.controllerLevel0 = (Button) this.findViewById(R.id.controller_level_0);
		this.controllerLevel1 = (Button) this.findViewById(R.id.controller_level_1);
		this.controllerLevel2 = (Button) this.findViewById(R.id.controller_level_2);
		this.controllerLevel3 = (Button) this.findViewById(R.id.controller_level_3);
		
		this.controllerTime.setTypeface(CAVIAR_DREAMS);
		this.controllerLevel0.setTypeface(CAVIAR_DREAMS);
		this.controllerLevel1.setTypeface(CAVIAR_DREAMS);
		this.controllerLevel2.setTypeface(CAVIAR_DREAMS);
		this.controllerLevel3.setTypeface(CAVIAR_DREAMS);
		
		// The editor is taken from the default preferences loaded above, so settings must be
		// assigned first.
		this.editor = settings.edit();
	}
	
	/**
	 * Each known id builds a new Intent in the shared field, starts the target with a fade
	 * transition, then calls onPause. Any other id does nothing.
	 */
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.controller_time:
				intent = new Intent(this, ConfigurationNumberChooser.class);
				intent.putExtra("tipo", contexto.getResources().getString(R.string.Pad_seconds));
				intent.putExtra("boton", contexto.getResources().getString(R.string.Pad_configure_time));
				// The key is a fixed literal, unlike the other two extras, which come from string
				// resources.
				intent.putExtra("clave", "tiempo_compensacion");
				this.startActivity(intent);   	
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	            this.onPause();
				break;
				
			case R.id.controller_level_0:
				intent = new Intent(this, ConfigurationLevel.class);
				intent.putExtra("center_text", contexto.getResources().getString(R.string.Controller_level_0));
				// The level number matches the button: for example, controller_level_2 sends 2
				// with the Controller_level_2 text.
				intent.putExtra("level", 0);
				this.startActivity(intent);                                              
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	            this.onPause();
				break;
				
			case R.id.controller_level_1:
				intent = new Intent(this, ConfigurationLevel.class);
				intent.putExtra("center_text", contexto.getResources().getString(R.string.Controller_level_1));
				intent.putExtra("level", 1);
				this.startActivity(intent);      
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	            this.onPause();
				break;
				
			case R.id.controller_level_2:
				intent = new Intent(this, ConfigurationLevel.class);
				intent.putExtra("center_text", contexto.getResources().getString(R.string.Controller_level_2));
				intent.putExtra("level", 2);
				this.startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	            this.onPause();
				break;
				
			case R.id.controller_level_3:
				intent = new Intent(this, ConfigurationLevel.class);
				intent.putExtra("center_text", contexto.getResources().getString(R.string.Controller_level_3));
				intent.putExtra("level", 3);
				this.startActivity(intent);                                        
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	            this.onPause();
				break;
				
			default:
				break;
		}
	}
}
