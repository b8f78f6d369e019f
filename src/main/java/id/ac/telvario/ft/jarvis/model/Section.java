package id.ac.telvario.ft.jarvis.model;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * An expandable group of teaching items under a title.
 */
public class Section extends ExpandableGroup<TeachingItem> {

    public Section(String title, List<TeachingItem> items) {
        super(title, items);
    }
}
