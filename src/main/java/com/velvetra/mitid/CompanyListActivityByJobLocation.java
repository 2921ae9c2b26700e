/*
 * Lets the user pick a job location, loads the companies registered there from the Backendless
 * service in name order, and lists them; tapping one opens CompanyDetailDisplayActivity with that
 * company's fields as extras. companyDetailsPojos is the shared state: getList empties it, each
 * result page appends to it, and the click handler indexes it by list position, with
 * notifyDataSetChanged after each change so the ListView redraws. A search goes through
 * SEARCH_BTN, which sets jl before getList builds its query from it.
 */
package com.velvetra.mitid;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Iterator;

public class CompanyListActivityByJobLocation extends AppCompatActivity {
    private ArrayAdapter<String> adapterLocation;
    Spinner Spinner_JL;
    /**
     * The first entry is a placeholder that SEARCH_BTN refuses to search on;
     * CompanyRegisterActivity uses the same list, so saved locations are these exact strings.
     */
    String[] location = {"Select Job Location",
            "Pune", "Mumbai",
            "Bangalore",
            "Chennai", "NCR/Delhi",
            "Ahmedabad", "Kolkata",
            "Hyderabad", "Other"};
    private ListView listView;
    private ListAdapter listAdapter;
    private ProgressDialog pDialog;
    ConnectionDetector cd;
    /**
     * Rows currently shown, in list order; the ListView position indexes straight into it.
     */
    ArrayList<companyDetailsPojo> companyDetailsPojos = new ArrayList<>();
    Boolean isInternetPresent = false;
    String jl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cl_by_jl);
        listView = (ListView) findViewById(R.id.list_item);
        listAdapter = new ListAdapter(this, companyDetailsPojos);
        listView.setAdapter(listAdapter);
        cd = new ConnectionDetector(getApplicationContext());
        Spinner_JL = (Spinner) findViewById(R.id.Spinner_JL);
        adapterLocation = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, location);
        Spinner_JL.setAdapter(adapterLocation);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(CompanyListActivityByJobLocation.this, CompanyDetailDisplayActivity.class);
                String CN = companyDetailsPojos.get(position).getCompanyName();
                String WS = companyDetailsPojos.get(position).getWebsite();
                String SI = companyDetailsPojos.get(position).getSize();
                String IT = companyDetailsPojos.get(position).getIndustryType();
                String AD = companyDetailsPojos.get(position).getAddress();
                String JL = companyDetailsPojos.get(position).getJobLocation();
                String PN = companyDetailsPojos.get(position).getContactPersonName();
                String PE = companyDetailsPojos.get(position).getEmailId();
                String PP = companyDetailsPojos.get(position).getPhoneNo();
                // The nine values go under the keys CompanyDetailDisplayActivity reads; status is
                // not passed on.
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
            }
        });
    }

    public void SEARCH_BTN(View v) {
        // The selected text is compared, not its index, so the check depends on the placeholder
        // wording matching the first entry of location.
        if (!Spinner_JL.getSelectedItem().toString().equals("Select Job Location")) {
            // Kept in a field because getList builds its where clause from it.
            jl = Spinner_JL.getSelectedItem().toString();
            getList();
        } else {
            Toast.makeText(getApplicationContext(), "please select job location", Toast.LENGTH_SHORT).show();
        }
    }

    public void getList() {
        // The list is cleared before the connection check, so without internet the old results
        // vanish, and the adapter is told at once.
        companyDetailsPojos.clear();
        listAdapter.notifyDataSetChanged();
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
            // Matches the chosen location exactly and leaves out rows with status 'F';
            // CompanyRegisterActivity saves new companies with 'T', so they are found.
            String QQ = "jobLocation = '" + jl + "' " + "AND status != '" + cancelled + "'";
            Log.e("Query", "" + QQ);
            QueryOptions queryOptions = new QueryOptions();
            // The service sorts, so each page comes back in name order and appending page after
            // page keeps the whole list sorted.
            queryOptions.addSortByOption( "companyName asc" );
            dataQuery.setWhereClause(QQ);
            dataQuery.setQueryOptions( queryOptions );
            Log.e("Query", "start in handle response");
            dataQuery.setPageSize(Constants.PAGE_SIZE);
            Backendless.Persistence.of(companyDetails.class).find(dataQuery,
                    new AsyncCallback<BackendlessCollection<companyDetails>>() {
                        public void handleResponse(BackendlessCollection<companyDetails> response) {
                            Iterator<companyDetails> iterator = response
                                    .getCurrentPage().iterator();
                            int o = response.getTotalObjects();
                            Log.e("o", " " + o);
                            Log.e("response", " " + response.getData().toString());

                            if (o > 0) {
                                while (iterator.hasNext()) {

                                    // This local cd hides the ConnectionDetector field of the same
                                    // name inside the loop.
                                    companyDetails cd = iterator.next();
                                    companyDetailsPojo cdp=new companyDetailsPojo();
                                    cdp.setCompanyName(cd.getCompanyName());
                                    cdp.setWebsite(cd.getWebsite());
                                    cdp.setSize(cd.getSize());
                                    cdp.setIndustryType(cd.getIndustryType());
                                    cdp.setAddress(cd.getAddress());
                                    cdp.setJobLocation(cd.getJobLocation());
                                    cdp.setContactPersonName(cd.getContactPersonName());
                                    cdp.setEmailId(cd.getEmailId());
                                    cdp.setPhoneNo(cd.getPhoneNo());
                                    cdp.setStatus(cd.getStatus());
                                    companyDetailsPojos.add(cdp);
                                }
                                // Refreshes after every page, so the list grows while later pages
                                // are still loading.
                                listAdapter.notifyDataSetChanged();
                                // A page holds at most PAGE_SIZE rows: the next one is read into
                                // the same list before the dialog closes.
                                if (response.getQuery().getOffset() + Constants.PAGE_SIZE < o) {
                                    // With o = 150 the first page has offset 0, and 0 + 100 < 150
                                    // fetches offset 100 into the same list; then 100 + 100 is not
                                    // below 150, so the dialog closes.
                                    response.nextPage(this);
                                    return;
                                }
                                pDialog.dismiss();

                                // If no records found
                            } else {
                                // The list was already emptied in getList, so this refresh shows
                                // an empty list.
                                listAdapter.notifyDataSetChanged();

                                pDialog.dismiss();
                                Toast.makeText(CompanyListActivityByJobLocation.this, "No record found", Toast.LENGTH_SHORT).show();
                            }

                        }

                        public void handleFault(BackendlessFault e) {
                            // On a fault the rows appended from earlier pages stay on screen; only
                            // the dialog goes.
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(),"Oops! Something went wrong while fetching data,Please try later!",Toast.LENGTH_LONG).show();
                            Log.e("After", "unsuccess");
                        }

                    });
        }
    }

}
