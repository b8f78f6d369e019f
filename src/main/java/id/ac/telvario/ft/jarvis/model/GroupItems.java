package id.ac.telvario.ft.jarvis.model;

import java.util.List;

/**
 * A named group of teaching entries, such as one semester.
 */
public class GroupItems {
    private String name;
    private List<String> items;

    public String getName() {
        return name;
    }

    public List<String> getItems() {
        return items;
    }
}
