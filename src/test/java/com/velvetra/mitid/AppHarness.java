package com.velvetra.mitid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.backendless.Backendless;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backendless.StandInServer;

/** Shared set-up and steps for tests that run the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected StandInServer server;

    @Before
    public void pointAtStandIn() throws Exception {
        // Cleared before every test, so rows from one test never reach another.
        server = StandInServer.get();
        server.clear();
        Backendless.setUrl(server.url());
    }

    /** Runs the launcher and starts the screen it opens. */
    protected Activity launch() {
        // setup() drives the launcher through resume. It finishes itself, so the screen under test
        // is the one it started.
        return follow(Robolectric.buildActivity(StartActivity.class).setup().get());
    }

    /** Starts the screen that {@code from} opened last, with the intent it was given. */
    protected static Activity follow(Activity from) {
        // This consumes the recorded intent, so each started screen can be followed only once.
        // signIn peeks first so the intent is kept for this call.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        try {
            // Built with the same intent, so its extras reach the new screen.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the launcher and the sign-in screen; returns the screen it opens, or sign-in when refused. */
    protected Activity signIn(String email, String password) {
        // Clearing preferences drops the login and admin flags, so the launcher opens sign-in
        // instead of Home.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        Activity signIn = launch();
        ((com.rey.material.widget.EditText) signIn.findViewById(R.id.textUserName)).setText(email);
        ((com.rey.material.widget.EditText) signIn.findViewById(R.id.textPassword)).setText(password);
        // Reset so that an earlier toast does not end the wait below at once.
        ShadowToast.reset();
        click(signIn, "Login");
        // Acceptance opens a screen and refusal shows a toast. The wait ends on whichever comes
        // first.
        await(() -> shadowOf(signIn).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(signIn).peekNextStartedActivity() == null ? signIn : follow(signIn);
    }

    /** Clicks the button with this text. */
    protected static void click(Activity activity, String text) {
        View button = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // contentEquals because getText returns a CharSequence, which may not be a String.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth first, and the first match wins, so with duplicate button texts the earlier
            // view is clicked.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the SDK's replies reach the main thread until {@code done} holds, for up to ten seconds. */
    protected static void await(BooleanSupplier done) {
        // Returns quietly on timeout. The caller's next assertion reports the failure.
        long end = System.currentTimeMillis() + 10000;
        // Idled once before the first check, so replies already posted count.
        shadowOf(getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                // SDK replies arrive from other threads. Sleeping gives them time to post, and
                // idle delivers them on the main thread.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Waits for this toast and returns the latest toast's text. */
    protected static String awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Stores a row; fields are given as name, value pairs. */
    protected Map<String, Object> seed(String table, Object... fields) throws Exception {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            // Fields come as name, value pairs. An odd count throws on the missing value, and
            // every name must be a String.
            row.put((String) fields[i], fields[i + 1]);
        }
        return server.put(table, row);
    }

    protected Map<String, Object> student(String email, String password, String status) throws Exception {
        return seed("studentDetails", "name", "Student " + email, "emailId", email, "password", password,
                "mobileNo", "9876543210", "degree", "Bachelor", "discipline", "Graphic Design", "status", status);
    }

    protected Map<String, Object> company(String name, String location, String status) throws Exception {
        return seed("companyDetails", "companyName", name, "website", name.toLowerCase() + ".example",
                "size", "50", "industryType", "Design", "address", "1 Main Road", "jobLocation", location,
                "contactPersonName", "Ravi", "emailId", "hr@" + name.toLowerCase() + ".example",
                "phoneNo", "020123456", "status", status);
    }

    protected Map<String, Object> rating(String company, String location, String email, double avg, String status)
            throws Exception {
        return seed("companyRating", "companyName", company, "extra", location, "studentEmail", email,
                "avgRating", avg, "comment", " Good place", "recommended", "Yes", "status", status);
    }

    /** Signs in a new student with this status and waits for Home to load {@code rows} companies. */
    protected HomeActivity home(String status, int rows) throws Exception {
        student(status + "@mitid.edu", "secret", status);
        HomeActivity home = (HomeActivity) signIn(status + "@mitid.edu", "secret");
        ListView list = home.findViewById(R.id.list_item);
        await(() -> list.getAdapter().getCount() == rows);
        return home;
    }

    /** The names a company list shows. */
    protected static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((companyDetailsPojo) list.getAdapter().getItem(i)).getCompanyName());
        }
        return names;
    }

    /** Lays the list out and returns the view of row {@code position}. */
    protected static View row(ListView list, int position) {
        // A list that has not been laid out has no child views, so it is measured and laid out at
        // a fixed 480 by 2000 first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // Child views are indexed from the first visible row. A row below the laid-out height
        // gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Long-presses a row and chooses the context menu item with this title; false when no menu shows. */
    protected static boolean choose(ListView list, int position, String title) {
        // Reset so that a menu left over from an earlier call is not mistaken for this one.
        ShadowAlertDialog.reset();
        list.showContextMenuForChild(row(list, position));
        shadowOf(getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        if (menu == null) {
            return false;
        }
        android.widget.ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // valueOf because menu items may be CharSequences rather than Strings.
            if (title.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                shadowOf(getMainLooper()).idle();
                return true;
            }
        }
        // A menu without the title is a failure rather than false. False means no menu showed at
        // all.
        throw new AssertionError("no menu item " + title);
    }

    /** Fails when a "Please wait" dialog is still up. */
    protected static void assertNoDialogShowing() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a dialog is still showing", dialog.isShowing());
        }
    }

    protected static boolean pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(key, false);
    }
}
