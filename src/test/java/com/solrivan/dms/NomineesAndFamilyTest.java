/*
 * Drives Form 1's nominee and family particulars popups the way a user would, under Robolectric.
 * It checks the toasts, the count labels on the form, the rows written through DAO and the list
 * popups built on RowAdapter. Each test launches a fresh form after FormTestBase has dropped the
 * shared database helper. The fill helpers type every field of a popup, and pickDate answers
 * whichever date picker dialog was shown last.
 */
package com.solrivan.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrivan.dms.DAO.DAO;
import com.solrivan.dms.VO.FamilyParticulars;
import com.solrivan.dms.VO.Nominee;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class NomineesAndFamilyTest extends FormTestBase {

    @Test
    public void addsNomineesCheckingTheFieldsInTheCodesOrder() throws Exception {
        Form1 form = launch();
        AlertDialog popup = clickForDialog(form.findViewById(R.id.addNominee));
        View add = popup.findViewById(R.id.add);
        // Clicking add on an empty popup shows that the name is the first field checked.
        add.performClick();
        assertEquals("Please enter name!", getTextOfLatestToast());
        type(popup.getWindow().getDecorView(), R.id.name, "Asha");
        type(popup.getWindow().getDecorView(), R.id.relationship, "Wife");
        // Address, city, state and pinCode are still empty here, yet the toast asks for the Adhar
        // Number. The popup therefore checks that field ahead of any address field it checks, and
        // it stays open.
        add.performClick();
        assertEquals("Please enter Adhar Number!", getTextOfLatestToast());
        assertTrue(popup.isShowing());

        // fillNominee retypes every field, overwriting the name and relationship typed above.
        fillNominee(popup, "Asha");
        add.performClick();
        assertFalse(popup.isShowing());
        // A successful add closes the popup and rewrites the label with the new count, here 1.
        assertEquals("1 Nominees added! Click to View", text(form, R.id.listOfNominees));

        fillNominee(clickForDialog(form.findViewById(R.id.addNominee)), "Ravi").findViewById(R.id.add).performClick();
        assertEquals("2 Nominees added! Click to View", text(form, R.id.listOfNominees));
        // The test expects getNominees in insertion order, so index 1 is the second nominee added.
        List<Nominee> stored = new DAO(form).getNominees();
        assertEquals("Ravi", stored.get(1).getName());
        assertEquals("Pune", stored.get(1).getCity());
    }

    @Test
    public void viewsTheNomineesJustAdded() throws Exception {
        Form1 form = launch();
        fillNominee(clickForDialog(form.findViewById(R.id.addNominee)), "Asha").findViewById(R.id.add).performClick();
        fillNominee(clickForDialog(form.findViewById(R.id.addNominee)), "Ravi").findViewById(R.id.add).performClick();

        // Clicking the count label opens the list popup, whose header and rows are checked below.
        AlertDialog list = clickForDialog(form.findViewById(R.id.listOfNominees));
        assertEquals("Total Nominees: 2", ((TextView) list.findViewById(R.id.header)).getText().toString());
        // The expected text follows NomineeAdapter.describe for the second row. Its relation is
        // Son because fillNominee gives Son to every name except the first one used.
        assertEquals("Name: Ravi\nRelation: Son\nAdhar Number: 1234\nAddress: 1 Main Road, Pune, MH - 411001",
                row(list, 1));
        list.findViewById(R.id.close).performClick();
        assertFalse(list.isShowing());
        // Closing the list leaves the label and its count as they were.
        assertEquals("2 Nominees added! Click to View", text(form, R.id.listOfNominees));
    }

    @Test
    public void addsFamilyParticularsWithADatePickerAndAResidingChoice() throws Exception {
        Form1 form = launch();
        AlertDialog popup = clickForDialog(form.findViewById(R.id.addFamilyParticulars));
        type(popup.getWindow().getDecorView(), R.id.name, "Meera");
        // Focus alone is expected to open a date picker, which pickDate then answers.
        popup.findViewById(R.id.dob).requestFocus();
        pickDate(1961, 2, 9);
        // DatePicker months count from zero, so month 2 picked here shows as 3. The field is
        // written year-month-day with no zero padding.
        assertEquals("1961-3-9", ((TextView) popup.findViewById(R.id.dob)).getText().toString());
        type(popup.getWindow().getDecorView(), R.id.relationship, "Mother");
        type(popup.getWindow().getDecorView(), R.id.adharNumber, "5678");
        popup.findViewById(R.id.add).performClick();
        // Name, dob, relationship and adharNo are set, but no radio button in the group is chosen,
        // so the residing choice is the field reported.
        assertEquals("Please select Yes/No!", getTextOfLatestToast());

        // fillFamily retypes dob as text over the picked date and clicks the group's second radio
        // button, which the stored row shows as No.
        fillFamily(popup, "Meera").findViewById(R.id.add).performClick();
        assertFalse(popup.isShowing());
        assertEquals("1 Family Particulars added! Click to View", text(form, R.id.listOfFamilyParticulars));
        fillFamily(clickForDialog(form.findViewById(R.id.addFamilyParticulars)), "Kiran").findViewById(R.id.add).performClick();
        assertEquals("2 Family Particulars added! Click to View", text(form, R.id.listOfFamilyParticulars));
        FamilyParticulars stored = new DAO(form).getFamilyParticulars().get(0);
        assertEquals("1961-3-9", stored.getDob());
        assertEquals("No", stored.getIsResiding());
        assertEquals("Mother", stored.getRelationShip());
    }

    @Test
    public void viewsTheFamilyParticulars() throws Exception {
        Form1 form = launch();
        fillFamily(clickForDialog(form.findViewById(R.id.addFamilyParticulars)), "Meera").findViewById(R.id.add).performClick();
        fillFamily(clickForDialog(form.findViewById(R.id.addFamilyParticulars)), "Kiran").findViewById(R.id.add).performClick();

        AlertDialog list = clickForDialog(form.findViewById(R.id.listOfFamilyParticulars));
        assertEquals("Total Family: 2", ((TextView) list.findViewById(R.id.header)).getText().toString());
        // The second row carries fillFamily's fixed values. The residing line joins the answer and
        // the place with a space.
        assertEquals("Name: Kiran\nDate of Birth: 1961-3-9\nRelation: Mother\nAdhar Number: 5678\nResiding: No Nashik"
                + "\nAddress: Nashik, MH - 422001", row(list, 1));
        list.findViewById(R.id.close).performClick();
        assertFalse(list.isShowing());
    }

    @Test
    public void dateOfBirthOpensADatePicker() throws Exception {
        Form1 form = launch();
        // Form 1's own date of birth field also opens a picker on focus. Month 11 picked is
        // December, shown as 12.
        form.findViewById(R.id.dateOfBirth).requestFocus();
        pickDate(1988, 11, 25);
        assertEquals("1988-12-25", text(form, R.id.dateOfBirth));
    }

    @Test
    public void sameAddressCopiesThePresentOne() throws Exception {
        Form1 form = launch();
        View root = form.findViewById(R.id.parentLayout);
        type(root, R.id.presentAddress, "4 Lake View");
        type(root, R.id.city, "Pune");
        type(root, R.id.state, "MH");
        type(root, R.id.pinCode, "411001");
        // One click on sameAddress copies all four present-address fields into their permanent
        // counterparts.
        form.findViewById(R.id.sameAddress).performClick();
        assertEquals("4 Lake View", text(form, R.id.permanentAddress));
        assertEquals("Pune", text(form, R.id.city2));
        assertEquals("MH", text(form, R.id.state2));
        assertEquals("411001", text(form, R.id.pinCode2));
    }

    private static AlertDialog fillNominee(AlertDialog popup, String name) {
        View root = popup.getWindow().getDecorView();
        type(root, R.id.name, name);
        // Only the first name used gets Wife; every other name gets Son, which the list test
        // relies on for row 1.
        type(root, R.id.relationship, name.equals("Asha") ? "Wife" : "Son");
        type(root, R.id.address, "1 Main Road");
        type(root, R.id.adharNumber, "1234");
        type(root, R.id.city, "Pune");
        type(root, R.id.state, "MH");
        type(root, R.id.pinCode, "411001");
        return popup;
    }

    private static AlertDialog fillFamily(AlertDialog popup, String name) {
        View root = popup.getWindow().getDecorView();
        type(root, R.id.name, name);
        // dob is typed straight into the field, bypassing the picker, so the text reaches DAO
        // exactly as written.
        type(root, R.id.dob, "1961-3-9");
        type(root, R.id.relationship, "Mother");
        type(root, R.id.adharNumber, "5678");
        RadioGroup residing = popup.findViewById(R.id.rGroup);
        // Index 1 of rGroup is the button whose choice is stored as No.
        residing.getChildAt(1).performClick();
        type(root, R.id.placeOfResiding, "Nashik");
        type(root, R.id.city, "Nashik");
        type(root, R.id.state, "MH");
        type(root, R.id.pinCode, "422001");
        return popup;
    }

    private static void pickDate(int year, int month, int day) {
        idle();
        // Takes the most recently shown dialog, so the caller must have just opened a date picker
        // or the cast fails.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based here, as in DatePicker, so callers pass one less than the month they
        // expect to see.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String row(AlertDialog list, int position) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Every list test adds exactly two items, so this helper asserts that count before reading
        // a row.
        assertEquals(2, rows.getAdapter().getItemCount());
        // findViewByPosition gives only laid-out rows; two short rows are expected to both be on
        // screen.
        View row = rows.getLayoutManager().findViewByPosition(position);
        return ((TextView) row.findViewById(R.id.details)).getText().toString();
    }
}
