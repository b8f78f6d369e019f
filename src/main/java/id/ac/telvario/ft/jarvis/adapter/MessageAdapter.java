/*
 * Adapter listing Event messages in message_item rows with title, description, a relative
 * timestamp, a status-dependent time colour and a highlighted background for selected messages.
 * The timestamp is formatted through DateUtils and split into date and time parts. It then shows
 * as the time for today, the fixed text Kemarin for one day back, or the date otherwise. Callers
 * swap the backing and selected lists with the setters, which do not notify the RecyclerView
 * themselves.
 */
package id.ac.telvario.ft.jarvis.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.model.event.Event;
import id.ac.telvario.ft.jarvis.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    private List<Event> messages;
    private List<Event> selectedMessages;
    private Context context;

    public MessageAdapter(List<Event> messages, Context context) {
        this.messages = messages;
        this.context = context;
        this.selectedMessages = new ArrayList<>();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_item, parent, false);

        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Event message = messages.get(position);
        String dateTime = DateUtils.formatDateTime(message.getCreatedAt());

        // Falls back to the current date-time when formatting returns null, so the split below
        // never works on null.
        if (dateTime == null) {
            dateTime = DateUtils.getCurrentDateTime();
        }

        // Expects "date time" with the date first; element 0 feeds daysSince, and element 1 is
        // read only when daysSince is 0.
        String dateTimeParts[] = dateTime.split(" ");
        long daysSince = DateUtils.daysSince(dateTimeParts[0]);

        holder.titleView.setText(message.getTitle());
        holder.descriptionView.setText(message.getDescription());

        if (daysSince == 0) {
            holder.timeView.setText(dateTimeParts[1]);
        } else if (daysSince == 1) {
            holder.timeView.setText("Kemarin");
        } else {
            holder.timeView.setText(dateTimeParts[0]);
        }

        // Status 0 colours the time with colorPrimary and any other status with the dim tertiary
        // colour; getPivot must not return null.
        if (message.getPivot().getStatus() == 0) {
             holder.timeView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.timeView.setTextColor(context.getResources().getColor(android.R.color.tertiary_text_dark));
        }

        // contains relies on Event equality, so highlighting depends on how Event defines equals.
        if (selectedMessages.contains(messages.get(position))) {
            holder.containerView.setBackgroundColor(
                    context.getResources().getColor(R.color.list_item_selected_state));
        } else {
            holder.containerView.setBackgroundColor(
                    context.getResources().getColor(R.color.list_item_normal_state));
        }
    }

    public void setMessages(List<Event> messages) {
        // Replaces the list reference only; the caller must call a notify method for the change to
        // show.
        this.messages = messages;
    }

    public void setSelectedMessages(List<Event> selectedMessages) {
        this.selectedMessages = selectedMessages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descriptionView;
        TextView timeView;
        LinearLayout containerView;

        public MessageViewHolder(View itemView) {
            super(itemView);

            // Initialize some views to the TextView to for binding later
            titleView = itemView.findViewById(R.id.msg_title);
            descriptionView = itemView.findViewById(R.id.msg_description);
            timeView = itemView.findViewById(R.id.msg_datetime);
            containerView = itemView.findViewById(R.id.msg_container);
        }
    }
}
