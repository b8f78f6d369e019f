/*
 * Starts the launcher with no stored session and checks that it hands off to the login screen and
 * finishes itself. It then builds the login screen from that same intent and checks that its
 * username, password and button views are visible.
 */
package id.ac.telvario.ft.jarvis;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import id.ac.telvario.ft.jarvis.features.home.MainActivity;
import id.ac.telvario.ft.jarvis.features.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherWithoutSessionOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // This pops the intent that MainActivity started during setup. If no redirect happened it
        // is null, and the next line throws instead of failing an assertion.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        for (int id : new int[]{R.id.login_username, R.id.login_password, R.id.login_button}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
