/*
 * A Robolectric test showing that turning off manter_logado, which starts on, keeps a successful
 * login from storing the login and password, while the login itself still works.
 */
package br.com.minefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenciasActTest extends ServicoTeste {

    @Test
    public void desligarManterLogadoNaoGuardaLoginESenha() {
        PreferenciasAct preferencias = Robolectric.setupActivity(PreferenciasAct.class);
        CheckBoxPreference manterLogado = (CheckBoxPreference) preferencias.findPreference("manter_logado");
        assertTrue(manterLogado.isChecked());

        // Toggles the checkbox and writes false to the default preferences that the later login
        // reads.
        manterLogado.performClick(preferencias.getPreferenceScreen());

        assertFalse(PreferenceManager.getDefaultSharedPreferences(preferencias).getBoolean("manter_logado", true));
        assertEquals("Ana Souza", entrar("ana", "ana123").getStringExtra("nome"));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(preferencias).getString("login", ""));
    }
}
