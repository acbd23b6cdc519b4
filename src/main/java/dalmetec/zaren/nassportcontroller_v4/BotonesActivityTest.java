/*
 * Activity extending Zaren that shows the pin button layout. onCreate installs a StrictMode thread
 * policy that detects network access on the calling thread. It then calls the superclass onCreate,
 * sets the layout, and runs fuente, iniciarAnimaciones and setupUI in that order. setupUI binds
 * the views, applies the CAVIAR_DREAMS typeface and stores the default Bluetooth adapter. The
 * options menu comes from the conectar resource, and this class consumes its two items.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

public class BotonesActivityTest extends Zaren {

	boolean conectado = false;
	private TextView estado;
	private Button pin2, pin3, pin4, pin5, pin6, pin7, pin8,
			pin9, pin10, pin11, pin12, pin14;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The new policy replaces the thread's current policy as a whole, so from here on only
		// network detection is configured for this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
		StrictMode.setThreadPolicy(policy);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pines);
		
		fuente();
		iniciarAnimaciones();
		// setupUI must follow setContentView, because findViewById only finds views in the
		// inflated layout_pines layout.
		setupUI();

	}

	@Override
	protected void onPause() {
		super.onPause(); // Siempre llamado por la superclase primero
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/***
	 * INFLA EL MENU SUPERIOR DE LA ACTIVIDAD.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.conectar, menu);
		return true;
	}

	/***
	 * SE DEFINEN LAS ACCIONES DEL MENU SUPERIOR
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Both connect and disconnect return true, which marks the selection handled so the
		// superclass handler is not reached; any other item falls through to super.
		switch (item.getItemId()) {
		case R.id.menu_conect:
		case R.id.menu_disconect:
			return true;
			
		default:
			break;
		}
		

		return super.onOptionsItemSelected(item);
	}



	/***
	 * SE REALIZAN LAS ASIGNACIONES NECESARIAS DE LOS OBJETOS GRAFICOS.
	 */
	public void setupUI() {
		
		estado = (TextView) findViewById(R.id.tv_estado_pines);

		pin2 = (Button) findViewById(R.id.Pin2);
		pin3 = (Button) findViewById(R.id.Pin3);
		pin4 = (Button) findViewById(R.id.Pin4);
		pin5 = (Button) findViewById(R.id.Pin5);
		pin6 = (Button) findViewById(R.id.Pin6);
		pin7 = (Button) findViewById(R.id.Pin7);
		pin8 = (Button) findViewById(R.id.Pin8);
		pin9 = (Button) findViewById(R.id.Pin9);
		pin10 = (Button) findViewById(R.id.Pin10);
		pin11 = (Button) findViewById(R.id.Pin11);
		pin12 = (Button) findViewById(R.id.Pin12);
		pin14 = (Button) findViewById(R.id.Pin14);
		estado.setTypeface(CAVIAR_DREAMS);
		pin2.setTypeface(CAVIAR_DREAMS);
		pin3.setTypeface(CAVIAR_DREAMS);
		pin4.setTypeface(CAVIAR_DREAMS);
		pin5.setTypeface(CAVIAR_DREAMS);
		pin6.setTypeface(CAVIAR_DREAMS);
		pin7.setTypeface(CAVIAR_DREAMS);
		pin8.setTypeface(CAVIAR_DREAMS);
		pin9.setTypeface(CAVIAR_DREAMS);
		pin10.setTypeface(CAVIAR_DREAMS);
		pin11.setTypeface(CAVIAR_DREAMS);
		pin12.setTypeface(CAVIAR_DREAMS);
		pin14.setTypeface(CAVIAR_DREAMS);

		// getDefaultAdapter returns null on a device without Bluetooth, so code that uses
		// mBluetoothAdapter has to allow for that.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); // obtiene el
																	// adaptador

	}

}
