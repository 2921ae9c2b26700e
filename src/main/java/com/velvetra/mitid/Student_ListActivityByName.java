/*
 * Lets a user search stored student records by part of the name and change a listed student's
 * status from a long-press menu, using the Backendless data service. A search first clears the
 * shared list. It then queries records whose name contains the typed text and whose status is not
 * "F", and fills the list page by page in name order. Each status action finds the backend records
 * matching the chosen row's name, email and mobile number, writes a new status on each, and runs
 * the search again once the last save has answered. Every network step shows a progress dialog
 * kept in one shared field.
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

public class Student_ListActivityByName extends AppCompatActivity {
    private ListView listView;
    private StudentListAdapter studentListAdapter;
    /**
     * Backs the list view through studentListAdapter, and context-menu positions index straight
     * into it, so it must hold the same rows in the same order as the screen.
     */
    ArrayList<studentDetailsPojo> studentDetailsPojos =  new ArrayList<>();
    /**
     * Shared by getList and the three status actions: each assigns a fresh dialog here, so a
     * dismiss call closes whichever dialog was created last, not necessarily the one its own step
     * opened.
     */
    private ProgressDialog pDialog;
    EditText studentName;
    String hall,Date;
    private ArrayAdapter<String> adapter;
    Spinner spinnerMode;
    /**
     * Connectivity helper whose answer getList stores in isInternetPresent before any query is
     * sent.
     */
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student__list);
        listView = (ListView) findViewById(R.id.listView);
        studentName = (EditText) findViewById(R.id.Name_editText);
        // The adapter is given studentDetailsPojos. The rest of the class changes that list in
        // place and calls notifyDataSetChanged rather than building a new adapter.
        studentListAdapter = new StudentListAdapter(this, studentDetailsPojos);
        listView.setAdapter(studentListAdapter);
        cd = new ConnectionDetector(getApplicationContext());
        // A long press on a row opens the menu built in onCreateContextMenu, and the row's index
        // reaches onContextItemSelected as AdapterContextMenuInfo.position.
        registerForContextMenu(listView);
    }

    // Doubles single quotes so a value can be placed inside a quoted where-clause literal
    private static String escapeQuotes(String value) {
        // For example, it's becomes it''s, so the quote cannot end the literal early. A null value
        // stays null and would be joined into the clause as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Button handler that receives the clicked View. An empty field stops here with a toast, so
     * getList never sends LIKE '%%', which would list every student not marked "F".
     */
    public void SEARCH_BTN(View v)
    {
        if(studentName.getText().toString().length()==0)
            Toast.makeText(this, "Please enter student name", Toast.LENGTH_SHORT).show();
        else
            getList();
    }

    /**
     * Titles are the only way these items are told apart, and onContextItemSelected compares
     * against the exact same strings, so renaming one here without changing it there makes that
     * action do nothing.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        menu.add("Confirm Student");
        menu.add("Cancel Student");
        menu.add("Make Admin");
        menu.add("Send Email");
        menu.add("View Password");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Confirm sets status "T". The row's name, mobile and email are read from the list at the
        // menu position before any network call.
        if(item.getTitle().equals("Confirm Student"))
        {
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
            // All three fields must match, so a student with the same name but another mobile
            // number is left alone. Each value is passed through escapeQuotes before it is placed
            // in quotes.
            String QQ = "name = '" + escapeQuotes(Name) + "' AND emailId = '" + escapeQuotes(Email) + "' AND mobileNo = '" + escapeQuotes(Mobile) + "'";
            Log.e("Query",""+QQ);
            dataQuery.setWhereClause(QQ);
            Log.e("Query","start in handle response");
            // Only the first page, at most Constants.PAGE_SIZE matches, is processed here. This
            // handler never calls nextPage, so matches beyond that page keep their status.
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(studentDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<studentDetails>>() {
                @Override
                public void handleResponse(BackendlessCollection<studentDetails> response) {
                    Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                    int o = response.getTotalObjects();
                    Log.e("o"," "+o);
                    Log.e("response"," "+response.getData().toString());

                    // The saves still running; the list reloads once, after the last.
                    final int[] saving = {response.getCurrentPage().size()};
                    // With no matches the counter starts at 0 and no save runs. getList is then
                    // never called, so the list stays as it was and only the dialog is closed
                    // below.
                    while(iterator.hasNext())
                    {
                        studentDetails studentDetails1 = iterator.next();
                        // The fetched object is changed in memory and handed to save, one request
                        // per match.
                        studentDetails1.setStatus("T");

                        Backendless.Persistence.save(studentDetails1, new AsyncCallback<studentDetails>() {
                            @Override
                            public void handleResponse(studentDetails response) {
                                pDialog.dismiss();
                                // The pre-decrement lets the count reach 0 only on the final
                                // reply. With 2 matches, the first reply leaves 1 and the second
                                // leaves 0 and triggers the one reload.
                                if (--saving[0] == 0) getList();
                                Toast.makeText(getApplicationContext(), "Student is added successfully", Toast.LENGTH_LONG).show();
                                Log.e("find", "success");
                            }

                            @Override
                            public void handleFault(BackendlessFault fault) {
                                // A failed save still counts down, so one failure among several
                                // saves does not block the reload after the others answer.
                                if (--saving[0] == 0) getList();
                                Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                Log.e("find", "unsuccess");
                            }
                        });
                    }
                    // Runs as soon as the saves are sent, not when they finish. This handler does
                    // not change the list, so the repaint here shows the old rows until the reload
                    // triggered by the save callbacks.
                    studentListAdapter.notifyDataSetChanged();
                    pDialog.dismiss();
                }
                @Override
                public void handleFault(BackendlessFault fault) {
                    // A failed lookup sends no saves, so the list keeps its current rows.
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                    Log.e("After", "unsuccess");
                }
            });
        }

        // Cancel writes status "F", the value getList filters out, so after the reload the student
        // no longer appears in the results.
        if(item.getTitle().equals("Cancel Student"))
        {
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
            Log.e("Query",""+QQ);
            dataQuery.setWhereClause(QQ);
            Log.e("Query","start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(studentDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<studentDetails>>() {
                @Override
                public void handleResponse(BackendlessCollection<studentDetails> response) {
                    Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                    int o = response.getTotalObjects();
                    Log.e("o"," "+o);
                    Log.e("response"," "+response.getData().toString());

                    // The saves still running; the list reloads once, after the last.
                    final int[] saving = {response.getCurrentPage().size()};
                    while(iterator.hasNext())
                    {
                        studentDetails studentDetails1 = iterator.next();
                        // Same lookup, save and reload steps as Confirm, differing only in the
                        // status written.
                        studentDetails1.setStatus("F");

                        Backendless.Persistence.save(studentDetails1, new AsyncCallback<studentDetails>() {
                            @Override
                            public void handleResponse(studentDetails response) {
                                pDialog.dismiss();
                                if (--saving[0] == 0) getList();
                                Toast.makeText(getApplicationContext(), "Student is remove successfully", Toast.LENGTH_LONG).show();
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

        // Make Admin uses the same steps with status "A". Such students still appear in searches,
        // because only "F" is excluded.
        if(item.getTitle().equals("Make Admin"))
        {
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
            Log.e("Query",""+QQ);
            dataQuery.setWhereClause(QQ);
            Log.e("Query","start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(studentDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<studentDetails>>() {
                @Override
                public void handleResponse(BackendlessCollection<studentDetails> response) {
                    Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                    int o = response.getTotalObjects();
                    Log.e("o"," "+o);
                    Log.e("response"," "+response.getData().toString());

                    // The saves still running; the list reloads once, after the last.
                    final int[] saving = {response.getCurrentPage().size()};
                    while(iterator.hasNext())
                    {
                        studentDetails studentDetails1 = iterator.next();
                        studentDetails1.setStatus("A");

                        Backendless.Persistence.save(studentDetails1, new AsyncCallback<studentDetails>() {
                            @Override
                            public void handleResponse(studentDetails response) {
                                pDialog.dismiss();
                                if (--saving[0] == 0) getList();
                                Toast.makeText(getApplicationContext(), "Student is remove successfully", Toast.LENGTH_LONG).show();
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

        // Send Email uses only the row's email address and makes no backend call or dialog.
        if(item.getTitle().equals("Send Email"))
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            String Email = studentDetailsPojos.get(info.position).getEmailId();

            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("message/rfc822");
            // setPackage limits the send intent to one mail app package. If no activity can take
            // it, startActivity throws ActivityNotFoundException, which the catch below turns into
            // a toast.
            email.setPackage("com.google.android.gm");
            // EXTRA_EMAIL takes an array of recipients, here holding just the one address.
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{Email});
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            email.putExtra(Intent.EXTRA_TEXT, " ");
            try {
                startActivity(Intent.createChooser(email, "Pick an Email Client!"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "There are no email clients installed", Toast.LENGTH_SHORT).show();
            }
        }

        if(item.getTitle().equals("View Password"))
        {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The value comes from the local list filled by the last getList, not from a fresh
            // backend read, so it shows the record as of that search.
            String Password = studentDetailsPojos.get(info.position).getPassword();

            Toast.makeText(getApplicationContext(),"Password - "+Password,Toast.LENGTH_LONG).show();

        }

        // Every branch falls through to here, and the superclass result is returned whichever item
        // was chosen.
        return super.onContextItemSelected(item);
    }

    /**
     * Called by SEARCH_BTN and by the save callbacks. It empties the list and repaints before the
     * connectivity check, so even an offline search leaves an empty list rather than rows from an
     * earlier search.
     */
    public void getList() {
        studentDetailsPojos.clear();
        studentListAdapter.notifyDataSetChanged();

        isInternetPresent = cd.isConnectingToInternet();
        // Offline, no query or dialog is started, and the cleared list stays empty.
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        } else {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            // Typing an gives %an%, so the clause below becomes name LIKE '%an%' AND status !=
            // 'F'. It matches any name containing an, and queryOptions returns the matches sorted
            // by name ascending.
            String cn = "%"+escapeQuotes(studentName.getText().toString())+"%";
            String cancelled = "F";
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            String QQ = "name LIKE '" + cn + "' AND status != '" +cancelled+"'";
            Log.e("Query",""+QQ);
            dataQuery.setWhereClause(QQ);
            QueryOptions queryOptions = new QueryOptions();
            queryOptions.addSortByOption( "name asc" );
            dataQuery.setWhereClause(QQ);
            dataQuery.setQueryOptions(queryOptions);
            Log.e("Query","start in handle response");
            // Each request returns at most PAGE_SIZE rows, and the response handler asks for
            // further pages itself.
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(studentDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<studentDetails>>() {
                @Override
                public void handleResponse(BackendlessCollection<studentDetails> response) {
                    Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                    // o is the server's total match count across all pages. It is used both for
                    // the empty check and to decide whether another page remains.
                    int o = response.getTotalObjects();
                    Log.e("o"," "+o);
                    Log.e("response"," "+response.getData().toString());
                    if(o>0)
                    {
                        while(iterator.hasNext())
                        {
                            studentDetails studentDetails1 = iterator.next();
                            // Each record is copied field by field into a pojo, including the
                            // password that View Password later shows.
                            studentDetailsPojo studentDetailsPojo1 = new studentDetailsPojo();
                            studentDetailsPojo1.setName(studentDetails1.getName());
                            studentDetailsPojo1.setStatus(studentDetails1.getStatus());
                            studentDetailsPojo1.setDegree(studentDetails1.getDegree());
                            studentDetailsPojo1.setDiscipline(studentDetails1.getDiscipline());
                            studentDetailsPojo1.setEmailId(studentDetails1.getEmailId());
                            studentDetailsPojo1.setGraduatingBatch(studentDetails1.getGraduatingBatch());
                            studentDetailsPojo1.setMobileNo(studentDetails1.getMobileNo());
                            studentDetailsPojo1.setPassword(studentDetails1.getPassword());
                            studentDetailsPojos.add(studentDetailsPojo1);
                        }
                        studentListAdapter.notifyDataSetChanged();
                        // A page holds at most PAGE_SIZE rows: the next one is read into the same list
                        // before the dialog closes.
                        if (response.getQuery().getOffset() + Constants.PAGE_SIZE < o) {
                            // Here this is the anonymous callback, so the next page comes back
                            // into this same handleResponse and is appended. If the page size were
                            // 10 and there were 25 matches, offsets 0 and 10 fetch more, while
                            // offset 20 gives 30, which is not below 25, so the dialog closes.
                            response.nextPage(this);
                            // Returning here keeps the dialog open until the last page has been
                            // added.
                            return;
                        }
                        pDialog.dismiss();
                    }
                    else
                    {
                        // The list was already cleared at the start of getList, so this repaint
                        // shows it empty.
                        studentListAdapter.notifyDataSetChanged();
                        pDialog.dismiss();
                        Toast.makeText(Student_ListActivityByName.this, "No record found", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void handleFault(BackendlessFault fault) {
                    // Rows from pages already received stay in the list when a later page request
                    // fails.
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                    Log.e("After", "unsuccess");
                }
            });
        }

    }
}
