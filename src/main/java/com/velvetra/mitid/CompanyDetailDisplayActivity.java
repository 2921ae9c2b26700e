/*
 * Shows one company's details passed in by the job-location list, fetches that company's rating
 * rows to show their mean in a read-only rating bar, and lets the user share the details or open
 * the write-review and view-review screens. onCreate copies the intent extras into string fields
 * that the share text, the rating query and both review buttons read later, then calls getRating
 * once. getRating pages through the matching rows on the Backendless service, adding into the avg
 * and i fields, and divides only after the last page.
 */
package com.velvetra.mitid;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;

import java.util.Iterator;

public class CompanyDetailDisplayActivity extends AppCompatActivity {

    TextView companyName, website, size, industry, addressd, joblocation, contactpn, contactemail, contactphone;
    /**
     * Copies of the extras, kept for the share text, the rating query and the review screens; SI
     * is only displayed from the extras, so the SI field stays unset.
     */
    String CN, WS, SI, IT, AD, JL, PN, PP, PE;

    private ProgressDialog pDialog;
    RatingBar ratingBar2;
    /**
     * Running sum of avgRating and count of rows summed; they carry across result pages, and
     * getRating runs once from onCreate, so each instance starts from zero.
     */
    float avg = 0;
    int i = 0;
    Bundle extras;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_detail);
        Toolbar toolbarCard = (Toolbar) findViewById(R.id.toolbarCard);
        companyName = (TextView) toolbarCard.findViewById(R.id.companyN);
        website = (TextView) findViewById(R.id.website);
        size = (TextView) findViewById(R.id.size);
        industry = (TextView) findViewById(R.id.industry);
        addressd = (TextView) findViewById(R.id.addressd);
        joblocation = (TextView) findViewById(R.id.joblocation);
        contactpn = (TextView) findViewById(R.id.contactpn);
        contactemail = (TextView) findViewById(R.id.contactemail);
        contactphone = (TextView) findViewById(R.id.contactphone);

        ratingBar2 = (RatingBar) findViewById(R.id.ratingBarDisplay);
        extras = getIntent().getExtras();
        // With no extras the views keep their layout text and the fields stay null, which
        // concatenation and String.valueOf turn into the text "null" in the share message and the
        // rating query.
        if (extras != null) {
            CN = extras.getString("CN");
            WS = extras.getString("WS");
            IT = extras.getString("IT");
            AD = extras.getString("AD");
            JL = extras.getString("JL");
            PE = extras.getString("PE");
            PN = extras.getString("PN");
            PP = extras.getString("PP");
            companyName.setText(extras.getString("CN"));
            website.setText("Website. " + extras.getString("WS"));
            size.setText("Size(no of emp). " + extras.getString("SI"));
            industry.setText("Industry Type. " + extras.getString("IT"));
            addressd.setText("Company Address. " + extras.getString("AD"));
            joblocation.setText("Job Location. " + extras.getString("JL"));
            contactpn.setText("Name. " + extras.getString("PN"));
            contactemail.setText("Email Id. " + extras.getString("PE"));
            contactphone.setText("Phone No. " + extras.getString("PP"));
        }
        // Must exist before getRating, which asks it whether the device is online.
        cd = new ConnectionDetector(getApplicationContext());
        getRating();
        // The bar only shows the fetched mean; clicks on it are turned off.
        ratingBar2.setClickable(false);
        toolbarCard.inflateMenu(R.menu.menu_card);


        toolbarCard.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Only the share item is handled; any other item id falls through, and the click
                // is still reported as consumed by returning true.
                switch (item.getItemId()) {
                    case R.id.ShareJob:
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_SUBJECT, "MITID App");
                        share.putExtra(Intent.EXTRA_TEXT, "Company name - " + CN + "\nWebsite - " + WS + "\nJob Location - " + JL + "\n" +
                                "Contact Person Details.\n" + "Name - " + PN + "\n" + "Email Id - " + PE + "\n" +
                                "Contact No. - " + PP + "\n\nVia - MITID Pune App");
                        try {
                            // The chooser offers every app that accepts plain text; the catch
                            // covers the case where none is installed.
                            startActivity(Intent.createChooser(share, "Pick an sms client!"));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getApplicationContext(), "There is no sms clients", Toast.LENGTH_SHORT).show();
                        }
                        break;

                }

                return true;
            }
        });
    }

    public void getRating() {
        // Offline, only a toast is shown: no dialog, no query, and the bar keeps its starting
        // value.
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        } else {

            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            String cancelled = "F";
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            // single quotes are doubled so the values cannot break out of the where clause literals
            String QQ = "companyName = '" + String.valueOf(CN).replace("'", "''") + "' AND extra = '"
                    + String.valueOf(JL).replace("'", "''") + "' " + "AND status != '" + cancelled + "'";
            Log.e("Query", "" + QQ);
            dataQuery.setWhereClause(QQ);
            Log.e("Query", "start in handle response");
            // Asks for PAGE_SIZE rows per page, the same step the offset check below counts in.
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(companyRating.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<companyRating>>() {
                        public void handleResponse(
                                BackendlessCollection<companyRating> response) {
                            Iterator<companyRating> iterator = response
                                    .getCurrentPage().iterator();
                            // Total matching rows across all pages, not just this one; it drives
                            // both the empty case and the paging check.
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());

                            if (o > 0) {
                                while (iterator.hasNext()) {

                                    companyRating cr = iterator.next();
                                    Log.e("cr", " " + cr.avgRating);
                                    // Each row adds its stored average, so every row weighs the
                                    // same in the mean: rows of 4, 3 and 5 give avg 12 and i 3,
                                    // then 12 / 3 = 4.0.
                                    avg += cr.avgRating;
                                    Log.e("avg", "" + avg);
                                    Log.e("o " + i, "avg" + avg);
                                    i++;

                                }
                                // A page holds at most PAGE_SIZE rows: the next one is summed in
                                // too before the mean is taken.
                                if (response.getQuery().getOffset() + Constants.PAGE_SIZE < o) {
                                    // nextPage calls this same callback again, so the next page
                                    // keeps adding into avg and i; with o = 250 pages start at
                                    // offsets 0, 100 and 200, and since 200 + 100 is not below 250
                                    // the third page ends it.
                                    response.nextPage(this);
                                    return;
                                }
                                // Reached only on the last page, so the division uses the totals
                                // of every page fetched.
                                avg = avg / i;
                                ratingBar2.setRating(avg);


                                pDialog.dismiss();

                                // If no records found
                            } else {
                                pDialog.dismiss();
                                Toast.makeText(CompanyDetailDisplayActivity.this, "This company is yet not rated", Toast.LENGTH_SHORT).show();
                            }

                        }

                        public void handleFault(BackendlessFault e) {
                            // Any service error closes the dialog, since it is not cancelable and
                            // would otherwise block the screen.
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Oops! Something went wrong while fetching data,Please try later!",Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }

                    });

        }
    }

    /**
     * Opens the rating form, passing CN and JL under the same keys this screen read them from, so
     * the next screen gets the company-and-location pair this screen's rating query uses.
     */
    public void WREVIEW(View v) {
        Intent intent = new Intent(this, RatingActivity.class);
        intent.putExtra("CN", CN);
        intent.putExtra("JL", JL);
        startActivity(intent);
        overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);
    }

    /**
     * Same as WREVIEW but opens the review list for that pair, with the same slide-in animation.
     */
    public void VREVIEW(View v) {
        Intent intent = new Intent(this, ReviewListActivity.class);
        intent.putExtra("CN", CN);
        intent.putExtra("JL", JL);
        startActivity(intent);
        overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);
    }
}
