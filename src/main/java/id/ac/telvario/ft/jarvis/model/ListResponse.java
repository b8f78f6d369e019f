/*
 * Wraps the supporting activity list read from the response's data key.
 */
package id.ac.telvario.ft.jarvis.model;

import java.util.List;

public class ListResponse {
    private List<ServiceItem> data;

    public List<ServiceItem> getData() {
        return data;
    }
}
