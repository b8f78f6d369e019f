/*
 * Lists CommunityService entries loaded through PengabdianPresenter, which calls back into
 * showLoading, showItems or showError as the request goes on. onCreate sets up the toolbar, views,
 * presenter and list before the first load, because both the presenter callbacks and the offline
 * snackbar need them. showItems refills in place the list the adapter was built over. Once
 * onResume has registered the activity, every connected callback reloads the data and every
 * disconnected one shows an indefinite no-connection snackbar anchored on the toolbar.
 */
package id.ac.telvario.ft.jarvis.features.pengabdian;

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
import id.ac.telvario.ft.jarvis.adapter.CommunityServiceAdapter;
import id.ac.telvario.ft.jarvis.model.CommunityService;
import id.ac.telvario.ft.jarvis.util.AppPreferences;
import id.ac.telvario.ft.jarvis.util.DividerItemDecoration;
import id.ac.telvario.ft.jarvis.network.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.List;

public class PengabdianActivity extends AppCompatActivity implements PengabdianView,
		ConnectivityReceiver.ConnectivityListener {

	private RecyclerView recyclerView;
	private TextView noDataText;
	private ProgressBar progressBar;

	/**
	 * Backing list handed to the adapter at construction; showItems replaces its contents rather
	 * than the list itself.
	 */
	private List<CommunityService> items;
	private CommunityServiceAdapter adapter;

	private AppPreferences sessionManager;
	private PengabdianPresenter presenter;
	/**
	 * Read once in initDependencies, so every reload for this activity sends the same token.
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
		recyclerView = findViewById(R.id.rv_pengabdian);
		noDataText = findViewById(R.id.pengabdian_no_data);
		progressBar = findViewById(R.id.pengabdian_progress);
		// Tints the indeterminate spinner by multiplying its drawable with the parsed color.
		progressBar.getIndeterminateDrawable()
				.setColorFilter(Color.parseColor("#03A9F4"), PorterDuff.Mode.MULTIPLY);
	}

	private void initDependencies() {
		sessionManager = new AppPreferences(this);
		presenter = new PengabdianPresenter(this);
		token = sessionManager.getString("token");
	}

	private void setupRecyclerView() {
		items = new ArrayList<>();
		adapter = new CommunityServiceAdapter(items, this);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this));
		recyclerView.setAdapter(adapter);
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
	public void showItems(List<CommunityService> items) {
		progressBar.setVisibility(View.GONE);
		// An empty result leaves the current list and adapter untouched and only reveals the
		// no-data text.
		if (items.size() > 0) {
			this.items.clear();
			this.items.addAll(items);
			adapter.notifyDataSetChanged();
		} else {
			noDataText.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onConnectivityChanged(boolean isConnected) {
		if (isConnected) {
			dismissSnackbar();
			// Reloads on every reconnect, whether or not data is already shown.
			loadData();
		} else {
			showNoConnection();
		}
	}

	@Override
	public void showLoading() {
		// Hides the no-data text so a reload after an empty result starts from the spinner alone.
		noDataText.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void showError() {
		// The list and no-data text keep their previous state; only the spinner is hidden before
		// the toast.
		progressBar.setVisibility(View.GONE);
		Toast.makeText(this, "Terjadi kesalahan!", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pengabdian);
		setupToolbar();
		bindViews();
		initDependencies();
		setupRecyclerView();
		// The first load is decided here; later loads come only from connectivity callbacks.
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
