package br.com.minefen;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The user's settings, kept in the default SharedPreferences (R.xml.preferences).
 */
public class PreferenciasAct extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
