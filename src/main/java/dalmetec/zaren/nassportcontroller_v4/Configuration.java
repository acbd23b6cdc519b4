/*
 * Runs a settings screen for twelve numbered pins, each with a mode picked from three radio
 * buttons and a time from 1 to 60 shown beside a set-time button. setupUI binds the views, opens
 * the default shared preferences and shows each pin's stored "timerBotN" and "modoBotN" values
 * through configureRadioButton. A set-time button reaches onClick, which calls show with the pin
 * number; confirming the picker dialog writes the text and the "timerBotN" key. Radio clicks go to
 * onRadioButtonClicked, which stores a mode code from 1 to 4 in "modoBotN". All writes go through
 * the shared editor, which setupUI must create before any handler runs.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

@SuppressLint("DefaultLocale")
public class Configuration extends Zaren implements NumberPicker.OnValueChangeListener {
	/**
	 * One label per pin showing its stored time; show rewrites these labels on confirm, so the
	 * label always matches the value just committed.
	 */
	private TextView pin1Time, pin2Time, pin3Time, tv, pin4Time, pin5Time, pin6Time, pin7Time, pin8Time, pin9Time,
			pin10Time, pin11Time, pin12Time;
	/**
	 * Three radio buttons per pin, in the order button, switch, timer, matching the boton,
	 * interruptor and temporizador parameters of configureRadioButton.
	 */
	private RadioButton pin1Boton, pin1Switch, pin1Timer, pin2Boton, pin2Switch, pin2Timer, pin3Boton, pin3Switch,
			pin3Timer, pin4Boton, pin4Switch, pin4Timer, pin5Boton, pin5Switch, pin5Timer, pin6Boton, pin6Switch,
			pin6Timer, pin7Boton, pin7Switch, pin7Timer, pin8Boton, pin8Switch, pin8Timer, pin9Boton, pin9Switch,
			pin9Timer, pin10Boton, pin10Switch, pin10Timer, pin11Boton, pin11Switch, pin11Timer, pin12Boton,
			pin12Switch, pin12Timer;
	private View bontoncito;
	/**
	 * One button per pin whose view id onClick maps to that pin's number for show.
	 */
	private Button pin1SetTime, pin2SetTime, pin3SetTime, pin4SetTime, pin5SetTime, pin6SetTime, pin7SetTime,
			pin8SetTime, pin9SetTime, pin10SetTime, pin11SetTime, pin12SetTime;
	static Dialog d;
	private Intent intent;
	/**
	 * Application context used only to open the default shared preferences, so the preference file
	 * is the app-wide default one rather than one tied to this activity.
	 */
	private Context contexto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Network access on the main thread is detected and reported; no penalty is chosen, so the
		// builder falls back to its default logging penalty.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
		StrictMode.setThreadPolicy(policy);
		quitarTituloActivity(); // Hide ActionBar Title
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_configuration);
		// setupUI calls findViewById, so it has to run after setContentView; before that, every
		// lookup would return null and the later setText and setChecked calls would throw.
		setupUI();
		tv = (TextView) findViewById(R.id.textView1);
	}

	/**
	 * A single back press finishes the activity and consumes the event; repeats from a held key
	 * and every other key go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Creates the inherited settings and editor fields that show and onRadioButtonClicked later
	 * write through, then calls the inherited fuente and iniciarAnimaciones before binding views.
	 */
	public void setupUI() {
		contexto = getApplicationContext();
		settings = PreferenceManager.getDefaultSharedPreferences(contexto);
		editor = settings.edit();
		fuente();
		iniciarAnimaciones();

		// Each pin block binds five views by layout ids that follow the conf_pN_ pattern; the same
		// ids are matched again in onClick and onRadioButtonClicked, so renaming one means
		// changing all three places.
		pin1Boton = (RadioButton) findViewById(R.id.conf_p1_button);
		pin1Switch = (RadioButton) findViewById(R.id.conf_p1_switch);
		pin1Timer = (RadioButton) findViewById(R.id.conf_p1_timer);
		pin1Time = (TextView) findViewById(R.id.conf_p1_time);
		pin1SetTime = (Button) findViewById(R.id.conf_p1_setTime);

		pin2Boton = (RadioButton) findViewById(R.id.conf_p2_button);
		pin2Switch = (RadioButton) findViewById(R.id.conf_p2_switch);
		pin2Timer = (RadioButton) findViewById(R.id.conf_p2_timer);
		pin2Time = (TextView) findViewById(R.id.conf_p2_time);
		pin2SetTime = (Button) findViewById(R.id.conf_p2_setTime);

		pin3Boton = (RadioButton) findViewById(R.id.conf_p3_button);
		pin3Switch = (RadioButton) findViewById(R.id.conf_p3_switch);
		pin3Timer = (RadioButton) findViewById(R.id.conf_p3_timer);
		pin3Time = (TextView) findViewById(R.id.conf_p3_time);
		pin3SetTime = (Button) findViewById(R.id.conf_p3_setTime);

		pin4Boton = (RadioButton) findViewById(R.id.conf_p4_button);
		pin4Switch = (RadioButton) findViewById(R.id.conf_p4_switch);
		pin4Timer = (RadioButton) findViewById(R.id.conf_p4_timer);
		pin4Time = (TextView) findViewById(R.id.conf_p4_time);
		pin4SetTime = (Button) findViewById(R.id.conf_p4_setTime);

		pin5Boton = (RadioButton) findViewById(R.id.conf_p5_button);
		pin5Switch = (RadioButton) findViewById(R.id.conf_p5_switch);
		pin5Timer = (RadioButton) findViewById(R.id.conf_p5_timer);
		pin5Time = (TextView) findViewById(R.id.conf_p5_time);
		pin5SetTime = (Button) findViewById(R.id.conf_p5_setTime);

		pin6Boton = (RadioButton) findViewById(R.id.conf_p6_button);
		pin6Switch = (RadioButton) findViewById(R.id.conf_p6_switch);
		pin6Timer = (RadioButton) findViewById(R.id.conf_p6_timer);
		pin6Time = (TextView) findViewById(R.id.conf_p6_time);
		pin6SetTime = (Button) findViewById(R.id.conf_p6_setTime);

		pin7Boton = (RadioButton) findViewById(R.id.conf_p7_button);
		pin7Switch = (RadioButton) findViewById(R.id.conf_p7_switch);
		pin7Timer = (RadioButton) findViewById(R.id.conf_p7_timer);
		pin7Time = (TextView) findViewById(R.id.conf_p7_time);
		pin7SetTime = (Button) findViewById(R.id.conf_p7_setTime);

		pin8Boton = (RadioButton) findViewById(R.id.conf_p8_button);
		pin8Switch = (RadioButton) findViewById(R.id.conf_p8_switch);
		pin8Timer = (RadioButton) findViewById(R.id.conf_p8_timer);
		pin8Time = (TextView) findViewById(R.id.conf_p8_time);
		pin8SetTime = (Button) findViewById(R.id.conf_p8_setTime);

		pin9Boton = (RadioButton) findViewById(R.id.conf_p9_button);
		pin9Switch = (RadioButton) findViewById(R.id.conf_p9_switch);
		pin9Timer = (RadioButton) findViewById(R.id.conf_p9_timer);
		pin9Time = (TextView) findViewById(R.id.conf_p9_time);
		pin9SetTime = (Button) findViewById(R.id.conf_p9_setTime);

		pin10Boton = (RadioButton) findViewById(R.id.conf_p10_button);
		pin10Switch = (RadioButton) findViewById(R.id.conf_p10_switch);
		pin10Timer = (RadioButton) findViewById(R.id.conf_p10_timer);
		pin10Time = (TextView) findViewById(R.id.conf_p10_time);
		pin10SetTime = (Button) findViewById(R.id.conf_p10_setTime);

		pin11Boton = (RadioButton) findViewById(R.id.conf_p11_button);
		pin11Switch = (RadioButton) findViewById(R.id.conf_p11_switch);
		pin11Timer = (RadioButton) findViewById(R.id.conf_p11_timer);
		pin11Time = (TextView) findViewById(R.id.conf_p11_time);
		pin11SetTime = (Button) findViewById(R.id.conf_p11_setTime);

		pin12Boton = (RadioButton) findViewById(R.id.conf_p12_button);
		pin12Switch = (RadioButton) findViewById(R.id.conf_p12_switch);
		pin12Timer = (RadioButton) findViewById(R.id.conf_p12_timer);
		pin12Time = (TextView) findViewById(R.id.conf_p12_time);
		pin12SetTime = (Button) findViewById(R.id.conf_p12_setTime);

		// Reads both keys with a default of 1. On a fresh install each label shows 1, the picker's
		// minimum, and mode 1 checks the plain button for every pin.
		configureRadioButton(pin1Time, settings.getInt("timerBot1", 1), settings.getInt("modoBot1", 1), pin1Boton,
				pin1Switch, pin1Timer);
		configureRadioButton(pin2Time, settings.getInt("timerBot2", 1), settings.getInt("modoBot2", 1), pin2Boton,
				pin2Switch, pin2Timer);
		configureRadioButton(pin3Time, settings.getInt("timerBot3", 1), settings.getInt("modoBot3", 1), pin3Boton,
				pin3Switch, pin3Timer);
		configureRadioButton(pin4Time, settings.getInt("timerBot4", 1), settings.getInt("modoBot4", 1), pin4Boton,
				pin4Switch, pin4Timer);
		configureRadioButton(pin5Time, settings.getInt("timerBot5", 1), settings.getInt("modoBot5", 1), pin5Boton,
				pin5Switch, pin5Timer);
		configureRadioButton(pin6Time, settings.getInt("timerBot6", 1), settings.getInt("modoBot6", 1), pin6Boton,
				pin6Switch, pin6Timer);
		configureRadioButton(pin7Time, settings.getInt("timerBot7", 1), settings.getInt("modoBot7", 1), pin7Boton,
				pin7Switch, pin7Timer);
		configureRadioButton(pin8Time, settings.getInt("timerBot8", 1), settings.getInt("modoBot8", 1), pin8Boton,
				pin8Switch, pin8Timer);
		configureRadioButton(pin9Time, settings.getInt("timerBot9", 1), settings.getInt("modoBot9", 1), pin9Boton,
				pin9Switch, pin9Timer);
		configureRadioButton(pin10Time, settings.getInt("timerBot10", 1), settings.getInt("modoBot10", 1), pin10Boton,
				pin10Switch, pin10Timer);
		configureRadioButton(pin11Time, settings.getInt("timerBot11", 1), settings.getInt("modoBot11", 1), pin11Boton,
				pin11Switch, pin11Timer);
		configureRadioButton(pin12Time, settings.getInt("timerBot12", 1), settings.getInt("modoBot12", 1), pin12Boton,
				pin12Switch, pin12Timer);
	}

	/**
	 * Registered as the picker's listener but does nothing; the chosen number is read only when
	 * the confirm button is pressed, so scrolling the wheel and then cancelling changes nothing.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
	}

	/**
	 * activador is the pin number from 1 to 12 and selects both the label and the preference key.
	 * A new dialog is built on each call, and this local d hides the static field of the same
	 * name, so the field is never set here.
	 */
	public void show(final int activador) {
		final Dialog d = new Dialog(this);
		d.setTitle("NumberPicker");
		d.setContentView(R.layout.layout_number_picker);
		Button b1 = (Button) d.findViewById(R.id.altura_up);
		Button b2 = (Button) d.findViewById(R.id.altura_down);
		final NumberPicker np = (NumberPicker) d.findViewById(R.id.numberPicker1);
		// Limits the time to 1 through 60 without wrapping. The value is never set from the stored
		// time, so the wheel opens at its minimum of 1 whatever the pin currently holds.
		np.setMaxValue(60);
		np.setMinValue(1);
		np.setWrapSelectorWheel(false);
		np.setOnValueChangedListener(this);
		// The altura_up button confirms. For example, with activador 7 and the wheel at 15,
		// pin7Time shows "15", "timerBot7" is committed as 15, and the dialog closes.
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each case pairs a label with the key of the same number. commit writes
				// synchronously, so the value is on disk before the dialog closes, and setupUI
				// reads it back on the next onCreate.
				switch (activador) {
				case 1:
					pin1Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot1", np.getValue());
					editor.commit();
					break;
				case 2:
					pin2Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot2", np.getValue());
					editor.commit();
					break;
				case 3:
					pin3Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot3", np.getValue());
					editor.commit();
					break;
				case 4:
					pin4Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot4", np.getValue());
					editor.commit();
					break;
				case 5:
					pin5Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot5", np.getValue());
					editor.commit();
					break;
				case 6:
					pin6Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot6", np.getValue());
					editor.commit();
					break;
				case 7:
					pin7Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot7", np.getValue());
					editor.commit();
					break;
				case 8:
					pin8Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot8", np.getValue());
					editor.commit();
					break;
				case 9:
					pin9Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot9", np.getValue());
					editor.commit();
					break;
				case 10:
					pin10Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot10", np.getValue());
					editor.commit();
					break;
				case 11:
					pin11Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot11", np.getValue());
					editor.commit();
					break;
				case 12:
					pin12Time.setText(String.valueOf(np.getValue()));
					editor.putInt("timerBot12", np.getValue());
					editor.commit();
					break;
				// A number outside 1 to 12 writes nothing, but the dialog is still dismissed
				// below.
				default:
					break;
				}
				// Dismissal runs after the switch in every case, so a confirm always closes the
				// dialog even when nothing was saved.
				d.dismiss();
			}
		});
		// The altura_down button cancels: it closes the dialog without touching the label or the
		// preferences.
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();

	}

	/**
	 * Turns a set-time button's view id into the pin number that show expects; any other id falls
	 * through and does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conf_p1_setTime:
			show(1);
			break;
		case R.id.conf_p2_setTime:
			show(2);
			break;
		case R.id.conf_p3_setTime:
			show(3);
			break;
		case R.id.conf_p4_setTime:
			show(4);
			break;
		case R.id.conf_p5_setTime:
			show(5);
			break;
		case R.id.conf_p6_setTime:
			show(6);
			break;
		case R.id.conf_p7_setTime:
			show(7);
			break;
		case R.id.conf_p8_setTime:
			show(8);
			break;
		case R.id.conf_p9_setTime:
			show(9);
			break;
		case R.id.conf_p10_setTime:
			show(10);
			break;
		case R.id.conf_p11_setTime:
			show(11);
			break;
		case R.id.conf_p12_setTime:
			show(12);
			break;
		}
	}

	/**
	 * Puts the stored time into the label and checks one of the three radio buttons from the
	 * stored mode code.
	 */
	public void configureRadioButton(TextView texto, int tiempo, int estado, RadioButton boton, RadioButton interruptor,
			RadioButton temporizador) {
		texto.setText(tiempo + "");
		// Codes 2 and 3 both check the switch, because onRadioButtonClicked writes 2 or 3 for that
		// button depending on its checked state. For example, a stored "modoBot5" of 3 still
		// checks pin5Switch.
		switch (estado) {
		case 1:
			boton.setChecked(true);
			break;
		case 2:
			interruptor.setChecked(true);
			break;
		case 3:
			interruptor.setChecked(true);
			break;
		case 4:
			temporizador.setChecked(true);
			break;
		// Any other code checks none of the three, so the buttons keep whatever checked state the
		// layout gives them.
		default:
			break;
		}
	}

	/**
	 * Maps the clicked radio button's id to its pin's "modoBotN" key and commits a mode code: 1
	 * for button, 2 or 3 for switch, 4 for timer. The checked state is read after the click has
	 * already applied.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
		// Button and timer entries write only when the click leaves them checked; an unchecked
		// click stores nothing and keeps the previous code.
		case R.id.conf_p1_button:
			if (checked) {
				editor.putInt("modoBot1", 1);
				editor.commit();
			}
			break;
		// The switch is the only entry that also writes when unchecked, storing 3 instead of 2.
		// For example, a pin-1 switch click that leaves it checked commits "modoBot1" as 2, and
		// one that leaves it unchecked commits 3; configureRadioButton checks the switch for both
		// codes.
		case R.id.conf_p1_switch:
			if (checked) {
				editor.putInt("modoBot1", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot1", 3);
				editor.commit();
			}
			break;
		// Code 4 is the only value that makes configureRadioButton check the timer button when the
		// screen is built again.
		case R.id.conf_p1_timer:
			if (checked) {
				editor.putInt("modoBot1", 4);
				editor.commit();
			}
			break;

		case R.id.conf_p2_button:
			if (checked) {
				editor.putInt("modoBot2", 1);
				editor.commit();
			}
			break;
		case R.id.conf_p2_switch:
			if (checked) {
				editor.putInt("modoBot2", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot2", 3);
				editor.commit();
			}
			break;
		case R.id.conf_p2_timer:
			if (checked) {
				editor.putInt("modoBot2", 4);
				editor.commit();
			}
			break;

		case R.id.conf_p3_button:
			if (checked) {
				editor.putInt("modoBot3", 1);
				editor.commit();
			}
			break;
		case R.id.conf_p3_switch:
			if (checked) {
				editor.putInt("modoBot3", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot3", 3);
				editor.commit();
			}
			break;
		case R.id.conf_p3_timer:
			if (checked) {
				editor.putInt("modoBot3", 4);
				editor.commit();
			}
			break;

		case R.id.conf_p4_button:
			if (checked) {
				editor.putInt("modoBot4", 1);
				editor.commit();
			}
			break;
		case R.id.conf_p4_switch:
			if (checked) {
				editor.putInt("modoBot4", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot4", 3);
				editor.commit();
			}
			break;
		case R.id.conf_p4_timer:
			if (checked) {
				editor.putInt("modoBot4", 4);
				editor.commit();
			}
			break;

		case R.id.conf_p5_button:
			if (checked) {
				editor.putInt("modoBot5", 1);
				editor.commit();
			}
			break;
		case R.id.conf_p5_switch:
			if (checked) {
				editor.putInt("modoBot5", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot5", 3);
				editor.commit();
			}
			break;
		case R.id.conf_p5_timer:
			if (checked) {
				editor.putInt("modoBot5", 4);
				editor.commit();
			}
			break;

		case R.id.conf_p6_button:
			if (checked) {
				editor.putInt("modoBot6", 1);
				editor.commit();
			}
			break;
		case R.id.conf_p6_switch:
			if (checked) {
				editor.putInt("modoBot6", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot6", 3);
				editor.commit();
			}
			break;
		case R.id.conf_p6_timer:
			if (checked) {
				editor.putInt("modoBot6", 4);
				editor.commit();
			}
			break;

		case R.id.conf_p7_button:
			if (checked) {
				editor.putInt("modoBot7", 1);
				editor.commit();
			}
			break;
		case R.id.conf_p7_switch:
			if (checked) {
				editor.putInt("modoBot7", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot7", 3);
				editor.commit();
			}
			break;
		case R.id.conf_p7_timer:
			if (checked) {
				editor.putInt("modoBot7", 4);
				editor.commit();
			}
			break;

		case R.id.conf_p8_button:
			if (checked) {
				editor.putInt("modoBot8", 1);
				editor.commit();
			}
			break;
		case R.id.conf_p8_switch:
			if (checked) {
				editor.putInt("modoBot8", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot8", 3);
				editor.commit();
			}
			break;
		case R.id.conf_p8_timer:
			if (checked) {
				editor.putInt("modoBot8", 4);
				editor.commit();
			}
			break;

		case R.id.conf_p9_button:
			if (checked) {
				editor.putInt("modoBot9", 1);
				editor.commit();
			}
			break;
		case R.id.conf_p9_switch:
			if (checked) {
				editor.putInt("modoBot9", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot9", 3);
				editor.commit();
			}
			break;
		case R.id.conf_p9_timer:
			if (checked) {
				editor.putInt("modoBot9", 4);
				editor.commit();
			}
			break;

		case R.id.conf_p10_button:
			if (checked) {
				editor.putInt("modoBot10", 1);
				editor.commit();
			}
			break;
		case R.id.conf_p10_switch:
			if (checked) {
				editor.putInt("modoBot10", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot10", 3);
				editor.commit();
			}
			break;
		case R.id.conf_p10_timer:
			if (checked) {
				editor.putInt("modoBot10", 4);
				editor.commit();
			}
			break;

		case R.id.conf_p11_button:
			if (checked) {
				editor.putInt("modoBot11", 1);
				editor.commit();
			}
			break;
		case R.id.conf_p11_switch:
			if (checked) {
				editor.putInt("modoBot11", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot11", 3);
				editor.commit();
			}
			break;
		case R.id.conf_p11_timer:
			if (checked) {
				editor.putInt("modoBot11", 4);
				editor.commit();
			}
			break;

		case R.id.conf_p12_button:
			if (checked) {
				editor.putInt("modoBot12", 1);
				editor.commit();
			}
			break;
		case R.id.conf_p12_switch:
			if (checked) {
				editor.putInt("modoBot12", 2);
				editor.commit();
			} else {
				editor.putInt("modoBot12", 3);
				editor.commit();
			}
			break;
		case R.id.conf_p12_timer:
			if (checked) {
				editor.putInt("modoBot12", 4);
				editor.commit();
			}
			break;

		}
	}
}
