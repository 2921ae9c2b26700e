/*
 * Lists the companies at a chosen job location whose status is "F", and lets a user open one
 * company's details or mark it "T" from a long-press menu. SEARCH_BTN reads the spinner into jl
 * and calls getList. getList clears companyDetailsPojos, queries Backendless one page at a time
 * and fills that same list, which listAdapter shows. Tapping a row passes that row's fields to
 * CompanyDetailDisplayActivity. Confirm Company finds the stored rows that match the row, saves
 * each one with status "T" and reloads through getList, so confirmed companies drop out of the
 * list. jl is set only in SEARCH_BTN, and getList puts it into its query.
 */
package com.velvetra.mitid;

import android.app.ProgressDialog;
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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Iterator;

public class CancelCompanyListActivityByJL extends AppCompatActivity {

    FloatingActionButton CMP , PostJobsfbtn,STUD;
    FloatingActionMenu materialDesignFAM;
    private ListView listView;
    private ProgressDialog pDialog;
    private ArrayAdapter<String> adapter;
    private ListAdapter listAdapter;
    private ArrayAdapter<String> adapterLocation;
    /**
     * The job location last accepted by SEARCH_BTN. A reload after a confirm reuses it, so the
     * list stays on the same location.
     */
    String jl;

    Spinner Spinner_JL;
    /**
     * Entry 0 is a prompt, not a location. SEARCH_BTN compares the selection to this exact text,
     * so both copies of the string must stay identical.
     */
    String[] location ={"Select Job Location","Pune", "Mumbai", "Bangalore", "Chennai", "NCR/Delhi", "Ahmedabad","Kolkata", "Hyderabad", "Other"};
    /**
     * This one list is shared by listAdapter and by the click and context-menu handlers, which
     * index it by row position. getList clears it and refills it.
     */
    ArrayList<companyDetailsPojo> companyDetailsPojos = new ArrayList<companyDetailsPojo>();
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cl_by_jl);

        listView = (ListView)findViewById(R.id.list_item);
        // The adapter wraps the list object itself, so after getList changes the list only
        // notifyDataSetChanged is needed to redraw.
        listAdapter = new ListAdapter(this,companyDetailsPojos);
        listView.setAdapter(listAdapter);

        cd = new ConnectionDetector(getApplicationContext());

        // A long press on a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        Spinner_JL = (Spinner) findViewById(R.id.Spinner_JL);
        adapterLocation = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, location);
        Spinner_JL.setAdapter(adapterLocation);

        // A tap sends nine fields of the tapped row as string extras under two-letter keys. The
        // opened activity has to read the values back under these same keys.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CancelCompanyListActivityByJL.this,CompanyDetailDisplayActivity.class);

                String CN = companyDetailsPojos.get(position).getCompanyName();
                String WS = companyDetailsPojos.get(position).getWebsite();
                String SI = companyDetailsPojos.get(position).getSize();
                String IT = companyDetailsPojos.get(position).getIndustryType();
                String AD = companyDetailsPojos.get(position).getAddress();
                String JL = companyDetailsPojos.get(position).getJobLocation();
                String PN = companyDetailsPojos.get(position).getContactPersonName();
                String PE = companyDetailsPojos.get(position).getEmailId();
                String PP = companyDetailsPojos.get(position).getPhoneNo();

                intent.putExtra("CN",CN);
                intent.putExtra("WS",WS);
                intent.putExtra("SI",SI);
                intent.putExtra("IT",IT);
                intent.putExtra("AD",AD);
                intent.putExtra("JL",JL);
                intent.putExtra("PE",PE);
                intent.putExtra("PN",PN);
                intent.putExtra("PP",PP);

                startActivity(intent);
            }
        });

        }


    /**
     * Its View parameter gives it the signature of a click handler. It starts a search only when a
     * real location is selected.
     */
    public void SEARCH_BTN(View v){

        // With "Pune" selected, jl becomes "Pune" and getList runs. With the prompt selected, only
        // a toast shows and the current list stays as it is.
        if (!Spinner_JL.getSelectedItem().toString().equals("Select Job Location")) {
            jl= Spinner_JL.getSelectedItem().toString();
            getList();
        }

        else{ Toast.makeText(getApplicationContext(), "please select job location", Toast.LENGTH_SHORT).show();}
    }



    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The title is the only link to onContextItemSelected, which matches this exact text.
        menu.add("Confirm Company");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Any other item skips this block and returns the superclass result at the end.
        if(item.getTitle().equals("Confirm Company"))
        {
            // info.position is the index of the long-pressed row in companyDetailsPojos.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();


            final String Name = companyDetailsPojos.get(info.position).getCompanyName();
            final String JobL = companyDetailsPojos.get(info.position).getJobLocation();
            final String Website = companyDetailsPojos.get(info.position).getWebsite();

            pDialog = new ProgressDialog(CancelCompanyListActivityByJL.this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            // The server row is found again by name, location and website, each passed through
            // escapeQuotes. More than one stored row can match, and every match on the first page
            // is updated.
            String QQ = "companyName = '" + escapeQuotes(Name) + "' AND jobLocation = '" + escapeQuotes(JobL) + "' AND website = '" + escapeQuotes(Website) +"'";
            Log.e("Query",""+QQ);
            dataQuery.setWhereClause(QQ);


            Log.e("Query","start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(companyDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<companyDetails>>() {

                @Override
                public void handleResponse(BackendlessCollection<companyDetails> response) {

                    Iterator<companyDetails> iterator = response.getCurrentPage().iterator();
                    // The total is only logged. Each match on this page, up to PAGE_SIZE rows, is updated.
                    final int o = response.getTotalObjects();
                    Log.e("o"," "+o);
                    Log.e("response"," "+response.getData().toString());

                    // Each match is saved in its own call and each successful save shows a toast;
                    // the list reloads once, when the last save has finished.
                    final int[] saving = {response.getCurrentPage().size()};
                    while (iterator.hasNext())
                    {
                        companyDetails companyDetails1 = iterator.next();
                        // Status "T" takes the company out of getList's status = 'F' query, so it
                        // is gone after the reload.
                        companyDetails1.setStatus("T");

                        // Each save starts without waiting for the previous one, so the callbacks
                        // can arrive in any order.
                        Backendless.Persistence.save( companyDetails1, new AsyncCallback<companyDetails>() {
                            @Override
                            public void handleResponse( companyDetails response ){
                                pDialog.dismiss();
                                // The one-element array lets the anonymous callbacks change a
                                // shared count. With three matches the count starts at 3, and
                                // whichever callback brings it to 0, success or fault, reloads the
                                // list. With no matches no save starts, so getList is not called
                                // from here.
                                if (--saving[0] == 0) getList();
                                Toast.makeText(getApplicationContext(), "Company is remove successfully", Toast.LENGTH_LONG).show();
                                Log.e("find","success");
                            }

                            @Override
                            public void handleFault( BackendlessFault fault ){
                                if (--saving[0] == 0) getList();
                                Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                Log.e("find","unsuccess");
                            }
                        });
                    }

                    // This runs as soon as the saves have been started, before any of them
                    // answers, so the dialog can close while saves are still running.
                    listAdapter.notifyDataSetChanged();
                    pDialog.dismiss();

                }

                @Override
                public void handleFault(BackendlessFault fault) {

                    // The search for matching rows failed, so nothing was saved and the list is
                    // left unchanged.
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
        // For example, O'Neil becomes O''Neil. Null stays null, and concatenating it into the
        // query writes the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Reloads the list for jl. It runs from SEARCH_BTN and after confirm saves, and it reuses one
     * callback for every page of results.
     */
    public  void getList(){

        // The list is cleared first, so old rows disappear even when the device is offline or the
        // query fails.
        companyDetailsPojos.clear();
        listAdapter.notifyDataSetChanged();


        // With no connection, only a toast shows and the list stays empty.
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent){
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
        else {

            // A new dialog is created on each call and stored in pDialog, replacing whichever
            // dialog was stored there before.
            pDialog = new ProgressDialog(CancelCompanyListActivityByJL.this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            String False = "F";
            BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            // With jl set to "Pune", the clause is jobLocation = 'Pune' AND status = 'F', sorted
            // by companyName ascending.
            String QQ = "jobLocation = '" + jl +"' AND status = '"+False+"'";
            Log.e("Query",""+QQ);
            QueryOptions queryOptions = new QueryOptions();
            queryOptions.addSortByOption("companyName asc");
            dataQuery.setWhereClause(QQ);
            dataQuery.setQueryOptions(queryOptions);

            Log.e("Query","start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(companyDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<companyDetails>>() {

                @Override
                public void handleResponse(BackendlessCollection<companyDetails> response) {

                    Iterator<companyDetails> iterator = response.getCurrentPage().iterator();
                    final int o = response.getTotalObjects();
                    Log.e("o"," "+o);
                    Log.e("response"," "+response.getData().toString());

                    // o is the total across all pages, not the size of this page. When it is 0,
                    // the else branch shows "No record found".
                    if(o>0){
                        while (iterator.hasNext())
                        {
                            companyDetails companyDetails1 = iterator.next();
                            companyDetailsPojo companyDetailsPojo1 = new companyDetailsPojo();

                            companyDetailsPojo1.setCompanyName(companyDetails1.getCompanyName());
                            companyDetailsPojo1.setWebsite(companyDetails1.getWebsite());
                            companyDetailsPojo1.setSize(companyDetails1.getSize());
                            companyDetailsPojo1.setIndustryType(companyDetails1.getIndustryType());
                            companyDetailsPojo1.setAddress(companyDetails1.getAddress());
                            companyDetailsPojo1.setJobLocation(companyDetails1.getJobLocation());
                            companyDetailsPojo1.setContactPersonName(companyDetails1.getContactPersonName());
                            companyDetailsPojo1.setEmailId(companyDetails1.getEmailId());
                            companyDetailsPojo1.setPhoneNo(companyDetails1.getPhoneNo());
                            // Each server object is copied into a plain object that holds the
                            // fields the tap and confirm handlers read.
                            companyDetailsPojo1.setStatus(companyDetails1.getStatus());

                            companyDetailsPojos.add(companyDetailsPojo1);
                        }

                        listAdapter.notifyDataSetChanged();
                        // A page holds at most PAGE_SIZE rows: the next one is read into the same list
                        // before the dialog closes.
                        if (response.getQuery().getOffset() + Constants.PAGE_SIZE < o) {
                            // Passing this reuses the same callback, so each further page runs
                            // through this method and appends to the list. With PAGE_SIZE 10 and
                            // 25 rows, the pages at offsets 0 and 10 ask for more (10 < 25, 20 <
                            // 25). The page at offset 20 does not (30 is not below 25), so it
                            // closes the dialog.
                            response.nextPage(this);
                            return;
                        }
                        pDialog.dismiss();
                    }
                    else {
                        // The list was already cleared at the start, so this redraw shows it
                        // empty.
                        listAdapter.notifyDataSetChanged();
                        pDialog.dismiss();
                        Toast.makeText(CancelCompanyListActivityByJL.this , "No record found", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void handleFault(BackendlessFault fault) {

                    // The list stays cleared, and the user sees a toast instead of rows.
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Oops! Something went wrong while fetching data,Please try later!",Toast.LENGTH_LONG).show();
                    Log.e("After", "unsuccess");
                }
            });
        }
    }
}
