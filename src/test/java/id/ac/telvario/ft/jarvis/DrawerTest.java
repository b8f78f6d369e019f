/*
 * Runs the main screen's navigation drawer and the connectivity snackbar end to end under
 * Robolectric, using ServerTestBase's login, follow, await and setOnline. The tests check the
 * header profile, the drawer's tab, help and logout items, the back key closing an open drawer,
 * and the snackbar and reload when the network goes and comes back. The main looper is advanced by
 * hand with idleFor wherever posted work or animations must finish before asserting.
 */
package id.ac.telvario.ft.jarvis;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import id.ac.telvario.ft.jarvis.features.help.HelpActivity;
import id.ac.telvario.ft.jarvis.features.home.MainActivity;
import id.ac.telvario.ft.jarvis.features.login.LoginActivity;
import id.ac.telvario.ft.jarvis.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends ServerTestBase {

    /**
     * Reads a TextView's current text by id; the cast fails if the id names another kind of view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fires a drawer menu item as a tap would, then runs the main looper one second ahead so that
     * tab switches and dialogs are in place before asserting.
     */
    private static void choose(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The snackbar's text view in the activity's window, or null once it is gone. */
    private static TextView snackbar(Activity activity) {
        // snackbar_text is the support design library's id for the snackbar's message view.
        return activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
    }

    /** Glide loads budi's photo from the stand-in server into the header. */
    @Test
    public void headerShowsProfileAndPhoto() throws Exception {
        MainActivity main = login("budi");
        assertEquals("Dr. Budi Santoso, S.T., M.T.", text(main, R.id.nav_profile_name));
        assertEquals("budi.santoso@university.example", text(main, R.id.nav_profile_email));
        ImageView photo = main.findViewById(R.id.nav_profile_image);
        // Polls until the image view holds a drawable, because the photo load finishes later than
        // the activity setup.
        await(() -> photo.getDrawable() != null);
    }

    /** A stored empty name and email show the placeholders. */
    @Test
    public void emptyProfileShowsPlaceholders() {
        // Seeds the session directly instead of logging in, so the header reads the stored empty
        // values.
        AppPreferences session = new AppPreferences(RuntimeEnvironment.getApplication());
        session.putString("token", "t");
        session.putString("redId", "r");
        session.putString("name", "");
        session.putString("email", "");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Anonim", text(main, R.id.nav_profile_name));
        assertEquals("mail@university.example", text(main, R.id.nav_profile_email));
    }

    @Test
    public void drawerItemsOpenTabsAndHelpAndBackClosesDrawer() throws Exception {
        MainActivity main = login("budi");
        ViewPager pager = main.findViewById(R.id.pager);
        choose(main, R.id.nav_message);
        // The message tab is page index 1 and home is index 0.
        assertEquals(1, pager.getCurrentItem());
        choose(main, R.id.nav_home);
        assertEquals(0, pager.getCurrentItem());

        choose(main, R.id.nav_help);
        // Help starts a separate activity, so the screen is taken from what main started rather
        // than from main itself.
        AppCompatActivity help = (AppCompatActivity) follow(main);
        assertTrue(help instanceof HelpActivity);
        assertEquals("Bantuan", help.getSupportActionBar().getTitle());
        ArrayList<View> shown = new ArrayList<>();
        // Each help topic title must appear in exactly one view; the list is cleared after each
        // search because findViewsWithText appends to it.
        for (String screen : new String[]{"Masuk", "Rapor", "Pesan", "Pemindai QR", "Keluar"}) {
            help.getWindow().getDecorView().findViewsWithText(shown, screen, View.FIND_VIEWS_WITH_TEXT);
            assertEquals(screen, 1, shown.size());
            shown.clear();
        }

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is fully open before back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // Fifty steps of 20 ms give one second of simulated time for the closing slide.
        for (int i = 0; i < 50; i++) {
            // Robolectric draws no frames: play the drawer's slide as frames would.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open only closes the drawer; the activity must stay.
        assertFalse(main.isFinishing());
    }

    @Test
    public void logoutAsksAndYesClearsSessionButRedId() throws Exception {
        MainActivity main = login("budi");
        AppPreferences session = new AppPreferences(main);
        // Answering no first: username must still be stored and the screen must stay open.
        choose(main, R.id.nav_logout);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("budi", session.getString("username"));
        assertFalse(main.isFinishing());

        choose(main, R.id.nav_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Keluar dari aplikasi?", ((MaterialDialog) dialog).getTitleView().getText().toString());
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        // Answering yes must remove every profile key, while redId keeps its value through the
        // logout.
        for (String key : new String[]{"token", "name", "username", "email", "avatar_url"}) {
            assertNull(key, session.getString(key));
        }
        assertEquals("reg-token", session.getString("redId"));
        assertTrue(main.isFinishing());
        // Logout finishes main and starts the login screen.
        assertTrue(follow(main) instanceof LoginActivity);
    }

    /** The screen in front hears the network go and come back. */
    @Test
    public void connectivityShowsSnackbarAndReloads() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        View button = login.findViewById(R.id.login_button);
        // Offline on the login screen shows the snackbar and disables the button; back online
        // re-enables it, and a second later the snackbar is gone.
        setOnline(false);
        assertEquals("Tidak ada koneksi internet", snackbar(login).getText().toString());
        assertFalse(button.isEnabled());
        setOnline(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(snackbar(login));
        assertTrue(button.isEnabled());

        MainActivity main = login("budi");
        TextView total = main.findViewById(R.id.report_total);
        await(() -> total.getText().toString().equals("77"));
        setOnline(false);
        assertEquals("Tidak ada koneksi internet", snackbar(main).getText().toString());
        // Blanking the total proves that coming back online fetches the stats again, since the
        // await passes only once 77 is written back.
        total.setText("");
        setOnline(true);
        await(() -> total.getText().toString().equals("77"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(snackbar(main));
    }
}
