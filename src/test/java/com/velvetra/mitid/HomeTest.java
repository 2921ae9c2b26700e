/*
 * Robolectric tests of the home list, its toolbar search, the admin cancel choice and paging.
 * Companies are seeded with status T for active and F for cancelled. The second argument to home
 * matches how many active companies were seeded: 2 here, 110 in the paging test. Steps that go
 * through the server are awaited before asserting.
 */
package com.velvetra.mitid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

public class HomeTest extends AppHarness {

    @Test
    public void listsActiveCompaniesByNameAndOpensTheTappedOne() throws Exception {
        company("Zeta", "Pune", "T");
        company("Alpha", "Mumbai", "T");
        company("Gone", "Pune", "F");
        HomeActivity home = home("T", 2);
        ListView list = home.findViewById(R.id.list_item);
        // Alpha comes before Zeta although it was seeded after it, and the F row is absent, so the
        // list is sorted by name and filtered by status.
        assertEquals(Arrays.asList("Alpha", "Zeta"), names(list));
        list.performItemClick(row(list, 1), 1, 1);
        Activity detail = follow(home);
        assertTrue(detail instanceof CompanyDetailDisplayActivity);
        assertEquals("Zeta", ((TextView) detail.findViewById(R.id.companyN)).getText().toString());
        assertEquals("Job Location. Pune", ((TextView) detail.findViewById(R.id.joblocation)).getText().toString());
    }

    @Test
    public void searchFiltersWarnsOnNoMatchAndClearingReloads() throws Exception {
        company("Design Works", "Pune", "T");
        company("Pixel Studio", "Pune", "T");
        company("Design Gone", "Pune", "F");
        HomeActivity home = home("T", 2);
        ListView list = home.findViewById(R.id.list_item);
        Toolbar bar = home.findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem item = bar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // "sign" occurs inside both "Design Works" and "Design Gone", but only the active one may
        // show, hence a count of 1.
        search.setQuery("sign", true);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Design Works"), names(list));
        search.setQuery("nothing", true);
        assertEquals("Whoops! We didn't find anything for nothing", awaitToast("Whoops! We didn't find anything for nothing"));
        // A search with no hits shows the warning and leaves the previous result in place rather
        // than emptying the list.
        assertEquals(Arrays.asList("Design Works"), names(list));
        search.setQuery("", false);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Design Works", "Pixel Studio"), names(list));
    }

    @Test
    public void adminCancelsACompanyAndStudentsGetNoMenu() throws Exception {
        company("Alpha", "Pune", "T");
        company("Beta", "Pune", "T");
        assertFalse(choose(home("T", 2).findViewById(R.id.list_item), 0, "Cancel Company"));
        ListView list = home("A", 2).findViewById(R.id.list_item);
        assertTrue(choose(list, 0, "Cancel Company"));
        assertEquals("Company is remove successfully", awaitToast("Company is remove successfully"));
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Beta"), names(list));
        // Cancelling is a status change to F on the stored row, not a deletion; rows come back
        // oldest first, so row 0 is Alpha, the first company seeded.
        assertEquals("F", server.rows("companyDetails").get(0).get("status"));
    }

    @Test
    public void listsAndMeansCoverMoreThanOneServicePageOfRows() throws Exception {
        for (int i = 100; i < 210; i++) {
            company("Company " + i, "Pune", "T");
        }
        for (int i = 0; i < 120; i++) {
            // Company 100 gets 100 ratings of 1.0 and 20 of 5.0, so the mean over all 120 is (100
            // + 100) / 120 ≈ 1.67; reading only the first page of 100 would give 1.0.
            rating("Company 100", "Pune", i + "@mitid.edu", i < 100 ? 1.0 : 5.0, "T");
        }
        HomeActivity home = home("T", 110);
        ListView list = home.findViewById(R.id.list_item);
        assertEquals(110, list.getAdapter().getCount());
        list.performItemClick(row(list, 0), 0, 0);
        RatingBar bar = follow(home).findViewById(R.id.ratingBarDisplay);
        await(() -> bar.getRating() > 0);
        assertEquals(200f / 120, bar.getRating(), 0.06f);
        home.findViewById(R.id.searchf).performClick();
        Activity byLocation = follow(home);
        ((Spinner) byLocation.findViewById(R.id.Spinner_JL)).setSelection(1);
        click(byLocation, "Search");
        ListView located = byLocation.findViewById(R.id.list_item);
        // Every seeded company is in Pune, so the location search must also read past the first
        // 100 rows to reach 110.
        await(() -> located.getAdapter().getCount() == 110);
        assertEquals(110, located.getAdapter().getCount());
    }
}
