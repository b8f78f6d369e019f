package id.ac.telvario.ft.jarvis.model;

/**
 * A publication; the description is HTML.
 */
public class Publication {
    private String year;
    private String description;

    public String getYear() {
        return year;
    }

    public String getDescription() {
        return description;
    }
}
