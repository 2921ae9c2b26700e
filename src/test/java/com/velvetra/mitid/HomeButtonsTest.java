/*
 * Robolectric tests of four home-screen controls, each checked through toasts, the next started
 * intent and the stored login flags. Role T is refused the admin panel while role A reaches it.
 * Logout opens a confirmation dialog whose negative and then positive buttons are pressed on the
 * same activity. Back must be pressed twice in a row to leave, and the third press warns again.
 */
package com.velvetra.mitid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeButtonsTest extends AppHarness {

    @Test
    public void aboutOpensAndAdminPanelIsOnlyForAdmins() throws Exception {
        HomeActivity home = home("T", 0);
        home.findViewById(R.id.aboutus).performClick();
        assertTrue(follow(home) instanceof AboutuActivity);
        home.findViewById(R.id.adminf).performClick();
        assertEquals("Only for Admin", ShadowToast.getTextOfLatestToast());
        // A refused click must start nothing, so the started-intent queue stays empty after the
        // toast.
        assertNull(shadowOf(home).getNextStartedActivity());
        HomeActivity admin = home("A", 0);
        admin.findViewById(R.id.adminf).performClick();
        assertTrue(follow(admin) instanceof AdminActivity);
    }

    /**
     * Presses logout and takes the most recently shown dialog, so each press in the logout test
     * acts on the dialog it has just opened.
     */
    private AlertDialog logout(HomeActivity home) {
        home.findViewById(R.id.logoutf).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void logoutAsksFirstAndYesClearsTheSession() throws Exception {
        HomeActivity home = home("A", 0);
        logout(home).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs anything the click posted before the checks read the
        // activity and the flags.
        shadowOf(getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertTrue(pref(Constants.KEY_LOGIN));
        logout(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertFalse(pref(Constants.KEY_LOGIN));
        assertFalse(pref(Constants.KEY_LOGIN_AS_ADMIN));
        assertTrue(follow(home) instanceof SignInActivity);
    }

    @Test
    public void firstBackWarnsSecondGoesToTheHomeScreenAndTheNextWarnsAgain() throws Exception {
        HomeActivity home = home("T", 0);
        home.onBackPressed();
        assertEquals("Press the back button once again to close the application.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.onBackPressed();
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // Clearing the recorded toast means the third press has to show the warning again;
        // otherwise the first press's toast could satisfy the check.
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("Press the back button once again to close the application.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
