/*
 * Adapter that shows ServiceItem records in item_pengabdian rows, with the description in one
 * TextView and the time plus an optional role in the other.
 */
package id.ac.telvario.ft.jarvis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.model.ServiceItem;

import java.util.List;

public class ServiceItemAdapter extends RecyclerView.Adapter<ServiceItemAdapter.ServiceItemViewHolder> {

    private List<ServiceItem> items;
    private Context context;

    public ServiceItemAdapter(List<ServiceItem> items, Context context) {
        // The list is kept by reference, so callers must notify the adapter after changing it.
        this.items = items;
        this.context = context;
    }

    @Override
    public ServiceItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pengabdian, parent, false);

        return new ServiceItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ServiceItemViewHolder holder, int position) {
        ServiceItem item = items.get(position);
        // A null or empty role adds nothing; otherwise it follows a dash, e.g. time "2020" and
        // role "Member" give "2020 - Member", while no role gives just "2020".
        String roleName = TextUtils.isEmpty(item.getRole()) ? "" : " - " + item.getRole();

        holder.descriptionView.setText(item.getDescription());
        holder.timeView.setText(item.getTime() + roleName);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ServiceItemViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        TextView timeView;

        public ServiceItemViewHolder(View itemView) {
            super(itemView);

            // Uses the same view ids as CommunityServiceAdapter, because both inflate
            // item_pengabdian.
            descriptionView = itemView.findViewById(R.id.pengabdian_deskripsi);
            timeView = itemView.findViewById(R.id.pengabdian_waktu);
        }
    }

}
