/*
 * Collects a new company's details in a form, checks on the Backendless service that the same name
 * is not already registered for the chosen job location, and if not saves it with status "T".
 * CMPREGISTER runs the whole chain: connection check, field checks in form order, the duplicate
 * lookup, and only from the lookup's callback the save, so a save never starts before the lookup
 * answers. The single pDialog field serves both steps, each step's dialog being dismissed before
 * the next is shown. A successful save closes the screen.
 */
package com.velvetra.mitid;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.rey.material.widget.EditText;
import com.rey.material.widget.Spinner;

public class CompanyRegisterActivity extends AppCompatActivity {
    /**
     * Read twice: untrimmed for the non-empty checks and trimmed when the record is built.
     */
    EditText cmpName, cmpWebsite, size, industryType, address, contactPN, contactEmail, phoneNumber;
    Spinner Spinner_location;
    private ArrayAdapter<String> adapterLocation;
    /**
     * Same list as the job-location search screen, placeholder first; the saved jobLocation is one
     * of these strings, which is what that screen's exact match compares against.
     */
    String[] location = {"Select Job Location",
            "Pune", "Mumbai",
            "Bangalore",
            "Chennai", "NCR/Delhi",
            "Ahmedabad", "Kolkata",
            "Hyderabad", "Other"};
    String Email;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_registernn);
        cmpName = (EditText) findViewById(R.id.cmpName);
        cmpWebsite = (EditText) findViewById(R.id.cmpWebsite);
        size = (EditText) findViewById(R.id.size);
        industryType = (EditText) findViewById(R.id.industryType);
        address = (EditText) findViewById(R.id.address);
        contactPN = (EditText) findViewById(R.id.contactPN);
        contactEmail = (EditText) findViewById(R.id.contactEmail);
        phoneNumber = (EditText) findViewById(R.id.phoneNumber);
        Spinner_location = (Spinner) findViewById(R.id.Spinner_location);
        adapterLocation = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, location);
        Spinner_location.setAdapter(adapterLocation);


        // Needed by CMPREGISTER before anything else runs.
        cd = new ConnectionDetector(getApplicationContext());
    }

    public void CMPREGISTER(View v) {
        // Checked first, so offline no field is validated and only the connection message appears.
        isInternetPresent = cd.isConnectingToInternet();
        if (isInternetPresent) {
            // The checks are nested, so only the first empty field in form order gets a message:
            // name, website, size, industry, address, location, contact name, email, phone. A
            // field holding only spaces has a length above zero and passes.
            if (cmpName.getText().toString().length() > 0) {
                if (cmpWebsite.getText().toString().length() > 0) {
                    if (size.getText().toString().length() > 0) {
                        if (industryType.getText().toString().length() > 0) {
                            if (address.getText().toString().length() > 0) {
                                // Comparing the text rejects the placeholder, the first location
                                // entry.
                                if (!Spinner_location.getSelectedItem().toString().equals("Select Job Location")) {
                                    if (contactPN.getText().toString().length() > 0) {
                                        if (contactEmail.getText().toString().length() > 0) {
                                            if (phoneNumber.getText().toString().length() > 0) {
                                                // Rows with status 'F' do not count as already
                                                // registered.
                                                String cancelled = "F";
                                                String Cn = cmpName.getText().toString().trim();
                                                String jl = Spinner_location.getSelectedItem().toString();
                                                // single quotes are doubled so the name cannot break out of the where clause literal
                                                String QQ = "companyName LIKE '" + Cn.replace("'", "''") + "' AND jobLocation = '" + jl + "' " + "AND status != '" + cancelled + "'";
                                                Log.e("Query", "" + QQ);

                                                // No page size is set: only getTotalObjects is read,
                                                // which counts every match whatever page comes back.
                                                BackendlessDataQuery dataQuery = new BackendlessDataQuery();
                                                pDialog = new ProgressDialog(this);
                                                pDialog.setMessage("Please wait ...");
                                                pDialog.setIndeterminate(false);
                                                pDialog.setCancelable(false);
                                                // Not cancelable, so the form stays blocked until
                                                // the lookup's callback dismisses it.
                                                pDialog.show();
                                                dataQuery.setWhereClause(QQ);
                                                Log.e("Query", "start in handle response");
                                                Backendless.Persistence.of(companyDetails.class).find(dataQuery,
                                                        new AsyncCallback<BackendlessCollection<companyDetails>>() {
                                                            public void handleResponse(BackendlessCollection<companyDetails> response) {
                                                                // Any match means a duplicate: for name "Alpha" and
                                                                // location "Pune", one stored "Alpha"/"Pune" row
                                                                // with status "T" gives o = 1 and stops here.
                                                                int o = response.getTotalObjects();
                                                                Log.e("o", " " + o);
                                                                Log.e("response", " " + response.getData().toString());

                                                                if (o > 0) {
                                                                    // Nothing is saved and the form stays open for
                                                                    // edits.
                                                                    Toast.makeText(getApplicationContext(), "Already registered", Toast.LENGTH_SHORT).show();
                                                                    pDialog.dismiss();
                                                                } else {
                                                                    // The lookup's dialog is closed before the save's
                                                                    // dialog replaces it in the field.
                                                                    pDialog.dismiss();
                                                                    // Built on CompanyRegisterActivity.this because
                                                                    // inside the callback this is the anonymous
                                                                    // callback, not the activity.
                                                                    pDialog = new ProgressDialog(CompanyRegisterActivity.this);
                                                                    pDialog.setMessage("Please wait ...");
                                                                    pDialog.setIndeterminate(false);
                                                                    pDialog.setCancelable(false);
                                                                    pDialog.show();

                                                                    // The record is filled from the form again at this
                                                                    // point, trimmed; the blocking dialog kept the form
                                                                    // from changing during the lookup.
                                                                    companyDetails company = new companyDetails();
                                                                    company.setCompanyName(cmpName.getText().toString().trim());
                                                                    company.setWebsite(cmpWebsite.getText().toString().trim());
                                                                    company.setAddress(address.getText().toString().trim());
                                                                    company.setSize(size.getText().toString().trim());
                                                                    company.setIndustryType(industryType.getText().toString().trim());
                                                                    // Trimming leaves the fixed spinner text as it is,
                                                                    // so the saved location equals the one the lookup
                                                                    // used.
                                                                    company.setJobLocation(Spinner_location.getSelectedItem().toString().trim());
                                                                    company.setContactPersonName(contactPN.getText().toString().trim());
                                                                    company.setEmailId(contactEmail.getText().toString().trim());
                                                                    company.setPhoneNo(phoneNumber.getText().toString().trim());
                                                                    // Both this screen's lookup and the other screens'
                                                                    // queries drop only status 'F', so a row saved with
                                                                    // "T" is found by them.
                                                                    company.setStatus("T");
                                                                    Log.e("i m", "else");

                                                                    // The save's own callback dismisses the second
                                                                    // dialog, on success and on fault alike.
                                                                    Backendless.Persistence
                                                                            .save(company,
                                                                                    new AsyncCallback<companyDetails>() {

                                                                                        public void handleResponse(companyDetails saved) {
                                                                                            // Dismissed before finish so the dialog does not
                                                                                            // outlive the closing activity.
                                                                                            pDialog.dismiss();
                                                                                            Toast.makeText(getApplicationContext(),"Successfully registered",Toast.LENGTH_SHORT).show();
                                                                                            // Closes the form only after a successful save; on
                                                                                            // failure it stays open and says so.
                                                                                            finish();
                                                                                            Log.e("Success", "DP");

                                                                                        }

                                                                                        public void handleFault(BackendlessFault fault) {
                                                                                            // an error has occurred, the error code can be retrieved with fault.getCode()
                                                                                            pDialog.dismiss();
                                                                                            // The form keeps its inputs, and pressing register
                                                                                            // again repeats the whole chain, lookup included.
                                                                                            Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                                                                            Log.e("failed", "dp" + fault.getCode());
                                                                                        }
                                                                                    });

                                                                }

                                                            }

                                                            // A failed duplicate check dismisses the dialog
                                                            // and tells the user.
                                                            public void handleFault(BackendlessFault e) {
                                                                pDialog.dismiss();
                                                                Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();

                                                                Log.e("After", "unsuccess");
                                                            }

                                                        });


                                            } else {
                                                // Each else below pairs with the check at the same
                                                // depth above, so the messages run from the
                                                // innermost (phone) outward to the company name and,
                                                // last, the connection.
                                                Toast.makeText(getApplicationContext(), "Please enter phone no", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), "Please enter email id", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), "please enter contact person name", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "please select job location", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "please enter address.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "please enter industry.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "please enter size.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "please enter website.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please enter company name", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please check internet connection", Toast.LENGTH_SHORT).show();
        }
    }

}
