package id.ac.telvario.ft.jarvis.gcalendar;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Base64;

/**
 * Opens a Google Calendar event link in the device's calendar when it holds the event, otherwise
 * opens the link itself. The link's eid is the Base64 of "<event id> <calendar address>".
 */
public class GoogleCalendarUriIntentFilter extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        long id = findEvent(uri.getQueryParameter("eid"));

        Uri target = id < 0 ? uri : ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
        startActivity(new Intent(Intent.ACTION_VIEW, target));
        finish();
    }

    /** Returns the event's row id in the calendar provider, or -1 when it cannot be found. */
    private long findEvent(String eid) {
        Cursor cursor;
        try {
            String[] parts = new String(Base64.decode(eid.replace('-', '+').replace('_', '/'), Base64.DEFAULT)).split(" ");
            cursor = getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                    new String[]{CalendarContract.Events._ID},
                    CalendarContract.Events._SYNC_ID + " = ? AND " + CalendarContract.Events.OWNER_ACCOUNT + " = ?",
                    new String[]{parts[0], parts[1]}, null);
        } catch (RuntimeException e) {
            // no readable eid, or no permission to read the calendar
            return -1;
        }
        if (cursor == null) return -1;
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
