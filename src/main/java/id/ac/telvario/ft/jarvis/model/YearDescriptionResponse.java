/*
 * Holds a publication list under data with an error flag; when the answer has no error key the
 * flag stays false.
 */
package id.ac.telvario.ft.jarvis.model;

import java.util.List;

/**
 * Publications grouped by year, newest first.
 */
public class YearDescriptionResponse {
    private boolean error;
    private List<Publication> data;

    public boolean getError() {
        return error;
    }

    public List<Publication> getData() {
        return data;
    }
}
