/*
 * Runs the company screens end to end through AppHarness. Tests seed companies and ratings and
 * sign in a student or admin to reach Home. From there they visit the company form, the location
 * search, a company's detail page, its review form and its review list, each helper starting from
 * the activity the previous step opened. Assertions compare what the screens show with the rows
 * the server holds afterwards, including that a repeated review updates a row instead of adding
 * one.
 */
package com.velvetra.mitid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.rey.material.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CompanyScreensTest extends AppHarness {

    /**
     * Fills the eight text fields in the matching order of fields and values, chooses the location
     * entry and clicks Register. It returns the form without waiting for the save, so callers wait
     * on the toast.
     */
    private Activity companyForm(HomeActivity home, String website, int location) {
        home.findViewById(R.id.cmpf).performClick();
        Activity form = follow(home);
        int[] fields = {R.id.cmpName, R.id.cmpWebsite, R.id.size, R.id.industryType, R.id.address,
                R.id.contactPN, R.id.contactEmail, R.id.phoneNumber};
        String[] values = {"Alpha", website, "50", "Design", "1 Main Road", "Ravi", "hr@alpha.example", "020123456"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        ((com.rey.material.widget.Spinner) form.findViewById(R.id.Spinner_location)).setSelection(location);
        click(form, "Register");
        return form;
    }

    @Test
    public void registeredCompanyIsActiveAndShowsOnHome() throws Exception {
        HomeActivity home = home("T", 0);
        // Location entry 1 is saved as Pune with status T, and the form closes with no dialog left
        // showing.
        Activity form = companyForm(home, "alpha.example", 1);
        assertEquals("Successfully registered", awaitToast("Successfully registered"));
        assertTrue(form.isFinishing());
        assertNoDialogShowing();
        Map<String, Object> saved = server.rows("companyDetails").get(0);
        assertEquals("T", saved.get("status"));
        assertEquals("Pune", saved.get("jobLocation"));
        HomeActivity again = (HomeActivity) launch();
        ListView list = again.findViewById(R.id.list_item);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Alpha"), names(list));
    }

    @Test
    public void companyFormRefusesDuplicatesEmptyFieldsAndNoLocation() throws Exception {
        // The seeded company has the same name and website the form enters, and home waits for its
        // one row.
        company("Alpha", "Pune", "T");
        HomeActivity home = home("T", 1);
        // Each refused submit shows its own toast, and the final count shows that none of the
        // three was stored.
        companyForm(home, "alpha.example", 1);
        assertEquals("Already registered", awaitToast("Already registered"));
        companyForm(home, "", 1);
        assertEquals("please enter website.", awaitToast("please enter website."));
        companyForm(home, "alpha.example", 0);
        assertEquals("please select job location", awaitToast("please select job location"));
        assertEquals(1, server.rows("companyDetails").size());
    }

    @Test
    public void companiesByLocationListTheActiveOnes() throws Exception {
        // Three active companies and one cancelled; Home waits for the three active ones.
        company("Zeta", "Mumbai", "T");
        company("Alpha", "Mumbai", "T");
        company("Gone", "Mumbai", "F");
        company("Beta", "Pune", "T");
        HomeActivity home = home("T", 3);
        home.findViewById(R.id.searchf).performClick();
        Activity byLocation = follow(home);
        click(byLocation, "Search");
        assertEquals("please select job location", awaitToast("please select job location"));
        ((Spinner) byLocation.findViewById(R.id.Spinner_JL)).setSelection(2);
        // Location entry 2 lists the two active companies of the city that holds three, without
        // the cancelled one.
        click(byLocation, "Search");
        ListView list = byLocation.findViewById(R.id.list_item);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Alpha", "Zeta"), names(list));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, list.getChildCount());
        // With no active network, the next search shows the connection toast and the list's row
        // views are cleared.
        shadowOf((ConnectivityManager) byLocation.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(byLocation, "Search");
        assertEquals("Please check internet connection", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getChildCount());
    }

    /** Signs in, opens the first company on Home and returns its detail screen. */
    private CompanyDetailDisplayActivity detail(String status) throws Exception {
        HomeActivity home = home(status, 1);
        ListView list = home.findViewById(R.id.list_item);
        // row(...) lays the list out first, because a row view exists only after layout.
        list.performItemClick(row(list, 0), 0, 0);
        return (CompanyDetailDisplayActivity) follow(home);
    }

    /** Alpha in Pune with two active ratings, 4.0 and {@code second}, a cancelled one and one for Mumbai. */
    private void alphaWithRatings(double second) throws Exception {
        company("Alpha", "Pune", "T");
        // Only the two active Pune ratings should count. With second at 3.0 the mean is (4 + 3) /
        // 2 = 3.5; counting the Mumbai rating as well would give 8 / 3, about 2.67, and adding the
        // cancelled one would give 9 / 4 = 2.25.
        rating("Alpha", "Pune", "a@mitid.edu", 4.0, "T");
        rating("Alpha", "Pune", "b@mitid.edu", second, "T");
        rating("Alpha", "Pune", "c@mitid.edu", 1.0, "F");
        rating("Alpha", "Mumbai", "d@mitid.edu", 1.0, "T");
    }

    @Test
    public void detailShowsTheMeanOfActiveRatingsAndShares() throws Exception {
        alphaWithRatings(3.0);
        CompanyDetailDisplayActivity detail = detail("T");
        RatingBar bar = detail.findViewById(R.id.ratingBarDisplay);
        // The bar starts at 0, so any positive value means the ratings have loaded.
        await(() -> bar.getRating() > 0);
        assertEquals(3.5f, bar.getRating(), 0.01f);
        ((Toolbar) detail.findViewById(R.id.toolbarCard)).getMenu().performIdentifierAction(R.id.ShareJob, 0);
        // The share menu item opens a chooser whose wrapped text begins with the company name
        // line.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Company name - Alpha\n"));
    }

    @Test
    public void detailWithoutRatingsSaysSo() throws Exception {
        company("Alpha", "Pune", "T");
        detail("T");
        // With no ratings stored, the detail screen says so in a toast instead of showing a mean.
        assertEquals("This company is yet not rated", awaitToast("This company is yet not rated"));
    }

    /**
     * Sets the five bars in order from stars, so it needs at least five values, then adds a
     * comment and waits until the form closes after Submit.
     */
    private Activity rate(CompanyDetailDisplayActivity detail, float... stars) {
        click(detail, "Write a review");
        Activity form = follow(detail);
        int[] bars = {R.id.ratingBar1, R.id.ratingBar2, R.id.ratingBar3, R.id.ratingBar4, R.id.ratingBar5};
        for (int i = 0; i < bars.length; i++) {
            ((RatingBar) form.findViewById(bars[i])).setRating(stars[i]);
        }
        ((EditText) form.findViewById(R.id.comment)).setText("Good mentors");
        click(form, "Submit");
        await(form::isFinishing);
        return form;
    }

    @Test
    public void ratingIsSavedOnceAndUpdatedOnTheSecondSubmit() throws Exception {
        company("Alpha", "Pune", "T");
        CompanyDetailDisplayActivity detail = detail("T");
        assertTrue(rate(detail, 5, 4, 3, 2, 1).isFinishing());
        assertNoDialogShowing();
        List<Map<String, Object>> rows = server.rows("companyRating");
        assertEquals(1, rows.size());
        // The stored average is the mean of the five bars, (5 + 4 + 3 + 2 + 1) / 5 = 3.0, saved
        // with the signed-in student's email and the company's city in extra.
        assertEquals(3.0, (Double) rows.get(0).get("avgRating"), 0.001);
        assertEquals("T@mitid.edu", rows.get(0).get("studentEmail"));
        assertEquals("Pune", rows.get(0).get("extra"));
        assertTrue(rate(detail, 5, 5, 5, 5, 5).isFinishing());
        rows = server.rows("companyRating");
        // A second submit by the same student for the same company leaves one row, now with
        // average 5.0.
        assertEquals(1, rows.size());
        assertEquals(5.0, (Double) rows.get(0).get("avgRating"), 0.001);
        click(detail, "Write a review");
        Activity form = follow(detail);
        click(form, "Cancel");
        assertTrue(form.isFinishing());
    }

    @Test
    public void reviewsListTheActiveOnesAndAnAdminCancelsOne() throws Exception {
        alphaWithRatings(2.0);
        CompanyDetailDisplayActivity detail = detail("A");
        click(detail, "View reviews");
        Activity reviews = follow(detail);
        ListView list = reviews.findViewById(R.id.list_item);
        // The admin sees only the two active Pune reviews, and the one seeded second is listed
        // first.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("b@mitid.edu", ((companyRatingPojo) list.getAdapter().getItem(0)).getStudentEmail());
        assertTrue(choose(list, 0, "Cancel Review"));
        assertEquals("Review is remove successfully", awaitToast("Review is remove successfully"));
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("a@mitid.edu", ((companyRatingPojo) list.getAdapter().getItem(0)).getStudentEmail());
        // Cancelling that review reloads the list down to the other one and marks the second
        // stored row F.
        assertEquals("F", server.rows("companyRating").get(1).get("status"));
    }
}
