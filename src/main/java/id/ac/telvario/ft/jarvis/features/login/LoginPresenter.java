package id.ac.telvario.ft.jarvis.features.login;

import android.util.Log;

import c.d;
import c.l;

import id.ac.telvario.ft.jarvis.model.User;
import id.ac.telvario.ft.jarvis.model.UsersResponse;
import id.ac.telvario.ft.jarvis.network.ApiClient;
import id.ac.telvario.ft.jarvis.network.ApiService;
import id.ac.telvario.ft.jarvis.network.JarvisService;

/**
 * Checks the credentials for emptiness, logs in through the plain client, and syncs the profile
 * through the secure client.
 */
public class LoginPresenter {
    private static final String TAG = "a";

    private LoginView view;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    /**
     * Both fields are checked before any return, so both errors can show at once. Only an empty
     * string counts as missing; whitespace passes.
     */
    public void login(String username, String password) {
        boolean hasError = false;


        view.showProgress();
        view.resetState();
        view.disableLoginButton();


        // Check if username empty
        if (username.isEmpty()) {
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

        // No request is sent, so undo the progress and disabled button set above.
        if (hasError) {
            view.hideProgress();
            view.enableLoginButton();
            return;
        }

        c.b_2<UsersResponse> request;
        request = ApiClient.getClient().a(ApiService.class).login(username, password);

        request.a(new d<UsersResponse>() {
            @Override
            public void a(c.b_2<UsersResponse> call, l<UsersResponse> response) {
                if (response.c()) {
                    UsersResponse usersResponse = response.d();

                    // Only the first user in the data list is used. An error flag and an
                    // unsuccessful response both fall through to the same failure message.
                    if (!usersResponse.getError()) {
                        User user = usersResponse.getData().get(0);
                        view.onLoginSuccess(user);
                        return;
                    }

                }

                view.showLoginFailure("Username / Password salah");
                view.hideProgress();

            }

            @Override
            public void a(c.b_2<UsersResponse> call, Throwable t) {
                view.showLoginFailure("Error! Terjadi kesalahan");
                view.hideProgress();
                Log.e(TAG, t.getMessage());
            }
        });

        // This runs right after the request is queued, not when it finishes, so the button is
        // enabled while the request is pending.
        view.enableLoginButton();
    }

    /**
     * Called only for a profile with both name and email. Home opens only when response.c() is
     * true.
     */
    public void syncProfile(String email, String name, String redId, String token) {
        c.b_2<id.ac.telvario.ft.jarvis.model.event.Message> request;
        request = ApiClient.getSecureClient().a(JarvisService.class).syncProfile(email, name, redId, token);

        view.showLoading();
        view.disableLoginButton();

        request.a(new d<id.ac.telvario.ft.jarvis.model.event.Message>() {
            @Override
            public void a(c.b_2<id.ac.telvario.ft.jarvis.model.event.Message> call, l<id.ac.telvario.ft.jarvis.model.event.Message> response) {
                id.ac.telvario.ft.jarvis.model.event.Message message = response.d();
                if (response.c()) {
                    view.navigateHome(message.getMessage());
                } else {
                    view.showError("Terjadi kesalahan!");
                }
            }

            @Override
            public void a(c.b_2<id.ac.telvario.ft.jarvis.model.event.Message> call, Throwable t) {
                view.showError("Terjadi kesalahan!");
            }

        });

        // As in login, this runs immediately after queuing, before the callback.
        view.enableLoginButton();
    }
}
