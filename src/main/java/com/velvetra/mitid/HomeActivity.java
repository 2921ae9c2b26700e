/*
 * Shows the company records stored in Backendless as a list, lets a user search them by name, and
 * lets an admin mark a company cancelled. The activity hands its list field to ListAdapter in
 * onCreate, so getList and getSearch refill that one list in place and then notify the adapter.
 * getList loads every row whose status is not "F". getSearch loads rows whose name contains the
 * query and sets a shared preference flag, so clearing the search box later reloads the full list.
 * Cancelling sets status "F" on the matching rows, saves them, and calls getList once the last
 * save returns.
 */
package com.velvetra.mitid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Iterator;

public class HomeActivity extends AppCompatActivity {
    private ArrayAdapter<String> adapter;
    private ListView listView;
    /**
     * Backing list for the adapter and the same object ListAdapter holds, so it is changed in
     * place with clear and add. If it were replaced, the adapter would keep showing the old list.
     */
    ArrayList<companyDetailsPojo> companyDetailsPojos=new ArrayList<>();
    /**
     * One progress dialog reference is shared by getList, getSearch and the cancel flow. Each of
     * them creates a new dialog and overwrites this field, so a callback dismisses whichever
     * dialog was created last.
     */
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    FloatingActionMenu materialDesignFAM;
    FloatingActionButton CMP,ADMIN,SEARCH,LOGOUT,US;
    /**
     * Admin flag read once from preferences in onCreate. It decides whether the list gets a
     * long-press menu and whether the admin button opens AdminActivity. A login change made later
     * is not seen until the activity is created again.
     */
    boolean status;
    /**
     * Counts back presses since the warning toast; reset when the app is sent to the home screen,
     * so the next back press warns again.
     */
    int backButtonCount=0;
    /**
     * Last submitted search text, kept so the no-match toast can name it.
     */
    String qu;
    private ListAdapter listAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        listView = (ListView) findViewById(R.id.list_item);

        // The adapter receives this activity's list object itself, so the later clear and add
        // calls on companyDetailsPojos are what the list view shows after each
        // notifyDataSetChanged.
        listAdapter=new ListAdapter(HomeActivity.this,companyDetailsPojos);
        listView.setAdapter(listAdapter);

        cd = new ConnectionDetector(getApplicationContext());
        materialDesignFAM = (FloatingActionMenu) findViewById(R.id.menu1);
        CMP= (FloatingActionButton)findViewById(R.id.cmpf);
        ADMIN= (FloatingActionButton)findViewById(R.id.adminf);
        SEARCH= (FloatingActionButton)findViewById(R.id.searchf);
        LOGOUT= (FloatingActionButton)findViewById(R.id.logoutf);
        US= (FloatingActionButton)findViewById(R.id.aboutus);
        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
        // The default is false, so a missing key is treated as a normal user.
        status=pref.getBoolean(Constants.KEY_LOGIN_AS_ADMIN,false);
        if (status)
        {
            // Only admins get the long-press menu. Without this registration, onCreateContextMenu
            // is never called for the list.
            registerForContextMenu (listView);
        }

        CMP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this,CompanyRegisterActivity.class));
                overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);
            }
        });

        US.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this,AboutuActivity.class));
                overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);
            }
        });
        SEARCH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this,CompanyListActivityByJobLocation.class));
                overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);
            }
        });
        ADMIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-admins get a toast instead. The check uses the flag captured in onCreate.
                if(status)
                {
                    startActivity(new Intent(HomeActivity.this,AdminActivity.class));
                    overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);
                }
                else{
                    Toast.makeText(getApplicationContext(),"Only for Admin",Toast.LENGTH_LONG).show();
                }

            }
        });
        LOGOUT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setTitle("Confirmation");

                builder.setMessage("Are you sure you want to logout?");

                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Both login flags are reset, so the app is treated as logged out
                                // from now on. apply writes them in the background.
                                SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
                                SharedPreferences.Editor editor=pref.edit();
                                editor.putBoolean(Constants.KEY_LOGIN_AS_ADMIN,false);
                                editor.putBoolean(Constants.KEY_LOGIN,false);
                                editor.apply();
                                startActivity(new Intent(HomeActivity.this,SignInActivity.class));
                                // finish removes this screen, so pressing back on the sign-in
                                // screen does not return to the list.
                                finish();
                            }
                        });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View adapterView, int position, long l) {
                // position indexes companyDetailsPojos, which is the adapter's own list, so the
                // tapped row and the record stay in step. The nine fields are passed as string
                // extras under two-letter keys that the detail screen must read by the same names.
                Intent intent = new Intent(HomeActivity.this, CompanyDetailDisplayActivity.class);
                String CN=companyDetailsPojos.get(position).getCompanyName();
                String WS=companyDetailsPojos.get(position).getWebsite();
                String SI=companyDetailsPojos.get(position).getSize();
                String IT=companyDetailsPojos.get(position).getIndustryType();
                String AD=companyDetailsPojos.get(position).getAddress();
                String JL=companyDetailsPojos.get(position).getJobLocation();
                String PN=companyDetailsPojos.get(position).getContactPersonName();
                String PE=companyDetailsPojos.get(position).getEmailId();
                String PP=companyDetailsPojos.get(position).getPhoneNo();
                intent.putExtra("CN", CN);
                intent.putExtra("WS", WS);
                intent.putExtra("SI", SI);
                intent.putExtra("IT", IT);
                intent.putExtra("AD", AD);
                intent.putExtra("JL", JL);
                intent.putExtra("PE", PE);
                intent.putExtra("PN", PN);
                intent.putExtra("PP", PP);
                startActivity(intent);
                overridePendingTransition(R.anim.up_from_bottom, R.anim.translate_top_to_center);
            }

        });
        // First load as the screen is created. It also resets the search flag.
        getList();
    }

    // Doubles single quotes so a value can be placed inside a quoted where clause literal
    private static String escapeQuote(String value) {
        // Example: O'Neil becomes O''Neil, so the quote no longer ends the literal. A null input
        // stays null, and string concatenation then writes the four letters null into the clause.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // The title is the item's only identity. onContextItemSelected compares against this exact
        // text, so both strings must change together.
        menu.add("Cancel Company");
        super.onCreateContextMenu(menu, v, menuInfo);

    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if(item.getTitle().equals("Cancel Company")){

            // info.position is the long-pressed row and indexes the same list the adapter shows.
            AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
          final   String Name=companyDetailsPojos.get(info.position).getCompanyName();
          final   String JobL=companyDetailsPojos.get(info.position).getJobLocation();
          final   String Website=companyDetailsPojos.get(info.position).getWebsite();

            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

            final BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            // A row matches only when name, job location and website all match, each
            // quote-escaped. For example, the values x, y and z give companyName = 'x' AND
            // jobLocation = 'y' AND website = 'z'.
            String QQ="companyName = '"+escapeQuote(Name)+"' AND jobLocation = '"+escapeQuote(JobL)+"' AND website = '"+escapeQuote(Website)+"'";
            Log.e("Query", "" +QQ);
            dataQuery.setWhereClause(QQ);
            Log.e("Query","start in handle response");

            // Only the first page of matches, at most PAGE_SIZE rows, is read and cancelled here.
            // No further page is requested.
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(companyDetails.class)
                    .find(dataQuery, new AsyncCallback<BackendlessCollection<companyDetails>>() {
                        @Override
                        public void handleResponse(BackendlessCollection<companyDetails> response) {
                            Iterator<companyDetails> persistentClassIterator = response.getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());
                            // The saves still running; the list reloads once, after the last.
                            final int[] saving = {response.getCurrentPage().size()};

                            // Each matched row is set to F locally and saved back on its own
                            // asynchronous call. The saves may finish in any order, which is why a
                            // shared counter decides when to reload.
                            while (persistentClassIterator.hasNext()) {
                                companyDetails companyDetails1 = persistentClassIterator.next();
                                // F is the marker that getList and getSearch filter out, so a
                                // saved row drops out of the next load.
                                companyDetails1.setStatus("F");
                                Backendless.Persistence.save( companyDetails1, new AsyncCallback<companyDetails>()
                                {
                                    public void handleResponse(companyDetails savedContact )
                                    {
                                        // Each successful save dismisses the dialog; the last
                                        // save to finish reloads the whole list.
                                        pDialog.dismiss();
                                        // Worked example: three matches start the counter at 3,
                                        // and the callbacks bring it to 2, 1, then 0, so only the
                                        // third calls getList. With zero matches the loop never
                                        // runs, no save starts and getList is not called.
                                        if (--saving[0] == 0) getList();
                                        Toast.makeText(getApplicationContext(),"Company is remove successfully",Toast.LENGTH_LONG).show();
                                        Log.e("find","success");

                                    }

                                    public void handleFault( BackendlessFault fault )
                                    {
                                        pDialog.dismiss();
                                        // A failed save still counts down, so the reload happens
                                        // even when some saves fail.
                                        if (--saving[0] == 0) getList();
                                        Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                        Log.e("find","unsuccess");
                                    }
                                } );

                            }

                            // Runs as soon as saves are started, before any of them finish; the
                            // list is really refreshed by getList when the last save finishes.
                            listAdapter.notifyDataSetChanged();
                            // This dismiss can run before any save finishes. Later dismiss calls
                            // in the save callbacks act on whichever dialog the field holds by
                            // then.
                            pDialog.dismiss();
                        }
                        @Override
                        public void handleFault(BackendlessFault fault) {
                            // When the lookup fails, no row is changed and the list keeps what it
                            // showed.
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    });




        }
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The search field lives in the action bar menu inflated here.
        getMenuInflater().inflate(R.menu.search_view_menu_item, menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        final SearchView searchViewAndroidActionBar = (SearchView) MenuItemCompat
                .getActionView(searchViewItem);
        searchViewAndroidActionBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting runs a server search, then clearFocus takes focus away from the
                // field. Returning true marks the submit as handled.
                getSearch(query);
                searchViewAndroidActionBar.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
               // This flag is true only while search results are shown. getSearch sets it and
               // getList resets it.
               boolean Sstatus=pref.getBoolean(Constants.KEY_SEARCH_STATUS,false);
                if(Sstatus){
                    // Emptying the box after a search reloads the full list. Typing while the full
                    // list is shown does nothing here, and returning false leaves the default
                    // handling to SearchView.
                    if(newText.length() == 0){
                        getList();
                    }
                }


                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Reloads every non-cancelled company, sorted by name, into companyDetailsPojos one page at a
     * time. It first resets the search flag, so an empty search box no longer triggers another
     * reload.
     */
    public void getList() {
       SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor=pref.edit();
        editor.putBoolean(Constants.KEY_SEARCH_STATUS,false);
        editor.apply();
        // Cleared before the connectivity check, and the adapter is told at once, so the list
        // shows empty while offline or while the reload runs.
        companyDetailsPojos.clear();
        listAdapter.notifyDataSetChanged();
        // When offline, the method stops after the toast, leaving the list empty and showing no
        // dialog.
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        } else {
             pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
         // "F" marks a cancelled company; the filter keeps every row whose
         // status is not "F".
         String cancelled="F";
            final BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            // The clause reads status != 'F'. Rows carrying the cancelled marker are left out, and
            // rows with any other status value are loaded.
            String QQ="status != '"+cancelled+"'";
            Log.e("Query", "" +QQ);
            QueryOptions queryOptions = new QueryOptions();
            // Sorting by companyName ascending makes each next page continue the alphabetical
            // order of the rows already added.
            queryOptions.addSortByOption("companyName asc");
            dataQuery.setWhereClause( QQ);
            dataQuery.setQueryOptions( queryOptions );
            Log.e("Query","start in handle response");

            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(companyDetails.class)
                    .find(dataQuery, new AsyncCallback<BackendlessCollection<companyDetails>>() {
                        @Override
                        public void handleResponse(BackendlessCollection<companyDetails> response) {
                            Iterator<companyDetails> persistentClassIterator = response.getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());
                            // o is the total across all pages, not the size of this page. Zero
                            // means nothing matched at all.
                            if (o > 0) {
                                while (persistentClassIterator.hasNext()) {
                                    companyDetails companyDetails1 = persistentClassIterator.next();

                                    companyDetailsPojo companyDetailsPojo1=new companyDetailsPojo();
                                    companyDetailsPojo1.setCompanyName(companyDetails1.getCompanyName());
                                    companyDetailsPojo1.setWebsite(companyDetails1.getWebsite());
                                    companyDetailsPojo1.setSize(companyDetails1.getSize());
                                    companyDetailsPojo1.setIndustryType(companyDetails1.getIndustryType());
                                    companyDetailsPojo1.setAddress(companyDetails1.getAddress());
                                    companyDetailsPojo1.setJobLocation(companyDetails1.getJobLocation());
                                    companyDetailsPojo1.setContactPersonName(companyDetails1.getContactPersonName());
                                    companyDetailsPojo1.setEmailId(companyDetails1.getEmailId());
                                    companyDetailsPojo1.setPhoneNo(companyDetails1.getPhoneNo());
                                    companyDetailsPojo1.setStatus(companyDetails1.getStatus());
                                    companyDetailsPojos.add(companyDetailsPojo1);
                                }
                                listAdapter.notifyDataSetChanged();
                                // A page holds at most PAGE_SIZE rows: the next one is read into
                                // the same list before the dialog closes.
                                if (response.getQuery().getOffset() + Constants.PAGE_SIZE < o) {
                                    // Worked example with a page size of 20 and 45 rows: offset 0
                                    // asks for more because 20 < 45, and offset 20 asks for more
                                    // because 40 < 45. At offset 40, 60 is not below 45, so
                                    // loading stops. nextPage reuses this same callback, so each
                                    // page is appended to the list.
                                    response.nextPage(this);
                                    return;
                                }

                                // The dialog stays up across all pages and closes only after the
                                // last one.
                                pDialog.dismiss();
                            }else{

                                // The adapter is notified so the cleared list is drawn before the
                                // no-record toast.
                                listAdapter.notifyDataSetChanged();
                                pDialog.dismiss();
                                Toast.makeText(HomeActivity.this,"No record found",Toast.LENGTH_SHORT).show();
                            }

                        }
                        @Override
                        public void handleFault(BackendlessFault fault) {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching list,Please try later!", Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    });


        }

    }
    /**
     * Searches non-cancelled companies whose name contains q, sorted by name. Unlike getList, it
     * does not clear the list before the request, and when offline it leaves the list as it was.
     */
    public void getSearch(String q) {
        isInternetPresent = cd.isConnectingToInternet();
        if (!isInternetPresent) {
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        } else {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
         // For q = tech this gives %tech%, so the LIKE below matches the text anywhere in the
         // name. A % or _ in the query also acts as a LIKE wildcard.
         String cn="%"+escapeQuote(q)+"%";
            qu=q;
            String cancelled="F";
            final BackendlessDataQuery dataQuery = new BackendlessDataQuery();
            // Example clause for tech: companyName LIKE '%tech%' AND status != 'F'.
            String QQ="companyName LIKE '"+cn+"' AND status != '"+cancelled+"'";
            Log.e("Query", "" +QQ);
            QueryOptions queryOptions = new QueryOptions();
            queryOptions.addSortByOption("companyName asc");
            dataQuery.setWhereClause( QQ);
            dataQuery.setQueryOptions( queryOptions );
            Log.e("Query","start in handle response");

            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(companyDetails.class)
                    .find(dataQuery, new AsyncCallback<BackendlessCollection<companyDetails>>() {
                        @Override
                        public void handleResponse(BackendlessCollection<companyDetails> response) {
                            Iterator<companyDetails> persistentClassIterator = response.getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());

                            if (o > 0) {
                                // Cleared only when rows are found, so a search with no match
                                // keeps the list that was shown before; later pages add to it.
                                if (response.getQuery().getOffset() == 0) {
                                    companyDetailsPojos.clear();
                                }
                                while (persistentClassIterator.hasNext()) {
                                    companyDetails companyDetails1 = persistentClassIterator.next();
                                    companyDetailsPojo companyDetailsPojo1=new companyDetailsPojo();
                                    companyDetailsPojo1.setCompanyName(companyDetails1.getCompanyName());
                                    companyDetailsPojo1.setWebsite(companyDetails1.getWebsite());
                                    companyDetailsPojo1.setSize(companyDetails1.getSize());
                                    companyDetailsPojo1.setIndustryType(companyDetails1.getIndustryType());
                                    companyDetailsPojo1.setAddress(companyDetails1.getAddress());
                                    companyDetailsPojo1.setJobLocation(companyDetails1.getJobLocation());
                                    companyDetailsPojo1.setContactPersonName(companyDetails1.getContactPersonName());
                                    companyDetailsPojo1.setEmailId(companyDetails1.getEmailId());
                                    companyDetailsPojo1.setPhoneNo(companyDetails1.getPhoneNo());
                                    companyDetailsPojo1.setStatus(companyDetails1.getStatus());
                                    companyDetailsPojos.add(companyDetailsPojo1);
                                }
                                SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(HomeActivity.this.getApplicationContext());
                                SharedPreferences.Editor editor=pref.edit();
                                // Records that search results are on screen, so emptying the query
                                // text later calls getList.
                                editor.putBoolean(Constants.KEY_SEARCH_STATUS, true);
                                editor.apply();
                                listAdapter.notifyDataSetChanged();
                                // Paging follows the same offset rule as getList. Later pages are
                                // appended to the list cleared at offset zero.
                                if (response.getQuery().getOffset() + Constants.PAGE_SIZE < o) {
                                    response.nextPage(this);
                                    return;
                                }

                                pDialog.dismiss();
                            }else{
                                pDialog.dismiss();
                                // qu holds the submitted text, and the list shown before the
                                // search stays on screen.
                                Toast.makeText(HomeActivity.this,"Whoops! We didn't find anything for "+qu,Toast.LENGTH_SHORT).show();
                            }

                        }
                        @Override
                        public void handleFault(BackendlessFault fault) {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching list,Please try later!", Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }
                    });


        }

    }
    @Override
    public void onBackPressed() {
            // Closing takes two presses: the first shows a toast and counts, the second opens the
            // home screen. Time does not reset the count, so the second press works however long
            // after the first. The activity is not finished, only moved behind the home screen.
            if (backButtonCount >= 1) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                backButtonCount = 0;
            } else {
                Toast.makeText(this, "Press the back button once again to close the application.", Toast.LENGTH_SHORT).show();
                backButtonCount++;
            }

    }

}
