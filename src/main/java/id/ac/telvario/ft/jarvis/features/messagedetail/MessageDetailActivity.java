/*
 * Shows one message passed in through intent extras and, when online, calls
 * HomePresenter.updateStatus for it unless the extras already marked it read. onCreate binds
 * views, reads the extras, fills the text, sets up the toolbar, builds the presenter and checks
 * connectivity last, so views and presenter exist before handleConnection can call loadMessage.
 * Connectivity callbacks reach the activity once onResume registers it with App. While offline, an
 * indefinite snackbar stays on the toolbar. When the screen was opened from a new-message
 * notification, back and up both start MainActivity with the "openMessageTab" action.
 */
package id.ac.telvario.ft.jarvis.features.messagedetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import id.ac.telvario.ft.jarvis.App;
import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.util.AppPreferences;
import id.ac.telvario.ft.jarvis.features.home.HomePresenter;
import id.ac.telvario.ft.jarvis.features.home.MainActivity;
import id.ac.telvario.ft.jarvis.gcalendar.GoogleCalendarUriIntentFilter;
import id.ac.telvario.ft.jarvis.network.ConnectivityReceiver;

public class MessageDetailActivity extends AppCompatActivity implements View.OnClickListener,
		MessageDetailView,
		ConnectivityReceiver.ConnectivityListener {

	private Toolbar toolbar;
	private TextView contentText;
	private TextView descriptionText;
	private Button calendarButton;

	private String title, message;
	/**
	 * True when launched from a new-message notification; then the "read" extra is ignored and
	 * navigation back goes through MainActivity.
	 */
	private boolean isNewMessageNotification;
	/**
	 * messageId defaults to 0 when the extra is absent; a readFlag of 1 means no status update is
	 * sent.
	 */
	private int messageId, readFlag;

	private Uri calendarUri;

	private Snackbar snackbar;
	AppPreferences sessionManager;
	HomePresenter messagePresenter;

	private void initPresenters() {
		messagePresenter = new HomePresenter();
		this.sessionManager = new AppPreferences(this);
		messagePresenter.setMessageDetail(this);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		message = intent.getStringExtra("message");
		// The event id extra is appended to a fixed Google Calendar event URL; the calendar button
		// later sends this Uri.
		calendarUri = Uri.parse("https://www.google.com/calendar/event?eid="+intent.getStringExtra("eventId"));
		messageId = intent.getIntExtra("messageId", 0);
		isNewMessageNotification = intent.getBooleanExtra("newMessageNotification", false);
		// Reset first, so a notification launch always leaves readFlag at 0 and triggers
		// loadMessage once connected.
		readFlag = 0;
		if (!isNewMessageNotification) {
			readFlag = intent.getIntExtra("read", 0);
		}
	}

	private void populateViews() {
		contentText.setText(message);
		descriptionText.setText(R.string.msg_description_undangan);
	}

	private void loadMessage() {
		// Sends the stored session token with the message id; the two constant 1 arguments go to
		// updateStatus unchanged.
		String token = sessionManager.getString("token");
		messagePresenter.updateStatus(messageId, 1, 1, token);
	}

	@Override
	public void onConnectivityChanged(boolean isConnected) {
		handleConnection(isConnected);
	}

	public void handleConnection(boolean isConnected) {
		if (isConnected) {
			if (snackbar != null) {
				snackbar.dismiss();
			}

			// Skipped only for a message already marked read, so each reconnect re-sends the
			// update for an unread one.
			if (readFlag != 1) {
				loadMessage();
			}

		} else {
			// Each disconnect creates a new indefinite snackbar that replaces the field and stays
			// until the next connected callback dismisses it.
			snackbar = Snackbar
					.make(toolbar, getResources().getString(R.string.no_connection), Snackbar.LENGTH_INDEFINITE);
			snackbar.show();
		}
	}

	public void checkConnection() {
		handleConnection(ConnectivityReceiver.isConnected());
	}

	@Override
	public void onBackPressed() {
		if (isNewMessageNotification) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setAction("openMessageTab");
			startActivity(intent);
			finish();
		}
		// For notification launches finish has already run; super still performs the default back
		// handling afterwards.
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.msg_btn_calendar:
				// Explicit intent to GoogleCalendarUriIntentFilter carrying the event Uri built in
				// readIntentExtras.
				Intent calendarIntent = new Intent(this, GoogleCalendarUriIntentFilter.class);
				calendarIntent.setData(calendarUri);
				startActivity(calendarIntent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		bindViews();

		this.readIntentExtras();
		this.populateViews();

		// Must come before getSupportActionBar, which returns the toolbar-backed action bar set
		// here.
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.initPresenters();
		// Runs last because handleConnection may call loadMessage, which needs sessionManager and
		// messagePresenter.
		checkConnection();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (isNewMessageNotification) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setAction("openMessageTab");
				startActivity(intent);
				finish();
			}
		}
		// Up is handled like back for notification launches, then the default handling still runs
		// and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.getInstance().setConnectivityListener(this);
	}

	private void bindViews() {
		toolbar = findViewById(R.id.toolbar_default);
		contentText = findViewById(R.id.msg_content);
		descriptionText = findViewById(R.id.msg_description);
		calendarButton = findViewById(R.id.msg_btn_calendar);
		calendarButton.setOnClickListener(this);
	}
}
