/*
 * Wraps the list of event messages read from the data key.
 */
package id.ac.telvario.ft.jarvis.model.event;

import java.util.List;

public class EventResponse {
    private List<Event> data;

    public List<Event> getData() {
        return data;
    }
}
