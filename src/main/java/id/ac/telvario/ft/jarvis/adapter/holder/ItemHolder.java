/*
 * Binds one child row of an expandable list: the constructor looks up the row's name TextView
 * once, and setItemName writes each bound entry's text into that same view.
 */
package id.ac.telvario.ft.jarvis.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import id.ac.telvario.ft.jarvis.R;

/**
 * Row of one teaching item inside an expanded group.
 */
public class ItemHolder extends ChildViewHolder {
    private TextView nameView;

    public ItemHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.pengajaran_item_name);
    }

    public void setItemName(String name) {
        nameView.setText(name);
    }
}
