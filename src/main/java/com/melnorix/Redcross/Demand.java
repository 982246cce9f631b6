/*
 * Shows a blood-demand form with two spinners filled from string-array resources and a remarks
 * box, and on a button press reads the three values, checks them in order and hands them to a
 * BackgroundTask. onCreate must run first: it binds the views and the click listener that calls
 * setDemand, whose checks stop at the first empty value and start the task only when all three are
 * non-empty.
 */
package com.melnorix.Redcross;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class Demand extends AppCompatActivity {


    Spinner demandBloodGroup;
    Spinner bloodBottle;
    EditText bloodRemarks;

    String demandBloodGroupString, bloodBottleString, bloodRemarksString;
    Button bDemand;
    Button regbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand);

        // s and demandBloodGroup look up the same view id, so the adapter set here supplies the
        // items that setDemand later reads through the field; s2 and bloodBottle share a view in
        // the same way.
        Spinner s=(Spinner) findViewById(R.id.spinnerDemandBloodGroup);
        ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(this,
                R.array.BloodGroupArray, android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adapter);

        Spinner s2=(Spinner) findViewById(R.id.spinnerBloodBottle);
        ArrayAdapter<CharSequence> adapter2=ArrayAdapter.createFromResource(this,
                R.array.BloodGroupBottleArray, android.R.layout.simple_spinner_dropdown_item);
        s2.setAdapter(adapter2);



        demandBloodGroup=(Spinner) findViewById(R.id.spinnerDemandBloodGroup);
        bloodBottle=(Spinner) findViewById(R.id.spinnerBloodBottle);
        bloodRemarks=(EditText) findViewById(R.id.etBloodRemarks);

        bDemand=(Button)findViewById(R.id.bDemand);

        bDemand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDemand();
            }
        });
    }

    /**
     * Copies the current selections and text into the string fields before validating, so those
     * fields hold the submitted values when the task runs.
     */
    public void setDemand() {

        demandBloodGroupString=demandBloodGroup.getSelectedItem().toString();
        bloodBottleString=bloodBottle.getSelectedItem().toString();
        bloodRemarksString=bloodRemarks.getText().toString();

        if(demandBloodGroup.getSelectedItem().toString().length()==0)
        {
            // A spinner has no setError of its own, so the error icon and message go on the
            // TextView showing the current item; this changes only the shown text, not the adapter
            // data.
            TextView errorText = (TextView)demandBloodGroup.getSelectedView();
            errorText.setError("");
            errorText.setText("Blood Group Must Be Required.");
        }
        else if(bloodBottle.getSelectedItem().toString().length()==0)
        {
            TextView errorText = (TextView)bloodBottle.getSelectedView();
            errorText.setError("");
            errorText.setText("Blood Bottle Must Be Required.");
        }
        else if(bloodRemarks.getText().toString().length()==0)
        {
            bloodRemarks.setError("Remarks Must Be Required.");
            bloodRemarks.requestFocus();
        }
        else {
            // The first execute argument is the action name "demand", followed by group, bottle
            // and remarks in that order.
            String method = "demand";
            BackgroundTask backgroundTask = new BackgroundTask(this, "Demand Sucessful");
            backgroundTask.execute(method, demandBloodGroupString, bloodBottleString, bloodRemarksString);
        }
    }
}
