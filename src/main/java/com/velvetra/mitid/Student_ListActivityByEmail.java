/*
 * Shows students whose email contains a typed fragment and lets the user change a student's status
 * from a long-press menu. A search press runs getList, which clears the shared studentDetailsPojos
 * list, queries the Backendless studentDetails table for matching rows whose status is not F,
 * sorted by name, and copies every result page into the list that StudentListAdapter displays. The
 * context menu reads the pressed row by position from that same list and finds the stored records
 * with the same name, email and mobile. It saves them with a new status letter and reloads through
 * getList once the last save has answered. Every network step reuses the single pDialog field for
 * its progress dialog.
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

public class Student_ListActivityByEmail extends AppCompatActivity {
    EditText studentName;
    private ArrayAdapter<String> adapter;
    ConnectionDetector cd;
    /**
     * Shared by every network step; each step assigns a fresh dialog here, so a later dismiss acts
     * on whichever dialog was created most recently.
     */
    private ProgressDialog pDialog;
    /**
     * Backing list for the adapter and the source for context-menu lookups by row position;
     * getList clears and refills it, and notifyDataSetChanged is called after each change so the
     * ListView keeps matching its indexes.
     */
    ArrayList<studentDetailsPojo> studentDetailsPojos=new ArrayList<studentDetailsPojo>();
    /**
     * Refreshed from ConnectionDetector at the start of every getList call before any query is
     * sent.
     */
    Boolean isInternetPresent = false;
    String hall,Date;
    private ListView listView;
    private StudentListAdapter studentListAdapter;
    Spinner spinnerMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student__list_email);
        listView = (ListView) findViewById(R.id.listView);
        studentName=(EditText)findViewById(R.id.Name_editText);
        // The adapter is given the same list object that getList fills, so filling the list and
        // notifying the adapter is enough to redraw the rows.
        studentListAdapter = new StudentListAdapter(
                Student_ListActivityByEmail.this,
                studentDetailsPojos);
        listView.setAdapter(studentListAdapter);
        cd = new ConnectionDetector(getApplicationContext());
        // Without this registration a long press on a row would not open the menu built in
        // onCreateContextMenu.
        registerForContextMenu(listView);

    }

    // doubles single quotes so a value can be placed inside a quoted where-clause literal
    private static String escapeQuotes(String value)
    {
        // For example it's becomes it''s, so the quote no longer ends the literal inside the where
        // clause; a null value is passed through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The View parameter is not read; the method only checks the field and starts the search.
     */
    public void SEARCH_BTN(View v)
    {
        // Only an empty field is rejected; text made of spaces passes and becomes part of the LIKE
        // pattern.
        if (studentName.getText().toString().length()==0)
        {
            Toast.makeText(Student_ListActivityByEmail.this,"Please enter student email",Toast.LENGTH_SHORT).show();
        }
        else {
            getList();
        }
    }

    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo)
    {
        // These titles are the exact strings onContextItemSelected compares against, so renaming
        // one here needs the same change there.
        menu.add("Confirm Student");
        menu.add("Cancel Student");
        menu.add("Make Admin");
        menu.add("Send Email");
        menu.add("View Password");
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    /**
     * Each title is tested by its own if, and every path ends at the super call, so a handled item
     * still returns the superclass result.
     */
    public boolean onContextItemSelected(MenuItem item)
    {if(item.getTitle().equals("Confirm Student"))
   {
       // info.position is the index of the long-pressed row, and it is valid in
       // studentDetailsPojos because the list and the displayed rows stay in step.
       AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
       final String Name=studentDetailsPojos.get(info.position).getName();
       final String Mobile=studentDetailsPojos.get(info.position).getMobileNo();
       final String Email=studentDetailsPojos.get(info.position).getEmailId();
       pDialog = new ProgressDialog(Student_ListActivityByEmail.this);
       pDialog.setMessage("Please wait ...");
       pDialog.setIndeterminate(false);
       pDialog.setCancelable(false);
       pDialog.show();
       //creating BackendlessDataQuery object to use for setting condition
        BackendlessDataQuery dataQuery = new BackendlessDataQuery();

        // The stored record is found again by matching all three of name, emailId and mobileNo, so
        // every stored row sharing those three values gets the new status.
        String QQ = "name = '" + escapeQuotes(Name) + "' AND emailId = '" + escapeQuotes(Email) +"' AND mobileNo = '" + escapeQuotes(Mobile) +"'";
       Log.e("Query",""+QQ);
       dataQuery.setWhereClause(QQ);
       Log.e("Query","start in handle response");
       // Only the rows in the first page returned, at most PAGE_SIZE, are iterated and saved
       // below.
       dataQuery.setPageSize(Constants.PAGE_SIZE);
       Backendless.Persistence.of(studentDetails.class).find(dataQuery,
               new AsyncCallback<BackendlessCollection<studentDetails>>() {
                   @Override
                   public void handleResponse(BackendlessCollection<studentDetails> response) {
                       Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                       final int o=response.getTotalObjects();
                       Log.e("o"," "+o);
                       Log.e("response"," "+response.getData().toString());
                       // The saves still running; the list reloads once, after the last.
                       final int[] saving = {response.getCurrentPage().size()};
                       while (iterator.hasNext()) {
                           studentDetails student = iterator.next();
                           // Confirm Student writes status T; rows with T still pass the getList
                           // filter, so the student stays listed after the reload.
                           student.setStatus("T");
                           Backendless.Persistence.save(student, new AsyncCallback<studentDetails>() {
                               public void handleResponse(studentDetails response) {
                                   // Each save answer dismisses the current dialog; once getList
                                   // has run it holds the reload's dialog.
                                   pDialog.dismiss();
                                   if (--saving[0] == 0) getList();
                                   Toast.makeText(getApplicationContext(), "Student is added successfully",Toast.LENGTH_LONG).show();
                                   Log.e("find", "success");

                               }

                               public void handleFault(BackendlessFault fault) {
                                   pDialog.dismiss();
                                   if (--saving[0] == 0) getList();
                                   Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                   Log.e("find", "unsuccess");
                               }
                           });
                       }
                       // This runs right after the saves have been started, not after they finish,
                       // so the dialog closes while saves may still be pending.
                       studentListAdapter.notifyDataSetChanged();
                       pDialog.dismiss();

                   }

                   @Override
                   public void handleFault(BackendlessFault fault) {
                       // A failed lookup changes nothing on the server or in the list, so no
                       // reload is needed.
                       pDialog.dismiss();
                       // if an error has occurred during the query
                       Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!",Toast.LENGTH_LONG).show();
                       Log.e("After", "unsuccess");
                   }
               });


   }
        // Cancel Student follows the same find, save and reload flow as Confirm Student but writes
        // status F.
        if(item.getTitle().equals("Cancel Student"))
        { AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            final String Name=studentDetailsPojos.get(info.position).getName();
            final String Mobile=studentDetailsPojos.get(info.position).getMobileNo();
            final String Email=studentDetailsPojos.get(info.position).getEmailId();
            pDialog = new ProgressDialog(Student_ListActivityByEmail.this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            //creating BackendlessDataQuery object to use for setting condition
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            String QQ = "name = '" + escapeQuotes(Name) + "' AND emailId = '" + escapeQuotes(Email) +"' AND mobileNo = '" + escapeQuotes(Mobile) +"'";
            Log.e("Query",""+QQ);
            dataQuery.setWhereClause(QQ);
            Log.e("Query","start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(studentDetails.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<studentDetails>>() {
                        @Override
                        public void handleResponse(BackendlessCollection<studentDetails> response) {
                            Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                            final int o=response.getTotalObjects();
                            Log.e("o"," "+o);
                            Log.e("response"," "+response.getData().toString());
                            // The saves still running; the list reloads once, after the last.
                            final int[] saving = {response.getCurrentPage().size()};
                            while (iterator.hasNext()) {
                                studentDetails student = iterator.next();
                                // getList filters out status F, so after the reload this student
                                // no longer appears in the list.
                                student.setStatus("F");
                                Backendless.Persistence.save(student, new AsyncCallback<studentDetails>() {
                                    public void handleResponse(studentDetails response) {
                                        pDialog.dismiss();
                                        if (--saving[0] == 0) getList();
                                        Toast.makeText(getApplicationContext(), "Student is remove successfully",Toast.LENGTH_LONG).show();
                                        Log.e("find", "success");

                                    }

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
                            // if an error has occurred during the query
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!",Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    });
        }
        // Make Admin follows the same find, save and reload flow as the other status actions,
        // writing status A.
        if(item.getTitle().equals("Make Admin"))
        { AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            final String Name=studentDetailsPojos.get(info.position).getName();
            final String Mobile=studentDetailsPojos.get(info.position).getMobileNo();
            final String Email=studentDetailsPojos.get(info.position).getEmailId();
            pDialog = new ProgressDialog(Student_ListActivityByEmail.this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            //creating BackendlessDataQuery object to use for setting condition
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            String QQ = "name = '" + escapeQuotes(Name) + "' AND emailId = '" + escapeQuotes(Email) +"' AND mobileNo = '" + escapeQuotes(Mobile) +"'";
            Log.e("Query",""+QQ);
            dataQuery.setWhereClause(QQ);
            Log.e("Query","start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(studentDetails.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<studentDetails>>() {
                        @Override
                        public void handleResponse(BackendlessCollection<studentDetails> response) {
                            Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                            final int o=response.getTotalObjects();
                            Log.e("o"," "+o);
                            Log.e("response"," "+response.getData().toString());
                            // The saves still running; the list reloads once, after the last.
                            final int[] saving = {response.getCurrentPage().size()};
                            while (iterator.hasNext()) {
                                studentDetails student = iterator.next();
                                // Status A is not excluded by getList, so the student remains
                                // visible after the reload.
                                student.setStatus("A");
                                Backendless.Persistence.save(student, new AsyncCallback<studentDetails>() {
                                    public void handleResponse(studentDetails response) {
                                        pDialog.dismiss();
                                        if (--saving[0] == 0) getList();
                                        Toast.makeText(getApplicationContext(), "Student is remove successfully",Toast.LENGTH_LONG).show();
                                        Log.e("find", "success");

                                    }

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
                            // if an error has occurred during the query
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!",Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    });
        }
        // Opens a mail compose screen addressed to the pressed row's email, with an empty subject
        // and a one-space body.
        if(item.getTitle().equals("Send Email"))
        { AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
            final String Email=studentDetailsPojos.get(info.position).getEmailId();
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("message/rfc822");
            // Limits the send intent to a single app package, so other mail apps are not offered
            // for it.
            email.setPackage("com.google.android.gm");
            //recipient
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{Email});
            //subject
            email.putExtra(Intent.EXTRA_SUBJECT, "");
            //body
            email.putExtra(Intent.EXTRA_TEXT, " ");

            try {
                //start email intent
                startActivity(Intent.createChooser(email, "Pick an Email Client!"));
            }
            catch (ActivityNotFoundException e) {
                // If no activity can be started for the chooser, the exception is caught here and
                // a short toast is shown instead.
                Toast.makeText(Student_ListActivityByEmail.this, "There are no email clients installed", Toast.LENGTH_SHORT).show();
            }
        }
        // Reads the password copied into the pojo by getList, so no network call is needed to show
        // it.
        if(item.getTitle().equals("View Password"))
        {AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

            final String Password=studentDetailsPojos.get(info.position).getPassword();
            Toast.makeText(getApplicationContext(),"Password - "+Password,Toast.LENGTH_LONG).show();
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Clears the list, checks connectivity, then runs a paged query whose callback appends each
     * page in turn. The dialog closes after the last page, on an empty result or on a fault.
     * Context actions call this after their saves, so it must stay callable from a callback.
     */
    public void getList() {
        // Clearing first keeps a reload from appending to old rows; the notify empties the screen
        // at once rather than when results arrive.
        studentDetailsPojos.clear();
        studentListAdapter.notifyDataSetChanged();
    isInternetPresent = cd.isConnectingToInternet();
        // Offline, the list stays empty and no query or dialog is started.
        if (isInternetPresent==false)
        {
            Toast.makeText(getApplicationContext(),"Please check internet connection",Toast.LENGTH_SHORT).show();
        }
        else {
            pDialog = new ProgressDialog(Student_ListActivityByEmail.this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
            // The % wildcards on both sides make a contains match, so typing ab gives %ab% and
            // matches any emailId holding ab anywhere.
            final String cn="%"+escapeQuotes(studentName.getText().toString())+"%";
            // Rows whose status is F are left out of the search, which is how the Cancel Student
            // action removes a student from view.
            String cancelled="F";
            //creating BackendlessDataQuery object to use for setting condition
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            String QQ = "emailId LIKE '" + cn + "' AND status != '" + cancelled +"'";
            Log.e("Query",""+QQ);
            QueryOptions queryOptions = new QueryOptions();
            // Sorting by name ascending keeps rows in name order across pages, since each page is
            // appended after the previous one.
            queryOptions.addSortByOption("name asc");
            dataQuery.setWhereClause(QQ);
            dataQuery.setQueryOptions(queryOptions);
            Log.e("Query","start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(studentDetails.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<studentDetails>>() {
                        @Override
                        public void handleResponse(BackendlessCollection<studentDetails> response) {
                            // Only the current page is iterated; later pages arrive through
                            // nextPage below and reuse this same method.
                            Iterator<studentDetails> iterator = response.getCurrentPage().iterator();
                            final int o=response.getTotalObjects();
                            Log.e("o"," "+o);
                            Log.e("response"," "+response.getData().toString());
                            // o is the total count across all pages, so zero means nothing matched
                            // at all and the else branch shows the no-record toast.
                            if (o>0) {
                                while (iterator.hasNext()) {
                                    studentDetails student = iterator.next();
                                    studentDetailsPojo st = new studentDetailsPojo();
                                    st.setName(student.getName());
                                    st.setStatus(student.getStatus());
                                    st.setDegree(student.getDegree());
                                    st.setDiscipline(student.getDiscipline());
                                    st.setEmailId(student.getEmailId());
                                    st.setGraduatingBatch(student.getGraduatingBatch());
                                    st.setMobileNo(student.getMobileNo());
                                    st.setPassword(student.getPassword());
                                    studentDetailsPojos.add(st);

                                }
                                // Shows this page's rows at once, before any later page is
                                // requested.
                                studentListAdapter.notifyDataSetChanged();
                                // A page holds at most PAGE_SIZE rows: the next one is read into the same list
                                // before the dialog closes.
                                if (response.getQuery().getOffset() + Constants.PAGE_SIZE < o) {
                                    // nextPage passes the next page to this same callback, so its
                                    // rows are appended and this check runs again; the return
                                    // keeps the dialog open until then.
                                    response.nextPage(this);
                                    return;
                                }
                                // Reached only after the final page, so the dialog stays up for
                                // the whole paged load.
                                pDialog.dismiss();
                            }
                            else
                            {
                                // The list was already cleared at the start, so this notify leaves
                                // the screen empty to match the no-record message.
                                studentListAdapter.notifyDataSetChanged();
                                pDialog.dismiss();
                                Toast.makeText(Student_ListActivityByEmail.this,"No record found",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void handleFault(BackendlessFault fault) {
                            // A fault on any page leaves the rows from earlier pages in the list
                            // and closes the dialog.
                            pDialog.dismiss();
                            // if an error has occurred during the query
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!",Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    });
        }
    }
}
