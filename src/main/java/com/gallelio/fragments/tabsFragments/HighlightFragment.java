/*
 * Lists every stored highlight in a RecyclerView through CustomHighlightAdapter and forwards row
 * taps to an OnItemClickedFromNav listener that the host supplies. The adapter and layout manager
 * are built only once, in onCreateView, so the listener must be added before the view is created
 * for it to reach the rows. The notify methods redraw that one adapter without reloading
 * highlights.
 */
package com.gallelio.fragments.tabsFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallelio.R;
import com.gallelio.adapter.CustomHighlightAdapter;
import com.gallelio.model.Highlight;
import com.gallelio.sqlite.HighLightTable;

import java.util.List;

public class HighlightFragment extends Fragment {

    /**
     * Static and shared by every instance; it records the last position passed to a notify method.
     */
    public static int currentPostiton = 0;
    RecyclerView recyclerView;
    private CustomHighlightAdapter customHighlightAdapter;
    private HighlightFragment.OnItemClickedFromNav onItemClickedFromNav;
    private LinearLayoutManager layoutManager;


    /**
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_content, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.contentRecyclerView);
        initRecyclerView();
        return v;
    }

    /**
     * Loads all highlights and attaches the adapter and layout manager
     */
    private void initRecyclerView() {
        List<Highlight> highlights = HighLightTable.getAllRecords();
        customHighlightAdapter = new CustomHighlightAdapter(highlights, onItemClickedFromNav);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(customHighlightAdapter);
    }


    /**
     * Called from activity to rest view
     */
    public void notifyData(int pos) {
        currentPostiton = pos;
        // Both fields are set only by initRecyclerView, so this method and notifyDataWithoutScroll
        // need onCreateView to have run first.
        layoutManager.scrollToPositionWithOffset(pos, 0);
        customHighlightAdapter.notifyDataSetChanged();
    }

    /**
     * Called from activity to rest view
     */
    public void notifyDataWithoutScroll(int pos) {
        currentPostiton = pos;
        // Redraws rows from the list read at creation; highlights added to HighLightTable since
        // then are not read here.
        customHighlightAdapter.notifyDataSetChanged();
    }


    /**
     *
     * @param onItemClickedFromNav OnItemClickedFromNav
     */
    public void addOnItemClickedListener(OnItemClickedFromNav onItemClickedFromNav) {
        this.onItemClickedFromNav = onItemClickedFromNav;
    }


    /**
     * Interface notify on item clicked
     */
    public interface OnItemClickedFromNav {
        void onClick(int position);
    }
}
