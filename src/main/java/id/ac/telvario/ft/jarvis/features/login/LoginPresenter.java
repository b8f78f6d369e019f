/*
 * Drives login and profile sync for a LoginView. login checks locally for empty fields, then posts
 * the credentials and, on an accepted reply, hands the first returned user to the view.
 * LoginActivity calls syncProfile next for a complete profile; it posts email, name, registration
 * id and token and, if the server accepts, tells the view to go home. Every failure path
 * re-enables the login button so the user can try again.
 */
package id.ac.telvario.ft.jarvis.features.login;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import id.ac.telvario.ft.jarvis.model.User;
import id.ac.telvario.ft.jarvis.model.UsersResponse;
import id.ac.telvario.ft.jarvis.model.event.Message;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.ApiService;
import id.ac.telvario.ft.jarvis.network.JarvisService;

public class LoginPresenter {
    private static final String TAG = LoginPresenter.class.getSimpleName();

    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    public void login(String username, String password) {
        boolean hasError = false;


        // Progress and the disabled button are set before validation, so the early return below
        // has to undo both.
        view.showProgress();
        view.resetState();
        view.disableLoginButton();


        // Check if username empty
        if (username.isEmpty()) {
            // Both checks run before returning, so an empty username and an empty password are
            // flagged together.
            hasError = true;
            view.showUsernameError("empty");
        } else {
            view.clearUsernameError();
        }

        // Check if password empty
        if (password.isEmpty()) {
            hasError = true;
            view.showPasswordError("empty");
        } else {
            view.clearPasswordError();
        }

        if (hasError) {
            view.hideProgress();
            view.enableLoginButton();
            return;
        }

        Call<UsersResponse> request;
        // Login uses the plain client; the later sync uses the secure one.
        request = ApiClient.getClient().create(ApiService.class).login(username, password);

        request.enqueue(new Callback<UsersResponse>() {
            @Override
            public void onResponse(Call<UsersResponse> call, Response<UsersResponse> response) {
                if (response.isSuccessful()) {
                    UsersResponse usersResponse = response.body();

                    // A 2xx reply may still carry an error flag; only when it is false is the
                    // first entry of data taken as the user.
                    if (!usersResponse.getError()) {
                        User user = usersResponse.getData().get(0);
                        view.onLoginSuccess(user);
                        return;
                    }

                }

                // Reached for a non-2xx status or a set error flag; both are reported as wrong
                // credentials.
                view.showLoginFailure("Username / Password salah");
                view.hideProgress();
                view.enableLoginButton();

            }

            @Override
            public void onFailure(Call<UsersResponse> call, Throwable t) {
                view.showLoginFailure("Error! Terjadi kesalahan");
                view.hideProgress();
                view.enableLoginButton();
                Log.e(TAG, "" + t.getMessage());
            }
        });
    }

    /**
     * Called only for a profile with both name and email. Home opens only when response.isSuccessful() is
     * true.
     */
    public void syncProfile(String email, String name, String registrationId, String token) {
        Call<Message> request;
        request = ApiClient.getSecureClient().create(JarvisService.class).syncProfile(email, name, registrationId, token);

        view.showLoading();
        view.disableLoginButton();

        request.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // The body is read before the status check but used only in the success branch.
                Message message = response.body();
                if (response.isSuccessful()) {
                    view.navigateHome(message.getMessage());
                } else {
                    view.showError("Terjadi kesalahan!");
                    view.enableLoginButton();
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                view.showError("Terjadi kesalahan!");
                view.enableLoginButton();
            }

        });
    }
}
