package id.ac.telvario.ft.jarvis.model;

/**
 * A supporting activity; role may be empty or missing.
 */
public class ServiceItem {
    private String description;
    private String time;
    private String role;

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public String getRole() {
        return role;
    }
}
