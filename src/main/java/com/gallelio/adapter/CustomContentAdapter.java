/*
 * Shows each page of a list in a RecyclerView row inflated from content_row, with the page's title
 * in its text view, and reports a click on a row's card as that row's position to the
 * OnItemClickedFromNav listener given at construction. The list reference is stored as given and
 * read on every bind and count, so the rows follow whatever that list holds when the RecyclerView
 * asks.
 */
package com.gallelio.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallelio.R;
import com.gallelio.fragments.tabsFragments.ContentFragment;
import com.gallelio.model.Page;
import com.gallelio.view.customViews.CustomTextView;

import java.util.List;

/**
 * Lists each page's title in a card and reports clicks by row position.
 */
public class CustomContentAdapter extends RecyclerView.Adapter<CustomContentAdapter.MyHolder> {

    private List<Page> pages;
    /**
     * May be null, in which case clicks on a card are ignored.
     */
    private ContentFragment.OnItemClickedFromNav onItemClickedFromNav;

    public CustomContentAdapter(List<Page> pages,
                                ContentFragment.OnItemClickedFromNav onItemClickedFromNav) {
        this.pages = pages;
        this.onItemClickedFromNav = onItemClickedFromNav;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_row, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // The position passed in is the one this row was bound for; it is captured as a final
        // value by the click listener below.
        holder.textView.setText(pages.get(position).getTitle());
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickedFromNav != null) {
                    // For example, a click on the third bound row reports 2, as ReaderTablesTest
                    // expects.
                    onItemClickedFromNav.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the list's current size, so an empty list shows no rows.
        return pages.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        CustomTextView textView;

        MyHolder(View itemView) {
            super(itemView);
            // Both ids must exist in content_row; otherwise the lookups return null and the later
            // setText or setOnClickListener fails.
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            textView = (CustomTextView) itemView.findViewById(R.id.contentItem);
        }
    }
}
