/*
 * Lists the students whose status is "F" and offers a long-press menu that changes one student's
 * status, emails them or shows their stored password. getcancel builds the list: it clears
 * studentDetailsPojos, queries the Backendless studentDetails table for status "F" sorted by name,
 * and appends each page of results before refreshing the adapter. The three status actions find
 * rows that match the chosen student's name, email and mobile number, set each row's status to
 * "T", "F" or "A" and save it, then call getcancel once the last save has answered. Each request
 * puts a new ProgressDialog into one shared field, and its callbacks dismiss that dialog.
 */
package com.velvetra.mitid;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;
import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Activity whose list view is backed by studentDetailsPojos through StudentListAdapter, so each
 * change to that list is followed by notifyDataSetChanged on the adapter.
 */
public class Student_ListActivityCancel extends AppCompatActivity {
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Shared by every request: each action and each reload creates a new dialog into this field,
     * so callbacks dismiss whichever dialog was created last.
     */
    private ProgressDialog pDialog;
    /**
     * Rows shown by the list; context-menu positions index into this list, so it must match what
     * the adapter displays.
     */
    ArrayList<studentDetailsPojo> studentDetailsPojos = new ArrayList<studentDetailsPojo>();
    private StudentListAdapter studentListAdapter;
    /**
     * Checked at the start of each reload, with isInternetPresent holding the latest result.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    EditText studentName;
    Spinner spinnerMode;
    String hall,Date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student__list_cancel);
        listView = (ListView) findViewById(R.id.listView);
        // The same list instance is passed here and later cleared and refilled in place by
        // getcancel; the field is never reassigned.
        studentListAdapter = new StudentListAdapter(this, studentDetailsPojos);
        listView.setAdapter(studentListAdapter);
        cd = new ConnectionDetector(getApplicationContext());
        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        // The first load starts as soon as the activity is created.
        getcancel();
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The titles double as identifiers: onContextItemSelected compares the item title against
        // these exact strings, so renaming one means changing both places.
        menu.add("Confirm Student");
        menu.add("Cancel Student");
        menu.add("Make Admin");
        menu.add("Send Email");
        menu.add("View Password");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    // Doubles single quotes so a value can be placed inside a quoted where-clause literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each action is a separate if on the title, so at most one branch runs, and every path
        // falls through to the superclass call at the end.
        if (item.getTitle().equals("Confirm Student")) {
            // The menu info position indexes studentDetailsPojos, the list the adapter shows.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            final String Name = studentDetailsPojos.get(info.position).getName();
            final String Mobile = studentDetailsPojos.get(info.position).getMobileNo();
            final String Email = studentDetailsPojos.get(info.position).getEmailId();
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            // Rows are matched on name, email and mobile together, each escaped first: a name
            // O'Neil becomes 'O''Neil' inside the literal. Several rows can match, and every match
            // on the returned page is updated.
            String QQ = "name = '" + escapeQuotes(Name) + "' AND emailId = '" + escapeQuotes(Email) + "' AND mobileNo = '" + escapeQuotes(Mobile) + "'";
            Log.e("Query", "" + QQ);
            dataQuery.setWhereClause(QQ);
            Log.e("Query", "start in handle response");
            // Only the first page of up to Constants.PAGE_SIZE matches is read here; no later page
            // is requested.
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            // Both the lookup and the saves are asynchronous, so this method returns before any
            // status changes.
            Backendless.Persistence.of(studentDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<studentDetails>>() {
                @Override
                public void handleResponse(BackendlessCollection<studentDetails> studentDetailsBackendlessCollection) {
                    Iterator<studentDetails> iterator = studentDetailsBackendlessCollection.getCurrentPage().iterator();
                    // The total count is only logged; the save counter below uses the size of the
                    // current page.
                    int o = studentDetailsBackendlessCollection.getTotalObjects();
                    Log.e("o", " " + o);
                    Log.e("response", " " + studentDetailsBackendlessCollection.getData().toString());
                    // The saves still running; the list reloads once, after the last.
                    final int[] saving = {studentDetailsBackendlessCollection.getCurrentPage().size()};
                    while (iterator.hasNext()) {
                        studentDetails _studentDetails = iterator.next();
                        // Status T marks the student confirmed; the reload lists only status F, so
                        // a confirmed student drops out of this list.
                        _studentDetails.setStatus("T");
                        Backendless.Persistence.save(_studentDetails, new AsyncCallback<studentDetails>() {
                            @Override
                            public void handleResponse(studentDetails studentDetails) {
                                pDialog.dismiss();
                                // Example: two matching rows start the counter at 2; the first
                                // callback brings it to 1 with no reload, and the second brings it
                                // to 0 and runs getcancel. Failures count down too, so a failed
                                // save does not stop the reload.
                                if (--saving[0] == 0) getcancel();
                                Toast.makeText(getApplicationContext(), "Student is added successfully", Toast.LENGTH_LONG).show();
                                Log.e("find", "success");
                            }

                            @Override
                            public void handleFault(BackendlessFault backendlessFault) {
                                pDialog.dismiss();
                                if (--saving[0] == 0) getcancel();
                                Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                Log.e("find", "unsuccess");
                            }
                        });
                    }
                    // This runs as soon as the saves are started, so the dialog closes while they
                    // are still pending. With no matching row the counter starts at 0, no save is
                    // made and getcancel is not called.
                    studentListAdapter.notifyDataSetChanged();
                    pDialog.dismiss();
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    // A failed lookup changes no status and leaves the list as it was.
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                    Log.e("After", "unsuccess");
                }
            });
        }
        if (item.getTitle().equals("Cancel Student")) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            final String Name = studentDetailsPojos.get(info.position).getName();
            final String Mobile = studentDetailsPojos.get(info.position).getMobileNo();
            final String Email = studentDetailsPojos.get(info.position).getEmailId();
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            String QQ = "name = '" + escapeQuotes(Name) + "' AND emailId = '" + escapeQuotes(Email) + "' AND mobileNo = '" + escapeQuotes(Mobile) + "'";
            Log.e("Query", "" + QQ);
            dataQuery.setWhereClause(QQ);
            Log.e("Query", "start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            // This is the same lookup as the confirm action; only the status written and the
            // success message differ.
            Backendless.Persistence.of(studentDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<studentDetails>>() {
                @Override
                public void handleResponse(BackendlessCollection<studentDetails> studentDetailsBackendlessCollection) {
                    Iterator<studentDetails> iterator = studentDetailsBackendlessCollection.getCurrentPage().iterator();
                    int o = studentDetailsBackendlessCollection.getTotalObjects();
                    Log.e("o", " " + o);
                    Log.e("response", " " + studentDetailsBackendlessCollection.getData().toString());
                    // The saves still running; the list reloads once, after the last.
                    final int[] saving = {studentDetailsBackendlessCollection.getCurrentPage().size()};
                    while (iterator.hasNext()) {
                        studentDetails _studentDetails = iterator.next();
                        // Status F is the value getcancel lists, so a cancelled student stays in
                        // this list after the reload.
                        _studentDetails.setStatus("F");
                        Backendless.Persistence.save(_studentDetails, new AsyncCallback<studentDetails>() {
                            @Override
                            public void handleResponse(studentDetails studentDetails) {
                                pDialog.dismiss();
                                if (--saving[0] == 0) getcancel();
                                Toast.makeText(getApplicationContext(), "Student is remove successfully", Toast.LENGTH_LONG).show();
                                Log.e("find", "success");
                            }

                            @Override
                            public void handleFault(BackendlessFault backendlessFault) {
                                pDialog.dismiss();
                                if (--saving[0] == 0) getcancel();
                                Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                Log.e("find", "unsuccess");
                            }
                        });
                    }
                    studentListAdapter.notifyDataSetChanged();
                    pDialog.dismiss();
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                    Log.e("After", "unsuccess");
                }
            });
        }
        if (item.getTitle().equals("Make Admin")) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            final String Name = studentDetailsPojos.get(info.position).getName();
            final String Mobile = studentDetailsPojos.get(info.position).getMobileNo();
            final String Email = studentDetailsPojos.get(info.position).getEmailId();
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            String QQ = "name = '" + escapeQuotes(Name) + "' AND emailId = '" + escapeQuotes(Email) + "' AND mobileNo = '" + escapeQuotes(Mobile) + "'";
            Log.e("Query", "" + QQ);
            dataQuery.setWhereClause(QQ);
            Log.e("Query", "start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            // This is the same lookup and counted save pattern as the two actions above, writing
            // status A.
            Backendless.Persistence.of(studentDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<studentDetails>>() {
                @Override
                public void handleResponse(BackendlessCollection<studentDetails> studentDetailsBackendlessCollection) {
                    Iterator<studentDetails> iterator = studentDetailsBackendlessCollection.getCurrentPage().iterator();
                    int o = studentDetailsBackendlessCollection.getTotalObjects();
                    Log.e("o", " " + o);
                    Log.e("response", " " + studentDetailsBackendlessCollection.getData().toString());
                    // The saves still running; the list reloads once, after the last.
                    final int[] saving = {studentDetailsBackendlessCollection.getCurrentPage().size()};
                    while (iterator.hasNext()) {
                        studentDetails _studentDetails = iterator.next();
                        // Status A is not F, so the student drops out of this list on reload, just
                        // as a confirmed one does.
                        _studentDetails.setStatus("A");
                        Backendless.Persistence.save(_studentDetails, new AsyncCallback<studentDetails>() {
                            @Override
                            public void handleResponse(studentDetails studentDetails) {
                                pDialog.dismiss();
                                if (--saving[0] == 0) getcancel();
                                Toast.makeText(getApplicationContext(), "Student is remove successfully", Toast.LENGTH_LONG).show();
                                Log.e("find", "success");
                            }

                            @Override
                            public void handleFault(BackendlessFault backendlessFault) {
                                pDialog.dismiss();
                                if (--saving[0] == 0) getcancel();
                                Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                Log.e("find", "unsuccess");
                            }
                        });
                    }
                    studentListAdapter.notifyDataSetChanged();
                    pDialog.dismiss();
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                    Log.e("After", "unsuccess");
                }
            });
        }
        if (item.getTitle().equals("Send Email")) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            final String Email = studentDetailsPojos.get(info.position).getEmailId();
            // ACTION_SEND with the message/rfc822 type fills in the chosen student's address as
            // recipient, and setPackage limits which app may handle the intent.
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("message/rfc822");
            email.setPackage("com.google.android.gm");
            email.putExtra( Intent.EXTRA_EMAIL, new String[]{Email});
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            email.putExtra(Intent.EXTRA_TEXT, " ");
            // If no app can take the intent, the ActivityNotFoundException is caught and a toast
            // is shown instead.
            try {
                startActivity(Intent.createChooser(email, "Pick an Email Client!"));
            }
            catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There are no email clients installed", Toast.LENGTH_SHORT).show();
            }
        }
        if (item.getTitle().equals("View Password")) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The password is read from the row's studentDetailsPojo, where getcancel copied it,
            // and is shown in a long toast; no request is made.
            final String Password = studentDetailsPojos.get(info.position).getPassword();
            Toast.makeText(getApplicationContext(), "Password - " + Password, Toast.LENGTH_LONG).show();
        }
        // Handled items still return the superclass result rather than true.
        return super.onContextItemSelected(item);
    }

    /**
     * Reloads the list from scratch; it is called on creation and after each finished batch of
     * status saves.
     */
    public void getcancel() {
        // Clearing comes before the connectivity check, so with no connection the list is left
        // empty, and a failed fetch leaves only the rows appended before the failure.
        studentDetailsPojos.clear();
        studentListAdapter.notifyDataSetChanged();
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
            // Only status F rows are listed; the value is a fixed literal, so it is not escaped.
            String QQ = "status = '" + cancelled + "'";
            Log.e("Query", "" + QQ);
            dataQuery.setWhereClause(QQ);
            QueryOptions queryOptions = new QueryOptions();
            // Sorting is applied on the server, so rows arrive in ascending name order page after
            // page.
            queryOptions.addSortByOption("name asc");
            dataQuery.setWhereClause(QQ);
            dataQuery.setQueryOptions(queryOptions);
            Log.e("Query", "start in handle response");
            // The page size limits each response; larger results are read page by page in the
            // callback.
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(studentDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<studentDetails>>() {
                @Override
                public void handleResponse(BackendlessCollection<studentDetails> studentDetailsBackendlessCollection) {
                    Iterator<studentDetails> iterator = studentDetailsBackendlessCollection.getCurrentPage().iterator();
                    int o = studentDetailsBackendlessCollection.getTotalObjects();
                    Log.e("o", " " + o);
                    Log.e("response", " " + studentDetailsBackendlessCollection.getData().toString());
                    // The total count, not the page size, decides between filling the list and
                    // showing the no-record message; on later pages it stays above zero.
                    if(o>0) {
                        while (iterator.hasNext()) {
                            studentDetails _studentDetails = iterator.next();
                            studentDetailsPojo _studentDetailsPojo = new studentDetailsPojo();
                            _studentDetailsPojo.setName(_studentDetails.getName());
                            _studentDetailsPojo.setStatus(_studentDetails.getStatus());
                            _studentDetailsPojo.setDegree(_studentDetails.getDegree());
                            _studentDetailsPojo.setDiscipline(_studentDetails.getDiscipline());
                            _studentDetailsPojo.setEmailId(_studentDetails.getEmailId());
                            _studentDetailsPojo.setGraduatingBatch(_studentDetails.getGraduatingBatch());
                            _studentDetailsPojo.setMobileNo(_studentDetails.getMobileNo());
                            _studentDetailsPojo.setPassword(_studentDetails.getPassword());
                            // Each server row is copied field by field into a new
                            // studentDetailsPojo and appended, so each later page extends the
                            // earlier ones.
                            studentDetailsPojos.add(_studentDetailsPojo);
                        }
                        studentListAdapter.notifyDataSetChanged();
                        // A page holds at most PAGE_SIZE rows: the next one is read into the same list
                        // before the dialog closes.
                        if (studentDetailsBackendlessCollection.getQuery().getOffset() + Constants.PAGE_SIZE < o) {
                            // nextPage passes this same callback, so this method runs again for
                            // the next page. Example with a page size of 10 and 25 rows: offset 0
                            // gives 10 < 25, fetch; offset 10 gives 20 < 25, fetch; offset 20
                            // gives 30, not below 25, so the dialog closes.
                            studentDetailsBackendlessCollection.nextPage(this);
                            // Returning here keeps the dialog open until the last page has
                            // arrived.
                            return;
                        }
                        pDialog.dismiss();
                    }
                    else {
                        // The list, already cleared, is redrawn empty before the message.
                        studentListAdapter.notifyDataSetChanged();
                        pDialog.dismiss();
                        Toast.makeText(Student_ListActivityCancel.this, "No record found", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    // A fault on any page stops paging and keeps whatever rows were already
                    // appended.
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                    Log.e("After", "unsuccess");
                }
            });
        }
    }
}
