/*
 * Runs a splash screen as a timed step machine: onCreate starts a one-second Tiempo, and each time
 * it finishes, verificacionInicial acts on progreso, sets the next step and starts a fresh timer.
 * Step 0 enables Bluetooth if an adapter exists. Step 1 sends a stored "mac" equal to "X" to step
 * 4 and anything else to step 2. Step 2 decrypts the stored value and checks it as a Bluetooth
 * address. Step 3 opens ActivityControl, and step 4 turns Wi-Fi on and opens ActivityLogin.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

@SuppressLint("DefaultLocale")
public class Inicial extends Zaren{

	private ImageView logo;

	private TextView textoBarraProgreso;

	private ProgressBar barraProgreso;

	private int  progreso=0;

	private Context contexto;

	private WifiManager wifiManager;

	private Intent intent;

	private String macVerificarConfiguracion;

	// The step timer running now; onDestroy cancels it, so a closed splash opens no screen.
	private Tiempo tiempoInicial;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
		StrictMode.setThreadPolicy(policy);
		quitarTituloActivity();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);
		// contexto must be set before setupUI, which reads preferences through it.
		contexto= getApplicationContext();

		settings = PreferenceManager.getDefaultSharedPreferences(contexto);
		editor = settings.edit();
		setupUI();
		progreso = 0;
		// At 1000 ms per step, ActivityControl opens about 4 s after launch (steps 0, 1, 2, 3).
		// The "X" path reaches ActivityLogin after about 3 s (steps 0, 1, 4).
		tiempoInicial = new Tiempo(1000, 500);
		tiempoInicial.start();
	}

	@Override
	protected void onDestroy() {
		tiempoInicial.cancel();
		super.onDestroy();
	}

	public void setupUI()
	{

		fuente();
		iniciarAnimaciones();
		settings = PreferenceManager.getDefaultSharedPreferences(contexto);
		// When no "mac" preference is stored, this fixed fallback string is the value step 2 tries
		// to decrypt.
		macVerificarConfiguracion = settings.getString("mac", "ff3e777a37a5037fd5d2344977710b41c9c820dec6fd5a07b6f766ba69757d65" );
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		textoBarraProgreso = (TextView) findViewById(R.id.tv_BarraProgreso);
		barraProgreso = (ProgressBar) findViewById(R.id.pb_validacionInicial);
		logo = (ImageView) findViewById(R.id.iv_logo);
		logo.setAnimation(ANIM_LEFT_TO_RIGHT);

		textoBarraProgreso.setTypeface(CAVIAR_DREAMS);
		textoBarraProgreso.setAnimation(ANIM_RIGHT_TO_LEFT);
		barraProgreso.setAnimation(ANIM_RIGHT_TO_LEFT);
		textoBarraProgreso.setText(R.string.Load_progress_0);
	}

	public void verificacionInicial()
	{

		String macDesencriptada;
		// A new timer is built on each call, so tiempoInicial always points at the latest one for
		// onDestroy to cancel. Steps 3 and 4 build it but never start it.
		tiempoInicial = new Tiempo(1000,500);

		switch (progreso) {
		case 0:

			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (mBluetoothAdapter == null){
				mostrarMensajeLargo(contexto,contexto.getResources().getString(R.string.Bluetooth_noavailable));
			}
			else if (!mBluetoothAdapter.isEnabled()){
				mBluetoothAdapter.enable();
			}
			textoBarraProgreso.setText(R.string.Load_progress_0);
			progreso= 1;
			tiempoInicial.start();
			break;

		case 1:

			if(macVerificarConfiguracion.compareTo("X") == 0 ){
				textoBarraProgreso.setText(R.string.Load_progress_4);
				progreso = 4;
				tiempoInicial.start();
			}
			else{
				textoBarraProgreso.setText(R.string.Load_progress_2);
				progreso = 2;
				tiempoInicial.start();
			}
			break;

		case 2:

			MCrypt mcrypt = new MCrypt();
			try
			{		
				macDesencriptada =  new String( mcrypt.decrypt(macVerificarConfiguracion));	
				// checkBluetoothAddress accepts only uppercase hex, hence toUpperCase.
				// substring(0,17) keeps the length of "AA:BB:CC:DD:EE:FF" and throws if the text
				// is shorter, which lands in the catch below.
				boolean macCorrecta = BluetoothAdapter.checkBluetoothAddress(macDesencriptada.toUpperCase().substring(0,17));

				if(macCorrecta)
				{	
					textoBarraProgreso.setText(R.string.Load_progress_3);
					progreso = 3;
					tiempoInicial.start();
				}
				else
				{
					textoBarraProgreso.setText(R.string.Load_progress_5);
					progreso = 4;
					tiempoInicial.start();
				}
				break;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				textoBarraProgreso.setText(R.string.Load_progress_5);
				progreso = 4;
				tiempoInicial.start();
			} 
			// a failed decryption is handled like an invalid address
			break;
		case 3:

			intent = new Intent(this,ActivityControl.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out); 
			// finish() removes the splash from the back stack, so Back from the next screen does
			// not return here.
			finish();
			break;

		case 4:
			wifiManager.setWifiEnabled(true);
			intent = new Intent(this,ActivityLogin.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out); 
			finish();
			break;
		}	

	}

	public class Tiempo extends CountDownTimer{
		public Tiempo(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public  void onFinish() {
			verificacionInicial();
		}

		/**
		 * With a 500 ms interval this fires during the countdown but does nothing; only onFinish
		 * advances the steps.
		 */
		@Override
		public void onTick(final long millisUntilFinished) {
		}
	}



}
