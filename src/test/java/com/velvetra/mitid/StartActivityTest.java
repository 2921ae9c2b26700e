/*
 * Checks that the launcher finishes at once and routes on the stored login flag: to sign-in
 * without a session, to home with one.
 */
package com.velvetra.mitid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Writes the flag with commit so it is stored before the activity is created, then returns the
     * intent the launcher started.
     */
    private Intent start(boolean login) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean(Constants.KEY_LOGIN, login).commit();
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensSignInWithoutSessionAndHomeWithOne() {
        assertEquals(SignInActivity.class.getName(), start(false).getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), start(true).getComponent().getClassName());
    }
}
