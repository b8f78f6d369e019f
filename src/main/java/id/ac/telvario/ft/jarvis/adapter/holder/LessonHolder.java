package id.ac.telvario.ft.jarvis.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import id.ac.telvario.ft.jarvis.R;

/**
 * Header row of one teaching group; tapping it expands or collapses the group.
 */
public class LessonHolder extends GroupViewHolder {
    private TextView titleView;

    public LessonHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.pengajaran_group_title);
    }

    public void bindTitle(ExpandableGroup group) {
        titleView.setText(group.getTitle());
    }
}
