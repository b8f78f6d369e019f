/*
 * Login screen that passes the typed username and password to LoginPresenter and reacts to its
 * LoginView callbacks. On success the user's fields are saved to AppPreferences; a profile missing
 * name or email is wiped from preferences except "redId" and the user stays here, while a complete
 * profile is synced first and MainActivity opens only after the sync is accepted. While resumed
 * the activity receives connectivity changes, and a lost connection disables the login button and
 * shows an indefinite snackbar.
 */
package id.ac.telvario.ft.jarvis.features.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import id.ac.telvario.ft.jarvis.App;
import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.model.User;
import id.ac.telvario.ft.jarvis.util.AppPreferences;
import id.ac.telvario.ft.jarvis.features.home.MainActivity;
import id.ac.telvario.ft.jarvis.network.ConnectivityReceiver;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, LoginView, ConnectivityReceiver.ConnectivityListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private LoginPresenter presenter;
    private AppPreferences preferences;

    private TextInputLayout usernameLayout;
    private TextView usernameInput;
    private TextInputLayout passwordLayout;
    private TextView passwordInput;

    private ProgressBar progressBar;
    private Button loginButton;

    /**
     * Kept so that a later reconnection can dismiss the indefinite snackbar shown while offline.
     */
    private Snackbar snackbar;

    private String token;

    /**
     * Runs before initPresenters in onCreate; clicks reach the presenter only through user input,
     * by which time both have run.
     */
    private void bindViews() {
        usernameInput = findViewById(R.id.login_username);
        passwordInput = findViewById(R.id.login_password);
        usernameLayout = findViewById(R.id.login_username_layout);
        passwordLayout = findViewById(R.id.login_password_layout);
        progressBar = findViewById(R.id.login_progress);
        loginButton = findViewById(R.id.login_button);

        loginButton.setOnClickListener(this);
        setupTextWatchers();
    }

    private void initPresenters() {
        presenter = new LoginPresenter(this);
        preferences = new AppPreferences(this);
    }

    /**
     * Any edit to a field removes that field's error, so a validation message disappears as soon
     * as the user types.
     */
    private void setupTextWatchers() {
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearUsernameError();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearPasswordError();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void onLoginSuccess(User user) {

        // Save user data to preferences
        preferences.putString("token", user.getToken());
        preferences.putString("name", user.getName());
        preferences.putString("username", user.getUsername());
        preferences.putString("email", user.getEmail());
        preferences.putString("avatar_url", user.getPhotoThumbUrl());

        this.token = user.getToken();

        // A missing name or email stops the login here: the user is told to update the profile and
        // may try again.
        if (TextUtils.isEmpty(user.getName()) || TextUtils.isEmpty(user.getEmail())) {
            Toast.makeText(LoginActivity.this, "Perbarui profil sistem PAK!", Toast.LENGTH_SHORT).show();
            hideProgress();
            enableLoginButton();
            // The registration id is read before clear and written back, so it is the only stored
            // value that survives; the token and profile just saved are dropped.
            String registrationId = preferences.getString("redId");
            preferences.clear();
            preferences.putString("redId", registrationId);
        } else {
            String registrationId = preferences.getString("redId");
            // Opening home is left to navigateHome, which syncProfile calls only when the server
            // accepts the sync.
            presenter.syncProfile(user.getEmail(), user.getName(), registrationId, user.getToken());
        }
    }

    @Override
    public void showUsernameError(String message) {
        // The message argument is ignored; the shown text always comes from the string resource.
        usernameLayout.setError(getString(R.string.login_error_username));
    }

    @Override
    public void onConnectivityChanged(boolean isConnected) {
        updateConnectionState(isConnected);
    }

    @Override
    public void showPasswordError(String message) {
        // As in showUsernameError, the message argument is not used.
        passwordLayout.setError(getString(R.string.login_error_password));
    }

    @Override
    public void resetState() {
    }

    public void updateConnectionState(boolean isConnected) {
        // Hiding progress here means a connectivity change during a request removes the spinner
        // even though the request goes on.
        hideProgress();

        if (isConnected) {
            if (snackbar != null) {
                snackbar.dismiss();
            }
            enableLoginButton();
        } else {
            disableLoginButton();
            // An indefinite snackbar stays until dismissed; the reference is replaced each time
            // the connection drops.
            snackbar = Snackbar.make(usernameInput, getResources().getString(R.string.no_connection), Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }
    }

    @Override
    public void showLoginFailure(String message) {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
        // Both fields are emptied after any login failure, network errors included.
        usernameInput.setText(null);
        passwordInput.setText(null);
    }

    @Override
    public void navigateHome(String message) {
        hideProgress();
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        // finish takes the login screen off the back stack, so back from home does not return
        // here.
        finish();
    }

    @Override
    public void showError(String err) {
        hideProgress();
        Toast.makeText(LoginActivity.this, err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clearUsernameError() {
        usernameLayout.setErrorEnabled(false);
        usernameLayout.setError(null);
    }

    @Override
    public void clearPasswordError() {
        passwordLayout.setErrorEnabled(false);
        passwordLayout.setError(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.login_button:
                // Fields are passed exactly as typed; the presenter checks for empty values.
                String username = usernameInput.getText().toString();
                String password = passwordInput.getText().toString();
                presenter.login(username, password);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        bindViews();
        initPresenters();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().setConnectivityListener(this);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void disableLoginButton() {
        // The drawable and the enabled flag change together, so the look matches whether taps are
        // accepted.
        loginButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_login_button_disable));
        loginButton.setEnabled(false);
    }

    @Override
    public void enableLoginButton() {
        loginButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.bg_login_button));
        loginButton.setEnabled(true);
    }
}
