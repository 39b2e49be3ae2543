/*
 * Shows each stored highlight's note as a card row in a RecyclerView and reports a tap on a card
 * to a HighlightFragment listener as that row's position. The fragment passes in the list and the
 * listener once, at construction. Rows are inflated from content_row and bound by position.
 */
package com.gallelio.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallelio.R;
import com.gallelio.fragments.tabsFragments.HighlightFragment;
import com.gallelio.model.Highlight;
import com.gallelio.view.customViews.CustomTextView;

import java.util.List;

public class CustomHighlightAdapter extends RecyclerView.Adapter<CustomHighlightAdapter.MyHolder> {

    private List<Highlight> highlights;
    private HighlightFragment.OnItemClickedFromNav onItemClickedFromNav;

    /**
     * Keeps the given list itself, not a copy, so later changes to it show after a
     * notifyDataSetChanged call; with a null listener, taps on a card do nothing.
     */
    public CustomHighlightAdapter(List<Highlight> highlights,
                                  HighlightFragment.OnItemClickedFromNav onItemClickedFromNav) {
        this.highlights = highlights;
        this.onItemClickedFromNav = onItemClickedFromNav;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.content_row, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomHighlightAdapter.MyHolder holder, int position) {
        holder.textView.setText(highlights.get(position).getNote());
        // The click listener is replaced on every bind, so a recycled holder reports the position
        // it was last bound to, e.g. a card rebound from row 7 to row 2 reports 2.
        onClickCardView(holder, position);
    }

    /**
     * Notifies the listener with the row position when the card is clicked
     */
    private void onClickCardView(MyHolder holder, final int position) {
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickedFromNav != null) {
                    onItemClickedFromNav.onClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return highlights.size();
    }

    /**
     * Looks up the card and its text view once per inflated row, so binding does not search the
     * view tree again.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        CustomTextView textView;

        public MyHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            textView = (CustomTextView) itemView.findViewById(R.id.contentItem);
        }
    }
}
