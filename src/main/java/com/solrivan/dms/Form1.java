/*
 * Collects an employee's personal details, two addresses, nominees and family members on one
 * screen and sends them to the server in a single GET request. Nominees and family members are
 * added through dialogs and stored through DAO. Two clickable labels show their counts and open
 * list dialogs. The form id saved in Preferences picks the mode: when it is empty the button posts
 * a new form, otherwise the screen first loads the stored form from the server and the button
 * sends an update. On a tap the fields are checked in a fixed order, the DAO lists become two JSON
 * arrays, and every value is packed into the query string of one URL.
 */
package com.solrivan.dms;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solrivan.dms.Adapters.NomineeAdapter;
import com.solrivan.dms.Adapters.ParticularsAdapter;
import com.solrivan.dms.DAO.DAO;
import com.solrivan.dms.VO.FamilyParticulars;
import com.solrivan.dms.VO.Nominee;
import com.solrivan.dms.utils.Preferences;
import com.solrivan.dms.utils.Utils;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler reads values straight from the views at the moment it runs, so no field value is
 * cached between an edit and a submit; only the nominee and family lists are held in fields.
 */
public class Form1 extends AppCompatActivity {

    /**
     * The text of the selected item in each spinner is sent as is, while getFormData selects an
     * item by position 0 or 1.
     */
    private Spinner sexSpinner, martialSpinner;
    /**
     * city, state and pinCode belong to the present address and the fields ending in 2 belong to
     * the permanent address, as the validation messages and the URL parameters show.
     */
    private EditText name, fatherName, presentAddress, emergencyContact, dob, adharNumber, permanentAddress, dispensaryName, city, state, pinCode, city2, state2, pinCode2;
    /**
     * When checked it copies the present address block into the permanent one.
     */
    private CheckBox sameAddress;
    private RelativeLayout parentLayout;
    /**
     * These hold the lists last read from the DAO. They are reloaded in onCreate, in onResume,
     * after each dialog add or list close, and again at submit, so between those points they can
     * lag what is stored.
     */
    private List<Nominee> nominees;
    private List<FamilyParticulars> familyParticulars;
    /**
     * popupWindow1 is reused by all four dialogs. Each add or close handler cancels whatever
     * dialog the field points to when the handler runs, which is the one opened last.
     */
    private AlertDialog popupWindow1, popupWindow2, popupWindow3;
    /**
     * These hold today's date, read fresh each time a date picker opens, and serve as the picker's
     * starting date.
     */
    private int mYear, mMonth, mDay;
    /**
     * This is a field rather than a local because datepick2's listener must write into the date
     * box of the family dialog that opened it. Each openFamilyPopup call reassigns it.
     */
    private EditText memberDob;
    private TextView listOfNominess, listOfFamilyParticulars;
    private Button addNominee, addFamilyParticulars, submitForm;
    /**
     * The submit click fills these arrays and submitForm or updateForm reads them, so they must be
     * built before either of those methods runs.
     */
    private JSONArray nomineeJSONArray, familyJSONArray;
    private ProgressBar bar;


    /**
     * Finds every view, chooses submit or update mode from the saved form id, then wires the
     * checkbox, spinners, date field and buttons, and loads the current nominee and family lists
     * from the DAO.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_1);

        // This shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Form 1");

        sexSpinner = findViewById(R.id.sexSpinner);
        martialSpinner = findViewById(R.id.martialStatusSpinner);

        bar = findViewById(R.id.progressview);

        name = findViewById(R.id.name);
        fatherName = findViewById(R.id.fatherName);
        presentAddress = findViewById(R.id.presentAddress);
        emergencyContact = findViewById(R.id.emergencyNumber);
        dob = findViewById(R.id.dateOfBirth);
        adharNumber = findViewById(R.id.adharNumber);
        permanentAddress = findViewById(R.id.permanentAddress);
        dispensaryName = findViewById(R.id.despensaryName);

        sameAddress = findViewById(R.id.sameAddress);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        pinCode = findViewById(R.id.pinCode);
        city2 = findViewById(R.id.city2);
        state2 = findViewById(R.id.state2);
        pinCode2 = findViewById(R.id.pinCode2);

        parentLayout = findViewById(R.id.parentLayout);


        listOfNominess = findViewById(R.id.listOfNominees);
        listOfFamilyParticulars = findViewById(R.id.listOfFamilyParticulars);

        addNominee = findViewById(R.id.addNominee);
        addFamilyParticulars = findViewById(R.id.addFamilyParticulars);
        submitForm = findViewById(R.id.submit);
        // Preferences must be loaded before formId is read. An empty id means no form has been
        // stored yet, so the button starts in submit mode.
        Preferences.getInstance().loadPreferences(this);
        if(Preferences.getInstance().formId.equals("")) {
            submitForm.setText("SUBMIT FORM");
        }
        else {
            submitForm.setText("UPDATE FORM");
            // getFormData is asynchronous. Volley delivers the reply on the main thread only after
            // onCreate returns, so the spinner adapters and the checkbox listener set below are
            // already in place when the reply fills the views.
            getFormData();

        }

        sameAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Copying happens only when the box becomes checked. Unchecking keeps the copied
                // text, and later edits to the present address are not mirrored into the permanent
                // one.
                if (isChecked) {
                    permanentAddress.setText(presentAddress.getText().toString());
                    city2.setText(city.getText().toString());
                    state2.setText(state.getText().toString());
                    pinCode2.setText(pinCode.getText().toString());
                }
            }
        });


        // The spinner entries come from string arrays in the app's resources. getFormData picks
        // entries by position, so the order of these arrays decides which value index 0 and index
        // 1 stand for.
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.sex_array));
        ArrayAdapter<String> martialAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.martial_array));

        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        martialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(sexAdapter);
        martialSpinner.setAdapter(martialAdapter);

        // This is final because the submit listener below captures it to re-read the lists at tap
        // time.
        final DAO dao = new DAO(Form1.this);
        nominees = dao.getNominees();
        familyParticulars = dao.getFamilyParticulars();


        // Focusable in touch mode means a tap gives the field focus and the listener opens the
        // date picker instead of a keyboard. The picker opens only when focus is gained, not on
        // every tap.
        dob.setFocusableInTouchMode(true);
        dob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    datepick();
                }
            }
        });

        addNominee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNomineePopup();
            }
        });

        addFamilyParticulars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFamilyPopup();
            }
        });

        // Validates the form, turns the stored lists into JSON arrays, and then sends either a new
        // form or an update.
        submitForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lists are re-read here so the request carries exactly what the DAO holds at
                // tap time, including rows added through the dialogs since the last refresh.
                nominees = dao.getNominees();
                familyParticulars = dao.getFamilyParticulars();
                JSONObject nomineesJsonObject = new JSONObject();
                nomineeJSONArray = new JSONArray();
                familyJSONArray = new JSONArray();

                // Only the first empty field in this order gets a snackbar, and the chain stops
                // there. Only an exactly empty string fails; a field holding spaces passes.
                if (name.getText().toString().equals("")) {
                    showSnackBar("Please enter name!");
                } else if (fatherName.getText().toString().equals("")) {
                    showSnackBar("Please enter father name!");
                } else if (dob.getText().toString().equals("")) {
                    showSnackBar("Please enter Date of Birth!");
                } else if (adharNumber.getText().toString().equals("")) {
                    showSnackBar("Please enter Adhar Number!");
                } else if (presentAddress.getText().toString().equals("")) {
                    showSnackBar("Please enter Present Address!");
                } else if (city.getText().toString().equals("")) {
                    showSnackBar("Please enter Present City!");
                } else if (state.getText().toString().equals("")) {
                    showSnackBar("Please enter Present State!");
                } else if (pinCode.getText().toString().equals("")) {
                    showSnackBar("Please enter Present Pin Code!");
                } else if (permanentAddress.getText().toString().equals("")) {
                    showSnackBar("Please enter Permanent Address!");
                } else if (city2.getText().toString().equals("")) {
                    showSnackBar("Please enter Permanent City!");
                } else if (state2.getText().toString().equals("")) {
                    showSnackBar("Please enter Permanent State!");
                } else if (pinCode2.getText().toString().equals("")) {
                    showSnackBar("Please enter Permanent Pin Code!");
                } else if (emergencyContact.getText().toString().equals("")) {
                    showSnackBar("Please enter Emergency Contact!");
                } else if (nominees.size() == 0) {
                    showSnackBar("Please enter atleast one nominee!");
                } else if (familyParticulars.size() == 0) {
                    showSnackBar("Please enter atleast one Family Particulars!");
                } else {


                    // Each nominee becomes one object with keys name, relation, address,
                    // adharNumber, city, state and pinCode. If a put throws, that nominee is left
                    // out and the loop goes on.
                    for(int i = 0 ; i<nominees.size();i++) {
                        JSONObject jGroup = new JSONObject();
                        try {
                            jGroup.put("name", nominees.get(i).getName());
                            jGroup.put("relation", nominees.get(i).getRelationship());
                            jGroup.put("address",nominees.get(i).getAddress());
                            jGroup.put("adharNumber",nominees.get(i).getAdharNo());
                            jGroup.put("city",nominees.get(i).getCity());
                            jGroup.put("state",nominees.get(i).getState());
                            jGroup.put("pinCode",nominees.get(i).getPinCode());
                            nomineeJSONArray.put(jGroup);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // isResiding carries the text of the radio button picked in the family dialog.
                    // A JSONException drops only the current member.
                    for(int i = 0 ; i<familyParticulars.size();i++) {
                        JSONObject jGroup = new JSONObject();
                        try {
                            jGroup.put("name", familyParticulars.get(i).getName());
                            jGroup.put("dateOfBirth", familyParticulars.get(i).getDob());
                            jGroup.put("relation",familyParticulars.get(i).getRelationShip());
                            jGroup.put("isResiding",familyParticulars.get(i).getIsResiding());
                            jGroup.put("placeOfResiding",familyParticulars.get(i).getPlaceOfResiding());
                            jGroup.put("adharNumber",familyParticulars.get(i).getAdharNo());
                            jGroup.put("city",familyParticulars.get(i).getCity());
                            jGroup.put("state",familyParticulars.get(i).getState());
                            jGroup.put("pinCode",familyParticulars.get(i).getPinCode());
                            familyJSONArray.put(jGroup);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The mode is read again from the Preferences singleton at tap time, so it
                    // follows any formId saved since onCreate.
                    if(Preferences.getInstance().formId.equals("")) {
                        submitForm();
                    }
                    else {
                        updateForm();
                    }

                }
            }
        });
    }


    /**
     * Each time the activity comes back to the front, this reloads both lists from the DAO and
     * rewrites the labels. The click listeners are set again, replacing the earlier ones.
     */
    @Override
    protected void onResume() {

        super.onResume();
        final DAO dao = new DAO(Form1.this);
        nominees = dao.getNominees();
        familyParticulars = dao.getFamilyParticulars();

        listOfNominess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNomineeListPopup();
            }
        });
        // With two stored nominees, for example, the label reads "2 Nominees added! Click to View"
        // and is underlined to look clickable.
        if (nominees.size() > 0) {
            listOfNominess.setText(nominees.size() + " Nominees added! Click to View");
            listOfNominess.setPaintFlags(listOfNominess.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            listOfNominess.setText("No Nominees added!");
        }


        listOfFamilyParticulars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openparticularsListPopup();
            }
        });
        if (familyParticulars.size() > 0) {
            listOfFamilyParticulars.setText(familyParticulars.size() + " Family Particulars added! Click to View");
            listOfFamilyParticulars.setPaintFlags(listOfFamilyParticulars.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            listOfFamilyParticulars.setText("No Family Particulars added!");
        }
    }

    /**
     * Builds a dialog for one nominee. Its add button validates the seven fields, stores the
     * nominee through the DAO, refreshes the label from a fresh count and closes the dialog.
     */
    private void openNomineePopup() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Form1.this);
        @SuppressWarnings("static-access")
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View dialog = layoutInflater.inflate(R.layout.pop_up_nominee, null);

        final EditText nomineeName = dialog.findViewById(R.id.name);
        final EditText nomineeRelationship = dialog.findViewById(R.id.relationship);
        final EditText nomineeAddress = dialog.findViewById(R.id.address);
        final EditText nomineeAdhar = dialog.findViewById(R.id.adharNumber);
        final EditText nomineeCity = dialog.findViewById(R.id.city);
        final EditText nomineeState = dialog.findViewById(R.id.state);
        final EditText nomineePinCode = dialog.findViewById(R.id.pinCode);

        Button add = dialog.findViewById(R.id.add);

        dialogBuilder.setView(dialog);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The fields are checked in this order, and a toast names the first empty one. The
                // dialog stays open so the user can correct it.
                if (nomineeName.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter name!");
                } else if (nomineeRelationship.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter Relation!");
                } else if (nomineeAdhar.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter Adhar Number!");
                } else if (nomineeAddress.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter Address!");
                } else if (nomineeCity.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter City!");
                } else if (nomineeState.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter State!");
                } else if (nomineePinCode.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter Pin-Code!");
                } else {

                    // The list is re-read after the insert rather than appended to locally, so the
                    // label count always matches what the DAO returns.
                    DAO dao = new DAO(Form1.this);
                    dao.insertNominees(nomineeName.getText().toString(), nomineeRelationship.getText().toString(), nomineeAddress.getText().toString(), nomineeAdhar.getText().toString(), nomineeCity.getText().toString(), nomineeState.getText().toString(), nomineePinCode.getText().toString());
                    nominees = dao.getNominees();
                    if (nominees.size() > 0) {
                        listOfNominess.setText(nominees.size() + " Nominees added! Click to View");
                        listOfNominess.setPaintFlags(listOfNominess.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    } else {
                        listOfNominess.setText("No Nominees added!");
                        listOfNominess.setPaintFlags(listOfNominess.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                    }
                    // popupWindow1 has been set to this dialog by the lines below when it was
                    // shown.
                    popupWindow1.cancel();
                }
            }
        });


        popupWindow1 = dialogBuilder.create();
        // A cancelable dialog closed by back or an outside tap saves nothing, because only the add
        // button writes to the DAO.
        popupWindow1.setCancelable(true);
        popupWindow1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popupWindow1.show();
    }

    /**
     * Builds a dialog for one family member, with a date picker on the date field and a Yes/No
     * radio group. Its add button validates, stores the member and refreshes the label.
     */
    private void openFamilyPopup() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Form1.this);
        @SuppressWarnings("static-access")
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View dialog = layoutInflater.inflate(R.layout.pop_up_particulars, null);

        final EditText memberName = dialog.findViewById(R.id.name);
        // Storing the view in the memberDob field lets datepick2 fill this dialog's date box.
        memberDob = dialog.findViewById(R.id.dob);
        final EditText memberRelationship = dialog.findViewById(R.id.relationship);
        final EditText memberPlaceOfResiding = dialog.findViewById(R.id.placeOfResiding);
        final RadioGroup rGroup = dialog.findViewById(R.id.rGroup);
        final EditText memberAdhar = dialog.findViewById(R.id.adharNumber);
        final EditText memberCity = dialog.findViewById(R.id.city);
        final EditText memberState = dialog.findViewById(R.id.state);
        final EditText memberPinCode = dialog.findViewById(R.id.pinCode);


        memberDob.setFocusableInTouchMode(true);
        memberDob.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    datepick2();
                }
            }
        });

        Button add = dialog.findViewById(R.id.add);

        dialogBuilder.setView(dialog);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (memberName.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter name!");
                } else if (memberDob.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter Date Of Birth!");
                } else if (memberRelationship.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter Relation!");
                } else if (memberAdhar.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter Adhar Number!");
                } else if (rGroup.getCheckedRadioButtonId() == -1) {
                    Utils.showToast(Form1.this, "Please select Yes/No!");
                } else if (memberCity.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter City!");
                } else if (memberState.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter State!");
                } else if (memberPinCode.getText().toString().equals("")) {
                    Utils.showToast(Form1.this, "Please enter Pin-Code!");
                } else {

                    // The checked id is turned into a view, then into its index in the group, then
                    // back into the child RadioButton, whose label text is stored as the residing
                    // value.
                    int id = rGroup.getCheckedRadioButtonId();
                    View radioButton = rGroup.findViewById(id);
                    int radioId = rGroup.indexOfChild(radioButton);
                    RadioButton btn = (RadioButton) rGroup.getChildAt(radioId);
                    String selection = (String) btn.getText();

                    DAO dao = new DAO(Form1.this);
                    // The arguments follow DAO's order: name, date, relation, residing text,
                    // place, Adhar number, city, state, pin code. The place of residing is not
                    // validated and may be empty.
                    dao.insertFamilyParticulars(memberName.getText().toString(), memberDob.getText().toString(), memberRelationship.getText().toString(), selection, memberPlaceOfResiding.getText().toString(), memberAdhar.getText().toString(), memberCity.getText().toString(), memberState.getText().toString(), memberPinCode.getText().toString());
                    familyParticulars = dao.getFamilyParticulars();
                    if (familyParticulars.size() > 0) {
                        listOfFamilyParticulars.setText(familyParticulars.size() + " Family Particulars added! Click to View");
                        listOfFamilyParticulars.setPaintFlags(listOfFamilyParticulars.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    } else {
                        listOfFamilyParticulars.setText("No Family Particulars added!");
                        listOfFamilyParticulars.setPaintFlags(listOfFamilyParticulars.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                    }
                    popupWindow1.cancel();
                }
            }
        });


        popupWindow1 = dialogBuilder.create();
        popupWindow1.setCancelable(true);
        popupWindow1.show();
        // The width is set to full screen after show(), with the height following the content.
        popupWindow1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Shows every stored nominee in a RecyclerView inside a dialog whose header gives the count at
     * opening.
     */
    private void openNomineeListPopup() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Form1.this);
        @SuppressWarnings("static-access")
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View dialog = layoutInflater.inflate(R.layout.pop_up_list, null);
        TextView header = dialog.findViewById(R.id.header);
        ImageView close = dialog.findViewById(R.id.close);

        RecyclerView nomineeLists = dialog.findViewById(R.id.recycler_view);


        dialogBuilder.setView(dialog);

        DAO dao = new DAO(this);
        List<Nominee> nominee = dao.getNominees();

        header.setText("Total Nominees: " + nominee.size());

        // NomineeAdapter receives the list, the RecyclerView and the header view.
        NomineeAdapter mAdapter = new NomineeAdapter(this, nominee, nomineeLists, header);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        nomineeLists.setLayoutManager(mLayoutManager);
        nomineeLists.setItemAnimator(new DefaultItemAnimator());
        nomineeLists.setAdapter(mAdapter);

        popupWindow1 = dialogBuilder.create();
        // A non-cancelable dialog can be closed only with the close icon, and that path recounts
        // the DAO rows and updates the screen's label.
        popupWindow1.setCancelable(false);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read from the DAO again on close, so the label reflects the store
                // after whatever the list dialog did.
                DAO dao = new DAO(Form1.this);
                nominees = dao.getNominees();
                if (nominees.size() > 0) {
                    listOfNominess.setText(nominees.size() + " Nominees added! Click to View");
                    listOfNominess.setPaintFlags(listOfNominess.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    listOfNominess.setText("No Nominees added!");
                }
                popupWindow1.cancel();
            }
        });

        popupWindow1.show();
        popupWindow1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Same flow as openNomineeListPopup, applied to family particulars through ParticularsAdapter
     * and the same pop_up_list layout.
     */
    private void openparticularsListPopup() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Form1.this);
        @SuppressWarnings("static-access")
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        View dialog = layoutInflater.inflate(R.layout.pop_up_list, null);

        TextView header = dialog.findViewById(R.id.header);
        ImageView close = dialog.findViewById(R.id.close);

        RecyclerView particularsLists = dialog.findViewById(R.id.recycler_view);


        dialogBuilder.setView(dialog);

        DAO dao = new DAO(this);
        List<FamilyParticulars> particulars = dao.getFamilyParticulars();

        // The header shows the count at the moment the dialog opens.
        header.setText("Total Family: " + particulars.size());

        ParticularsAdapter mAdapter = new ParticularsAdapter(this, particulars, particularsLists, header);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        particularsLists.setLayoutManager(mLayoutManager);
        particularsLists.setItemAnimator(new DefaultItemAnimator());
        particularsLists.setAdapter(mAdapter);

        popupWindow1 = dialogBuilder.create();
        popupWindow1.setCancelable(false);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DAO dao = new DAO(Form1.this);
                familyParticulars = dao.getFamilyParticulars();
                if (familyParticulars.size() > 0) {
                    listOfFamilyParticulars.setText(familyParticulars.size() + " Family Particulars added! Click to View");
                    listOfFamilyParticulars.setPaintFlags(listOfFamilyParticulars.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else {
                    listOfFamilyParticulars.setText("No Family Particulars added!");
                }
                popupWindow1.cancel();
            }
        });

        popupWindow1.show();
        popupWindow1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Opens a date picker that starts on today's date and writes the chosen date into the main
     * date of birth field.
     */
    public void datepick() {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // The month index is zero-based, so it is shifted by one, and no part is
                        // zero-padded. Picking day 5 of month index 2 gives the text year +
                        // "-3-5".
                        dob.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Does the same as datepick, but writes into memberDob, which is the date box of the most
     * recently opened family dialog.
     */
    public void datepick2() {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        memberDob.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    /**
     * Shows the progress bar and sends the whole form to the form1 endpoint as one GET request. On
     * success it saves the returned id and closes the screen.
     */
    private void submitForm() {
        bar.setVisibility(View.VISIBLE);
        RequestQueue queue = Volley.newRequestQueue(this);
        String nominiJson, familyJson;
        Preferences.getInstance().loadPreferences(this);
        // companyCode and employeeCode come from saved Preferences, not from the screen.
        String companyCode = Preferences.getInstance().companyCode;
        String employeeCode = Preferences.getInstance().employeeCode;
        String username = name.getText().toString();
        String fatherNameV = fatherName.getText().toString();
        String dateOfBirth = dob.getText().toString();
        String sex = sexSpinner.getSelectedItem().toString();
        String martialStatus = martialSpinner.getSelectedItem().toString();
        String permanentAddressV = permanentAddress.getText().toString();
        String emergencyNumberV = emergencyContact.getText().toString();

        // Each array is wrapped in an object under a fixed key, for example
        // {"nomineeJSONArray":[...]}, and then encoded as one query value.
        nominiJson = "{\"nomineeJSONArray\":" + nomineeJSONArray.toString() + "}";
        familyJson = "{\"familyJSONArray\":" + familyJSONArray.toString() + "}";

        // Every value, including both JSON strings, goes through Uri.encode, so characters such as
        // &, = and spaces inside user text cannot split or break the query string.
        String url = "http://portal.example/auth/" + "form1?companyCode=" + Uri.encode(companyCode) + "&adharNumber=" + Uri.encode(adharNumber.getText().toString()) + "&permanentAddress=" + Uri.encode(permanentAddressV) + "&dispensaryName=" + Uri.encode(dispensaryName.getText().toString()) + "&employeeCode=" + Uri.encode(employeeCode) + "&name=" + Uri.encode(username) + "&fatherName=" + Uri.encode(fatherNameV) + "&dateOfBirth=" + Uri.encode(dateOfBirth) + "&sex=" + Uri.encode(sex) + "&martialStatus=" + Uri.encode(martialStatus) + "&presentAddress=" + Uri.encode(presentAddress.getText().toString()) + "&presentCity=" + Uri.encode(city.getText().toString()) + "&presentState=" + Uri.encode(state.getText().toString()) + "&presentPincode=" + Uri.encode(pinCode.getText().toString()) + "&permanentCity=" + Uri.encode(city2.getText().toString()) + "&permanentState=" + Uri.encode(state2.getText().toString()) + "&permanentPincode=" + Uri.encode(pinCode2.getText().toString()) + "&emergencyNumber=" + Uri.encode(emergencyNumberV) + "&nominiJson=" + Uri.encode(nominiJson) + "&familyJson=" + Uri.encode(familyJson);
        // Only the part before '?' is logged, so the query values stay out of the log.
        Log.e("URL_FORM_1", "===>" + url.substring(0, url.indexOf('?')));
        url = add20(url);
        // The request is sent as GET, so all data travels in the URL.
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.e("URL_LOGIN_RESPO", "===>" + response);

                            // equals(true) passes only when success is a JSON boolean true. A
                            // string "true" or a missing key falls through to the else branch or
                            // the catch.
                            if (obj.get("success").equals(true)) {
                                Utils.showToast(Form1.this, "Form Submitted Successfully!");
                                Preferences.getInstance().loadPreferences(Form1.this);
                                // Saving the returned id switches any later opening of this screen
                                // into update mode.
                                Preferences.getInstance().formId = obj.get("id").toString();
                                Preferences.getInstance().savePreferences(Form1.this);
                                finish();
                            } else {
                                // On failure the bar is hidden and the server's message is shown
                                // in a snackbar.
                                bar.setVisibility(View.GONE);
                                Snackbar snackbar = Snackbar.make(parentLayout, obj.get("message").toString(), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (Throwable e) {
                            // An unparsable reply or a missing key lands here. The bar is hidden
                            // and nothing else is shown.
                            bar.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("Error.Response", error.toString());
                        // Network and HTTP errors are logged, and the bar is hidden so the user
                        // can try again.
                        bar.setVisibility(View.GONE);
                    }
                }
        ) {
        };

        queue.add(postRequest);
    }

    /**
     * Replaces every character that Character.isWhitespace accepts, including tabs and newlines,
     * with %20 and keeps all other characters. For example, "a b\tc" becomes "a%20b%20c".
     * Percent-escapes already in the string are left as they are.
     */
    public static String add20(String input) {
        // create String builder
        StringBuilder spacedString = new StringBuilder();

        // traverse through each character
        for (int i = 0; i < input.length(); i++) {

            // if character is whitespace, replace it with %20
            if (Character.isWhitespace(input.charAt(i))) {
                spacedString.append("%20");

            } else {
                spacedString.append(input.charAt(i));
            }
        }
        // return String
        return spacedString.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen with the same slide animation as the back button; super
        // is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.right_out, R.anim.left_in);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the slide-out animation is applied.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.right_out, R.anim.left_in);
    }

    /**
     * Sends the same fields as submitForm to the form1update endpoint and adds the saved form id
     * so the server knows which record to change.
     */
    private void updateForm() {
        RequestQueue queue = Volley.newRequestQueue(this);
        String nominiJson, familyJson;
        Preferences.getInstance().loadPreferences(this);
        String companyCode = Preferences.getInstance().companyCode;
        String employeeCode = Preferences.getInstance().employeeCode;
        String username = name.getText().toString();
        String fatherNameV = fatherName.getText().toString();
        String dateOfBirth = dob.getText().toString();
        String sex = sexSpinner.getSelectedItem().toString();
        String martialStatus = martialSpinner.getSelectedItem().toString();
        String permanentAddressV = permanentAddress.getText().toString();
        String emergencyNumberV = emergencyContact.getText().toString();

        nominiJson = "{\"nomineeJSONArray\":" + nomineeJSONArray.toString() + "}";
        familyJson = "{\"familyJSONArray\":" + familyJSONArray.toString() + "}";

        Preferences.getInstance().loadPreferences(this);

        // The id parameter carries Preferences formId, which this screen loaded just above.
        String url = "http://portal.example/auth/" + "form1update?companyCode=" + Uri.encode(companyCode) + "&adharNumber=" + Uri.encode(adharNumber.getText().toString()) + "&permanentAddress=" + Uri.encode(permanentAddressV) + "&dispensaryName=" + Uri.encode(dispensaryName.getText().toString()) + "&employeeCode=" + Uri.encode(employeeCode) + "&name=" + Uri.encode(username) + "&fatherName=" + Uri.encode(fatherNameV) + "&dateOfBirth=" + Uri.encode(dateOfBirth) + "&sex=" + Uri.encode(sex) + "&id=" + Uri.encode(Preferences.getInstance().formId) + "&martialStatus=" + Uri.encode(martialStatus) + "&presentAddress=" + Uri.encode(presentAddress.getText().toString()) + "&presentCity=" + Uri.encode(city.getText().toString()) + "&presentState=" + Uri.encode(state.getText().toString()) + "&presentPincode=" + Uri.encode(pinCode.getText().toString()) + "&permanentCity=" + Uri.encode(city2.getText().toString()) + "&permanentState=" + Uri.encode(state2.getText().toString()) + "&permanentPincode=" + Uri.encode(pinCode2.getText().toString()) + "&emergencyNumber=" + Uri.encode(emergencyNumberV) + "&nominiJson=" + Uri.encode(nominiJson) + "&familyJson=" + Uri.encode(familyJson);
        // Here the whitespace replacement happens before logging, but the log is still cut at '?',
        // so only the path is written.
        url = add20(url);
        Log.e("URL_FORM_1", "===>" + url.substring(0, url.indexOf('?')));
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.e("URL_LOGIN_RESPO", "===>" + response);

                            // Same success rule as in submitForm. A fresh id from the reply
                            // replaces the saved one before the screen closes.
                            if (obj.get("success").equals(true)) {
                                Utils.showToast(Form1.this, "Form Updated Successfully!");
                                Preferences.getInstance().loadPreferences(Form1.this);
                                Preferences.getInstance().formId = obj.get("id").toString();
                                Preferences.getInstance().savePreferences(Form1.this);
                                finish();
                            } else {
                                // The server's message is shown in a snackbar when the update is
                                // refused.
                                bar.setVisibility(View.GONE);
                                Snackbar snackbar = Snackbar.make(parentLayout, obj.get("message").toString(), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (Throwable e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("Error.Response", error.toString());
                        // Network and HTTP errors are logged here and the progress bar is hidden.
                        bar.setVisibility(View.GONE);
                    }
                }
        ) {
        };

        queue.add(postRequest);
    }

    /**
     * Fetches the stored form by company code, employee code and form id. It fills the views and
     * replaces the local nominee and family rows with the server's copies.
     */
    private void getFormData() {
        RequestQueue queue = Volley.newRequestQueue(this);
        Preferences.getInstance().loadPreferences(this);
        String companyCode = Preferences.getInstance().companyCode;
        String employeeCode = Preferences.getInstance().employeeCode;
        String formId = Preferences.getInstance().formId;


        // These values are appended without Uri.encode. add20 below turns only their whitespace
        // into %20.
        String url = "http://portal.example/auth/" + "getFormData?companyCode=" + companyCode + "&employeeCode=" + employeeCode + "&id=" + formId;
        url = add20(url);
        Log.e("URL_GET_FORM_1", "===>" + url);
        StringRequest postRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            Log.e("URL_GET_DATA_RESPO", "===>" + obj.opt("success"));

                            if (obj.get("success").equals(true)) {
                                // The general fields come from the first element of
                                // data.generalData. The key names must match the server's reply
                                // exactly as spelled here.
                                JSONObject userJSONObject = obj.getJSONObject("data").getJSONArray("generalData").getJSONObject(0);
                                name.setText(userJSONObject.getString("name"));
                                fatherName.setText(userJSONObject.getString("father_name"));
                                dob.setText(userJSONObject.getString("date_of_birth"));
                                emergencyContact.setText(userJSONObject.getString("emrgency_number"));
                                presentAddress.setText(userJSONObject.getString("persentAddress"));
                                adharNumber.setText(userJSONObject.getString("adharNumber"));
                                dispensaryName.setText(userJSONObject.getString("dispensaryName"));
                                permanentAddress.setText(userJSONObject.getString("permanent_address"));
                                city.setText(userJSONObject.getString("present_city"));
                                state.setText(userJSONObject.getString("present_state"));
                                pinCode.setText(userJSONObject.getString("present_pincode"));
                                city2.setText(userJSONObject.getString("permanent_city"));
                                state2.setText(userJSONObject.getString("permanent_state"));
                                pinCode2.setText(userJSONObject.getString("permanent_pincode"));
                                // setChecked fires the checkbox listener set in onCreate, which
                                // copies the present address, city, state and pin code over the
                                // permanent values just loaded.
                                if (presentAddress.getText().toString().equals(permanentAddress.getText().toString())) {
                                    sameAddress.setChecked(true);
                                }
                                // Any value other than Male selects position 1, and any value
                                // other than Married selects position 1 of the marital spinner.
                                if (userJSONObject.getString("sex").equalsIgnoreCase("Male")) {
                                    sexSpinner.setSelection(0);
                                } else {
                                    sexSpinner.setSelection(1);
                                }
                                if (userJSONObject.getString("martial_status").equalsIgnoreCase("Married")) {
                                    martialSpinner.setSelection(0);
                                } else {
                                    martialSpinner.setSelection(1);
                                }
                                // These locals shadow the fields of the same name, so the arrays
                                // used at submit are not changed here.
                                JSONArray nomineeJSONArray = obj.getJSONObject("data").getJSONArray("nomineeJSONArray");
                                JSONArray familyJSONArray = obj.getJSONObject("data").getJSONArray("familyJSONArray");
                                DAO dao = new DAO(Form1.this);

                                // Only a non-empty server array empties the nominee table and
                                // refills it in server order. An empty array leaves the local rows
                                // and the label as they were.
                                if (nomineeJSONArray.length() > 0) {
                                    listOfNominess.setText(nomineeJSONArray.length() + " Nominees added! Click to View");
                                    listOfNominess.setPaintFlags(listOfNominess.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    dao.emptyNomineeTable();
                                    for (int i = 0; i < nomineeJSONArray.length(); i++) {
                                        dao.insertNominees(nomineeJSONArray.getJSONObject(i).getString("name"), nomineeJSONArray.getJSONObject(i).getString("relation"), nomineeJSONArray.getJSONObject(i).getString("address"), nomineeJSONArray.getJSONObject(i).getString("adharNumber"), nomineeJSONArray.getJSONObject(i).getString("city"), nomineeJSONArray.getJSONObject(i).getString("state"), nomineeJSONArray.getJSONObject(i).getString("pinCode"));
                                    }
                                }

                                // Family rows follow the same rule: the table is emptied and
                                // reloaded only when the server sends at least one member.
                                if (familyJSONArray.length() > 0) {
                                    listOfFamilyParticulars.setText(familyJSONArray.length() + " Family Particulars added! Click to View");
                                    listOfFamilyParticulars.setPaintFlags(listOfFamilyParticulars.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                    dao.emptyFamilyParticularTable();
                                    for (int i = 0; i < familyJSONArray.length(); i++) {
                                        dao.insertFamilyParticulars(familyJSONArray.getJSONObject(i).getString("name"), familyJSONArray.getJSONObject(i).getString("dateOfBirth"), familyJSONArray.getJSONObject(i).getString("relation"), familyJSONArray.getJSONObject(i).getString("isResiding"), familyJSONArray.getJSONObject(i).getString("placeOfResiding"), familyJSONArray.getJSONObject(i).getString("adharNumber"), familyJSONArray.getJSONObject(i).getString("city"), familyJSONArray.getJSONObject(i).getString("state"), familyJSONArray.getJSONObject(i).getString("pinCode"));

                                    }
                                }

                            } else {
                                // The bar is hidden and the server's message is shown when the
                                // fetch is refused.
                                bar.setVisibility(View.GONE);
                                Snackbar snackbar = Snackbar.make(parentLayout, obj.get("message").toString(), Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        } catch (Throwable e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.d("Error.Response", error.toString());
                        // A failed fetch only logs the error and hides the progress bar, leaving
                        // the fields empty.
                        bar.setVisibility(View.GONE);
                    }
                }
        ) {
        };

        queue.add(postRequest);
    }

    /**
     * Shows a long snackbar anchored to parentLayout. The submit validation uses it, while the
     * dialogs use toasts instead.
     */
    private void showSnackBar(String message) {
        Snackbar snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_LONG);
        snackbar.show();
    }
}
