/*
 * RecyclerView adapter that shows a list of CommunityService records, one item_pengabdian row
 * each, with the description in one TextView and the start and end time joined in another. The
 * holder looks up both views once when it is created, and onBindViewHolder only refills their
 * text, so rows are reused as the list scrolls.
 */
package id.ac.telvario.ft.jarvis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.model.CommunityService;

import java.util.ArrayList;
import java.util.List;

public class CommunityServiceAdapter extends RecyclerView.Adapter<CommunityServiceAdapter.CommunityServiceViewHolder> {

    private List<CommunityService> items;
    private List<CommunityService> selectedItems;
    private Context context;

    public CommunityServiceAdapter(List<CommunityService> items, Context context) {
        // The list is kept by reference, not copied, so changes the caller makes show only after
        // it notifies the adapter.
        this.items = items;
        this.context = context;
        this.selectedItems = new ArrayList<>();
    }

    @Override
    public CommunityServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pengabdian, parent, false);

        return new CommunityServiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommunityServiceViewHolder holder, int position) {
        CommunityService item = items.get(position);

        holder.descriptionView.setText(item.getDescription());
        // Joins start and end with space-dash-space, e.g. 08:00 and 10:00 give "08:00 - 10:00"; a
        // null value prints as the text null.
        holder.timeView.setText(item.getStartTime() + " - " + item.getEndTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CommunityServiceViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        TextView timeView;

        public CommunityServiceViewHolder(View itemView) {
            super(itemView);

            // Initialize some views to the TextView to for binding later
            descriptionView = itemView.findViewById(R.id.pengabdian_deskripsi);
            timeView = itemView.findViewById(R.id.pengabdian_waktu);
        }
    }

}
