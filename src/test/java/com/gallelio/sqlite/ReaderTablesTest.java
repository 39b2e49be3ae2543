/*
 * Exercises the reader's tables the way the library's caller uses them: ContentTable and
 * BookmarkTable directly, and the content and highlight lists hosted in a plain AppCompatActivity.
 * Each test opens the database first, which DbAdapter requires before any table is used. host adds
 * a fragment with commitNow, finds its RecyclerView and then idles the main looper so the rows are
 * laid out before a test reads them.
 */
package com.gallelio.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallelio.R;
import com.gallelio.fragments.tabsFragments.ContentFragment;
import com.gallelio.fragments.tabsFragments.HighlightFragment;
import com.gallelio.model.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The library as its caller uses it: the database opened once, the lists hosted in its activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTablesTest {

    /**
     * Positions reported by the fragment's click listener, in the order they were clicked.
     */
    private final List<Integer> clicked = new ArrayList<>();
    private RecyclerView list;

    @Before
    public void setUp() {
        // DbAdapter keeps one static handle, and this call sets it again for each test.
        DbAdapter.open(RuntimeEnvironment.getApplication());
    }

    private static List<Page> pages(int count) {
        List<Page> pages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            pages.add(new Page("Page " + i, "page" + i + ".html", false));
        }
        return pages;
    }

    private void host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        list = activity.findViewById(R.id.contentRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int pos) {
        // Reads a child view that has been laid out, so pos must be a row that is currently on
        // screen.
        return ((TextView) list.getChildAt(pos).findViewById(R.id.contentItem)).getText().toString();
    }

    @Test
    public void contentFragmentListsTheStoredPages() {
        ContentTable.insertPages(pages(30));
        ContentFragment fragment = new ContentFragment();
        fragment.addOnItemClickedListener(clicked::add);
        host(fragment);

        assertEquals(30, list.getAdapter().getItemCount());
        assertEquals("Page 0", row(0));
        assertEquals("Page 2", row(2));
        // A click on row 2 must reach the fragment's listener as position 2.
        list.getChildAt(2).performClick();
        assertEquals(List.of(2), clicked);

        // notifyData(20) must scroll the list so that item 20 is the first one visible; 30 pages
        // leave enough rows after it for that.
        fragment.notifyData(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void insertPagesStoresEachPageOnceHoweverOftenItIsCalled() {
        List<Page> pages = pages(3);
        ContentTable.insertPages(pages);
        // Inserting the same pages a second time must add no rows: 3 pages inserted twice still
        // read back as 3, in the same order and with the same ids.
        ContentTable.insertPages(pages);

        List<Page> stored = ContentTable.getAllPages();
        assertEquals(3, stored.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(pages.get(i).getId(), stored.get(i).getId());
            assertEquals("Page " + i, stored.get(i).getTitle());
        }
    }

    @Test
    public void highlightFragmentListsTheStoredNotes() {
        for (String note : new String[]{"first note", "second note"}) {
            ContentValues values = new ContentValues();
            values.put(HighLightTable.NOTE, note);
            // The rows are inserted through DbAdapter directly, leaving out ID, so SQLite assigns
            // it as the INTEGER PRIMARY KEY.
            DbAdapter.insert(HighLightTable.TABLE_NAME, values);
        }
        HighlightFragment fragment = new HighlightFragment();
        fragment.addOnItemClickedListener(clicked::add);
        host(fragment);

        // The notes are listed in insertion order, and a click on row 1 reports 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("first note", row(0));
        assertEquals("second note", row(1));
        list.getChildAt(1).performClick();
        assertEquals(List.of(1), clicked);
    }

    @Test
    public void bookmarksAreAddedListedAndRemoved() {
        Page first = new Page("One", "one.html", false);
        Page last = new Page("Two", "two.html", true);
        BookmarkTable.addBookmark(first);
        BookmarkTable.addBookmark(last);

        assertTrue(BookmarkTable.isBookmarkExist(last));
        List<Page> marks = BookmarkTable.getAllBookmarks();
        assertEquals(2, marks.size());
        // Bookmarks come back in the order they were added, and the second keeps its title, path
        // and id.
        assertEquals("Two", marks.get(1).getTitle());
        assertEquals("two.html", marks.get(1).getPath());
        assertEquals(last.getId(), marks.get(1).getId());

        // Removing one bookmark leaves the other, so the count goes from 2 to 1.
        BookmarkTable.removeBookmark(first);
        assertFalse(BookmarkTable.isBookmarkExist(first));
        assertEquals(1, BookmarkTable.getAllBookmarks().size());
    }
}
