/*
 * Declares the screen operations a login presenter drives: paired show and clear calls for field
 * errors, progress and loading display, button enabling, and the outcomes of success, failure,
 * error and navigating home.
 */
package id.ac.telvario.ft.jarvis.features.login;

import id.ac.telvario.ft.jarvis.model.User;

/**
 * Callbacks from LoginPresenter to the login screen.
 */
public interface LoginView {
    void onLoginSuccess(User user);
    void showUsernameError(String message);
    void showPasswordError(String message);
    void resetState();
    void showLoginFailure(String message);
    void navigateHome(String message);
    void showError(String err);
    void showProgress();
    void hideProgress();
    void clearUsernameError();
    void clearPasswordError();
    void showLoading();
    void disableLoginButton();
    void enableLoginButton();
}
