/*
 * Exercises the home screen's message tab and the screens around it against the server held by
 * ServerTestBase. The cases are loading, reloading by button and swipe, the unread badge and its
 * cap, tap to open and mark read, selection and deletion, server failures, and push tokens and
 * messages with their notification. Private helpers play input as raw touch events and deliver
 * pushes by calling MessagingService directly. They also change server data through HTTP posts
 * that carry the stored token, so each check sees what the user would.
 */
package id.ac.telvario.ft.jarvis;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;

import id.ac.telvario.ft.jarvis.features.home.MainActivity;
import id.ac.telvario.ft.jarvis.features.home.MessageFragment;
import id.ac.telvario.ft.jarvis.features.login.LoginActivity;
import id.ac.telvario.ft.jarvis.features.messagedetail.MessageDetailActivity;
import id.ac.telvario.ft.jarvis.gcalendar.GoogleCalendarUriIntentFilter;
import id.ac.telvario.ft.jarvis.service.MessagingService;
import id.ac.telvario.ft.jarvis.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends ServerTestBase {

    /** Opened offline the tab is empty; the refresh button loads the rows, a swipe picks up server changes. */
    @Test
    public void tabListsMessagesAndReloads() throws Exception {
        registerPush();
        LoginActivity login = typeLogin("budi", "budi123");
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Going offline after the login reply but before home starts means the tab's first load
        // finds no connection.
        setOnline(false);
        MainActivity main = (MainActivity) follow(login);
        MessageFragment mf = main.getMessageFragment();
        assertEquals(View.VISIBLE, mf.getView().findViewById(R.id.msg_empty_container).getVisibility());

        setOnline(true);
        // Back online, the refresh button fetches the four rows of budi's account.
        mf.getView().findViewById(R.id.msg_btn_refresh).performClick();
        await(() -> mf.getMessages().size() == 4);
        assertEquals("Rapat Jurusan", text(row(mf, 0), R.id.msg_title));
        assertEquals("Rapat evaluasi kurikulum di Ruang Sidang Lt. 2.", text(row(mf, 0), R.id.msg_description));
        assertEquals("08:15", text(row(mf, 0), R.id.msg_datetime));
        assertEquals("Kemarin", text(row(mf, 2), R.id.msg_datetime));
        // The expected text is today minus five days in dd-MM-yyyy, computed at run time rather
        // than fixed.
        assertEquals(LocalDate.now().minusDays(5).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(row(mf, 3), R.id.msg_datetime));
        assertEquals("2", badge(main));

        // These posts delete message 4 and mark message 1 read on the server without the app
        // seeing it. Only the swipe below brings the change in, dropping the list from 4 to 3 rows
        // and the badge from 2 to 1.
        post("events/delete", "ids[]=4");
        post("events/status", "message_id=1&read=1&status=1");
        swipe(mf);
        assertEquals(3, mf.getMessages().size());
        assertEquals("1", badge(main));

        setOnline(false);
        // An offline swipe must keep the three loaded rows rather than clear them.
        swipe(mf);
        assertEquals(3, mf.getMessages().size());
    }

    /** No messages: the empty view; pushes fill the tab and its count shows 99+ above 99. */
    @Test
    public void emptyTabThenCountCapsAt99() throws Exception {
        MainActivity main = login("sari");
        View view = main.getMessageFragment().getView();
        // The spinner turning GONE marks the first load as done, so the empty-view check does not
        // race it.
        await(() -> view.findViewById(R.id.pb_message).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view.findViewById(R.id.msg_empty_container).getVisibility());
        assertEquals("", badge(main));
        // After 99 pushes the badge reads 99; the 100th push makes it 99+ rather than 100.
        for (int i = 1; i <= 99; i++) push(i);
        assertEquals(View.GONE, view.findViewById(R.id.msg_empty_container).getVisibility());
        assertEquals("99", badge(main));
        push(100);
        assertEquals("99+", badge(main));
    }

    /** A tap marks the message read and opens it; its read status reaches the server; the calendar button opens its event. */
    @Test
    public void tapOpensMessageAndMarksItRead() throws Exception {
        MainActivity main = login("budi");
        MessageFragment mf = loaded(main);
        // A plain tap on row 0 drops the badge from 2 to 1, so that row was unread before.
        touch(mf, 0, false);
        assertEquals("1", badge(main));

        MessageDetailActivity detail = (MessageDetailActivity) follow(main);
        assertEquals("Rapat Jurusan", detail.getSupportActionBar().getTitle());
        View screen = detail.getWindow().getDecorView();
        assertEquals("Rapat evaluasi kurikulum di Ruang Sidang Lt. 2.", text(screen, R.id.msg_content));
        assertEquals(detail.getString(R.string.msg_description_undangan), text(screen, R.id.msg_description));
        // The read status reaches the server in the background. Each poll therefore swipes to
        // reload until row 0 comes back with read equal to 1.
        await(() -> {
            swipe(mf);
            return mf.getMessages().get(0).getPivot().getRead() == 1;
        });

        detail.findViewById(R.id.msg_btn_calendar).performClick();
        Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoogleCalendarUriIntentFilter.class.getName(), calendar.getComponent().getClassName());
        // The expected link is the Google Calendar event URL with the message's eventId appended.
        // It is sent to the app's own link handler.
        assertEquals("https://www.google.com/calendar/event?eid=" + mf.getMessages().get(0).getEventId(), calendar.getDataString());
    }

    /** A long press starts selection, taps toggle rows, the title counts them; a confirmed delete removes them on the server too. */
    @Test
    public void longPressSelectsAndDeletes() throws Exception {
        MainActivity main = login("budi");
        MessageFragment mf = loaded(main);
        // A long press on row 0 starts selection with one row. Tapping row 1 adds it, and tapping
        // row 2 twice adds then removes it, which leaves a count of 2 and opens no message.
        touch(mf, 0, true);
        assertEquals("1", modeTitle(main));
        touch(mf, 1, false);
        touch(mf, 2, false);
        touch(mf, 2, false);
        assertEquals("2", modeTitle(main));
        assertNull(shadowOf(main).getNextStartedActivity());

        delete(main);
        // Two rows remain and the badge is hidden, so neither is unread. The reload then shows the
        // server dropped the deleted ones too, leaving id 3 on top.
        await(() -> mf.getMessages().size() == 2);
        assertEquals("", badge(main));
        swipe(mf);
        assertEquals(2, mf.getMessages().size());
        assertEquals(3, mf.getMessages().get(0).getId());
    }

    @Test
    public void refusedDeleteKeepsMessages() throws Exception {
        MainActivity main = login("budi");
        MessageFragment mf = loaded(main);
        touch(mf, 0, true);
        touch(mf, 1, false);
        // Removing message 2 on the server before confirming makes the app's delete fail. The app
        // must then keep all four rows and the badge of 2.
        post("events/delete", "ids[]=2");
        delete(main);
        await(() -> "Pesan gagal dihapus.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, mf.getMessages().size());
        assertEquals("2", badge(main));
    }

    /** With the server down a delete and a reload fail with a toast, and neither the progress dialog nor the spinner stays. */
    @Test
    public void serverDownEndsDeleteDialogAndSpinner() throws Exception {
        MainActivity main = login("budi");
        MessageFragment mf = loaded(main);
        touch(mf, 0, true);
        // Stopping the server after selection makes the delete fail. The progress dialog must
        // still be dismissed on that path.
        server.stop();
        delete(main);
        await(() -> ShadowToast.showedToast("Terjadi kesalahan!"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The reload fails as well, but swipe returns once the spinner stops, and the four rows
        // stay.
        swipe(mf);
        assertEquals(4, mf.getMessages().size());
    }

    /** A new push token is stored as redId and broadcast to the open tab, which logs it from there. */
    @Test
    public void newTokenIsStoredAndBroadcast() throws Exception {
        login("budi");
        // The service is built and called as the push service would call it. Idling the main
        // looper lets the broadcast reach MessageFragment before its log is read.
        Robolectric.setupService(MessagingService.class).onNewToken("tok-2");
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MessageFragment");
        // Only the newest entry under that tag is checked, so earlier log lines do not matter.
        assertEquals("Firebase reg id: tok-2", logs.get(logs.size() - 1).msg);
    }

    /** A push tops the open tab and its count, and its notification opens it; back leads to the message tab, which clears them. */
    @Test
    public void pushShowsOnTabAndNotifies() throws Exception {
        MainActivity main = login("budi");
        MessageFragment mf = loaded(main);
        push(9);
        assertEquals("Pesan 9", text(row(mf, 0), R.id.msg_title));
        assertEquals("3", badge(main));

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        // Sending the PendingIntent starts the activity on the application, so the next intent is
        // read from the application's shadow and not from main.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Isi 9", open.getStringExtra("message"));
        assertEquals("ev9", open.getStringExtra("eventId"));
        assertEquals("2019-03-01 10:00:00", open.getStringExtra("createdAt"));
        assertEquals(9, open.getIntExtra("messageId", 0));
        assertTrue(open.getBooleanExtra("newMessageNotification", false));

        // Built from the notification intent so that newMessageNotification is set. That is why
        // back goes to MainActivity with tab 1 selected and the notification removed.
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
        assertEquals("Pesan 9", detail.getSupportActionBar().getTitle());
        detail.onBackPressed();
        MainActivity back = (MainActivity) follow(detail);
        assertEquals(1, ((TabLayout) back.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(0, shadowOf(manager).size());
    }

    private static MessageFragment loaded(MainActivity main) throws Exception {
        MessageFragment mf = main.getMessageFragment();
        await(() -> mf.getMessages().size() == 4);
        return mf;
    }

    /** Plays the push service delivering message id. */
    private static void push(int id) {
        HashMap<String, String> data = new HashMap<>();
        data.put("title", "Pesan " + id);
        data.put("message", "Isi " + id);
        data.put("eventId", "ev" + id);
        data.put("createdAt", "2019-03-01 10:00:00");
        data.put("messageId", "" + id);
        // Idling the main looper lets the UI updates posted from the service run before the caller
        // checks them.
        Robolectric.setupService(MessagingService.class).onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(MessageFragment mf, int position) {
        // findViewByPosition only finds laid-out rows; a position off screen gives null.
        return ((RecyclerView) mf.getView().findViewById(R.id.rv_message)).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The unread count on the message tab, or "" while hidden. */
    private static String badge(MainActivity main) {
        TextView count = ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).getCustomView().findViewById(R.id.tab_count);
        // A hidden badge counts as empty, whatever text it still holds.
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private static String modeTitle(MainActivity main) {
        return ((ActionBarContextView) main.findViewById(R.id.action_mode_bar)).getTitle().toString();
    }

    /** Taps Hapus in the selection bar and confirms. */
    private static void delete(MainActivity main) {
        // The click opens a MaterialDialog, and its positive button is clicked at once as the
        // confirmation.
        main.findViewById(R.id.action_msg_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /** A finger on the row: a tap, or a press held past the long-press timeout. */
    private static void touch(MessageFragment mf, int position, boolean hold) {
        // Events go to the list, the row's parent, so RecyclerView's own handling decides between
        // tap and long press. x sits 10px into the row and y at its vertical middle.
        View row = row(mf, position), list = (View) row.getParent();
        float x = row.getX() + 10, y = row.getY() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling past the long-press timeout lets the posted long-press check fire while the
        // finger is still down. Without hold, the up follows at once and counts as a tap.
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down as a finger does and waits for the reload. */
    private static void swipe(MessageFragment mf) throws Exception {
        SwipeRefreshLayout refresh = mf.getView().findViewById(R.id.refresh_message);
        long t = SystemClock.uptimeMillis();
        // This is one gesture from y=10 to y=400 at x=100. The first move leaves the start point,
        // and the second pulls far enough that release starts a refresh.
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
        // Robolectric draws no frames: the spinner's animation end, which starts the reload, is played here.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i).getAnimation() != null) end.invoke(refresh.getChildAt(i));
        }
        // Refreshing stops after a reload whether it succeeded or failed, so this returns in both
        // cases.
        await(() -> !refresh.isRefreshing());
    }

    /** Posts to the server's jarvis/ path with the session's token, as the user's other device would. */
    private static void post(String path, String form) throws Exception {
        // The connection goes straight to the server, outside the app, so the app's list is out of
        // date until its next reload.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/jarvis/" + path).openConnection();
        c.setDoOutput(true);
        // The token appended is the one the app saved through AppPreferences at login.
        c.getOutputStream().write((form + "&api_token="
                + new AppPreferences(RuntimeEnvironment.getApplication()).getString("token")).getBytes());
        // Reading the response code completes the request, and any reply other than 200 fails the
        // test at once.
        assertEquals(200, c.getResponseCode());
    }
}
