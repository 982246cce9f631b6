/*
 * Collects donor registration details, validates them field by field and passes them with the
 * action name "register" to a BackgroundTask. onCreate binds the views, fills the blood-group and
 * city spinners from string arrays, wires the register button and writes today's date into the
 * birth-date field. A date picker, opened through dialog id 999, rewrites that field via
 * myDateListener and showDate, so the shown text is what initialize later reads. The year, month
 * and day fields hold the date taken in onCreate and are the picker's starting values.
 */
package com.melnorix.Redcross;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class Registration extends AppCompatActivity {


    EditText firstName;
    EditText middleName;
    EditText lastName;
    EditText dateOfBirth;
    EditText weight;
    Spinner bloodGroup;
    EditText mobileNumber;
    EditText whatsAppNumber;
    Spinner cityId;
    EditText remarks;
    EditText password;
    EditText confirmPassword;


    private TextView dateView;
    private DatePicker datePicker;
    private int year, month, day;

    String firstNameString, middleNameString, lastNameString, dateOfBirthString, weightString, bloodGroupString,
            mobileNumberString, whatsAppNumberString, passwordString,cityIdString, remarksString, confirmPasswordString;
    Button regbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        firstName=(EditText) findViewById(R.id.etFirstName);
        middleName=(EditText) findViewById(R.id.etMiddleName);
        lastName=(EditText) findViewById(R.id.etLastName);
        // dateOfBirth and dateView both bind R.id.button1, so they are one view: text written
        // through dateView by showDate is read back through dateOfBirth.
        dateOfBirth=(EditText) findViewById(R.id.button1);
        weight=(EditText) findViewById(R.id.etWeight);
        bloodGroup=(Spinner) findViewById(R.id.spinnerBloodGroup);
        mobileNumber=(EditText) findViewById(R.id.etMobileNumber);
        password=(EditText) findViewById(R.id.etPassword);
        confirmPassword=(EditText) findViewById(R.id.etConfirmPassword);
        whatsAppNumber=(EditText) findViewById(R.id.etWhatsAppNumber);
        cityId=(Spinner) findViewById(R.id.spinnerCity);
        remarks=(EditText) findViewById(R.id.etRemarks);
        dateView = (TextView) findViewById(R.id.button1);

        final Calendar calendar=Calendar.getInstance();
        year=calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based and is stored unchanged because DatePickerDialog expects
        // the same; only showDate gets month+1.
        month=calendar.get(Calendar.MONTH);
        day=calendar.get(Calendar.DAY_OF_MONTH);

        regbtn=(Button) findViewById(R.id.bregister);
        regbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });


        // Prefills the birth-date field with today's date, so it is non-empty unless the user
        // clears it.
        showDate(year, month+1, day);

        Spinner s=(Spinner) findViewById(R.id.spinnerBloodGroup);
        ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(this,
                R.array.BloodGroupArray, android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);

        Spinner s1=(Spinner) findViewById(R.id.spinnerCity);
        ArrayAdapter<CharSequence> adapter1=ArrayAdapter.createFromResource(this,
                R.array.CityArray, android.R.layout.simple_spinner_dropdown_item);
        s1.setAdapter(adapter1);



    }

    public void register()
    {
        initialize();


    }

    /**
     * Reads every input into the string fields, then tests the fields in screen order in an
     * if-else chain: only the first failing field gets an error and focus, and the task starts
     * only when all checks pass.
     */
    public void initialize()
    {
        firstNameString=firstName.getText().toString();
        middleNameString=middleName.getText().toString();
        lastNameString=lastName.getText().toString();
        dateOfBirthString=dateOfBirth.getText().toString();
        weightString=weight.getText().toString();
        bloodGroupString=bloodGroup.getSelectedItem().toString();
        mobileNumberString=mobileNumber.getText().toString();
        passwordString=password.getText().toString();
        whatsAppNumberString=whatsAppNumber.getText().toString();
        cityIdString=cityId.getSelectedItem().toString();
        remarksString=remarks.getText().toString();

        if(firstName.getText().toString().length()==0)
        {
            firstName.setError("First Name Must Be Required.");
            firstName.requestFocus();
        }
        else if(middleName.getText().toString().length()==0)
        {
            middleName.setError("Middle Name Must Be Required.");
            middleName.requestFocus();
        }
        else if(lastName.getText().toString().length()==0)
        {
            lastName.setError("Last Name Must Be Required.");
            lastName.requestFocus();
        }
        else if(dateOfBirth.getText().toString().length()==0)
        {
            dateOfBirth.setError("Birth Date Must Be Required.");
            dateOfBirth.requestFocus();
        }
        else if(weight.getText().toString().length()==0)
        {
            weight.setError("Weight Must Be Required.");
            weight.requestFocus();
        }
        else if(bloodGroup.getSelectedItem().toString().length()==0)
        {
            // Spinner errors go on the TextView of the selected item, replacing its visible text
            // with the message.
            TextView errorText = (TextView)bloodGroup.getSelectedView();
            errorText.setError("");
            errorText.setText("Blood Group Must Be Required.");

        }
        else if(mobileNumber.getText().toString().length()==0)
        {
            mobileNumber.setError("Mobile Number Must Be Requierd.");
            mobileNumber.requestFocus();
        }
        else if(mobileNumber.getText().toString().length()!=10)
        {
            mobileNumber.setError("Mobile Number Not Proper.");
            mobileNumber.requestFocus();
        }
        else if(password.getText().toString().length()==0)
        {
            password.setError("Password Must Be Required.");
            password.requestFocus();
        }
        else if(confirmPassword.getText().toString().length()==0)
        {
            confirmPassword.setError("Confirm Password Must Be Required.");
            confirmPassword.requestFocus();
        }
        else if(!(confirmPassword.getText().toString().equals(password.getText().toString())))
        {
            confirmPassword.setError("Password Does Not Matched.");
            confirmPassword.requestFocus();
        }
        else if(whatsAppNumber.getText().toString().length()==0)
        {
            whatsAppNumber.setError("WhatsApp Number Must Be Required.");
            whatsAppNumber.requestFocus();
        }
        else if(whatsAppNumber.getText().toString().length()!=10)
        {
            whatsAppNumber.setError("WhatsApp Number Not Proper.");
            whatsAppNumber.requestFocus();
        }
        else if(cityId.getSelectedItem().toString().length()==0)
        {
            TextView errorText = (TextView)cityId.getSelectedView();
            errorText.setError("");
            errorText.setText("City Must Be Required.");
        }
        else if(remarks.getText().toString().length()==0)
        {
            remarks.setError("Remarks Must Be Required.");
            remarks.requestFocus();
        }
        else {

            String method = "register";
            BackgroundTask backgroundTask = new BackgroundTask(this, "Register Sucessful");
            // The argument order after "register" is first, middle and last name, birth date,
            // weight, blood group, mobile, password, WhatsApp number, city and remarks; changing
            // it changes what each position carries.
            backgroundTask.execute(method, firstNameString, middleNameString, lastNameString, dateOfBirthString, weightString, bloodGroupString, mobileNumberString, passwordString, whatsAppNumberString, cityIdString, remarksString);
        }

    }

    /**
     * Opens the date dialog through the Activity's managed-dialog mechanism, which calls
     * onCreateDialog with id 999 the first time it is shown.
     */
    public void setDate(View view) {
        showDialog(999);
        Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 is handled; any other id returns null, so no dialog is created for it. The
        // picker starts at the stored year, month and day with the zero-based month.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Called when the user confirms a date in the picker; it updates only the displayed text, not
     * the year, month and day fields.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker,
                              int selectedYear, int selectedMonth, int selectedDay) {
            // the picker's month is zero-based
            showDate(selectedYear, selectedMonth + 1, selectedDay);
        }
    };

    /**
     * Formats as day/month/year with no zero padding, so day 7 with month 1 shows as 7/1/ followed
     * by the year; callers must pass a one-based month.
     */
    private void showDate(int year, int month, int day) {
        dateView.setText(new StringBuilder().append(day).append("/")
                .append(month).append("/").append(year));
    }
}
