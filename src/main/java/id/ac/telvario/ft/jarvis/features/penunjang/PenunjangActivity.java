/*
 * Shows a list of ServiceItem records fetched by PenunjangPresenter, which reports back through
 * the PenunjangView callbacks: showLoading before each request, then showItems or showError.
 * onCreate sets up the toolbar, widgets, preferences token, presenter and adapter in that order.
 * It then either fetches or shows an indefinite no-connection snackbar. Once onResume registers
 * the activity as the app's connectivity listener, a restored connection dismisses the snackbar
 * and refetches, and a lost one shows a new snackbar.
 */
package id.ac.telvario.ft.jarvis.features.penunjang;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import id.ac.telvario.ft.jarvis.App;
import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.adapter.ServiceItemAdapter;
import id.ac.telvario.ft.jarvis.model.ServiceItem;
import id.ac.telvario.ft.jarvis.util.AppPreferences;
import id.ac.telvario.ft.jarvis.util.DividerItemDecoration;
import id.ac.telvario.ft.jarvis.network.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing ServiceItem entries from PenunjangPresenter. It fetches once on create if
 * online, and again each time connectivity is reported as restored.
 */
public class PenunjangActivity extends AppCompatActivity implements PenunjangView, ConnectivityReceiver.ConnectivityListener {

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Backing list handed to the adapter; it is refilled in place and never reassigned, so the
     * adapter keeps seeing the same list.
     */
    private List<ServiceItem> items;
    private ProgressBar progressBar;
    private ServiceItemAdapter adapter;
    private PenunjangPresenter presenter;
    private AppPreferences session;
    /**
     * Read once in setupSession and reused for every fetch, including the ones triggered by
     * reconnection.
     */
    private String token;
    private Toolbar toolbar;
    /**
     * Null until the first no-connection report; each later report replaces it with a new
     * instance.
     */
    private Snackbar snackbar;


    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar_default);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    private void setupViews() {
        recyclerView = findViewById(R.id.rv_penunjang);
        emptyView = findViewById(R.id.penunjang_no_data);

        progressBar = findViewById(R.id.penunjang_progress);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#03A9F4"), PorterDuff.Mode.MULTIPLY);
    }

    private void setupSession() {
        session = new AppPreferences(this);
        presenter = new PenunjangPresenter(this);
        token = session.getString("token");
    }

    private void setupRecyclerView() {
        items = new ArrayList<>();
        adapter = new ServiceItemAdapter(items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setAdapter(adapter);
    }


    private void loadItems() {
        presenter.fetchItems(token);
    }


    private void showNoConnection() {
        // Anchored on the toolbar, so setupToolbar must have run before this is called;
        // LENGTH_INDEFINITE keeps it up until dismissSnackbar runs.
        snackbar = Snackbar.make(toolbar, getResources().getString(R.string.no_connection), Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
    }

    private void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }


    @Override
    public void showItems(List<ServiceItem> items) {
        progressBar.setVisibility(View.GONE);
        // For a non-empty result, clear and addAll keep the adapter's list reference and
        // notifyDataSetChanged redraws the rows. For an empty result, only the empty-state text is
        // made visible.
        if (items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        // Hides an empty-state message left by a previous fetch while the new request runs.
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(this, "Terjadi kesalahan!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            dismissSnackbar();
            loadItems();
        } else {
            showNoConnection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_penunjang);

        setupToolbar();
        setupViews();
        setupSession();
        setupRecyclerView();

        // The order above matters: the presenter and token from setupSession and the adapter list
        // from setupRecyclerView must exist before loadItems can lead to showItems.
        if (ConnectivityReceiver.isConnected()) {
            loadItems();
        } else {
            showNoConnection();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so connectivity changes reach this screen; the check in
        // onCreate covers the state at launch.
        App.getInstance().setConnectivityListener(this);
    }
}
