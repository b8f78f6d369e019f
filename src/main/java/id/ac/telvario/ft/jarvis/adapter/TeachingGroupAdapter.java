/*
 * Two-level expandable list built on the thoughtbot ExpandableRecyclerViewAdapter, with a
 * LessonHolder header for each group and an ItemHolder row for each TeachingItem child. The
 * library tracks expansion state and maps flat positions to a group and child index, so this class
 * only inflates layouts and binds text.
 */
package id.ac.telvario.ft.jarvis.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.adapter.holder.ItemHolder;
import id.ac.telvario.ft.jarvis.adapter.holder.LessonHolder;
import id.ac.telvario.ft.jarvis.model.TeachingItem;

import java.util.List;

public class TeachingGroupAdapter extends ExpandableRecyclerViewAdapter<LessonHolder, ItemHolder> {

    /**
     * Raw List: the library expects ExpandableGroup elements, and their items must be TeachingItem
     * for the cast in onBindChildViewHolder.
     */
    public TeachingGroupAdapter(List groups) {
        super(groups);
    }

    // Creates the group header holder
    @Override
    public LessonHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_pengajaran_group, parent, false);

        return new LessonHolder(view);
    }

    // Creates the child item holder
    @Override
    public ItemHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_pengajaran_item, parent, false);

        return new ItemHolder(view);
    }

    // Binds the group header
    @Override
    public void onBindGroupViewHolder(LessonHolder holder, int flatPosition, ExpandableGroup group) {
        holder.bindTitle(group);
    }

    // Binds a child item of the group
    @Override
    public void onBindChildViewHolder(ItemHolder holder, int flatPosition, ExpandableGroup group, int childIndex) {
        // childIndex is the position within this group, not the flat position; a child that is not
        // a TeachingItem throws ClassCastException here.
        TeachingItem item = (TeachingItem) group.getItems().get(childIndex);
        holder.setItemName(item.getName());
    }

}
