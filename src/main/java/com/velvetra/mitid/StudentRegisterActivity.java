/*
 * Registers a new student by collecting a form, checking that no studentDetails record in
 * Backendless already has the same email, and saving a new record. onCreate binds the fields,
 * fills the degree and discipline spinners from arrays whose first entry is a placeholder, and
 * pre-fills the email with the first device account of type com.google. EMPREGISTER, a view click
 * handler, validates connectivity and each field in a fixed order, then runs two asynchronous
 * steps: a lookup by email and, only when it finds nothing, a save. A progress dialog held in a
 * shared field blocks the screen during each step, and a successful save finishes the activity.
 */
package com.velvetra.mitid;

import android.accounts.Account;
import android.accounts.AccountManager;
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


public class StudentRegisterActivity extends AppCompatActivity {

    /**
     * Read only when EMPREGISTER runs, so the pre-filled email is saved as it stands at that
     * moment.
     */
    EditText empName,password,conPassword,emailId,mobileNo,graduatingBatch;
    /**
     * Index 0 of this array and of Discipline is a placeholder; EMPREGISTER rejects a selection
     * equal to that exact text, so the array entry and the comparison string must change together.
     */
    String degree[] = {"Select Degree","Bachelor","Master"};

    String Discipline[] = {"Select Discipline","Animation Design","Fashion Design","Film & Video Design","Graphic Design","Interior & Furniture Design",
                           "Product Design","Retail Design","Transportation Design","User Experience Design"};
    private ArrayAdapter<String> adapterDegree;    //only required as ArrayAdapter for spinner
    private ArrayAdapter<String> adapterDiscipline;    //only required as ArrayAdapter for spinner

    ConnectionDetector cd ;
    Boolean isInternetPresent = false;
    Spinner Spinner_degree;
    Spinner Spinner_Discipline;
    String Email;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registers);

        empName = (EditText)findViewById(R.id.empName);
        password = (EditText)findViewById(R.id.password);
        conPassword = (EditText)findViewById(R.id.confirmPassword);
        emailId = (EditText)findViewById(R.id.emailId);
        mobileNo = (EditText)findViewById(R.id.mobileNo);
        graduatingBatch = (EditText)findViewById(R.id.graduatingBatch);

        Spinner_degree = (Spinner)findViewById(R.id.Spinner_degree);
        Spinner_Discipline= (Spinner)findViewById(R.id.Spinner_Discipline);

        // The spinners show the array entries as they are, so the selected text is exactly what
        // gets saved.
        adapterDegree = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, degree);
        Spinner_degree.setAdapter(adapterDegree);    //add the adapter to spinner

        adapterDiscipline = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, Discipline);
        Spinner_Discipline.setAdapter(adapterDiscipline);    //add the adapter to spinner



        cd = new ConnectionDetector(getApplicationContext());

        AccountManager accountManager = AccountManager.get(this);
        Account[] accounts = accountManager.getAccountsByType("com.google");
        // Email stays null when no such account exists.
        if (accounts.length > 0) {
            Email = accounts[0].name;
        }
        emailId.setText(Email);

    }//onCreate()


     /**
      * The first failed check shows its toast and stops; the order is connectivity, name, mobile
      * number, graduating batch, degree, discipline, password length and confirmation. Lengths are
      * measured on untrimmed text, while the saved values are trimmed.
      */
     public void EMPREGISTER(View v)
    {
         isInternetPresent = cd.isConnectingToInternet();
         if (isInternetPresent) {
             if (empName.getText().toString().length() > 0)
             {
                 // Only the length is checked: exactly 10 characters, so 9 or 11 are rejected.
                 if(mobileNo.getText().toString().length() == 10)
                    {
                     // Exactly 4 characters, for a year such as 2015; only the length is checked
                     // here.
                     if(graduatingBatch.getText().toString().length() == 4) {
                         if(!Spinner_degree.getSelectedItem().toString().equals("Select Degree"))
                    {
                     if(!Spinner_Discipline.getSelectedItem().toString().equals("Select Discipline"))
                         {
                         // More than 3 means at least 4 characters, so abcd passes and abc is
                         // rejected with the enter-password toast.
                         if(password.getText().toString().length() > 3)
                     {
                     // Compares the raw texts, so a trailing space in only one of the two fields
                     // fails the match.
                     if(password.getText().toString().equals(conPassword.getText().toString()))
                        {
                                    // check Email ID

                                         // Structure the data query; single quotes are doubled so the input stays inside the literal
                                         String QQ = "emailId = '" + emailId.getText().toString().trim().replace("'", "''") + "'";
                                         // The clause above uses the same trimmed email that is
                                         // saved below, so the duplicate check and the stored
                                         // value agree.
                                         Log.e("Query", "" + QQ);
                                         BackendlessDataQuery dataQuery = new BackendlessDataQuery();
                                         // Shown before the query starts and non-cancelable, so
                                         // the form cannot be submitted twice while the lookup
                                         // runs.
                                         pDialog = new ProgressDialog(this);
                                         pDialog.setMessage("Please wait ...");
                                         pDialog.setIndeterminate(false);
                                         pDialog.setCancelable(false);
                                         pDialog.show();
                                         dataQuery.setWhereClause(QQ);
                                         Log.e("Query", "start in handle response");
                                         Backendless.Persistence.of(studentDetails.class).find(dataQuery, new AsyncCallback<BackendlessCollection<studentDetails>>() {
                                             @Override
                                             public void handleResponse(BackendlessCollection<studentDetails> response) {
                                                 int o = response.getTotalObjects();
                                                 Log.e("o", " " + o);
                                                 Log.e("response", " " + response.getData().toString());
                                                 // Any record with this email blocks registration,
                                                 // whatever its status.
                                                 if (o > 0) {
                                                     Toast.makeText(getApplicationContext(), "Already registered", Toast.LENGTH_SHORT).show();
                                                     pDialog.dismiss();

                                                 } else {
                                                     // submit data of student into database.
                                                     pDialog.dismiss();
                                                     // The lookup dialog was dismissed just above, and a
                                                     // new one replaces it in the shared field so the
                                                     // save callbacks dismiss this second dialog.
                                                     pDialog= new ProgressDialog(StudentRegisterActivity.this);
                                                     pDialog.setMessage("Please wait ...");
                                                     pDialog.setIndeterminate(false);
                                                     pDialog.setCancelable(false);
                                                     pDialog.show();
                                                     // Every value is read from the form when the lookup
                                                     // returns, trimmed; degree and discipline are the
                                                     // selected spinner texts.
                                                     studentDetails E = new studentDetails();
                                                     E.setName(empName.getText().toString().trim());
                                                     E.setEmailId(emailId.getText().toString().trim());
                                                     E.setMobileNo(mobileNo.getText().toString().trim());
                                                     E.setGraduatingBatch(graduatingBatch.getText().toString().trim());
                                                     E.setDegree(Spinner_degree.getSelectedItem().toString().trim());
                                                     E.setDiscipline(Spinner_Discipline.getSelectedItem().toString().trim());
                                                     E.setPassword(password.getText().toString().trim());
                                                     // T lets the record pass sign-in, which excludes
                                                     // only F and grants admin only to A; the list
                                                     // adapter shows T with the checkede icon.
                                                     E.setStatus("T");
                                                     Log.e("i m", "else");
                                                     // Runs only after the lookup found no record with
                                                     // this email.
                                                     Backendless.Persistence.save(E, new AsyncCallback<studentDetails>() {
                                                         @Override
                                                         public void handleResponse(studentDetails response) {
                                                             pDialog.dismiss();
                                                             Toast.makeText(getApplicationContext(), "Successfully registered", Toast.LENGTH_SHORT).show();
                                                             // Finishing returns to the screen that opened
                                                             // registration; no login is recorded here.
                                                             finish();
                                                             Log.e("Success", "DP");
                                                         }

                                                         @Override
                                                         public void handleFault(BackendlessFault backendlessFault) {
                                                             // The form keeps its values, so the user can tap
                                                             // again to retry.
                                                             pDialog.dismiss();
                                                             Toast.makeText(getApplicationContext(), "Oops! Something went wrong while saving data,Please try later!", Toast.LENGTH_LONG).show();
                                                             Log.e("failed", "dp" + backendlessFault.getCode());
                                                         }
                                                     });
                                                 }
                                             }

                                             @Override
                                             public void handleFault(BackendlessFault fault) {
                                                 // A failed lookup ends the flow without saving
                                                 // anything.
                                                 pDialog.dismiss();
                                                 Toast.makeText(getApplicationContext(), "Oops! Something went wrong while fetching data,Please try later!", Toast.LENGTH_LONG).show();
                                                 Log.e("After", "unsuccess");
                                             }
                                         });
                                     }
                     else
                        {
                            Toast.makeText(getApplicationContext(),"confirm password is not match",Toast.LENGTH_SHORT).show();
                        }
                 } //if(password.getText().toString().length() > 3)
                 else
                 {
                     // Covers an empty password as well as one of 1 to 3 characters.
                     Toast.makeText(getApplicationContext(),"Please enter password",Toast.LENGTH_SHORT).show();
                 }


}//when discipline not choose
else
{
    Toast.makeText(getApplicationContext(),"please select discipline",Toast.LENGTH_SHORT).show();
}
                         }//when degree not choose

else
                         {
                             Toast.makeText(getApplicationContext(),"please select degree",Toast.LENGTH_SHORT).show();
                         }
}//when graduating batch length is not 4
else
                         {
                             // Reached for any length other than 4, including an empty field.
                             Toast.makeText(getApplicationContext(),"please enter graduating batch year(2015) .",Toast.LENGTH_SHORT).show();
                         }
            }
                 else
            {
                // Shown for any length other than 10, including an empty field.
                Toast.makeText(getApplicationContext(),"please enter mobile no.",Toast.LENGTH_SHORT).show();
             }

                 }//name
else
             {
                 Toast.makeText(getApplicationContext(),"Please enter name",Toast.LENGTH_SHORT).show();
             }
         }
else
         {
             // Connectivity is checked before any field, so no field message appears while
             // offline.
             Toast.makeText(getApplicationContext(),"Please check internet connection",Toast.LENGTH_SHORT).show();
         }


    }//method
}//class
