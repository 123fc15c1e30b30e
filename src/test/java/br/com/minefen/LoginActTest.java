/*
 * Robolectric tests for LoginAct. A good login opens DesktopAct and saves the login and password
 * to the default preferences, which lets the next start sign in by itself. Empty fields are
 * refused without a service call, a wrong password shows the service's message, and a service that
 * is down shows the app's own message.
 */
package br.com.minefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest extends ServicoTeste {

    /**
     * Read through the application context, so it sees the same default preferences the activities
     * write.
     */
    private final SharedPreferences preferencias =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void entraComUsuarioDosDadosEGuardaLogin() {
        Intent desktop = entrar("ana", "ana123");

        assertEquals(DesktopAct.class.getName(), desktop.getComponent().getClassName());
        assertEquals(1, desktop.getIntExtra("idUsuario", 0));
        assertEquals("Ana Souza", desktop.getStringExtra("nome"));
        assertEquals("ana", preferencias.getString("login", ""));
        assertEquals("ana123", preferencias.getString("senha", ""));

        // manter_logado is on by default: the next start signs in by itself
        LoginAct proximo = Robolectric.setupActivity(LoginAct.class);
        // The automatic sign-in completes asynchronously; peek leaves the started activity in
        // place so the next line can still read it.
        esperar(() -> shadowOf(proximo).peekNextStartedActivity() != null);
        assertEquals("Ana Souza", shadowOf(proximo).getNextStartedActivity().getStringExtra("nome"));
    }

    @Test
    public void camposVaziosMostramMensagemSemChamarServico() {
        LoginAct login = Robolectric.setupActivity(LoginAct.class);
        login.btnLogin.performClick();

        // Both empty-field messages come in one alert, joined by a newline.
        assertEquals("Usuário não Informado\nSenha não Informada",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        esperar(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void senhaErradaMostraMensagemDoServico() {
        LoginAct login = clicarEntrar("ana", "errada");

        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Senha inválida", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login stores nothing, so the saved login is still empty.
        assertEquals("", preferencias.getString("login", ""));
    }

    @Test
    public void servicoForaDoArMostraMensagemDoApp() throws Exception {
        servicoFora();
        try {
            clicarEntrar("ana", "ana123");

            esperar(() -> ShadowToast.getTextOfLatestToast() != null);
            // A failed call shows the app's own text here, while the desktop's sync shows the
            // exception message.
            assertEquals("Não foi possível realizar o login, tente novamente.", ShadowToast.getTextOfLatestToast());
        } finally {
            servicoDeVolta();
        }
    }
}
