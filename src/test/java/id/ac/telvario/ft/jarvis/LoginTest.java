/*
 * Drives the login screen against the server held by ServerTestBase. The cases are empty-field
 * validation, a rejected password, a profile without an email, the button state while requests are
 * pending, a successful login and an unreachable server. Each outcome is read from field errors,
 * toasts, the next started activity and the values AppPreferences returns afterwards.
 */
package id.ac.telvario.ft.jarvis;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import id.ac.telvario.ft.jarvis.features.home.MainActivity;
import id.ac.telvario.ft.jarvis.features.login.LoginActivity;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.util.AppPreferences;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTestBase {

    /**
     * A missing id or a view that is not a TextView throws an exception rather than failing an
     * assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the layout shows no error, which is what the assertNull checks below rely
     * on.
     */
    private static CharSequence error(LoginActivity login, int id) {
        return ((TextInputLayout) login.findViewById(id)).getError();
    }

    /** An empty field shows its own error; no request leaves (a sent one would still run or have left its toast). */
    @Test
    public void emptyFieldShowsItsErrorAndSendsNothing() {
        // The call factory is cast to OkHttpClient so that, after both clicks, its dispatcher can
        // be asked whether any call is still running.
        OkHttpClient http = (OkHttpClient) ApiClient.getClient().callFactory();
        LoginActivity login = typeLogin("", "budi123");
        assertEquals("Username tidak boleh kosong", error(login, R.id.login_username_layout));
        assertNull(error(login, R.id.login_password_layout));

        ((TextView) login.findViewById(R.id.login_username)).setText("budi");
        ((TextView) login.findViewById(R.id.login_password)).setText("");
        // The second attempt swaps which field is empty. The check below shows that each error
        // belongs to its own field and that the username error from the first click is cleared.
        login.findViewById(R.id.login_button).performClick();
        assertEquals("Password tidak boleh kosong", error(login, R.id.login_password_layout));
        assertNull(error(login, R.id.login_username_layout));

        assertEquals(0, http.dispatcher().runningCallsCount());
        // Idling the main looper runs any callback already posted, so the toast check below sees a
        // finished call's result.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("Username / Password salah"));
    }

    @Test
    public void wrongPasswordEmptiesBothFields() throws Exception {
        LoginActivity login = typeLogin("budi", "salah");
        // The toast marks that the rejected reply has been handled, so the cleared fields and
        // re-enabled button below describe the state after the reply.
        await(() -> ShadowToast.showedToast("Username / Password salah"));
        assertEquals("", text(login, R.id.login_username));
        assertEquals("", text(login, R.id.login_password));
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
    }

    /** rina has no email: the session keeps only redId and login stays open. */
    @Test
    public void incompleteProfileClearsSessionButRedId() throws Exception {
        // This runs before login so the session has the push token that the redId check below
        // expects to survive.
        registerPush();
        LoginActivity login = typeLogin("rina", "rina123");
        await(() -> ShadowToast.showedToast("Perbarui profil sistem PAK!"));
        AppPreferences session = new AppPreferences(login);
        // Each key is also the assertion message, so a failure names the field that was left
        // behind.
        for (String key : new String[]{"token", "name", "username", "email", "avatar_url"}) {
            assertNull(key, session.getString(key));
        }
        assertEquals("reg-token", session.getString("redId"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
    }

    /** The button stays off while the login request, and then the profile sync, is pending. */
    @Test
    public void buttonStaysOffWhileLoginAndSyncArePending() throws Exception {
        registerPush();
        LoginActivity login = typeLogin("budi", "budi123");
        // This is checked right after the click, before the reply. peekNextStartedActivity leaves
        // the home intent queued, and the button must still be off at that later point.
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertFalse(login.findViewById(R.id.login_button).isEnabled());
    }

    @Test
    public void rightPasswordStoresSessionSyncsAndOpensHome() throws Exception {
        MainActivity main = login("budi");
        AppPreferences session = new AppPreferences(main);
        assertNotNull(session.getString("token"));
        assertEquals("Dr. Budi Santoso, S.T., M.T.", session.getString("name"));
        assertEquals("budi", session.getString("username"));
        assertEquals("budi.santoso@university.example", session.getString("email"));
        assertEquals("http://localhost:8089/images/avatar.png", session.getString("avatar_url"));
        // The server recorded the push token sent for budi, which shows the sync step carried
        // redId to it.
        assertEquals("reg-token", server.regId("budi"));
        assertEquals("Dr. Budi Santoso, S.T., M.T.", text(main, R.id.nav_profile_name));
        assertEquals("budi.santoso@university.example", text(main, R.id.nav_profile_email));
    }

    @Test
    public void unreachableServerShowsError() throws Exception {
        // With the server stopped the request fails at connection level, and that path must still
        // re-enable the button.
        server.stop();
        LoginActivity login = typeLogin("budi", "budi123");
        await(() -> ShadowToast.showedToast("Error! Terjadi kesalahan"));
        assertTrue(login.findViewById(R.id.login_button).isEnabled());
    }
}
