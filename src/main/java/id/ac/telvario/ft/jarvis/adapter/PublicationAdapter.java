/*
 * Adapter that lists publications grouped by year, expecting the list to be ordered already so
 * that equal years sit next to each other. getItemViewType marks a row as a separator when its
 * year differs from the row above, and onCreateViewHolder picks the layout from that type. A
 * separator row shows both the year heading and that publication's own description, so no
 * publication is hidden behind its heading. Descriptions are HTML and are rendered through
 * Html.fromHtml.
 */
package id.ac.telvario.ft.jarvis.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import id.ac.telvario.ft.jarvis.R;
import id.ac.telvario.ft.jarvis.model.Publication;

import java.util.List;

public class PublicationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Publication> publications;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_SEPARATOR = 1;
    private String previousSection = "";

    public PublicationAdapter(List<Publication> publications, Context context) {
        this.publications = publications;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return publications.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The first row always opens a group; for years 2019, 2019, 2018 the types are separator,
        // item, separator.
        if (position == 0) {
            return VIEW_TYPE_SEPARATOR;
        } else {
            // getYear is called on every row after the first and must not return null.
            if (!publications.get(position).getYear().equals(
                    publications.get(position - 1).getYear())) {
                return VIEW_TYPE_SEPARATOR;
            }

            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Publication publication = publications.get(position);

        if (holder instanceof PublicationItemViewHolder) {
            // Html.fromHtml(String) is deprecated from API 24 (N), so newer devices use the
            // overload with compact mode, which separates block elements by single line breaks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                ((PublicationItemViewHolder) holder).descriptionView
                        .setText(Html.fromHtml(publication.getDescription()));
            else
                ((PublicationItemViewHolder) holder).descriptionView
                    .setText(Html.fromHtml(publication.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            // Any holder that is not an item holder is a separator holder, matching the two types
            // onCreateViewHolder returns.
            PublicationSeparatorViewHolder separatorHolder = (PublicationSeparatorViewHolder) holder;

            separatorHolder.yearView.setText(publication.getYear());

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                separatorHolder.descriptionView
                        .setText(Html.fromHtml(publication.getDescription()));
            else
            separatorHolder.descriptionView
                    .setText(Html.fromHtml(publication.getDescription(), Html.FROM_HTML_MODE_COMPACT));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // Any view type other than VIEW_TYPE_ITEM falls through to the separator layout.
        if (viewType == VIEW_TYPE_ITEM) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.publikasi_item, parent, false);

            return new PublicationItemViewHolder(itemView);
        }

        itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.publikasi_item_separator, parent, false);

        return new PublicationSeparatorViewHolder(itemView);
    }

    public class PublicationItemViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;

        public PublicationItemViewHolder(View itemView) {
            super(itemView);

            descriptionView = itemView.findViewById(R.id.item_publikasi_deskripsi);
        }
    }

    public class PublicationSeparatorViewHolder extends RecyclerView.ViewHolder {
        TextView yearView;
        TextView descriptionView;

        public PublicationSeparatorViewHolder(View itemView) {
            super(itemView);

            // Both row layouts use the id item_publikasi_deskripsi for the description, so both
            // holders find it the same way.
            yearView = itemView.findViewById(R.id.item_publikasi_tahun);
            descriptionView = itemView.findViewById(R.id.item_publikasi_deskripsi);
        }
    }

}
