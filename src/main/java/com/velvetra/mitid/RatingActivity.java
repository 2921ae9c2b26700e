/*
 * Collects five star ratings, a comment and a Yes/No choice for the company and extra passed in
 * the intent as "CN" and "JL", and stores them as a companyRating record on Backendless. Each
 * bar's listener copies its value into a float field, and SUBMIT reads those fields. SUBMIT
 * averages the five values and looks for records with the same company, extra and
 * preference-stored email whose status is not "F". Every match on the first result page is
 * overwritten; if there is none, a new record is saved. A successful save finishes the activity,
 * while any failure dismisses the progress dialog and shows a toast.
 */
package com.velvetra.mitid;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.TextView;

import java.util.Iterator;

public class RatingActivity extends AppCompatActivity {

    EditText comment;
    RatingBar rating1;
    RatingBar rating2;
    RatingBar rating3;
    RatingBar rating4;
    RatingBar rating5;
    private ArrayAdapter<String> adapterAnswer;
    ConnectionDetector cd;
    /**
     * Refreshed from cd on every SUBMIT, so a value from an earlier tap is never reused.
     */
    Boolean isInternetPresent = false;
    TextView que;
    Spinner YN;
    Bundle extras;
    /**
     * Spinner choices; the chosen text is stored as recommended, and ReviewListAdapter treats only
     * the exact string "Yes" as a thumbs-up.
     */
    String[] ANS = {"Yes", "No"};

    /**
     * Latest value of each bar, written only by its listener; a bar the user never touches stays 0
     * and still counts in the average.
     */
    float ratingBar1Value = 0;
    float ratingBar2Value = 0;
    float ratingBar3Value = 0;
    float ratingBar4Value = 0;
    float ratingBar5Value = 0;
    /**
     * Sum of the five values divided by 5, e.g. 4+3+5+2+1 = 15 gives 3.0.
     */
    float avgRating = 0;
    /**
     * Shared with the async callbacks, which dismiss whatever dialog the field holds when they
     * run; the no-match branch replaces it with a new one.
     */
    private ProgressDialog pDialog;

    /**
     * CN and JL stay null when the intent has no extras; email is filled only by SUBMIT.
     */
    String CN;
    String JL;
    String email;

    /**
     * Wires the views, loads the company and extra from the intent, and creates the connectivity
     * helper that SUBMIT needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ratingbar);

        rating1 = (RatingBar) findViewById(R.id.ratingBar1);
        rating2 = (RatingBar) findViewById(R.id.ratingBar2);
        rating3 = (RatingBar) findViewById(R.id.ratingBar3);
        rating4 = (RatingBar) findViewById(R.id.ratingBar4);
        rating5 = (RatingBar) findViewById(R.id.ratingBar5);
        comment = (EditText) findViewById(R.id.comment);
        que = (TextView) findViewById(R.id.question);
        YN = (Spinner) findViewById(R.id.Spinner_YN);

        // Backs the Yes/No spinner with ANS, so getSelectedItem later returns one of those two
        // strings.
        adapterAnswer = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, ANS);
        YN.setAdapter(adapterAnswer);


        extras = getIntent().getExtras();
        if (extras != null) {
            CN = extras.getString("CN");
            JL = extras.getString("JL");
        }

        // The five listeners are identical except for the field they write; each keeps the
        // matching float in step with its bar.
        rating1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                ratingBar1Value = rating;
                Log.e("ratingValue1", "" + ratingBar1Value);

            }
        });

        rating2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                ratingBar2Value = rating;
                Log.e("ratingValue2", "" + ratingBar2Value);

            }
        });

        rating3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                ratingBar3Value = rating;
                Log.e("ratingValue3", "" + ratingBar3Value);

            }
        });

        rating4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                ratingBar4Value = rating;
                Log.e("ratingValue4", "" + ratingBar4Value);

            }
        });

        rating5.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                ratingBar5Value = rating;
                Log.e("ratingValue5", "" + ratingBar5Value);

            }
        });
        // Created last in onCreate; SUBMIT dereferences it, so it must exist before any submit
        // tap.
        cd = new ConnectionDetector(getApplicationContext());
    }


    /**
     * Closes the screen without saving anything.
     */
    public void CANCEL(View v) {
        finish();
    }

    // Escapes single quotes so a value can be placed inside a quoted where-clause literal
    private static String escapeSql(String value) {
        // A quote is doubled, so O'Neil becomes O''Neil; a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Takes a View so it can serve as a click handler; it does nothing beyond a toast when there
     * is no connection.
     */
    public void SUBMIT(View v) {
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();

        } else {
            // The average is taken at submit time from the five fields, not read back from the
            // bars.
            avgRating = ratingBar1Value + ratingBar2Value + ratingBar3Value + ratingBar4Value + ratingBar5Value;
            avgRating = avgRating / 5;
            Log.e("avgRating", " " + avgRating);
            // Falls back to an empty string when the preference is missing, and that empty value
            // then goes into the query.
            email = PreferenceManager.getDefaultSharedPreferences(this).getString(Constants.KEY_LOGIN_EMP_NAME, "");
            // Status "F" marks a cancelled review, as set by ReviewListActivity, so cancelled rows
            // are never reused here.
            String cancelled = "F";
            String QQ = "companyName LIKE '" + escapeSql(CN) + "' AND extra = '" + escapeSql(JL) + "' AND studentEmail = '" + escapeSql(email) + "' AND status != '" + cancelled + "'";
            Log.e("Query", "" + QQ);
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();

            // The dialog cannot be cancelled, so every callback path below must dismiss it.
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            dataQuery.setWhereClause(QQ);
            Log.e("Query", "start in handle response");

            // The find runs asynchronously; its callbacks decide between updating existing rows
            // and creating a new one.
            Backendless.Persistence.of(companyRating.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<companyRating>>() {
                        @Override
                        public void handleResponse(BackendlessCollection<companyRating> response) {
                            // Only the current page is iterated, while o below is the total across
                            // all pages.
                            Iterator<companyRating> iterator = response.getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());
                            // With matches, every record on the page is overwritten with the same
                            // values and set back to status "T".
                            if (o > 0) {
                                while (iterator.hasNext()) {
                                    final companyRating companyRating = iterator.next();
                                    Log.e("Login email iterator ", iterator.toString());
                                    companyRating.setCompanyName(CN);
                                    companyRating.setStatus("T");
                                    companyRating.setStudentEmail(email);
                                    companyRating.setAvgRating(avgRating);
                                    companyRating.setQualityOfLearning(ratingBar1Value);
                                    companyRating.setGuidanceFromSenior(ratingBar2Value);
                                    companyRating.setWorkEnvironment(ratingBar3Value);
                                    companyRating.setNatureOfProjects(ratingBar4Value);
                                    companyRating.setStipend(ratingBar5Value);
                                    // The trimmed comment is stored with one leading space, so "
                                    // good " becomes " good".
                                    companyRating.setComment(" " + comment.getText().toString().trim());
                                    companyRating.setRecommended(YN.getSelectedItem().toString().trim());
                                    companyRating.setExtra(JL);

                                    // save object asynchronously
                                    Backendless.Persistence.save(companyRating, new AsyncCallback<companyRating>() {
                                        @Override
                                        public void handleResponse(companyRating response) {
                                            pDialog.dismiss();
                                            finish();
                                            Log.e("find", "success");
                                        }

                                        @Override
                                        public void handleFault(BackendlessFault fault) {
                                            pDialog.dismiss();
                                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                            Log.e("find", "unsuccess");
                                        }
                                    });

                                }


                            } else {

                                // The first dialog is closed and a fresh one is shown for the
                                // create step.
                                pDialog.dismiss();
                                pDialog = new ProgressDialog(RatingActivity.this);
                                pDialog.setMessage("Please wait ...");
                                pDialog.setIndeterminate(false);
                                pDialog.setCancelable(false);
                                pDialog.show();

                                // Builds a new record with the same fields the update branch sets.
                                final companyRating companyRating = new companyRating();
                                companyRating.setCompanyName(CN);
                                companyRating.setStatus("T");
                                companyRating.setStudentEmail(email);
                                companyRating.setAvgRating(avgRating);
                                companyRating.setQualityOfLearning(ratingBar1Value);
                                companyRating.setGuidanceFromSenior(ratingBar2Value);
                                companyRating.setWorkEnvironment(ratingBar3Value);
                                companyRating.setNatureOfProjects(ratingBar4Value);
                                companyRating.setStipend(ratingBar5Value);
                                companyRating.setComment(" " + comment.getText().toString().trim());
                                companyRating.setRecommended(YN.getSelectedItem().toString().trim());
                                companyRating.setExtra(JL);

                                Log.e("i m", "else");
                                // save object asynchronously
                                Backendless.Persistence.save(companyRating, new AsyncCallback<companyRating>() {
                                    @Override
                                    public void handleResponse(companyRating response) {
                                        pDialog.dismiss();
                                        finish();
                                        Log.e("Success", "DP");
                                    }

                                    @Override
                                    public void handleFault(BackendlessFault fault) {
                                        pDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                        Log.e("failed", "dp" + fault.getCode());
                                    }
                                });

                            }
                        }

                        // Reached when the lookup itself fails; nothing is saved in this case.
                        @Override
                        public void handleFault(BackendlessFault fault) {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    }); // end of async callback
        }
    }


}
