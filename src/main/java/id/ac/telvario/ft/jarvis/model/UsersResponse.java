package id.ac.telvario.ft.jarvis.model;

import java.util.List;

/**
 * Login answer: the error flag is set for a wrong username or password.
 */
public class UsersResponse {
    private boolean error;
    private List<User> data;

    public boolean getError() {
        return error;
    }

    public List<User> getData() {
        return data;
    }
}
