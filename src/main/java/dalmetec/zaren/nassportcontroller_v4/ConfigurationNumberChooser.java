/*
 * Numeric keypad screen that edits one stored setting: either a pressure in bars, saved as a
 * float, or a time in seconds, saved as an int. The launching intent supplies the mode text, the
 * save button label and the preference key, and setupUI compares the mode text with two string
 * resources to choose a branch and show the stored value. Digit clicks append to the text field. A
 * text watcher then shapes bar input into a digit, point, digit pattern by inserting the point and
 * enabling or disabling digit keys. The save click checks the parsed number against a range,
 * commits it to shared preferences and closes the screen.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

@SuppressLint("DefaultLocale")


public class ConfigurationNumberChooser extends Zaren {

	/**
	 * Keypad keys; the watcher enables and disables the ten digit keys to limit bar input.
	 */
	private Button boton1, boton2, boton3, boton4, boton5, boton6, boton7,
			boton8, boton9, boton0, botonPunto, botonBorrar, botonGuardar;

	private EditText textoMedida;
	private TextView textoTipo;

	private Context contexto;

	/**
	 * Mode text from the intent. Every branch compares it with the bares and segundos resource
	 * strings, so a value matching neither leaves the field unfilled and the save key without
	 * effect.
	 */
	private String tipo;// puede ser bares o segundos
	private String boton;// guardar
	/**
	 * Preference key from the intent's clave extra, under which the value is both read and
	 * written.
	 */
	private String claveAlmacenamiento;// para guardar el valor nuevo
	private String bares;
	private String segundos;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The policy is set before super.onCreate, so it already covers the rest of creation; it
		// only asks for network calls on this thread to be detected.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectNetwork().build();
		StrictMode.setThreadPolicy(policy);

		quitarTituloActivity();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_digital_number_pad);
		setupUI();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event closes the screen, without saving; held-key repeats fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			finish();

			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	public void setupUI() {

		contexto = getApplicationContext();
		// The editor made from these settings is kept for the save click, which commits through
		// it.
		settings = PreferenceManager.getDefaultSharedPreferences(contexto);// preference
																			// manager
		fuente();
		iniciarAnimaciones();
		editor = settings.edit();
		boton0 = (Button) findViewById(R.id.boton_pad_0);
		boton1 = (Button) findViewById(R.id.boton_pad_1);
		boton2 = (Button) findViewById(R.id.boton_pad_2);
		boton3 = (Button) findViewById(R.id.boton_pad_3);
		boton4 = (Button) findViewById(R.id.boton_pad_4);
		boton5 = (Button) findViewById(R.id.boton_pad_5);
		boton6 = (Button) findViewById(R.id.boton_pad_6);
		boton7 = (Button) findViewById(R.id.boton_pad_7);
		boton8 = (Button) findViewById(R.id.boton_pad_8);
		boton9 = (Button) findViewById(R.id.boton_pad_9);

		botonGuardar = (Button) findViewById(R.id.boton_pad_guardar);
		botonBorrar = (Button) findViewById(R.id.boton_pad_borrar);

		textoTipo = (TextView) findViewById(R.id.pad_tipo);
		textoMedida = (EditText) findViewById(R.id.pad_medida);

		intent = getIntent();

		tipo = intent.getStringExtra("tipo");
		textoTipo.setText(tipo);

		boton = intent.getStringExtra("boton");
		botonGuardar.setText(boton);

		claveAlmacenamiento = intent.getStringExtra("clave");

		bares = contexto.getResources().getString(R.string.Pad_bares);
		segundos = contexto.getResources().getString(R.string.Pad_seconds);

		// Bar mode shows the stored float with a default of 0, so a key that was never saved
		// appears as 0.0.
		if (tipo.compareTo(bares) == 0) {

			// muestra el valor guardado

			textoMedida.setText( "" + settings.getFloat(
					claveAlmacenamiento, 0f));
		}
		// Seconds mode shows the stored int, or 20 when the key is unset, and replaces the caption
		// with the seconds label; tipo itself keeps the intent value, so later comparisons still
		// work.
		if (tipo.compareTo(segundos) == 0) {

			int segundosEntero = settings.getInt(
					claveAlmacenamiento, 20);

			textoMedida.setText("" + segundosEntero);
			textoTipo.setText(contexto.getResources().getString(
					R.string.Reacomodo_value));

		}

		// The cursor goes to the end so appended digits and the point follow the shown text.
		textoMedida.setSelection(textoMedida.getText().length());

		boton0.setTypeface(ETHNOCENTRIC);
		boton1.setTypeface(ETHNOCENTRIC);
		boton2.setTypeface(ETHNOCENTRIC);
		boton3.setTypeface(ETHNOCENTRIC);
		boton4.setTypeface(ETHNOCENTRIC);
		boton5.setTypeface(ETHNOCENTRIC);
		boton6.setTypeface(ETHNOCENTRIC);
		boton7.setTypeface(ETHNOCENTRIC);
		boton8.setTypeface(ETHNOCENTRIC);
		boton9.setTypeface(ETHNOCENTRIC);
		botonGuardar.setTypeface(CAVIAR_DREAMS);
		botonBorrar.setTypeface(ETHNOCENTRIC);

		textoTipo.setTypeface(CAVIAR_DREAMS);
		textoMedida.setTypeface(CAVIAR_DREAMS);

		textoMedida.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs after every change, including those made by digit clicks, by Borrar and by
				// this watcher's own setText calls.
				if (tipo.compareTo(bares) == 0) {

					// A single digit gets the point appended, so typing 5 yields 5. The nested
					// setText reruns this watcher with length 2 before this call goes on to the
					// later checks.
					if (textoMedida.length() == 1) {

						textoMedida.setText(textoMedida.getText() + ".");
						textoMedida.setSelection(textoMedida.getText().length());

						boton0.setEnabled(true);
						boton1.setEnabled(true);
						boton2.setEnabled(true);
						boton3.setEnabled(true);
						boton4.setEnabled(true);
						boton5.setEnabled(true);
						boton6.setEnabled(true);
						boton7.setEnabled(true);
						boton8.setEnabled(true);
						boton9.setEnabled(true);

					}
					if (textoMedida.length() == 0) {
						textoMedida.setSelection(textoMedida.getText().length());

						boton0.setEnabled(true);
						boton1.setEnabled(true);
						boton2.setEnabled(true);
						boton3.setEnabled(true);
						boton4.setEnabled(true);
						boton5.setEnabled(true);
						boton6.setEnabled(true);
						boton7.setEnabled(true);
						boton8.setEnabled(true);
						boton9.setEnabled(true);

					}

					// After a digit and the point, the second digit is limited. With 9. only 0 to
					// 4 stay enabled, so the largest value that can be typed is 9.4; any other
					// leading digit leaves all ten enabled.
					if (textoMedida.length() == 2) {
						textoMedida.setSelection(textoMedida.getText().length());

						if (textoMedida.getText().toString().compareTo("9.") == 0) {

							boton0.setEnabled(true);
							boton1.setEnabled(true);
							boton2.setEnabled(true);
							boton3.setEnabled(true);
							boton4.setEnabled(true);
							boton5.setEnabled(false);
							boton6.setEnabled(false);
							boton7.setEnabled(false);
							boton8.setEnabled(false);
							boton9.setEnabled(false);

						} else {

							boton0.setEnabled(true);
							boton1.setEnabled(true);
							boton2.setEnabled(true);
							boton3.setEnabled(true);
							boton4.setEnabled(true);
							boton5.setEnabled(true);
							boton6.setEnabled(true);
							boton7.setEnabled(true);
							boton8.setEnabled(true);
							boton9.setEnabled(true);
						}

					}

					// Three characters complete the pattern, so all digit keys stay disabled until
					// Borrar empties the field and the length 0 case enables them again.
					if (textoMedida.length() == 3) {

						textoMedida.setSelection(textoMedida.getText().length());
						boton0.setEnabled(false);
						boton1.setEnabled(false);
						boton2.setEnabled(false);
						boton3.setEnabled(false);
						boton4.setEnabled(false);
						boton5.setEnabled(false);
						boton6.setEnabled(false);
						boton7.setEnabled(false);
						boton8.setEnabled(false);
						boton9.setEnabled(false);

					}

				}

				if (tipo.compareTo(segundos) == 0) {

					if (textoMedida.length() == 0) {

					}
					if (textoMedida.length() == 1) {

					}
					if (textoMedida.length() == 2) {
					}

				}

			}
		});

		// The stored value was shown before this watcher existed. Showing it again lets the
		// watcher lock the keys of a full bar value, so a digit cannot be appended to it.
		textoMedida.setText(textoMedida.getText());
		// Keeps the cursor after the last character once the text has been replaced.
		textoMedida.setSelection(textoMedida.getText().length());

	}

	/**
	 * Handles a click by view id: digit keys append their digit, Borrar empties the field, and the
	 * save key checks and stores the value according to the mode. Each text change passes through
	 * the watcher set in setupUI.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.boton_pad_guardar:

			// Seconds must parse as a whole number from 10 to 200. Entering 9 or 201 only shows a
			// message and keeps the screen open, while 45 is stored with putInt and the screen
			// closes.
			if (tipo.compareTo(segundos) == 0) {

				try {

					int number = Integer.parseInt(textoMedida.getText().toString());

					if (number > 200) {
						mostrarMensajeCorto(
								contexto,
								(contexto.getResources().getString(
										R.string.Reacomodo_maximum_time)));
					} else if (number < 10) {

						mostrarMensajeCorto(contexto, (contexto
								.getResources().getString(
										R.string.Reacomodo_minimum_time)));

					} else {

						editor.putInt(claveAlmacenamiento, number);
						// commit writes the preference synchronously, before the screen is closed
						// below.
						editor.commit();

						mostrarMensajeCorto(
								contexto,
								(contexto.getResources().getString(
										R.string.Reacomodo_time)
										+ textoMedida.getText().toString()
										+ " " + contexto.getResources()
										.getString(R.string.Reacomodo_value)));

						// The screen closes only after a value inside the range has been saved.
						super.onBackPressed();

					}

				} catch (NumberFormatException e) { // si no es un número dice el
													// mensaje
					mostrarMensajeCorto(
							contexto,
							(contexto.getResources()
									.getString(R.string.Compensation_invalid_number)));
				}

			}

			if (tipo.compareTo(bares) == 0) {

				try {

					// A partial entry such as 5. parses as 5.0 with Float.valueOf, while an empty
					// field throws and shows the invalid-number message.
					float number = Float.valueOf(textoMedida.getText()
							.toString());

					// Values below 9.4 are saved and close the screen, and anything else shows the
					// maximum-pressure message.
					if (number < 9.4f) {

						editor.putFloat(claveAlmacenamiento, number);
						editor.commit();

						mostrarMensajeCorto(contexto,
								(contexto.getResources().getString(R.string.Compensation_presure) + textoMedida.getText().toString() + contexto.getResources().getString(R.string.Compensation_bares)));

						super.onBackPressed();

					} else { // 9.4 bares o más

						mostrarMensajeCorto(contexto,
								(contexto.getResources().getString(R.string.Compensation_maximum_presure)));

					}

				} catch (NumberFormatException e) { // si no es un número dice el
													// mensaje
					mostrarMensajeCorto(
							contexto,
							(contexto.getResources()
									.getString(R.string.Compensation_invalid_number)));
				}
			}

			break;
		case R.id.boton_pad_0:
			// In bar mode the watcher reacts right away, so pressing 5 on an empty field shows 5.
			textoMedida.setText(textoMedida.getText() + "0");
			break;
		case R.id.boton_pad_1:
			textoMedida.setText(textoMedida.getText() + "1");
			break;
		case R.id.boton_pad_2:
			textoMedida.setText(textoMedida.getText() + "2");
			break;
		case R.id.boton_pad_3:
			textoMedida.setText(textoMedida.getText() + "3");
			break;

		case R.id.boton_pad_4:
			textoMedida.setText(textoMedida.getText() + "4");
			break;
		case R.id.boton_pad_5:
			textoMedida.setText(textoMedida.getText() + "5");
			break;
		case R.id.boton_pad_6:
			textoMedida.setText(textoMedida.getText() + "6");
			break;
		case R.id.boton_pad_7:
			textoMedida.setText(textoMedida.getText() + "7");
			break;
		case R.id.boton_pad_8:
			textoMedida.setText(textoMedida.getText() + "8");
			break;
		case R.id.boton_pad_9:
			textoMedida.setText(textoMedida.getText() + "9");
			break;
		case R.id.boton_pad_borrar:
			// Clearing gives length 0, which in bar mode enables all digit keys again.
			textoMedida.setText("");
			break;
		default:
			break;
		}

	}

	public void decimalValidator(float numeroSeleccionado) {

	}

}
