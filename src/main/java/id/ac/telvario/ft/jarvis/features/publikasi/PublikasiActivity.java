/*
 * Connects a PublikasiPresenter to a list screen: the presenter calls showLoading, then either
 * showItems or showMessage, and both of those hide the progress bar. handleConnection is where
 * fetching starts, used by checkConnection at the end of onCreate and by the connectivity listener
 * registered in onResume. Online, it dismisses any snackbar and fetches with the stored token.
 * Offline, it shows an indefinite snackbar on the toolbar.
 */
package id.ac.telvario.ft.jarvis.features.publikasi;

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
import id.ac.telvario.ft.jarvis.adapter.PublicationAdapter;
import id.ac.telvario.ft.jarvis.model.Publication;
import id.ac.telvario.ft.jarvis.util.AppPreferences;
import id.ac.telvario.ft.jarvis.util.DividerItemDecoration;
import id.ac.telvario.ft.jarvis.network.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen listing Publication entries. It fetches on create if online, and again each time
 * connectivity is reported as restored.
 */
public class PublikasiActivity extends AppCompatActivity implements PublikasiView, ConnectivityReceiver.ConnectivityListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private PublicationAdapter adapter;
    private List<Publication> items;
    private PublikasiPresenter presenter;
    private AppPreferences session;
    /**
     * Read from preferences once, in setupRecyclerView, before the first fetch.
     */
    private String token;

    /**
     * Null until the first offline report, hence the null check before dismissing.
     */
    private Snackbar snackbar;


    private void setupViews() {
        toolbar = findViewById(R.id.toolbar_default);

        recyclerView = findViewById(R.id.rv_angka_kredit_detail);
        progressBar = findViewById(R.id.ak_progress);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#03A9F4"), PorterDuff.Mode.MULTIPLY);

        emptyView = findViewById(R.id.ak_empty);
    }

    private void setupRecyclerView() {
        // The presenter and token are created here, so this must run before checkConnection
        // triggers the first fetch.
        presenter = new PublikasiPresenter(this);
        session = new AppPreferences(this);
        token = session.getString("token");

        items = new ArrayList<>();
        adapter = new PublicationAdapter(items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setAdapter(adapter);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void showMessage(String message) {
        hideProgress();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showItems(List<Publication> items) {
        hideProgress();
        // The list is refilled in place because the adapter holds this same instance; an empty
        // result also clears the old rows before the empty view is shown.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
        if (items.size() == 0) showEmptyView();
    }


    @Override
    public void onConnectivityChanged(boolean isConnected) {
        handleConnection(isConnected);
    }

    public void handleConnection(boolean isConnected) {
        if (isConnected) {
            if (snackbar != null) snackbar.dismiss();
            presenter.fetchItems(token);
        } else {
            // Anchored on the toolbar, so setupViews must have run; a new snackbar replaces the
            // reference each time connectivity is lost.
            snackbar = Snackbar.make(toolbar, getResources().getString(R.string.no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }
    }


    @Override
    public void showLoading() {
        showProgress();
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void checkConnection() {
        boolean isConnected = ConnectivityReceiver.isConnected();
        handleConnection(isConnected);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publikasi_detail);

        setupViews();
        // toolbar is assigned only in setupViews, so the action bar setup must come after it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_research);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupRecyclerView();

        // Runs last, after the presenter, token and adapter exist.
        checkConnection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume registers this activity as the connectivity listener again, so later changes
        // call handleConnection.
        App.getInstance().setConnectivityListener(this);
    }
}
