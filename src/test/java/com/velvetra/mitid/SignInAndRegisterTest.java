/*
 * Robolectric tests of sign-in and registration against seeded students: status T marks an active
 * student, A an admin and F a cancelled one. Sign-in is judged by which activity is current
 * afterwards and by the two login flags in preferences. Registration fills the form through a
 * helper, then checks the toast, whether the form finished and the stored rows.
 */
package com.velvetra.mitid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class SignInAndRegisterTest extends AppHarness {

    @Test
    public void activeStudentSignsInAsStudent() throws Exception {
        student("ann@mitid.edu", "secret", "T");
        assertTrue(signIn("ann@mitid.edu", "secret") instanceof HomeActivity);
        assertTrue(pref(Constants.KEY_LOGIN));
        assertFalse(pref(Constants.KEY_LOGIN_AS_ADMIN));
    }

    @Test
    public void adminSignsInAsAdmin() throws Exception {
        student("boss@mitid.edu", "secret", "A");
        assertTrue(signIn("boss@mitid.edu", "secret") instanceof HomeActivity);
        assertTrue(pref(Constants.KEY_LOGIN_AS_ADMIN));
    }

    @Test
    public void wrongPasswordCancelledStudentAndEmptyEmailAreRefused() throws Exception {
        student("ann@mitid.edu", "secret", "T");
        student("gone@mitid.edu", "secret", "F");
        for (String[] attempt : new String[][]{{"ann@mitid.edu", "wrong"}, {"gone@mitid.edu", "secret"}}) {
            // A wrong password and a cancelled account show the same text and both leave the
            // sign-in screen current.
            assertTrue(signIn(attempt[0], attempt[1]) instanceof SignInActivity);
            assertEquals(" invalid user ", ShadowToast.getTextOfLatestToast());
        }
        // The empty email gets its own message, and none of the three attempts sets the login
        // flag.
        assertTrue(signIn("", "secret") instanceof SignInActivity);
        assertEquals("Please enter Email id", ShadowToast.getTextOfLatestToast());
        assertFalse(pref(Constants.KEY_LOGIN));
    }

    /**
     * Opens sign-in, follows Register to the form and fills every field. Spinner positions 1 and 4
     * choose the degree and discipline; position 4 is stored as Graphic Design, as the
     * registration test checks. Returns the form so callers can check whether it finished.
     */
    private Activity register(String email, String password, String confirmation) {
        Activity signIn = launch();
        click(signIn, "Register");
        Activity form = follow(signIn);
        ((EditText) form.findViewById(R.id.empName)).setText("Ann");
        ((EditText) form.findViewById(R.id.emailId)).setText(email);
        ((EditText) form.findViewById(R.id.mobileNo)).setText("9876543210");
        ((EditText) form.findViewById(R.id.graduatingBatch)).setText("2015");
        ((Spinner) form.findViewById(R.id.Spinner_degree)).setSelection(1);
        ((Spinner) form.findViewById(R.id.Spinner_Discipline)).setSelection(4);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        ((EditText) form.findViewById(R.id.confirmPassword)).setText(confirmation);
        click(form, "Register");
        return form;
    }

    @Test
    public void registeredStudentIsActiveAndCanSignIn() throws Exception {
        Activity form = register("new@mitid.edu", "secret", "secret");
        assertEquals("Successfully registered", awaitToast("Successfully registered"));
        assertTrue(form.isFinishing());
        assertNoDialogShowing();
        List<Map<String, Object>> rows = server.rows("studentDetails");
        assertEquals(1, rows.size());
        assertEquals("T", rows.get(0).get("status"));
        // The discipline is saved as the text of the chosen entry, not as its spinner index.
        assertEquals("Graphic Design", rows.get(0).get("discipline"));
        assertTrue(signIn("new@mitid.edu", "secret") instanceof HomeActivity);
    }

    @Test
    public void duplicateEmailAndMismatchedConfirmationAreRefused() throws Exception {
        student("ann@mitid.edu", "secret", "T");
        register("ann@mitid.edu", "secret", "secret");
        assertEquals("Already registered", awaitToast("Already registered"));
        register("other@mitid.edu", "secret", "secrets");
        assertEquals("confirm password is not match", awaitToast("confirm password is not match"));
        // Neither refused attempt adds a row, so only the seeded student remains.
        assertEquals(1, server.rows("studentDetails").size());
    }
}
