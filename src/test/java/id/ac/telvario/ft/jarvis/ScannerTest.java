/*
 * Covers the scanner feature: the drawer entry asking for camera permission, the scanner screen
 * decoding generated QR frames, and the calendar link handler. The handler opens an event either
 * in the device calendar or as the web link. For part of the link test a ContentProvider under the
 * com.android.calendar authority answers the handler's lookup. Its query arguments match the two
 * space-separated parts encoded in the eid.
 */
package id.ac.telvario.ft.jarvis;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import id.ac.telvario.ft.jarvis.features.home.MainActivity;
import id.ac.telvario.ft.jarvis.features.scanner.ScannerActivity;
import id.ac.telvario.ft.jarvis.gcalendar.GoogleCalendarUriIntentFilter;
import me.dm77.barcodescanner.zxing.ZXingScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScannerTest extends ServerTestBase {
    /**
     * The eid is the URL-safe Base64, without padding, of an event id and an address joined by a
     * space.
     */
    private static final String EID = eid("rapat01 dosen@kampus.example");
    private static final String LINK = "https://www.google.com/calendar/event?eid=";

    /** The device's calendar: it holds event rapat01 of dosen@kampus.example as row 42. */
    public static class Calendar extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        /**
         * Returns the requested columns with a single row of 42 only when the arguments are
         * exactly the two parts behind EID. Any other lookup gets an empty cursor.
         */
        public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (Arrays.equals(args, new String[]{"rapat01", "dosen@kampus.example"})) cursor.addRow(new Object[]{42L});
            return cursor;
        }
    }

    @Test
    public void drawerScannerAsksForCamera() throws Exception {
        MainActivity main = login("budi");
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_scanner, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // A denial answers with a toast. The grant is then set on the application before the
        // granted result, so the scanner starts on the second answer.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please grant camera permission to use the Scanner.", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ScannerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannerReadsEventCodes() throws Exception {
        ScannerActivity activity = Robolectric.setupActivity(ScannerActivity.class);
        // The scanner view is the first child of scanner_frame.
        ZXingScannerView view = (ZXingScannerView) ((ViewGroup) activity.findViewById(R.id.scanner_frame)).getChildAt(0);
        TextView number = activity.findViewById(R.id.event_number);
        TextView name = activity.findViewById(R.id.event_name);
        View detail = activity.findViewById(R.id.btn_scanner_detail);

        // Text without the expected form only toasts. The event code below holds five fields
        // separated by <>, with 12 as the number and Rapat Dosen as the name.
        scan(view, "halo");
        assertEquals("Pemindai Khusus JARVIS", ShadowToast.getTextOfLatestToast());
        String code = "JVS<>x<>12<>Rapat Dosen<>" + EID;
        // The valid code scanned right after the rejected one is not applied. After three seconds
        // of looper time the same code fills the fields and enables the button.
        scan(view, code);
        assertEquals("-", number.getText().toString());
        assertEquals("-", name.getText().toString());
        assertFalse(detail.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        scan(view, code);
        assertEquals("12", number.getText().toString());
        assertEquals("Rapat Dosen", name.getText().toString());
        assertTrue(detail.isEnabled());
        detail.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoogleCalendarUriIntentFilter.class.getName(), next.getComponent().getClassName());
        assertEquals(LINK + EID, next.getDataString());

        ImageView flash = activity.findViewById(R.id.btn_flash);
        flash.performClick();
        assertTrue(view.getFlash());
        // getCreatedFromResId tells which drawable resource the button now shows.
        assertEquals(R.drawable.ic_flash_on_black_24dp, shadowOf(flash.getDrawable()).getCreatedFromResId());

        shadowOf(activity).clickMenuItem(R.id.action_sc_refresh);
        assertEquals("-", number.getText().toString());
        assertFalse(detail.isEnabled());
    }

    /** Hands the view a grey-scale frame (0 black, 255 white) of a QR code with its quiet zone. */
    private static void scan(ZXingScannerView view, String text) throws Exception {
        // The frame is row-major with index y*200+x, so onPreviewFrame must be given 200 by 200.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) frame[y * 200 + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        }
        view.onPreviewFrame(frame, 200, 200);
    }

    /** No calendar, the event, an event it lacks, no eid. */
    @Test
    public void calendarLinkOpensEventOrLink() {
        assertEquals(LINK + EID, open(LINK + EID));
        Robolectric.setupContentProvider(Calendar.class, "com.android.calendar");
        assertEquals("content://com.android.calendar/events/42", open(LINK + EID));
        String other = LINK + eid("rapat02 dosen@kampus.example");
        assertEquals(other, open(other));
        assertEquals(LINK, open(LINK));
    }

    private static String eid(String event) {
        // The event strings are ASCII, so the default charset used by getBytes does not change the
        // bytes.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(event.getBytes());
    }

    /** Starts the link handler with this link and returns what it opened with ACTION_VIEW. */
    private static String open(String link) {
        GoogleCalendarUriIntentFilter handler = Robolectric.buildActivity(GoogleCalendarUriIntentFilter.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The handler must start one ACTION_VIEW intent and finish itself. That intent's data
        // string is what the caller compares.
        Intent next = shadowOf(handler).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(handler.isFinishing());
        return next.getDataString();
    }
}
