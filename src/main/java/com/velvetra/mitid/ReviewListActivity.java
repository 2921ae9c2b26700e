/*
 * Lists the non-cancelled reviews for the company and extra passed as "CN" and "JL", lowest
 * average first. getList clears the list it shares with ReviewListAdapter, then fills it from
 * Backendless page by page. The Cancel Review menu item is registered only when the
 * KEY_LOGIN_AS_ADMIN preference is true. That item sets status "F" on matching records and, once
 * every save has reported back, calls getList again. Records with status "F" are left out of this
 * list.
 */
package com.velvetra.mitid;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;

import java.util.ArrayList;
import java.util.Iterator;

public class ReviewListActivity extends AppCompatActivity {
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced; menu positions index into it.
     */
    ArrayList<companyRatingPojo> companyRatingPojos = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ReviewListAdapter reviewListAdapter;
    /**
     * Reassigned by getList and by the cancel action; callbacks dismiss whichever dialog the field
     * holds at that moment.
     */
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private ListView listView;
    String CN;
    String JL;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

         listView = (ListView) findViewById(R.id.list_item);
        reviewListAdapter = new ReviewListAdapter(this, companyRatingPojos);
        listView.setAdapter(reviewListAdapter);

        cd = new ConnectionDetector(getApplicationContext());

        extras = getIntent().getExtras();
        if (extras != null) {
            CN = extras.getString("CN");
           JL = extras.getString("JL");
        }
        // Only admins get the long-press menu; for other users onCreateContextMenu is never
        // triggered for the list.
        boolean status= PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.KEY_LOGIN_AS_ADMIN, false);
        if(status){
            registerForContextMenu(listView);
        }


        // The first load runs as soon as the views and extras are ready.
        getList();
    }

    // Escapes single quotes so a value can be placed inside a quoted where-clause literal
    private static String escapeSql(String value) {
        // A quote is doubled, so O'Neil becomes O''Neil; a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // This title is also the key that onContextItemSelected compares against, so both must
        // change together.
        menu.add("Cancel Review");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item)
    {
        if(item.getTitle().equals("Cancel Review")){

            // info.position is the row index in companyRatingPojos, which mirrors the adapter's
            // rows.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            String cn =companyRatingPojos.get(info.position).getCompanyName();
            String Email =companyRatingPojos.get(info.position).getStudentEmail();
            String Recommended =companyRatingPojos.get(info.position).getRecommended();


            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            BackendlessDataQuery dataQuery = new BackendlessDataQuery();

            // Matches on company, extra, email and recommended with no status condition, so a row
            // with any status is set to "F".
            String QQ = "companyName = '" + escapeSql(CN) + "' AND extra = '"+escapeSql(JL)+"' AND studentEmail = '" + escapeSql(Email) + "' AND recommended = '" + escapeSql(Recommended) + "'";
            Log.e("Query", "" + QQ);

            dataQuery.setWhereClause(QQ);
            Log.e("Query", "start in handle response");

            // Only the first page of at most PAGE_SIZE matches is processed.
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(companyRating.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<companyRating>>() {
                        @Override
                        public void handleResponse(BackendlessCollection<companyRating> response) {
                            Iterator<companyRating> iterator = response.getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());

                            // The saves still running; the list reloads once, after the last.
                            final int[] saving = {response.getCurrentPage().size()};
                            // The count sits in a one-element array so the anonymous callbacks can
                            // decrement it. With 3 rows it goes 3, 2, 1, 0, and getList runs on
                            // the last callback. With 0 rows no save starts and no reload happens.
                            while (iterator.hasNext()) {
                                final companyRating companyRating = iterator.next();
                                // After this, getList's status != 'F' filter and RatingActivity's
                                // lookup both skip the record.
                                companyRating.setStatus("F");

                                // save object asynchronously
                                Backendless.Persistence.save(companyRating, new AsyncCallback<companyRating>() {
                                    @Override
                                    public void handleResponse(companyRating response) {
                                        pDialog.dismiss();
                                        // The count drops on success and on failure alike, so the
                                        // list still reloads after a failed save.
                                        if (--saving[0] == 0) getList();
                                        Toast.makeText(getApplicationContext(), "Review is remove successfully", Toast.LENGTH_LONG).show();
                                        Log.e("find", "success");
                                    }

                                    @Override
                                    public void handleFault(BackendlessFault fault) {
                                        pDialog.dismiss();
                                        if (--saving[0] == 0) getList();
                                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                        Log.e("find", "unsuccess");
                                    }
                                });

                            }

                            // Runs before any save completes, so the rows shown do not change
                            // until getList reloads.
                            reviewListAdapter.notifyDataSetChanged();
                            pDialog.dismiss();

                        }

                        @Override
                        public void handleFault(BackendlessFault fault) {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    }); // end of async callback

        }
  // The super result is returned even when Cancel Review was handled here.
  return super.onContextItemSelected(item);
    }

    /**
     * Clearing and notifying come first, so the ListView never reads positions that are gone. When
     * offline, the list is left empty.
     */
    public void getList() {
        companyRatingPojos.clear();
        reviewListAdapter.notifyDataSetChanged();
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
            // For CN=Acme and JL=Dev this gives: companyName = 'Acme' AND extra = 'Dev' AND status
            // != 'F'.
            String QQ = "companyName = '" + escapeSql(CN) + "' AND extra = '"+escapeSql(JL)+"' AND status != '" + cancelled + "'";
            Log.e("Query", "" + QQ);

            QueryOptions queryOptions = new QueryOptions();
            // Sorted ascending, so the lowest-rated reviews appear at the top.
            queryOptions.addSortByOption("avgRating asc");
            dataQuery.setWhereClause(QQ);
            dataQuery.setQueryOptions(queryOptions);
            Log.e("Query", "start in handle response");

            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(companyRating.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<companyRating>>() {
                        @Override
                        public void handleResponse(BackendlessCollection<companyRating> response) {
                            Iterator<companyRating> iterator = response.getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());
                            if (o > 0) {
                                while (iterator.hasNext()) {
                                    final companyRating companyRating = iterator.next();
                                    // Only comment, recommended and email are copied, which are
                                    // the three fields ReviewListAdapter reads.
                                    companyRatingPojo companyRatingPojo = new companyRatingPojo();
                                    companyRatingPojo.setComment(companyRating.getComment());
                                    companyRatingPojo.setRecommended(companyRating.getRecommended());
                                    companyRatingPojo.setStudentEmail(companyRating.getStudentEmail());
                                    companyRatingPojos.add(companyRatingPojo);
                                }
                                reviewListAdapter.notifyDataSetChanged();
                                // A page holds at most PAGE_SIZE rows: the next one is read into the same list
                                // before the dialog closes.
                                if (response.getQuery().getOffset() + Constants.PAGE_SIZE < o) {
                                    // Passing this callback makes handleResponse run again for the
                                    // next page, appending to the same list. With PAGE_SIZE 10 and
                                    // 25 rows, the offsets go 0, 10, 20; at 20, 30 < 25 fails and
                                    // the dialog closes.
                                    response.nextPage(this);
                                    return;
                                }
                                pDialog.dismiss();
                            } else {
                                // o counts matches across all pages, so this branch means there
                                // are no reviews at all.
                                reviewListAdapter.notifyDataSetChanged();
                                pDialog.dismiss();
                                Toast.makeText(ReviewListActivity.this, "No record found",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void handleFault(BackendlessFault fault) {
                            // Rows appended from earlier pages stay in the list when a later page
                            // fails.
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    }); // end of async callback
        }
    }
}
