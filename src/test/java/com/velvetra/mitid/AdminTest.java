/*
 * Drives the admin screens end to end through AppHarness. Each test seeds student, company and
 * rating rows, signs in as an admin, opens the admin panel and reaches each list through the
 * panel's buttons, so panel(int) must run before open(String). Assertions read what the lists show
 * through their adapters and what the server holds afterwards. That way each status change is
 * checked both on screen and in storage, including its effect on a later sign-in.
 */
package com.velvetra.mitid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.rey.material.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdminTest extends AppHarness {

    private Activity panel;

    /** Signs in as an admin, waits for Home to list {@code companies} companies and opens the admin panel. */
    private Activity panel(int companies) throws Exception {
        // Status A seeds and signs in an admin through the harness, and that admin's generated
        // name later appears in the Admins list.
        HomeActivity home = home("A", companies);
        home.findViewById(R.id.adminf).performClick();
        // Keeps the panel so that open(String) can click its buttons; every screen is started from
        // this one activity.
        return panel = follow(home);
    }

    private Activity open(String button) {
        click(panel, button);
        return follow(panel);
    }

    /**
     * await never fails on its own, so after ten seconds this returns whatever rows the list has,
     * and the caller's comparison is the check that fails.
     */
    private static List<String> students(Activity screen, int count) {
        ListView list = screen.findViewById(R.id.listView);
        await(() -> list.getAdapter().getCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((studentDetailsPojo) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /**
     * Sets the password to pw- plus the name, which View Password reads back. The degree and
     * discipline differ from the harness student's Bachelor and Graphic Design, so course searches
     * never match the signed-in admin.
     */
    private void named(String name, String email, String status) throws Exception {
        seed("studentDetails", "name", name, "emailId", email, "password", "pw-" + name, "mobileNo", "9876543210",
                "degree", "Master", "discipline", "Product Design", "status", status);
    }

    /**
     * Reads the status of the first stored row with this email; Optional.get throws when no row
     * has it.
     */
    private String status(String email) throws Exception {
        return (String) server.rows("studentDetails").stream().filter(r -> email.equals(r.get("emailId")))
                .findFirst().get().get("status");
    }

    @Test
    public void panelButtonsOpenTheirScreens() throws Exception {
        panel(0);
        // Paired by index with screens below, so both arrays must keep the same order and length.
        String[] buttons = {"Students by name", "Students by email", "Students by degree and discipline",
                "Cancelled students", "Cancelled companies", "Cancelled reviews", "Admins"};
        Class<?>[] screens = {Student_ListActivityByName.class, Student_ListActivityByEmail.class,
                Student_ListActivityByDD.class, Student_ListActivityCancel.class, CancelCompanyListActivityByJL.class,
                CancelReviewListActivity.class, Admin_ListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(screens[i], open(buttons[i]).getClass());
        }
    }

    @Test
    public void studentSearchesListMatchingStudentsWhoAreNotCancelled() throws Exception {
        named("Vinita", "vin@mitid.edu", "T");
        named("Anita", "ani@mitid.edu", "A");
        named("Anu", "anu@mitid.edu", "F");
        panel(0);
        Activity byName = open("Students by name");
        click(byName, "Search");
        assertEquals("Please enter student name", ShadowToast.getTextOfLatestToast());
        ((EditText) byName.findViewById(R.id.Name_editText)).setText("nita");
        // The name search matches a substring anywhere in the name and returns both non-cancelled
        // hits, the admin included, in the order asserted.
        click(byName, "Search");
        assertEquals(Arrays.asList("Anita", "Vinita"), students(byName, 2));

        Activity byEmail = open("Students by email");
        click(byEmail, "Search");
        assertEquals("Please enter student email", ShadowToast.getTextOfLatestToast());
        ((EditText) byEmail.findViewById(R.id.Name_editText)).setText("an");
        click(byEmail, "Search");
        // The substring an occurs in two emails, but one belongs to the cancelled student, so only
        // one row remains.
        assertEquals(Arrays.asList("Anita"), students(byEmail, 1));

        Activity byCourse = open("Students by degree and discipline");
        click(byCourse, "Search");
        assertEquals("please select degree", ShadowToast.getTextOfLatestToast());
        ((Spinner) byCourse.findViewById(R.id.Spinner_degree)).setSelection(2);
        click(byCourse, "Search");
        assertEquals("please select discipline", ShadowToast.getTextOfLatestToast());
        ((Spinner) byCourse.findViewById(R.id.Spinner_Discipline)).setSelection(6);
        click(byCourse, "Search");
        // The two active students seeded with this course are listed, and the cancelled one with
        // the same course is not.
        assertEquals(Arrays.asList("Anita", "Vinita"), students(byCourse, 2));
    }

    @Test
    public void cancelledStudentsAndAdminsLoadOnOpen() throws Exception {
        named("Vikram", "vik@mitid.edu", "T");
        named("Anu", "anu@mitid.edu", "F");
        named("Zoya", "zoya@mitid.edu", "A");
        panel(0);
        // Both lists load without a search. Admins holds the signed-in harness admin and the
        // seeded admin.
        assertEquals(Arrays.asList("Anu"), students(open("Cancelled students"), 1));
        assertEquals(Arrays.asList("Student A@mitid.edu", "Zoya"), students(open("Admins"), 2));
    }

    @Test
    public void studentMenuChangesStatusAndReloads() throws Exception {
        named("Vikram", "vik@mitid.edu", "T");
        named("Anu", "anu@mitid.edu", "F");
        panel(0);
        Activity byName = open("Students by name");
        ((EditText) byName.findViewById(R.id.Name_editText)).setText("Vikram");
        click(byName, "Search");
        students(byName, 1);
        // Cancelling empties the search result and writes status F to the stored row.
        assertTrue(choose(byName.findViewById(R.id.listView), 0, "Cancel Student"));
        assertEquals(new ArrayList<String>(), students(byName, 0));
        assertEquals("F", status("vik@mitid.edu"));

        Activity cancelled = open("Cancelled students");
        // There are now two cancelled students. Row 0 is the one seeded as cancelled, so
        // confirming it returns it to T and leaves only the student just cancelled.
        students(cancelled, 2);
        assertTrue(choose(cancelled.findViewById(R.id.listView), 0, "Confirm Student"));
        assertEquals(Arrays.asList("Vikram"), students(cancelled, 1));
        assertEquals("T", status("anu@mitid.edu"));
        // View Password shows the stored password in a toast, and Send Email opens a chooser whose
        // wrapped intent carries the student's address.
        assertTrue(choose(cancelled.findViewById(R.id.listView), 0, "View Password"));
        assertEquals("Password - pw-Vikram", ShadowToast.getTextOfLatestToast());
        assertTrue(choose(cancelled.findViewById(R.id.listView), 0, "Send Email"));
        Intent chooser = shadowOf(cancelled).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertArrayEquals(new String[]{"vik@mitid.edu"},
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringArrayExtra(Intent.EXTRA_EMAIL));

        Activity byEmail = open("Students by email");
        ((EditText) byEmail.findViewById(R.id.Name_editText)).setText("anu@");
        click(byEmail, "Search");
        students(byEmail, 1);
        // Make Admin keeps the row in the email result, because admins are not filtered out, and
        // reloads it with status A; its toast text is the one shown.
        assertTrue(choose(byEmail.findViewById(R.id.listView), 0, "Make Admin"));
        awaitToast("Student is remove successfully");
        students(byEmail, 1);
        assertEquals("A", ((studentDetailsPojo) ((ListView) byEmail.findViewById(R.id.listView))
                .getAdapter().getItem(0)).getStatus());
        assertEquals("A", status("anu@mitid.edu"));

        // A cancelled student is refused with the space-padded invalid user toast, while an admin
        // reaches Home with the admin flag saved.
        assertTrue(signIn("vik@mitid.edu", "pw-Vikram") instanceof SignInActivity);
        assertEquals(" invalid user ", ShadowToast.getTextOfLatestToast());
        assertTrue(signIn("anu@mitid.edu", "pw-Anu") instanceof HomeActivity);
        assertTrue(pref(Constants.KEY_LOGIN_AS_ADMIN));
    }

    @Test
    public void listsCoverMoreThanOneServicePageOfRows() throws Exception {
        // i runs from 100 to 200, so each table gets 101 rows; each count below is reached only
        // when a screen reads past the first page of results.
        for (int i = 100; i < 201; i++) {
            named("Many " + i, i + "@many.edu", "T");
            named("Gone " + i, i + "@gone.edu", "F");
            rating("Alpha", "Pune", i + "@many.edu", 3.0, "F");
        }
        panel(0);
        // students(...) waits for the count but cannot fail, so this size check is what fails when
        // a screen stops at one page.
        assertEquals(101, students(open("Cancelled students"), 101).size());
        Activity byName = open("Students by name");
        ((EditText) byName.findViewById(R.id.Name_editText)).setText("Many");
        click(byName, "Search");
        assertEquals(101, students(byName, 101).size());
        Activity byEmail = open("Students by email");
        ((EditText) byEmail.findViewById(R.id.Name_editText)).setText("@many");
        click(byEmail, "Search");
        assertEquals(101, students(byEmail, 101).size());
        Activity byCourse = open("Students by degree and discipline");
        ((Spinner) byCourse.findViewById(R.id.Spinner_degree)).setSelection(2);
        ((Spinner) byCourse.findViewById(R.id.Spinner_Discipline)).setSelection(6);
        click(byCourse, "Search");
        assertEquals(101, students(byCourse, 101).size());
        ListView reviews = open("Cancelled reviews").findViewById(R.id.list_item);
        await(() -> reviews.getAdapter().getCount() == 101);
        assertEquals(101, reviews.getAdapter().getCount());
    }

    @Test
    public void confirmingAReviewStoredTwiceUpdatesBothAndReloadsTheListOnce() throws Exception {
        // The first two rows are exact copies of one cancelled review, and the third belongs to
        // another company.
        rating("Alpha", "Pune", "a@mitid.edu", 4.0, "F");
        rating("Alpha", "Pune", "a@mitid.edu", 4.0, "F");
        rating("Beta", "Pune", "b@mitid.edu", 2.0, "F");
        panel(0);
        ListView list = open("Cancelled reviews").findViewById(R.id.list_item);
        await(() -> list.getAdapter().getCount() == 3);
        // The ProgressDialog count includes dialogs already closed, so new ones are measured from
        // this baseline; the toast record is cleared for the same reason.
        int waits = waitDialogs();
        ShadowToast.reset();
        assertTrue(choose(list, 1, "Confirm Review"));
        // Waits until there are two toasts, more than one new wait dialog and no dialog still
        // showing, then checks that exactly two new dialogs appeared.
        await(() -> ShadowToast.shownToastCount() == 2 && waitDialogs() > waits + 1
                && ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        assertEquals(waits + 2, waitDialogs());
        assertNoDialogShowing();
        assertEquals(1, list.getAdapter().getCount());
        // Both stored copies turn T, the other review stays F, and the list reloads to the one row
        // left.
        assertEquals(Arrays.asList("T", "T", "F"), server.rows("companyRating").stream().map(r -> r.get("status"))
                .collect(java.util.stream.Collectors.toList()));
    }

    private static int waitDialogs() {
        return (int) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count();
    }

    @Test
    public void confirmedCompanyIsBackOnHome() throws Exception {
        company("Alpha", "Pune", "F");
        company("Beta", "Mumbai", "F");
        panel(0);
        Activity cancelled = open("Cancelled companies");
        ((Spinner) cancelled.findViewById(R.id.Spinner_JL)).setSelection(1);
        // With location entry 1 chosen, only one of the two cancelled companies is listed.
        click(cancelled, "Search");
        ListView list = cancelled.findViewById(R.id.list_item);
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Alpha"), names(list));
        assertTrue(choose(list, 0, "Confirm Company"));
        await(() -> list.getAdapter().getCount() == 0);
        // launch() opens Home rather than sign-in because the earlier sign-in left the session
        // flag set, and Home now lists the confirmed company.
        ListView home = launch().findViewById(R.id.list_item);
        await(() -> home.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Alpha"), names(home));
    }

    @Test
    public void confirmedReviewShowsAgainInTheCompanysReviews() throws Exception {
        company("Alpha", "Pune", "T");
        rating("Alpha", "Pune", "a@mitid.edu", 4.0, "F");
        panel(1);
        Activity cancelled = open("Cancelled reviews");
        ListView list = cancelled.findViewById(R.id.list_item);
        await(() -> list.getAdapter().getCount() == 1);
        assertTrue(choose(list, 0, "Confirm Review"));
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals("T", server.rows("companyRating").get(0).get("status"));
        HomeActivity home = (HomeActivity) launch();
        ListView companies = home.findViewById(R.id.list_item);
        await(() -> companies.getAdapter().getCount() == 1);
        companies.performItemClick(row(companies, 0), 0, 0);
        Activity detail = follow(home);
        click(detail, "View reviews");
        ListView reviews = follow(detail).findViewById(R.id.list_item);
        await(() -> reviews.getAdapter().getCount() == 1);
        assertEquals("a@mitid.edu", ((companyRatingPojo) reviews.getAdapter().getItem(0)).getStudentEmail());
    }
}
