/*
 * Logs in as named users and checks the credit report on the home screen and the four list screens
 * behind its kum B, C, D and E rows. The checks cover report values, foldable teaching groups,
 * publications under year headers, dated community service and supporting activities, and the
 * failure, empty and offline cases. A screen is reached by clicking its report row and starting
 * the activity the click requested. Lists are read only after their adapter reaches an expected
 * row count.
 */
package id.ac.telvario.ft.jarvis;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import id.ac.telvario.ft.jarvis.features.home.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The credit report and the four lists behind kum B to E, against the stand-in server. */
public class ReportTest extends ServerTestBase {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the report row and starts the screen it opened. */
    private static Activity open(MainActivity main, int wrap) throws Exception {
        main.findViewById(wrap).performClick();
        return follow(main);
    }

    /** Waits for the list to hold count rows and returns it laid out. */
    private static RecyclerView rows(Activity screen, int list, int count) throws Exception {
        RecyclerView rv = screen.findViewById(list);
        // The adapter can be set late by a network callback, so null is checked before the count.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        // Measuring and laying out by hand at 1080x1920 makes the list bind its rows, so
        // findViewHolderForAdapterPosition below can return them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // A position that is not bound gives a null holder, and this line then throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void reportShowsKumsAndKeepsThemWhenFetchFails() throws Exception {
        View main = login("budi").getWindow().getDecorView();
        // The five kums 12.5 + 30.25 + 25.75 + 3.5 + 5 sum to 77, the total awaited first as the
        // sign that the report has loaded.
        await(() -> text(main, R.id.report_total).equals("77"));
        int[] ids = {R.id.report_kum_a, R.id.report_kum_b, R.id.report_kum_c, R.id.report_kum_d, R.id.report_kum_e};
        String[] kums = {"12.5", "30.25", "25.75", "3.5", "5"};
        for (int i = 0; i < ids.length; i++) assertEquals(kums[i], text(main, ids[i]));

        // Stopping the server and then reporting the connection as back makes the app refetch and
        // fail. The values already shown must stay.
        server.stop();
        setOnline(true);
        await(() -> "Error! Terjadi kesalahan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("77", text(main, R.id.report_total));
        assertEquals("30.25", text(main, R.id.report_kum_b));
    }

    @Test
    public void kumBListsTeachingGroupsThatUnfold() throws Exception {
        Activity screen = open(login("budi"), R.id.report_kum_b_wrap);
        RecyclerView rv = rows(screen, R.id.rv_pengajaran, 2);
        assertEquals("Semester Ganjil 2018/2019", text(row(rv, 0), R.id.pengajaran_group_title));

        // Clicking the first group header unfolds it. Two rows become five, row 1 is one of its
        // courses, and the second group moves to position 4.
        row(rv, 0).performClick();
        rv = rows(screen, R.id.rv_pengajaran, 5);
        assertEquals("Kalkulus I (3 SKS)", text(row(rv, 1), R.id.pengajaran_item_name));
        assertEquals("Semester Genap 2017/2018", text(row(rv, 4), R.id.pengajaran_group_title));
    }

    @Test
    public void kumCListsPublicationsUnderYearHeaders() throws Exception {
        RecyclerView rv = rows(open(login("budi"), R.id.report_kum_c_wrap), R.id.rv_angka_kredit_detail, 3);
        assertEquals("2018", text(row(rv, 0), R.id.item_publikasi_tahun));
        assertEquals("Analisis Kekuatan Beton Ringan Berbahan Abu Sekam Padi, Jurnal Teknik Sipil Nusantara, Vol. 7 No. 2",
                text(row(rv, 0), R.id.item_publikasi_deskripsi));
        // Row 1 has no year view at all because it shares row 0's year; row 2 starts the 2017
        // group.
        assertNull(row(rv, 1).findViewById(R.id.item_publikasi_tahun));
        assertEquals("Simulasi Aliran Banjir Sungai dengan Metode Beda Hingga, Seminar Nasional Rekayasa Teknik, Yogyakarta",
                text(row(rv, 1), R.id.item_publikasi_deskripsi));
        assertEquals("2017", text(row(rv, 2), R.id.item_publikasi_tahun));
    }

    /** The server's error flag on the publication list gives a toast instead of rows. */
    @Test
    public void publicationErrorFlagShowsToast() throws Exception {
        Activity screen = open(login("andi"), R.id.report_kum_c_wrap);
        await(() -> "Tidak dapat mengambil data".equals(ShadowToast.getTextOfLatestToast()));
        // The spinner must be hidden on the error-flag path as well.
        assertEquals(View.GONE, screen.findViewById(R.id.ak_progress).getVisibility());
    }

    /** With the server down, the teaching, community service and supporting lists hide their spinners and show a toast. */
    @Test
    public void failedListsHideTheirSpinners() throws Exception {
        MainActivity main = login("budi");
        server.stop();
        int[][] screens = {{R.id.report_kum_b_wrap, R.id.pengajaran_progress}, {R.id.report_kum_d_wrap, R.id.pengabdian_progress},
                {R.id.report_kum_e_wrap, R.id.penunjang_progress}};
        for (int[] s : screens) {
            // Reset for each screen so the await sees this screen's toast and not the previous
            // one.
            ShadowToast.reset();
            // The progress view is looked up before the failure arrives and checked after the
            // toast.
            View progress = open(main, s[0]).findViewById(s[1]);
            await(() -> ShadowToast.showedToast("Terjadi kesalahan!"));
            assertEquals(View.GONE, progress.getVisibility());
        }
    }

    /** A user without teaching groups or publications sees the no-data texts. */
    @Test
    public void emptyListsShowNoData() throws Exception {
        MainActivity main = login("sari");
        View noGroups = open(main, R.id.report_kum_b_wrap).findViewById(R.id.pengajaran_no_data);
        await(() -> noGroups.getVisibility() == View.VISIBLE);
        View noPublications = open(main, R.id.report_kum_c_wrap).findViewById(R.id.ak_empty);
        await(() -> noPublications.getVisibility() == View.VISIBLE);
    }

    @Test
    public void kumDListsCommunityServiceWithItsDates() throws Exception {
        RecyclerView rv = rows(open(login("budi"), R.id.report_kum_d_wrap), R.id.rv_pengabdian, 2);
        assertEquals("Pelatihan perawatan jalan desa bagi perangkat Desa Sukamaju", text(row(rv, 0), R.id.pengabdian_deskripsi));
        // Start and end dates are joined with a spaced dash.
        assertEquals("2018-03-01 - 2018-03-03", text(row(rv, 0), R.id.pengabdian_waktu));
    }

    @Test
    public void kumEListsSupportingActivitiesWithTimeAndRole() throws Exception {
        RecyclerView rv = rows(open(login("budi"), R.id.report_kum_e_wrap), R.id.rv_penunjang, 3);
        assertEquals("Panitia Penerimaan Mahasiswa Baru", text(row(rv, 0), R.id.pengabdian_deskripsi));
        // Row 0 joins the date and role with a spaced dash. Row 2 shows the date alone.
        assertEquals("2018-05-12 - Ketua", text(row(rv, 0), R.id.pengabdian_waktu));
        assertEquals("2017-11-20", text(row(rv, 2), R.id.pengabdian_waktu));
    }

    /** Each list screen opened offline shows the snackbar and loads once the connection is back. */
    @Test
    public void listsOpenedOfflineLoadWhenOnline() throws Exception {
        MainActivity main = login("budi");
        int[][] screens = {{R.id.report_kum_b_wrap, R.id.rv_pengajaran, 2}, {R.id.report_kum_c_wrap, R.id.rv_angka_kredit_detail, 3},
                {R.id.report_kum_d_wrap, R.id.rv_pengabdian, 2}, {R.id.report_kum_e_wrap, R.id.rv_penunjang, 3}};
        for (int[] s : screens) {
            // Offline before each open so the screen's first fetch finds no connection. Going
            // online afterwards must start the load without further input.
            setOnline(false);
            Activity screen = open(main, s[0]);
            View decor = screen.getWindow().getDecorView();
            // The snackbar text view exists only once the snackbar is shown, so its presence is
            // awaited before its text is read.
            await(() -> decor.findViewById(android.support.design.R.id.snackbar_text) != null);
            assertEquals(screen.getString(R.string.no_connection), text(decor, android.support.design.R.id.snackbar_text));
            setOnline(true);
            rows(screen, s[1], s[2]);
        }
    }
}
