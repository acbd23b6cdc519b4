/*
 * Settings screen that loads its rows from the settings XML and attaches a change listener to the
 * pin label keys pin2Text to pin12Text and pin14Text. Each listener shows a short toast made of a
 * localized prefix plus the new value. It then writes that value under the same key through one
 * editor shared by all listeners, commits it, and returns true so the framework accepts the
 * change. onCreate must inflate the XML before looking up the rows, because each lookup searches
 * that hierarchy by key.
 */
package dalmetec.zaren.nassportcontroller_v4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

/**
 * Extends the framework PreferenceActivity, so the rows and their stored values come from the XML
 * resource and the default SharedPreferences file.
 */
public class ActivityUserSettings extends PreferenceActivity {
	
	/**
	 * Application context, used only to read the toast prefix strings; it is set in onCreate
	 * before any listener can fire.
	 */
	protected Context contexto;
	/**
	 * The app's default SharedPreferences, the same file the preference rows read and write.
	 */
	protected SharedPreferences sharedPrefs;
	/**
	 * A single editor created once and reused by every listener; each listener commits right after
	 * its put, so no change waits for another.
	 */
	protected SharedPreferences.Editor editor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the findPreference calls below; findPreference returns null for a
        // key not in this hierarchy, and the chained setOnPreferenceChangeListener would then
        // throw.
        addPreferencesFromResource(R.xml.settings);
        contexto = getApplicationContext();
		
        sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		editor = sharedPrefs.edit();
		
		// Listener for the pin 2 label. The toast text joins the resource prefix directly to the
		// value, so a new value of LED shows the prefix followed immediately by LED, with no
		// separator added here.
		findPreference("pin2Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_2_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						// Writes the same key the row is bound to; returning true below also lets
						// the framework store the value, so both writes carry the same string.
						editor.putString("pin2Text", newValue.toString());						
						// commit writes synchronously and returns a success flag that is ignored
						// here.
						editor.commit();
						// Returning false would make the framework reject the change and keep the
						// old value shown in the row, even though the editor has already committed
						// the new one.
						return true;
					}
				});
		
		// Same pattern as pin 2, differing only in the key and the prefix string resource; a
		// change to one listener usually has to be repeated in all of them.
		findPreference("pin3Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_3_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						editor.putString("pin3Text", newValue.toString());						
						editor.commit();
						return true;
					}
				});
		
		findPreference("pin4Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_4_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						editor.putString("pin4Text", newValue.toString());						
						editor.commit();
						return true;
					}
				});
		
		findPreference("pin5Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_5_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						editor.putString("pin5Text", newValue.toString());						
						editor.commit();
						return true;
					}
				});
		
		findPreference("pin6Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_6_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						editor.putString("pin6Text", newValue.toString());						
						editor.commit();
						return true;
					}
				});
		
		findPreference("pin7Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_7_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						editor.putString("pin7Text", newValue.toString());						
						editor.commit();
						return true;
					}
				});
		
		findPreference("pin8Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_8_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						editor.putString("pin8Text", newValue.toString());						
						editor.commit();
						return true;
					}
				});
		
		findPreference("pin9Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_9_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						editor.putString("pin9Text", newValue.toString());						
						editor.commit();
						return true;
					}
				});
		
		findPreference("pin10Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_10_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						editor.putString("pin10Text", newValue.toString());						
						editor.commit();
						return true;
					}
				});

		findPreference("pin11Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_11_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						editor.putString("pin11Text", newValue.toString());						
						editor.commit();
						return true;
					}
				});
		
		findPreference("pin12Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_12_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						editor.putString("pin12Text", newValue.toString());						
						editor.commit();
						return true;
					}
				});
		
		// Last listener registered, for pin14Text; like the others it depends on that key being
		// defined in the settings XML.
		findPreference("pin14Text").setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						Toast.makeText(ActivityUserSettings.this, contexto.getResources().getString(R.string.Pin_14_new_text)
								 + newValue.toString(),Toast.LENGTH_SHORT).show();
					
						editor.putString("pin14Text", newValue.toString());						
						editor.commit();
						return true;
					}
				});
    }
}
