package com.velvetra.mitid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.backendless.Backendless;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backendless.StandInServer;

/** Shared set-up and steps for tests that run the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected StandInServer server;

    @Before
    public void pointAtStandIn() throws Exception {
        server = StandInServer.get();
        server.clear();
        Backendless.setUrl(server.url());
    }

    /** Runs the launcher and starts the screen it opens. */
    protected Activity launch() {
        return follow(Robolectric.buildActivity(StartActivity.class).setup().get());
    }

    /** Starts the screen that {@code from} opened last, with the intent it was given. */
    protected static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in through the launcher and the sign-in screen, and returns the screen it opens. */
    protected Activity signIn(String email, String password) {
        Activity signIn = launch();
        ((com.rey.material.widget.EditText) signIn.findViewById(R.id.textUserName)).setText(email);
        ((com.rey.material.widget.EditText) signIn.findViewById(R.id.textPassword)).setText(password);
        click(signIn, "Login");
        await(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        return follow(signIn);
    }

    /** Clicks the button with this text. */
    protected static void click(Activity activity, String text) {
        View button = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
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
        long end = System.currentTimeMillis() + 10000;
        shadowOf(getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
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
            row.put((String) fields[i], fields[i + 1]);
        }
        return server.put(table, row);
    }

    protected Map<String, Object> student(String email, String password, String status) throws Exception {
        return seed("studentDetails", "name", "Student " + email, "emailId", email, "password", password,
                "mobileNo", "9876543210", "degree", "Bachelor", "discipline", "Graphic Design", "status", status);
    }

    protected static boolean pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(key, false);
    }
}
