/*
 * Shows the user's cumulative stats in a fragment hosted by MainActivity and opens a detail screen
 * when one of the groups B to E is tapped. ReportModel fetches the stats with the stored token and
 * calls back showReport or showError. refresh and connectivity changes decide when to fetch, and
 * both also push the current connection state to the host. The fragment is the app's connectivity
 * listener only between onResume and onPause.
 */
package id.ac.telvario.ft.jarvis.features.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.ac.telvario.ft.jarvis.App;
import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.model.CumulativeStats;
import id.ac.telvario.ft.jarvis.util.AppPreferences;
import id.ac.telvario.ft.jarvis.util.NumberFormatter;
import id.ac.telvario.ft.jarvis.features.pengabdian.PengabdianActivity;
import id.ac.telvario.ft.jarvis.features.pengajaran.PengajaranActivity;
import id.ac.telvario.ft.jarvis.features.penunjang.PenunjangActivity;
import id.ac.telvario.ft.jarvis.features.publikasi.PublikasiActivity;
import id.ac.telvario.ft.jarvis.network.ConnectivityReceiver;

public class ReportFragment extends Fragment
        implements View.OnClickListener, ReportView, ConnectivityReceiver.ConnectivityListener {

    /**
     * Only used to read the login token once in onCreate; a later change in preferences is not
     * seen until the fragment is created again.
     */
    private AppPreferences preferences;
    private String token;
    private ReportModel presenter;
    private MainActivity activity;

    /**
     * Labels for the five groups and the total, each filled through NumberFormatter.formatDecimal
     * in showReport.
     */
    private TextView totalText;
    private TextView kumAText;
    private TextView kumBText;
    private TextView kumCText;
    private TextView kumDText;
    private TextView kumEText;

    /**
     * Tap targets for groups B to E; onClick maps each to its own activity.
     */
    private LinearLayout kumBWrap;
    private LinearLayout kumCWrap;
    private LinearLayout kumDWrap;
    private LinearLayout kumEWrap;

    /**
     * Runs for connectivity events: fetches only when online, updates the host's connection state
     * either way, then hides and re-shows the host's connection status view.
     */
    private void updateConnection(boolean isConnected) {
        if (isConnected) {
            presenter.fetchReport(token);
        }

        activity.setConnectionState(isConnected);
        activity.getConnectionStatus().hide();

        activity.getConnectionStatus().show();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showReport(CumulativeStats statistic) {
        // A null statistic, which ReportModel sends on every failure, leaves the previous numbers
        // on screen.
        if (statistic != null) {
            kumAText.setText(NumberFormatter.formatDecimal(statistic.getKumA()));
            kumBText.setText(NumberFormatter.formatDecimal(statistic.getKumB()));
            kumCText.setText(NumberFormatter.formatDecimal(statistic.getKumC()));
            kumDText.setText(NumberFormatter.formatDecimal(statistic.getKumD()));
            kumEText.setText(NumberFormatter.formatDecimal(statistic.getKumE()));
            totalText.setText(NumberFormatter.formatDecimal(statistic.getTotal()));
        }
    }

    @Override
    public void showError(String message) {
        // Uses the host activity as context, so it relies on onCreate having set activity.
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        updateConnection(isConnected);
    }

    /**
     * Unlike updateConnection it reads the current state itself and leaves the connection status
     * view alone.
     */
    public void refresh() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        activity.setConnectionState(isConnected);

        if (isConnected) {
            presenter.fetchReport(token);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Only groups B to E have tap targets; group A and the total open nothing, and any other
        // id returns without starting an activity.
        switch (view.getId()) {
            case R.id.report_kum_b_wrap:
                intent = new Intent(getActivity(), PengajaranActivity.class);
                break;
            case R.id.report_kum_c_wrap:
                intent = new Intent(getActivity(), PublikasiActivity.class);
                break;
            case R.id.report_kum_d_wrap:
                intent = new Intent(getActivity(), PengabdianActivity.class);
                break;
            case R.id.report_kum_e_wrap:
                intent = new Intent(getActivity(), PenunjangActivity.class);
                break;
            default:
                return;
        }

        startActivity(intent);
    }

    /**
     * Order matters: the token and presenter must exist before refresh fetches, and activity must
     * be set before refresh calls setConnectionState. The host must be a MainActivity or the cast
     * throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(getContext());
        token = preferences.getString("token");
        presenter = new ReportModel(this);
        activity = (MainActivity)getActivity();

        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_report, container, false);

        totalText = view.findViewById(R.id.report_total);
        kumAText = view.findViewById(R.id.report_kum_a);
        kumBText = view.findViewById(R.id.report_kum_b);
        kumCText = view.findViewById(R.id.report_kum_c);
        kumDText = view.findViewById(R.id.report_kum_d);
        kumEText = view.findViewById(R.id.report_kum_e);

        kumBWrap = view.findViewById(R.id.report_kum_b_wrap);
        kumCWrap = view.findViewById(R.id.report_kum_c_wrap);
        kumDWrap = view.findViewById(R.id.report_kum_d_wrap);
        kumEWrap = view.findViewById(R.id.report_kum_e_wrap);

        kumBWrap.setOnClickListener(this);
        kumCWrap.setOnClickListener(this);
        kumDWrap.setOnClickListener(this);
        kumEWrap.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with the unregister in onPause; together with the refresh in
        // onCreate, a newly created fragment sends two fetches on its first start.
        App.getInstance().setConnectivityListener(this);
        refresh();
    }

    @Override
    public void onPause() {
        // A paused fragment gets no callbacks; onResume registers it again and refreshes.
        App.getInstance().setConnectivityListener(null);
        super.onPause();
    }
}
