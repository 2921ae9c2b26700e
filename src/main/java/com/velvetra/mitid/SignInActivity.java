/*
 * Signs a student in by matching the typed email and password against stored studentDetails
 * records through Backendless, then records the result in default shared preferences and opens
 * HomeActivity. onCreate binds both text fields and pre-fills the email field with the name of the
 * first device account of type com.google, when one exists. LOGIN, a view click handler, checks
 * the input and connectivity, shows a non-cancelable progress dialog and starts an asynchronous
 * query. Whichever callback runs dismisses the dialog and either saves the login flags or shows a
 * toast. REGISTER opens the registration screen on top of this one.
 */
package com.velvetra.mitid;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.rey.material.widget.EditText;

import java.util.Iterator;

public class SignInActivity extends AppCompatActivity {

    EditText userName;
    EditText password;
    ConnectionDetector cd ;
    /**
     * Overwritten on every LOGIN call, so the false default only holds before the first tap.
     */
    Boolean isInternetPresent = false;
    /**
     * Created anew for each LOGIN attempt and dismissed from the query callbacks, which reach it
     * through this field.
     */
    private ProgressDialog pDialog;
    /**
     * Copied from the text fields when the query is built; the success callback stores UserName,
     * so editing the field after tapping does not change the saved name.
     */
    String UserName, Password;
    String Email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);
        userName = (EditText)findViewById(R.id.textUserName);
        password = (EditText)findViewById(R.id.textPassword);
        cd = new ConnectionDetector(getApplicationContext());

        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        // Email gets a value only when at least one account of this type exists; otherwise it
        // stays null.
        if (accounts.length > 0) {
            Email = accounts[0].name;
        }
        userName.setText(Email);

    }

    /**
     * Public with a single View parameter so a layout can bind it as an onClick handler; this
     * activity is not finished, so Back from the registration screen returns here.
     */
    public void REGISTER(View v)
    {
        Intent intent = new Intent(SignInActivity.this,StudentRegisterActivity.class);
        startActivity(intent);
        overridePendingTransition (R.anim.up_from_bottom, R.anim.translate_top_to_center);
    }
    public void LOGIN(View v)
    {
        // Checks run in the order email, password, connectivity, and the first failure shows its
        // own toast; lengths come from untrimmed text, so a single space passes.
        if (userName.getText().toString().length() > 0) {
            if (password.getText().toString().length() > 0) {

                isInternetPresent = cd.isConnectingToInternet();
                if (isInternetPresent) {
                    // The dialog cannot be cancelled, which keeps the screen blocked until one of
                    // the callbacks dismisses it.
                    pDialog = new ProgressDialog(this);
                    pDialog.setMessage("Please wait ...");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(false);
                    pDialog.show();
                    UserName = userName.getText().toString();
                    Password = password.getText().toString();
                    // Records whose status equals F are excluded by the where clause, so they
                    // never match here.
                    String Status = "F";
                    BackendlessDataQuery dataQuery = new BackendlessDataQuery();
                    // single quotes are doubled so the input stays inside the string literals
                    String QQ = "emailId = '" +UserName.replace("'", "''")+"' AND password = '" +Password.replace("'", "''")+"' AND status != '" +Status +"'";
                    // For the email O'Neil the clause reads emailId = 'O''Neil' AND password =
                    // '...' AND status != 'F'.
                    dataQuery.setWhereClause(QQ );
                    Log.e("Query","start in handle response");
                    Backendless.Persistence.of(studentDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<studentDetails>>() {
                        @Override
                        public void handleResponse(BackendlessCollection<studentDetails> response) {
                            // The iterator covers only the page returned, while the count below is
                            // the total the query reports.
                            Iterator<studentDetails> itr = response.getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o"," "+o);
                            Log.e("response"," "+response.getData().toString());
                            if(o > 0)
                            {
                                // Each record on the page dismisses the dialog, writes the login
                                // preferences and starts HomeActivity.
                                while (itr.hasNext()) {
                                    studentDetails s1 = itr.next();
                                    pDialog.dismiss();

                                    // A status of A signs in as admin; any other value, such as
                                    // the T set at registration, signs in as a regular user.
                                    if(s1.getStatus().equals("A"))
                                    {
                                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SignInActivity.this.getApplicationContext());
                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        editor.putBoolean(Constants.KEY_LOGIN,true);
                                        editor.putBoolean(Constants.KEY_LOGIN_AS_ADMIN,true);
                                        editor.putString(Constants.KEY_LOGIN_EMP_NAME,UserName);
                                        // apply updates the in-memory preferences at once and
                                        // writes to disk in the background, so HomeActivity sees
                                        // the new values when it starts.
                                        editor.apply();
                                        Intent intent = new Intent(SignInActivity.this.getApplicationContext(),HomeActivity.class);
                                        // The sign-in screen is not finished, so it stays on the
                                        // back stack beneath HomeActivity.
                                        startActivity(intent);
                                        overridePendingTransition (R.anim.up_from_bottom, R.anim.translate_top_to_center);
                                    }

                                    else
                                    {
                                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SignInActivity.this.getApplicationContext());
                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        editor.putBoolean(Constants.KEY_LOGIN,true);
                                        editor.putBoolean(Constants.KEY_LOGIN_AS_ADMIN,false);
                                        editor.putString(Constants.KEY_LOGIN_EMP_NAME,UserName);
                                        editor.apply();
                                        Intent intent = new Intent(SignInActivity.this.getApplicationContext(),HomeActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition (R.anim.up_from_bottom, R.anim.translate_top_to_center);
                                    }
                                }
                            }
                            else
                            {
                                // Reached when no record matches, whether the email is unknown,
                                // the password differs or the status is F; the toast does not tell
                                // these cases apart.
                                pDialog.dismiss();
                                Toast.makeText(getApplicationContext(), " invalid user ",
                                        Toast.LENGTH_LONG).show();

                            }
                        }

                        @Override
                        public void handleFault(BackendlessFault fault) {
                            // Dismissing the dialog unblocks the screen so the user can tap LOGIN
                            // again.
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data," +
                                    "Please try later!", Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    });

                }
                else
                    Toast.makeText(getApplicationContext(),"Please check internet connection",Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(this, "Please enter password", Toast.LENGTH_LONG).show();

        }
        else
            Toast.makeText(this, "Please enter Email id", Toast.LENGTH_LONG).show();

    }

}
