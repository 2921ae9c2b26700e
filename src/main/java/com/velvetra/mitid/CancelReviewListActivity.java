/*
 * Shows every company review whose status is "F", sorted by avgRating ascending, and lets a user
 * mark one "T" from a long-press menu. onCreate loads the list at once through getList. getList
 * clears companyRatingPojos, queries Backendless one page at a time and appends each review to the
 * list that reviewListAdapter shows. Confirm Review finds the stored reviews that match the row,
 * saves each one with status "T", and reloads after the last save answers, so confirmed reviews
 * leave the list.
 */
package com.velvetra.mitid;

import android.app.ProgressDialog;
import android.os.Bundle;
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

public class CancelReviewListActivity extends AppCompatActivity {

    private ListView listView;
    private ProgressDialog pDialog;
    private ArrayAdapter<String> adapter;
    Bundle extras;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    String CN;


    private ReviewListAdapter reviewListAdapter;
    /**
     * This one list is shared by reviewListAdapter and the context-menu handler, which index it by
     * row position. getList clears it and refills it.
     */
    ArrayList<companyRatingPojo> companyRatingPojos = new ArrayList<companyRatingPojo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_review);

        listView = (ListView)findViewById(R.id.list_item);
        // The adapter wraps the list object itself, so notifyDataSetChanged is all a refill needs.
        reviewListAdapter = new ReviewListAdapter(this,companyRatingPojos);
        listView.setAdapter(reviewListAdapter);

        cd = new ConnectionDetector(getApplicationContext());

        registerForContextMenu(listView);

        // Unlike a search screen, this screen loads as soon as it is created, with no filter
        // chosen by the user.
        getList();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // onContextItemSelected matches this exact title, so the two strings must stay identical.
        menu.add("Confirm Review");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Any other item skips this block and returns the superclass result.
        if(item.getTitle().equals("Confirm Review"))
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();


            final String CompanyName = companyRatingPojos.get(info.position).getCompanyName();
            final String Email = companyRatingPojos.get(info.position).getStudentEmail();
            final String Recommended = companyRatingPojos.get(info.position).getRecommended();

            pDialog = new ProgressDialog(CancelReviewListActivity.this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            // The review is matched by company name, student email and recommended value, each
            // passed through escapeQuotes. The comment and rating are not part of the match, so
            // several stored reviews can match, and every match on the first page is updated.
            String QQ = "companyName = '" + escapeQuotes(CompanyName) + "' AND studentEmail = '" + escapeQuotes(Email) + "' AND recommended = '" + escapeQuotes(Recommended) +"'";
            Log.e("Query",""+QQ);
            dataQuery.setWhereClause(QQ);


            Log.e("Query","start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(companyRating.class).find(dataQuery, new AsyncCallback<BackendlessCollection<companyRating>>() {

                @Override
                public void handleResponse(BackendlessCollection<companyRating> response) {

                    Iterator<companyRating> iterator = response.getCurrentPage().iterator();
                    // The total is only logged. Each match on this page, up to PAGE_SIZE rows, is updated.
                    final int o = response.getTotalObjects();
                    Log.e("o"," "+o);
                    Log.e("response"," "+response.getData().toString());

                    // The saves still running; the list reloads once, after the last.
                    final int[] saving = {response.getCurrentPage().size()};
                    while (iterator.hasNext())
                    {
                        companyRating companyRating1 = iterator.next();
                        // Status "T" takes the review out of getList's status = 'F' query.
                        companyRating1.setStatus("T");

                        // The saves start back to back. The count in saving falls by one per
                        // callback, success or fault. With two matches it goes 2, 1, 0, and the
                        // callback that reaches 0 calls getList.
                        Backendless.Persistence.save( companyRating1, new AsyncCallback<companyRating>() {
                            @Override
                            public void handleResponse( companyRating response ){
                                // The dialog is closed by the first success, not by the last one.
                                pDialog.dismiss();
                                // The last save to finish reloads the whole list.
                                if (--saving[0] == 0) getList();
                                Toast.makeText(getApplicationContext(), "Review is remove successfully", Toast.LENGTH_LONG).show();
                                Log.e("find","success");
                            }

                            @Override
                            public void handleFault( BackendlessFault fault ){
                                // A failed save closes the dialog and tells the user.
                                pDialog.dismiss();
                                if (--saving[0] == 0) getList();
                                Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                Log.e("find","unsuccess");
                            }
                        });
                    }

                    // This runs right after the saves start, before they answer. The list itself
                    // is refreshed only by the later reload.
                    reviewListAdapter.notifyDataSetChanged();
                    pDialog.dismiss();

                }

                @Override
                public void handleFault(BackendlessFault fault) {

                    // The search for matching reviews failed, so no save started and the list is
                    // unchanged.
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Oops! Something went wrong while fetching data,Please try later!",Toast.LENGTH_LONG).show();
                    Log.e("After", "unsuccess");
                }
            });


        }
        return super.onContextItemSelected(item);
    }

    // Doubles single quotes so a value can sit inside a quoted where-clause literal
    private static String escapeQuotes(String value) {
        // For example, it's becomes it''s. Null stays null and is written into the query as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reloads every status 'F' review. It runs from onCreate and after the last confirm save.
     */
    public  void getList(){

        // The list is cleared before the connection check, so it stays empty when offline.
        companyRatingPojos.clear();
        reviewListAdapter.notifyDataSetChanged();


        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent){
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
        else {

            // A new dialog is created each call and stored in pDialog, replacing the one stored
            // there before.
            pDialog = new ProgressDialog(CancelReviewListActivity.this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            String status = "F";
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            // No location or company filter applies. Only the status limits the rows, so the
            // clause is status = 'F'.
            String QQ = "status = '" + status +"'";
            Log.e("Query",""+QQ);
            QueryOptions queryOptions = new QueryOptions();
            queryOptions.addSortByOption("avgRating asc");
            dataQuery.setWhereClause(QQ);
            dataQuery.setQueryOptions(queryOptions);

            Log.e("Query","start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(companyRating.class).find(dataQuery, new AsyncCallback<BackendlessCollection<companyRating>>() {

                @Override
                public void handleResponse(BackendlessCollection<companyRating> response) {

                    Iterator<companyRating> iterator = response.getCurrentPage().iterator();
                    final int o = response.getTotalObjects();
                    Log.e("o"," "+o);
                    Log.e("response"," "+response.getData().toString());

                    // o counts matches on all pages. When it is 0, the else branch shows "No
                    // record found".
                    if(o>0){
                        while (iterator.hasNext())
                        {
                            companyRating companyRating1 = iterator.next();
                            companyRatingPojo companyRatingPojo1 = new companyRatingPojo();

                            // The company name, comment, recommended value and student email are
                            // copied; the confirm action matches the review on these.
                            companyRatingPojo1.setCompanyName(companyRating1.getCompanyName());
                            companyRatingPojo1.setComment(companyRating1.getComment());
                            companyRatingPojo1.setRecommended(companyRating1.getRecommended());
                            companyRatingPojo1.setStudentEmail(companyRating1.getStudentEmail());
                            companyRatingPojos.add(companyRatingPojo1);
                        }

                        reviewListAdapter.notifyDataSetChanged();
                        // A page holds at most PAGE_SIZE rows: the next one is read into the same list
                        // before the dialog closes.
                        if (response.getQuery().getOffset() + Constants.PAGE_SIZE < o) {
                            // The same callback handles each further page and appends to the list.
                            // With PAGE_SIZE 10 and 12 reviews, offset 0 asks for more (10 < 12),
                            // and offset 10 stops (20 is not below 12) and closes the dialog.
                            response.nextPage(this);
                            return;
                        }
                        pDialog.dismiss();
                    }
                    else {
                        // The list was cleared at the start of getList, so this shows it empty.
                        reviewListAdapter.notifyDataSetChanged();
                        pDialog.dismiss();
                        Toast.makeText(CancelReviewListActivity.this , "No record found", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void handleFault(BackendlessFault fault) {

                    // The list stays cleared after a failed fetch, and a toast explains why.
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Oops! Something went wrong while fetching data,Please try later!",Toast.LENGTH_LONG).show();
                    Log.e("After", "unsuccess");
                }
            });
        }
    }
}
