/*
 * Wraps the list of named teaching groups read from the data key.
 */
package id.ac.telvario.ft.jarvis.model;

import java.util.List;

public class GroupResponse {
    private List<GroupItems> data;

    public List<GroupItems> getData() {
        return data;
    }
}
