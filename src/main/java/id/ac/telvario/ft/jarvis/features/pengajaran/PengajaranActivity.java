/*
 * Shows the Section groups built by PengajaranPresenter in a RecyclerView. onCreate sets up the
 * toolbar, views and presenter, loads once if connected, and after onResume registers the activity
 * it reloads on each connected callback. Each non-empty result creates a fresh
 * TeachingGroupAdapter, so the RecyclerView has no adapter until the first non-empty load.
 * Disconnects show an indefinite snackbar anchored on the toolbar.
 */
package id.ac.telvario.ft.jarvis.features.pengajaran;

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
import id.ac.telvario.ft.jarvis.adapter.TeachingGroupAdapter;
import id.ac.telvario.ft.jarvis.model.Section;
import id.ac.telvario.ft.jarvis.util.AppPreferences;
import id.ac.telvario.ft.jarvis.util.DividerItemDecoration;
import id.ac.telvario.ft.jarvis.network.ConnectivityReceiver;

import java.util.List;

public class PengajaranActivity extends AppCompatActivity implements PengajaranView,
		ConnectivityReceiver.ConnectivityListener {

	private RecyclerView recyclerView;
	private TextView noDataText;
	private ProgressBar progressBar;

	/**
	 * Replaced on every non-empty result; stays null until then.
	 */
	private TeachingGroupAdapter adapter;
	private AppPreferences sessionManager;
	private PengajaranPresenter presenter;
	/**
	 * Read once from AppPreferences at creation and reused for every reload.
	 */
	private String token;
	private Toolbar toolbar;
	private Snackbar snackbar;

	private void setupToolbar() {
		toolbar = findViewById(R.id.toolbar_default);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void bindViews() {
		recyclerView = findViewById(R.id.rv_pengajaran);
		noDataText = findViewById(R.id.pengajaran_no_data);
		progressBar = findViewById(R.id.pengajaran_progress);
		progressBar.getIndeterminateDrawable()
				.setColorFilter(Color.parseColor("#03A9F4"), PorterDuff.Mode.MULTIPLY);
	}

	private void initDependencies() {
		sessionManager = new AppPreferences(this);
		presenter = new PengajaranPresenter(this);
		token = sessionManager.getString("token");
	}

	/**
	 * No adapter is set here; showItems attaches one once data arrives.
	 */
	private void setupRecyclerView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this));
	}

	private void loadData() {
		presenter.loadItems(token);
	}

	private void showNoConnection() {
		snackbar = Snackbar.make(toolbar, getResources().getString(R.string.no_connection), Snackbar.LENGTH_INDEFINITE);
		snackbar.show();
	}

	private void dismissSnackbar() {
		if (snackbar != null) {
			snackbar.dismiss();
		}
	}

	@Override
	public void showItems(List<Section> items) {
		progressBar.setVisibility(View.GONE);
		if (items.size() > 0) {
			// A new adapter per result replaces the whole list, so earlier sections are not kept.
			adapter = new TeachingGroupAdapter(items);
			recyclerView.setAdapter(adapter);
		} else {
			// An empty result keeps any adapter already attached and only reveals the no-data
			// text.
			noDataText.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onConnectivityChanged(boolean isConnected) {
		if (isConnected) {
			dismissSnackbar();
			// The snackbar is dismissed before reloading, and the reload runs even when sections
			// are already shown.
			loadData();
		} else {
			showNoConnection();
		}
	}

	@Override
	public void showLoading() {
		// Clearing the no-data text first means a reload after an empty result shows only the
		// spinner.
		noDataText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void showError() {
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, "Terjadi kesalahan!", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pengajaran);
		setupToolbar();
		bindViews();
		initDependencies();
		setupRecyclerView();
		// Toolbar and views are bound by now, which both the snackbar and the presenter callbacks
		// need.
		if (ConnectivityReceiver.isConnected()) {
			loadData();
		} else {
			showNoConnection();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().setConnectivityListener(this);
	}
}
