/*
 * Shows and edits four tire pressure figures for one of seven levels, chosen by the level extra of
 * the launching intent, and keeps each figure in default shared preferences under a key built from
 * level and tire. setupUI finds the views, reads the figures for the level into the four level
 * labels and sets the fonts. It runs from onCreate and again from every onResume, so a figure
 * changed while another screen was in front shows on return. Levels 0 to 3 read nivelN_llantaM
 * keys; levels 4 to 6 read nivelN_plus keys or, while the plusLevelesInitialized flag is false,
 * figures derived from levels 1 to 3. A tire button opens ConfigurationNumberChooser with the
 * matching key in the clave extra, and resetValues writes the level's default figures and shows
 * them.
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
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * DefaultLocale is suppressed for the toUpperCase call on the center text in setupUI, which takes
 * no Locale and so uses the device default.
 */
@SuppressLint("DefaultLocale")
public class ConfigurationLevel extends Zaren {

	/**
	 * Set by setupUI from getIntent on every run, and replaced by the chooser intent when a tire
	 * button is tapped.
	 */
	private Intent intent;
	/**
	 * Read from the intent in setupUI; onClick and resetValues pick their keys from it, so both
	 * rely on setupUI having run. Values 0 to 3 are base levels and 4 to 6 the plus forms of 1 to
	 * 3.
	 */
	private int level = 0;
	/**
	 * Application context set in setupUI and used for preferences, string resources and the reset
	 * message.
	 */
	private Context contexto;

	private ImageButton botonReset;
	private TextView textoCentral;

	/**
	 * Each tire has a level label, type and position labels and a button; this class sets text
	 * only on the level label, and the others only get a font.
	 */
	private TextView llanta1Nivel;
	private TextView llanta1Tipo;
	private TextView llanta1Posicion;
	private Button llanta1Boton;

	private TextView llanta2Nivel;
	private TextView llanta2Tipo;
	private TextView llanta2Posicion;
	private Button llanta2Boton;

	private TextView llanta3Nivel;
	private TextView llanta3Tipo;
	private TextView llanta3Posicion;
	private Button llanta3Boton;

	private TextView llanta4Nivel;
	private TextView llanta4Tipo;
	private TextView llanta4Posicion;
	private Button llanta4Boton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The policy enables detection of network use on the calling thread and replaces any
		// thread policy set before it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectNetwork().build();
		StrictMode.setThreadPolicy(policy);

		super.quitarTituloActivity();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_controller_tires_presure);

		// setupUI must follow setContentView, since it finds all its views in that layout.
		setupUI();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event finishes the activity; repeats from a held key, with a repeat
		// count above 0, go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running setupUI again re-reads the preferences, so a pressure changed in the chooser
		// shows on return; on first start it runs twice, from onCreate and then here.
		setupUI();
	}
		
	/**
	 * Each run replaces the view references, the editor and level, then refills the four level
	 * labels and sets fonts.
	 */
	public void setupUI() {
		contexto = getApplicationContext();
		settings = PreferenceManager.getDefaultSharedPreferences(contexto);
		fuente();
		iniciarAnimaciones();
		// A new editor is taken from settings on each run; resetValues writes through it.
		editor = settings.edit();

		llanta1Nivel = (TextView) findViewById(R.id.presion_llanta1_nivel);
		llanta1Tipo = (TextView) findViewById(R.id.presion_llanta1_tipo);
		llanta1Posicion = (TextView) findViewById(R.id.presion_llanta1_posicion);
		llanta1Boton = (Button) findViewById(R.id.presion_boton_llanta1);

		llanta2Nivel = (TextView) findViewById(R.id.presion_llanta2_nivel);
		llanta2Tipo = (TextView) findViewById(R.id.presion_llanta2_tipo);
		llanta2Posicion = (TextView) findViewById(R.id.presion_llanta2_posicion);
		llanta2Boton = (Button) findViewById(R.id.presion_boton_llanta2);

		llanta3Nivel = (TextView) findViewById(R.id.presion_llanta3_nivel);
		llanta3Tipo = (TextView) findViewById(R.id.presion_llanta3_tipo);
		llanta3Posicion = (TextView) findViewById(R.id.presion_llanta3_posicion);
		llanta3Boton = (Button) findViewById(R.id.presion_boton_llanta3);

		llanta4Nivel = (TextView) findViewById(R.id.presion_llanta4_nivel);
		llanta4Tipo = (TextView) findViewById(R.id.presion_llanta4_tipo);
		llanta4Posicion = (TextView) findViewById(R.id.presion_llanta4_posicion);
		llanta4Boton = (Button) findViewById(R.id.presion_boton_llanta4);

		textoCentral = (TextView) findViewById(R.id.presion_texto_central);
		botonReset = (ImageButton) findViewById(R.id.presion_boton_reset);
		
		intent = getIntent();
		// The launching intent must carry center_text, because toUpperCase is called directly on
		// what getStringExtra returns.
		String centerText = intent.getStringExtra("center_text").toUpperCase();
		textoCentral.setText(centerText);

		// Nothing in this class writes this flag; for levels 4 to 6 it decides between derived
		// figures and the stored plus keys.
		boolean plusLevelesInitialized = settings.getBoolean("plusLevelesInitialized", false);
		
		// Without a level extra the level is 10, which no case below matches.
		level = intent.getIntExtra("level", 10);
		float plusLevel_tire1, plusLevel_tire2, plusLevel_tire3, plusLevel_tire4;
		// Figures are shown through string concatenation, so 3.3F shows as 3.3 and 0.0F as 0.0;
		// the getFloat defaults are what a tire never edited shows.
		switch (level) {
			case 0:
				llanta1Nivel.setText(""+settings.getFloat("nivel0_llanta1", 0.0F));
				llanta2Nivel.setText(""+settings.getFloat("nivel0_llanta2", 0.0F));
				llanta3Nivel.setText(""+settings.getFloat("nivel0_llanta3", 0.0F));
				llanta4Nivel.setText(""+settings.getFloat("nivel0_llanta4", 0.0F));
				break;
			case 1:
				llanta1Nivel.setText(""+settings.getFloat("nivel1_llanta1", 3.3F));
				llanta2Nivel.setText(""+settings.getFloat("nivel1_llanta2", 3.3F));
				llanta3Nivel.setText(""+settings.getFloat("nivel1_llanta3", 1.5F));
				llanta4Nivel.setText(""+settings.getFloat("nivel1_llanta4", 1.5F));
				break;
			case 2:
				llanta1Nivel.setText(""+settings.getFloat("nivel2_llanta1", 4.5F));
				llanta2Nivel.setText(""+settings.getFloat("nivel2_llanta2", 4.5F));
				llanta3Nivel.setText(""+settings.getFloat("nivel2_llanta3", 3.3F));
				llanta4Nivel.setText(""+settings.getFloat("nivel2_llanta4", 3.3F));
				break;
			case 3:
				llanta1Nivel.setText(""+settings.getFloat("nivel3_llanta1", 6.0F));
				llanta2Nivel.setText(""+settings.getFloat("nivel3_llanta2", 6.0F));
				llanta3Nivel.setText(""+settings.getFloat("nivel3_llanta3", 4.0F));
				llanta4Nivel.setText(""+settings.getFloat("nivel3_llanta4", 4.0F));
				break;
			case 4:
				// Until the plus levels are stored, derive them from the base level
				if (!plusLevelesInitialized) {
					// Tires 1 and 2 copy level 1, and tires 3 and 4 add 0.5 to it. With nothing
					// stored, 1.5F + 0.5F shows 2.0, while the stored plus default for those tires
					// is 2.2.
					plusLevel_tire1 = settings.getFloat("nivel1_llanta1", 3.3F);
					plusLevel_tire2 = settings.getFloat("nivel1_llanta2", 3.3F);
					plusLevel_tire3 = settings.getFloat("nivel1_llanta3", 1.5F) + 0.5F;
					plusLevel_tire4 = settings.getFloat("nivel1_llanta4", 1.5F) + 0.5F;
					llanta1Nivel.setText(""+plusLevel_tire1);
					llanta2Nivel.setText(""+plusLevel_tire2);
					llanta3Nivel.setText(""+plusLevel_tire3);
					llanta4Nivel.setText(""+plusLevel_tire4);
				} else {
					llanta1Nivel.setText(""+settings.getFloat("nivel1_plus_llanta1", 3.3F));
					llanta2Nivel.setText(""+settings.getFloat("nivel1_plus_llanta2", 3.3F));
					llanta3Nivel.setText(""+settings.getFloat("nivel1_plus_llanta3", 2.2F));
					llanta4Nivel.setText(""+settings.getFloat("nivel1_plus_llanta4", 2.2F));
				}
				break;
			case 5:
				if (!plusLevelesInitialized) {
					// Same derivation from level 2: a stored 3.3 on tire 3 shows as 3.8, against a
					// plus default of 4.0.
					plusLevel_tire1 = settings.getFloat("nivel2_llanta1", 4.5F);
					plusLevel_tire2 = settings.getFloat("nivel2_llanta2", 4.5F);
					plusLevel_tire3 = settings.getFloat("nivel2_llanta3", 3.3F) + 0.5F;
					plusLevel_tire4 = settings.getFloat("nivel2_llanta4", 3.3F) + 0.5F;
					llanta1Nivel.setText(""+plusLevel_tire1);
					llanta2Nivel.setText(""+plusLevel_tire2);
					llanta3Nivel.setText(""+plusLevel_tire3);
					llanta4Nivel.setText(""+plusLevel_tire4);
				} else {
					llanta1Nivel.setText(""+settings.getFloat("nivel2_plus_llanta1", 4.5F));
					llanta2Nivel.setText(""+settings.getFloat("nivel2_plus_llanta2", 4.5F));
					llanta3Nivel.setText(""+settings.getFloat("nivel2_plus_llanta3", 4.0F));
					llanta4Nivel.setText(""+settings.getFloat("nivel2_plus_llanta4", 4.0F));
				}
				break;
			case 6:
				if (!plusLevelesInitialized) {
					// From level 3, the default 4.0 plus 0.5 shows 4.5 on tires 3 and 4, against a
					// plus default of 5.0.
					plusLevel_tire1 = settings.getFloat("nivel3_llanta1", 6.0F);
					plusLevel_tire2 = settings.getFloat("nivel3_llanta2", 6.0F);
					plusLevel_tire3 = settings.getFloat("nivel3_llanta3", 4.0F) + 0.5F;
					plusLevel_tire4 = settings.getFloat("nivel3_llanta4", 4.0F) + 0.5F;
					llanta1Nivel.setText(""+plusLevel_tire1);
					llanta2Nivel.setText(""+plusLevel_tire2);
					llanta3Nivel.setText(""+plusLevel_tire3);
					llanta4Nivel.setText(""+plusLevel_tire4);
				} else {
					llanta1Nivel.setText(""+settings.getFloat("nivel3_plus_llanta1", 6.0F));
					llanta2Nivel.setText(""+settings.getFloat("nivel3_plus_llanta2", 6.0F));
					llanta3Nivel.setText(""+settings.getFloat("nivel3_plus_llanta3", 5.0F));
					llanta4Nivel.setText(""+settings.getFloat("nivel3_plus_llanta4", 5.0F));
				}
				break;
			default:
				// Any level outside 0 to 6, such as the fallback 10, puts the level number itself
				// in all four labels.
				llanta1Nivel.setText(""+level);
				llanta2Nivel.setText(""+level);
				llanta3Nivel.setText(""+level);
				llanta4Nivel.setText(""+level);
				break;
		}

		// Fonts are applied after the texts on every run: CAVIAR_DREAMS on the labels and
		// ETHNOCENTRIC on the four buttons.
		llanta1Nivel.setTypeface(CAVIAR_DREAMS);
		llanta1Tipo.setTypeface(CAVIAR_DREAMS);
		llanta1Posicion.setTypeface(CAVIAR_DREAMS);
		llanta1Boton.setTypeface(ETHNOCENTRIC);

		llanta2Nivel.setTypeface(CAVIAR_DREAMS);
		llanta2Tipo.setTypeface(CAVIAR_DREAMS);
		llanta2Posicion.setTypeface(CAVIAR_DREAMS);
		llanta2Boton.setTypeface(ETHNOCENTRIC);

		llanta3Nivel.setTypeface(CAVIAR_DREAMS);
		llanta3Tipo.setTypeface(CAVIAR_DREAMS);
		llanta3Posicion.setTypeface(CAVIAR_DREAMS);
		llanta3Boton.setTypeface(ETHNOCENTRIC);

		llanta4Nivel.setTypeface(CAVIAR_DREAMS);
		llanta4Tipo.setTypeface(CAVIAR_DREAMS);
		llanta4Posicion.setTypeface(CAVIAR_DREAMS);
		llanta4Boton.setTypeface(ETHNOCENTRIC);
		
		textoCentral.setTypeface(CAVIAR_DREAMS);
	}


	/**
	 * The id of v picks the tire, and level, set by setupUI, picks the key.
	 */
	public void onClick(View v) {
		
		// The four tire cases build the same chooser intent and differ only in the tire number of
		// the clave key; any other view id does nothing.
		switch (v.getId()) {
		
			case R.id.presion_boton_llanta1:

				intent = new Intent(this, ConfigurationNumberChooser.class);
				// tipo and boton carry localized strings from app resources, looked up through the
				// context that setupUI set.
				intent.putExtra("tipo", contexto.getResources().getString(R.string.Pad_bares));
				intent.putExtra("boton", contexto.getResources().getString(R.string.Pad_configure_pressure));
				// clave names the preference that setupUI reads for this tire and level. A plus
				// level maps to the nivelN_plus key with N three less than the level, so 4 gives
				// nivel1_plus; a level outside 0 to 6 gets no clave extra.
				switch (level) {
					case 0:
						intent.putExtra("clave", "nivel0_llanta1");
						break;
					case 1:
						intent.putExtra("clave", "nivel1_llanta1");
						break;
					case 2:
						intent.putExtra("clave", "nivel2_llanta1");
						break;
					case 3:
						intent.putExtra("clave", "nivel3_llanta1");
						break;
					case 4:
						intent.putExtra("clave", "nivel1_plus_llanta1");
						break;
					case 5:
						intent.putExtra("clave", "nivel2_plus_llanta1");
						break;
					case 6:
						intent.putExtra("clave", "nivel3_plus_llanta1");
						break;
				}
				startActivity(intent);
				// Called right after startActivity so the fade animations apply to this
				// transition.
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				onPause();

				break;
				
			case R.id.presion_boton_llanta2:

				intent = new Intent(this, ConfigurationNumberChooser.class);
				intent.putExtra("tipo", contexto.getResources().getString(R.string.Pad_bares));
				intent.putExtra("boton", contexto.getResources().getString(R.string.Pad_configure_pressure));
				// Same level-to-key mapping as for tire 1, with the tire number 2 in each key.
				switch (level) {
					case 0:
						intent.putExtra("clave", "nivel0_llanta2");
						break;
					case 1:
						intent.putExtra("clave", "nivel1_llanta2");
						break;
					case 2:
						intent.putExtra("clave", "nivel2_llanta2");
						break;
					case 3:
						intent.putExtra("clave", "nivel3_llanta2");
						break;
					case 4:
						intent.putExtra("clave", "nivel1_plus_llanta2");
						break;
					case 5:
						intent.putExtra("clave", "nivel2_plus_llanta2");
						break;
					case 6:
						intent.putExtra("clave", "nivel3_plus_llanta2");
						break;
				}
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				onPause();

				break;
				
			case R.id.presion_boton_llanta3:

				intent = new Intent(this, ConfigurationNumberChooser.class);
				intent.putExtra("tipo", contexto.getResources().getString(R.string.Pad_bares));
				intent.putExtra("boton", contexto.getResources().getString(R.string.Pad_configure_pressure));
				// Same mapping for tire 3, whose plus keys are among those that setupUI ignores in
				// favour of derived figures while the flag is false.
				switch (level) {
					case 0:
						intent.putExtra("clave", "nivel0_llanta3");
						break;
					case 1:
						intent.putExtra("clave", "nivel1_llanta3");
						break;
					case 2:
						intent.putExtra("clave", "nivel2_llanta3");
						break;
					case 3:
						intent.putExtra("clave", "nivel3_llanta3");
						break;
					case 4:
						intent.putExtra("clave", "nivel1_plus_llanta3");
						break;
					case 5:
						intent.putExtra("clave", "nivel2_plus_llanta3");
						break;
					case 6:
						intent.putExtra("clave", "nivel3_plus_llanta3");
						break;
				}
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				onPause();

				break;
				
			case R.id.presion_boton_llanta4:

				intent = new Intent(this, ConfigurationNumberChooser.class);
				intent.putExtra("tipo", contexto.getResources().getString(R.string.Pad_bares));
				intent.putExtra("boton", contexto.getResources().getString(R.string.Pad_configure_pressure));
				// Same mapping for tire 4, whose derived and stored plus figures match tire 3 at
				// every level.
				switch (level) {
					case 0:
						intent.putExtra("clave", "nivel0_llanta4");
						break;
					case 1:
						intent.putExtra("clave", "nivel1_llanta4");
						break;
					case 2:
						intent.putExtra("clave", "nivel2_llanta4");
						break;
					case 3:
						intent.putExtra("clave", "nivel3_llanta4");
						break;
					case 4:
						intent.putExtra("clave", "nivel1_plus_llanta4");
						break;
					case 5:
						intent.putExtra("clave", "nivel2_plus_llanta4");
						break;
					case 6:
						intent.putExtra("clave", "nivel3_plus_llanta4");
						break;
				}
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				onPause();
				break;
		}
	}

	/**
	 * v is not read; only the level from setupUI chooses what is reset.
	 */
	public void resetValues(View v) {
		
		// The message is shown before the level is checked, so for a level outside 0 to 6 it
		// appears even though nothing is written.
		mostrarMensajeCorto(contexto, "Presi\u00f3n por defecto establecida para el nivel: "+level);
		// Each case writes the figures that setupUI uses as getFloat defaults for that level,
		// commits and reads them back; after a reset of level 2 the labels show 4.5, 4.5, 3.3 and
		// 3.3, the same as a level never edited.
		switch (level) {
			case 0:
				editor.putFloat("nivel0_llanta1", 0.0F);
				editor.putFloat("nivel0_llanta2", 0.0F);
				editor.putFloat("nivel0_llanta3", 0.0F);
				editor.putFloat("nivel0_llanta4", 0.0F);
				// commit writes before it returns, so the reads below already see the new values
				// through the same settings the editor came from.
				editor.commit();

				llanta1Nivel.setText(""+settings.getFloat("nivel0_llanta1", 0.0F));
				llanta2Nivel.setText(""+settings.getFloat("nivel0_llanta2", 0.0F));
				llanta3Nivel.setText(""+settings.getFloat("nivel0_llanta3", 0.0F));
				llanta4Nivel.setText(""+settings.getFloat("nivel0_llanta4", 0.0F));
				break;
			case 1:
				editor.putFloat("nivel1_llanta1", 3.3F);
				editor.putFloat("nivel1_llanta2", 3.3F);
				editor.putFloat("nivel1_llanta3", 1.5F);
				editor.putFloat("nivel1_llanta4", 1.5F);
				editor.commit();

				llanta1Nivel.setText(""+settings.getFloat("nivel1_llanta1", 3.3F));
				llanta2Nivel.setText(""+settings.getFloat("nivel1_llanta2", 3.3F));
				llanta3Nivel.setText(""+settings.getFloat("nivel1_llanta3", 1.5F));
				llanta4Nivel.setText(""+settings.getFloat("nivel1_llanta4", 1.5F));
				break;
			case 2:
				editor.putFloat("nivel2_llanta1", 4.5F);
				editor.putFloat("nivel2_llanta2",  4.5F);
				editor.putFloat("nivel2_llanta3", 3.3F);
				editor.putFloat("nivel2_llanta4", 3.3F);
				editor.commit();

				llanta1Nivel.setText(""+settings.getFloat("nivel2_llanta1", 4.5F));
				llanta2Nivel.setText(""+settings.getFloat("nivel2_llanta2", 4.5F));
				llanta3Nivel.setText(""+settings.getFloat("nivel2_llanta3", 3.3F));
				llanta4Nivel.setText(""+settings.getFloat("nivel2_llanta4", 3.3F));
				break;
			case 3:
				editor.putFloat("nivel3_llanta1", 6.0F);
				editor.putFloat("nivel3_llanta2", 6.0F);
				editor.putFloat("nivel3_llanta3", 4.0F);
				editor.putFloat("nivel3_llanta4", 4.0F);
				editor.commit();

				llanta1Nivel.setText(""+settings.getFloat("nivel3_llanta1", 6.0F));
				llanta2Nivel.setText(""+settings.getFloat("nivel3_llanta2", 6.0F));
				llanta3Nivel.setText(""+settings.getFloat("nivel3_llanta3", 4.0F));
				llanta4Nivel.setText(""+settings.getFloat("nivel3_llanta4", 4.0F));
				break;
			// Plus levels are reset to the plus defaults that setupUI falls back on: tires 1 and 2
			// as in the base level, tires 3 and 4 at 2.2, 4.0 and 5.0. plusLevelesInitialized is
			// left unchanged, so while it is false the screen shows the derived figures again on
			// the next setupUI.
			case 4:
				editor.putFloat("nivel1_plus_llanta1", 3.3F);
				editor.putFloat("nivel1_plus_llanta2",  3.3F);
				editor.putFloat("nivel1_plus_llanta3", 2.2F);
				editor.putFloat("nivel1_plus_llanta4", 2.2F);
				editor.commit();

				llanta1Nivel.setText(""+settings.getFloat("nivel1_plus_llanta1", 3.3F));
				llanta2Nivel.setText(""+settings.getFloat("nivel1_plus_llanta2", 3.3F));
				llanta3Nivel.setText(""+settings.getFloat("nivel1_plus_llanta3", 2.2F));
				llanta4Nivel.setText(""+settings.getFloat("nivel1_plus_llanta4", 2.2F));
				break;
			case 5:
				editor.putFloat("nivel2_plus_llanta1", 4.5F);
				editor.putFloat("nivel2_plus_llanta2",  4.5F);
				editor.putFloat("nivel2_plus_llanta3", 4.0F);
				editor.putFloat("nivel2_plus_llanta4", 4.0F);
				editor.commit();

				llanta1Nivel.setText(""+settings.getFloat("nivel2_plus_llanta1", 4.5F));
				llanta2Nivel.setText(""+settings.getFloat("nivel2_plus_llanta2", 4.5F));
				llanta3Nivel.setText(""+settings.getFloat("nivel2_plus_llanta3", 4.0F));
				llanta4Nivel.setText(""+settings.getFloat("nivel2_plus_llanta4", 4.0F));
				break;
			case 6:
				// Tires 3 and 4 get 5.0, one more than level 3's 4.0, not the 4.5 that the
				// derivation in setupUI gives.
				editor.putFloat("nivel3_plus_llanta1", 6.0F);
				editor.putFloat("nivel3_plus_llanta2", 6.0F);
				editor.putFloat("nivel3_plus_llanta3", 5.0F);
				editor.putFloat("nivel3_plus_llanta4", 5.0F);
				editor.commit();

				llanta1Nivel.setText(""+settings.getFloat("nivel3_plus_llanta1", 6.0F));
				llanta2Nivel.setText(""+settings.getFloat("nivel3_plus_llanta2", 6.0F));
				llanta3Nivel.setText(""+settings.getFloat("nivel3_plus_llanta3", 5.0F));
				llanta4Nivel.setText(""+settings.getFloat("nivel3_plus_llanta4", 5.0F));
				break;
		}
		
	}
}
