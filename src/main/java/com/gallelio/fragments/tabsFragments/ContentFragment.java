/*
 * Lists every page from ContentTable in a RecyclerView and passes row taps to an
 * OnItemClickedFromNav listener that the host supplies. The last requested position is kept in a
 * static field shared by all instances, so a newly created view reopens scrolled to it. notifyData
 * reloads the pages and rebuilds the adapter, while notifyDataWithoutScroll only redraws the rows
 * already loaded.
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
import com.gallelio.adapter.CustomContentAdapter;
import com.gallelio.model.Page;
import com.gallelio.sqlite.ContentTable;

import java.util.List;

public class ContentFragment extends Fragment {

    /**
     * Static, so the value outlives any single fragment, and onCreateView reads it again.
     */
    public static int currentPostiton = 0;
    RecyclerView recyclerView;
    private CustomContentAdapter customContentAdapter;
    private OnItemClickedFromNav onItemClickedFromNav;
    private LinearLayoutManager layoutManager;


    /**
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_content, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.contentRecyclerView);
        initRecyclerView();
        notifyData(currentPostiton);
        return v;
    }

    /**
     * Loads all pages and attaches a fresh adapter and layout manager
     */
    private void initRecyclerView() {
        List<Page> pages = ContentTable.getAllPages();
        // The adapter takes the listener at construction, so a listener added later reaches the
        // rows only on the next rebuild, such as the next notifyData call.
        customContentAdapter = new CustomContentAdapter(pages, onItemClickedFromNav);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(customContentAdapter);
    }


    /**
     * Called from activity to rest view
     */
    public void notifyData(int pos) {
        currentPostiton = pos;
        initRecyclerView();
        if (layoutManager != null) {
            // Puts row pos at the top of the list with no offset, e.g. pos 5 shows that row first.
            layoutManager.scrollToPositionWithOffset(pos, 0);
        }
    }

    /**
     * Called from activity to rest view
     */
    public void notifyDataWithoutScroll(int pos) {
        currentPostiton = pos;
        if (customContentAdapter != null) {
            // Rebinds rows from the list already held, without reading ContentTable again or
            // scrolling.
            customContentAdapter.notifyDataSetChanged();
        }
    }


    /**
     *
     * @param onItemClickedFromNav OnItemClickedFromNav
     */
    public void addOnItemClickedListener(OnItemClickedFromNav onItemClickedFromNav){
        this.onItemClickedFromNav = onItemClickedFromNav;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Interface notify on item clicked
     */
    public interface OnItemClickedFromNav{
        void onClick(int position);
    }
}
