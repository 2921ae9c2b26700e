/*
 * Lets a user pick a degree and a discipline, lists the matching student records fetched through
 * Backendless, and changes a chosen student's status from a long-press menu. onCreate wires the
 * two spinners and an adapter over the shared studentDetailsPojos list. SEARCH_BTN checks that
 * neither spinner is on its placeholder, then calls getList, which clears that list and refills it
 * page by page from the server. The confirm, cancel and admin actions look the row up again on the
 * server, write a new status, and call getList after their last save returns so the list shows the
 * result. Every server call here is asynchronous and reports through callbacks that share the
 * pDialog field.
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

public class Student_ListActivityByDD extends AppCompatActivity {

    /**
     * Built over studentDetailsPojos itself, so changing that list and then calling
     * notifyDataSetChanged is how the screen is redrawn.
     */
    private StudentListAdapter studentListAdapter;
    private ListView listView;
    /**
     * Each fetch or status change replaces this dialog with a new one. Callbacks read the field
     * when they run, so they dismiss whichever dialog is current at that moment.
     */
    private ProgressDialog pDialog;
    /**
     * Rows shown in the list, in adapter order. A context-menu position indexes straight into it,
     * so positions stay valid only while the list is unchanged since the menu opened.
     */
    ArrayList<studentDetailsPojo> studentDetailsPojos = new ArrayList<>();
    EditText studentName;
    private ArrayAdapter<String> adapterDegree, adapterDiscipline;
    Spinner Spinner_degree, Spinner_Discipline;
    /**
     * Element 0 is a placeholder that SEARCH_BTN rejects. The other entries are sent unchanged as
     * the degree value in getList's where clause, so they must match the stored text exactly.
     */
    String[] degree = {"Select Degree", "Bachelor", "Master"};
    /**
     * Same placeholder rule as degree. Entries are compared character for character with the
     * discipline column, so a spelling change here stops that discipline from matching.
     */
    String[] Discipline = {"Select Discipline", "Animation Design", "Fashion Design", "Film & Video Design", "Graphic Design",
            "Interior & Furniture Design", "Product Design", "Retail Design", "Transportation Design", "User Experience Design"};
    ConnectionDetector cd;
    /**
     * Refreshed by getList from the detector before every fetch; it starts false until the first
     * check.
     */
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dd);
        listView = (ListView) findViewById(R.id.listView);

        Spinner_degree = (Spinner) findViewById(R.id.Spinner_degree);
        Spinner_Discipline = (Spinner) findViewById(R.id.Spinner_Discipline);

        // Both spinners open on their first entry, the placeholder, so a search is refused until
        // the user makes a choice in each.
        adapterDegree = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, degree);
        Spinner_degree.setAdapter(adapterDegree);
        adapterDiscipline = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Discipline);
        Spinner_Discipline.setAdapter(adapterDiscipline);

        studentListAdapter = new StudentListAdapter(this, studentDetailsPojos);
        listView.setAdapter(studentListAdapter);

        cd = new ConnectionDetector(getApplicationContext());


        // Long-pressing a row opens the menu built in onCreateContextMenu, and the menu info
        // carries that row's position.
        registerForContextMenu(listView);
    }

    // Doubles single quotes so a value can be placed inside a quoted where-clause literal.
    private static String escapeQuotes(String value) {
        // For example, O'Neil becomes O''Neil, so the apostrophe cannot end the quoted literal
        // early. A null value passes through as null.
        return value == null ? null : value.replace("'", "''");
    }


    public void SEARCH_BTN(View v) {

        // Compares the selected text with the placeholder strings, so those strings must match the
        // first entries of degree and Discipline exactly. The degree check runs first, so a user
        // with neither set sees only the degree message.
        if (!Spinner_degree.getSelectedItem().toString().equals("Select Degree")) {
            if (!Spinner_Discipline.getSelectedItem().toString().equals("Select Discipline")) {
                getList();

            } else {
                Toast.makeText(getApplicationContext(), "please select discipline", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "please select degree", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // onContextItemSelected tells actions apart by these exact titles, so renaming one here
        // without renaming it there turns that action into a no-op.
        menu.add("Confirm Student");
        menu.add("Cancel Student");
        menu.add("Make Admin");
        menu.add("Send Email");
        menu.add("View Password");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item title decides the action. Each branch falls through to the super call at the
        // end, which provides the return value.
        if (item.getTitle().equals("Confirm Student")) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            // Only these three fields are read from the row. They are the keys used to find the
            // record on the server again.
            String Name = studentDetailsPojos.get(info.position).getName();
            String Mobile = studentDetailsPojos.get(info.position).getMobileNo();
            String Email = studentDetailsPojos.get(info.position).getEmailId();

            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            // Matches on name, email and mobile together, so every stored record sharing all three
            // values receives the new status.
            String QQ = "name = '" + escapeQuotes(Name) + "' AND emailId = '" + escapeQuotes(Email) + "' AND mobileNo = '" + escapeQuotes(Mobile) + "'";
            Log.e("Query", "" + QQ);
            dataQuery.setWhereClause(QQ);
            Log.e("Query", "start in handle response");

            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(studentDetails.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<studentDetails>>() {

                        @Override
                        public void handleResponse(BackendlessCollection<studentDetails> response) {
                            // Only the current page is walked. Matches beyond the first PAGE_SIZE
                            // rows are not updated by this action.
                            Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());
                            // The saves still running; the list reloads once, after the last.
                            final int[] saving = {response.getCurrentPage().size()};
                            while (iterator.hasNext()) {
                                final studentDetails studentDetails = iterator.next();
                                // Status is set to T on the local copy, and the save below writes
                                // it back to the server.
                                studentDetails.setStatus("T");

                                Backendless.Persistence.save(studentDetails,
                                        new AsyncCallback<studentDetails>() {
                                            @Override
                                            public void handleResponse(studentDetails response) {

                                                pDialog.dismiss();
                                                // The pre-decrement makes the count reach zero on
                                                // exactly one callback, so the reload is not
                                                // repeated for each record.
                                                if (--saving[0] == 0) getList();
                                                Toast.makeText(getApplicationContext(), "Student is added successfully", Toast.LENGTH_LONG).show();
                                                Log.e("find", "success");
                                            }

                                            @Override
                                            public void handleFault(BackendlessFault fault) {
                                                if (--saving[0] == 0) getList();
                                                Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                                Log.e("find", "unsuccess");
                                            }
                                        });


                            }
                            // Runs as soon as the saves have been sent, before any of them
                            // replies. The redraw showing the new status comes from the getList
                            // call after the last save.
                            studentListAdapter.notifyDataSetChanged();
                            pDialog.dismiss();
                        }

                        @Override
                        public void handleFault(BackendlessFault fault) {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    });
        }


        // Same flow as Confirm Student, but it writes status F. getList filters out F, so the row
        // drops out of the reloaded list.
        if (item.getTitle().equals("Cancel Student")) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            String Name = studentDetailsPojos.get(info.position).getName();
            String Mobile = studentDetailsPojos.get(info.position).getMobileNo();
            String Email = studentDetailsPojos.get(info.position).getEmailId();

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
            Backendless.Persistence.of(studentDetails.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<studentDetails>>() {

                        @Override
                        public void handleResponse(BackendlessCollection<studentDetails> response) {
                            Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());
                            // The saves still running; the list reloads once, after the last.
                            final int[] saving = {response.getCurrentPage().size()};
                            while (iterator.hasNext()) {
                                final studentDetails studentDetails = iterator.next();
                                // F is the same value getList calls cancelled and excludes from
                                // results.
                                studentDetails.setStatus("F");

                                Backendless.Persistence.save(studentDetails,
                                        new AsyncCallback<studentDetails>() {
                                            @Override
                                            public void handleResponse(studentDetails response) {

                                                pDialog.dismiss();
                                                if (--saving[0] == 0) getList();
                                                Toast.makeText(getApplicationContext(), "Student is remove successfully", Toast.LENGTH_LONG).show();
                                                Log.e("find", "success");
                                            }

                                            @Override
                                            public void handleFault(BackendlessFault fault) {
                                                if (--saving[0] == 0) getList();
                                                Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                                Log.e("find", "unsuccess");
                                                pDialog.dismiss();
                                            }
                                        });


                            }
                            studentListAdapter.notifyDataSetChanged();
                            pDialog.dismiss();
                        }

                        @Override
                        public void handleFault(BackendlessFault fault) {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    });
        }


        // Same lookup-and-save flow, writing status A. Because A is not F, the student stays in
        // the reloaded list.
        if (item.getTitle().equals("Make Admin")) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            String Name = studentDetailsPojos.get(info.position).getName();
            String Mobile = studentDetailsPojos.get(info.position).getMobileNo();
            String Email = studentDetailsPojos.get(info.position).getEmailId();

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
            Backendless.Persistence.of(studentDetails.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<studentDetails>>() {

                        @Override
                        public void handleResponse(BackendlessCollection<studentDetails> response) {
                            Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());
                            // The saves still running; the list reloads once, after the last.
                            final int[] saving = {response.getCurrentPage().size()};
                            while (iterator.hasNext()) {
                                final studentDetails studentDetails = iterator.next();
                                studentDetails.setStatus("A");

                                Backendless.Persistence.save(studentDetails,
                                        new AsyncCallback<studentDetails>() {
                                            @Override
                                            public void handleResponse(studentDetails response) {

                                                pDialog.dismiss();
                                                if (--saving[0] == 0) getList();
                                                Toast.makeText(getApplicationContext(), "Student is remove successfully", Toast.LENGTH_LONG).show();
                                                Log.e("find", "success");
                                            }

                                            @Override
                                            public void handleFault(BackendlessFault fault) {
                                                if (--saving[0] == 0) getList();
                                                Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                                Log.e("find", "unsuccess");
                                                pDialog.dismiss();
                                            }
                                        });


                            }
                            studentListAdapter.notifyDataSetChanged();
                            pDialog.dismiss();
                        }

                        @Override
                        public void handleFault(BackendlessFault fault) {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    });
        }

        if (item.getTitle().equals("Send Email")) {

            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            // No server call here. The address comes straight from the row in the local list.
            String Email = studentDetailsPojos.get(info.position).getEmailId();

            Intent email = new Intent(Intent.ACTION_SEND);

            email.setType("message/rfc822");
            // Restricts the send intent to that one package. If it is not installed, startActivity
            // throws ActivityNotFoundException, which the catch below turns into a toast.
            email.setPackage("com.google.android.gm");

            // EXTRA_EMAIL takes an array of recipients, so the single address is wrapped in a
            // one-element array.
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{Email});
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            email.putExtra(Intent.EXTRA_TEXT, " ");
            try {
                startActivity(Intent.createChooser(email, "Pick an Email Client!"));
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(this, "There are no email clients installed", Toast.LENGTH_SHORT).show();
            }
        }

        if (item.getTitle().equals("View Password")) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

            // Read from the local row, which getList filled from the server record's password
            // field.
            String Password = studentDetailsPojos.get(info.position).getPassword();

            Toast.makeText(getApplicationContext(), "Password - " + Password, Toast.LENGTH_LONG).show();
        }

        return super.onContextItemSelected(item);

    }

    public void getList() {
        // Emptying the list and notifying before the fetch means the old rows disappear right
        // away, including when the connection check below fails.
        studentDetailsPojos.clear();
        studentListAdapter.notifyDataSetChanged();
        isInternetPresent = cd.isConnectingToInternet();
        // Read before the connection check, so the spinner values are fixed at the moment of the
        // call. Later callbacks and later pages never re-read the spinners.
        final String Degree = Spinner_degree.getSelectedItem().toString();
        final String Dis = Spinner_Discipline.getSelectedItem().toString();

        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        } else {

            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            // Rows with this status are left out of the query. Cancel Student writes the same
            // value, which is why cancelled students vanish after the reload.
            final String cancelled = "F";
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            // These values come from the fixed spinner arrays and are inserted without
            // escapeQuotes.
            String QQ = "degree = '" + Degree + "' AND discipline = '" + Dis + "' AND status != '" + cancelled + "'";
            Log.e("Query", "" + QQ);
            dataQuery.setWhereClause(QQ);
            QueryOptions queryOptions = new QueryOptions();
            // The server sorts by name ascending, so the pages arrive in name order and appending
            // them keeps the whole list sorted.
            queryOptions.addSortByOption("name asc");
            dataQuery.setWhereClause(QQ);
            dataQuery.setQueryOptions(queryOptions);
            Log.e("Query", "start in handle response");

            // Limits the number of rows each response carries. The paging check in the callback
            // uses the same constant to decide whether more remain.
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(studentDetails.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<studentDetails>>() {

                        @Override
                        public void handleResponse(BackendlessCollection<studentDetails> response) {

                            Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());
                            // The check uses the total count across all pages, not the size of
                            // this page, so a later page is never mistaken for an empty result.
                            if (o > 0) {
                                while (iterator.hasNext()) {
                                    final studentDetails studentDetails = iterator.next();
                                    // Copies each server record into a new pojo. The list, and so
                                    // the adapter, holds only these copies, not the server
                                    // objects.
                                    studentDetailsPojo studentDetailsPojo = new studentDetailsPojo();

                                    studentDetailsPojo.setName(studentDetails.getName());
                                    studentDetailsPojo.setStatus(studentDetails.getStatus());
                                    studentDetailsPojo.setDegree(studentDetails.getDegree());
                                    studentDetailsPojo.setDiscipline(studentDetails.getDiscipline());
                                    studentDetailsPojo.setEmailId(studentDetails.getEmailId());
                                    studentDetailsPojo.setGraduatingBatch(studentDetails.getGraduatingBatch());
                                    studentDetailsPojo.setMobileNo(studentDetails.getMobileNo());
                                    studentDetailsPojo.setPassword(studentDetails.getPassword());
                                    studentDetailsPojos.add(studentDetailsPojo);

                                }
                                studentListAdapter.notifyDataSetChanged();
                                // A page holds at most PAGE_SIZE rows: the next one is read into the same list
                                // before the dialog closes.
                                if (response.getQuery().getOffset() + Constants.PAGE_SIZE < o) {
                                    // Passing this same callback back in means each new page runs
                                    // through this method again and is appended to the same list,
                                    // while the return keeps the dialog open.
                                    response.nextPage(this);
                                    return;
                                }
                                pDialog.dismiss();
                            } else {
                                // The list was already cleared at the start of getList; this
                                // redraw and the toast report the empty result.
                                studentListAdapter.notifyDataSetChanged();
                                pDialog.dismiss();

                                Toast.makeText(Student_ListActivityByDD.this, "No record found", Toast.LENGTH_SHORT).show();

                            }

                        }

                        @Override
                        public void handleFault(BackendlessFault fault) {
                            // The list stays empty after a failed fetch, because it was cleared
                            // before the request was sent.
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    });
        }

    }

}
