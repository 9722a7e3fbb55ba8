/*
 * Runs Form 1's submit, update and load paths against PortalStub. Each test starts the stub and
 * makes it the JVM's HTTP proxy before any form is launched, then closes it afterwards. Forms are
 * filled by typing the main fields and writing nominee and family rows straight through DAO. A
 * submit is awaited by idling the main looper until the activity finishes. The tests check what
 * the stub stored, what a relaunched form shows for the saved form id, and the snackbars for local
 * checks and for portal refusals.
 */
package com.solrivan.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.solrivan.dms.DAO.DAO;
import com.solrivan.dms.utils.Preferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import portal.PortalStub;

public class PortalTest extends FormTestBase {

    /**
     * A new stub per test, so stored forms and handed-out ids start fresh each time.
     */
    private PortalStub portal;

    @Before
    public void startPortal() throws Exception {
        portal = new PortalStub();
        // Must run before launch, because a form with a saved id calls the portal as soon as it
        // starts, as showsThePortalsRefusal relies on.
        portal.becomeProxy();
    }

    @After
    public void stopPortal() throws Exception {
        portal.close();
    }

    @Test
    public void submitsEveryFieldAndBothTables() throws Exception {
        Form1 form = submitNewForm();

        assertEquals("Form Submitted Successfully!", getTextOfLatestToast());
        assertTrue(form.isFinishing());
        Preferences.getInstance().loadPreferences(form);
        // The id that the submit left in Preferences is the key the stub stored the form under.
        JSONObject sent = portal.forms.get(Preferences.getInstance().formId);
        JSONObject general = sent.getJSONArray("generalData").getJSONObject(0);
        assertEquals("Anil Kumar", general.getString("name"));
        // persentAddress and emrgency_number are the keys as getFormData returns them, spelled
        // exactly that way.
        assertEquals("4 Lake View", general.getString("persentAddress"));
        // The ampersand and hash in this value must survive the trip, because the stub splits the
        // query on ampersands before decoding each value.
        assertEquals("Flat #2 & 3, Hill Road", general.getString("permanent_address"));
        assertEquals("Female", general.getString("sex"));
        assertEquals("Unmarried", general.getString("martial_status"));
        assertEquals("98765", general.getString("emrgency_number"));
        // Index 1 of each array is the second row written by fillForm; that family row's
        // isResiding is Yes.
        assertEquals("Ravi", sent.getJSONArray("nomineeJSONArray").getJSONObject(1).getString("name"));
        assertEquals("Yes", sent.getJSONArray("familyJSONArray").getJSONObject(1).getString("isResiding"));
        assertNotLogged("1111", "2222");
    }

    @Test
    public void checksTheFormBeforeSending() throws Exception {
        Form1 form = launch();
        // With nothing typed, the name check fails first, and it shows as a snackbar rather than a
        // toast as in the popups.
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please enter name!", snackbar(form));

        fillForm(form);
        // Emptying the nominee table after fillForm leaves the nominee check as the one that
        // fails.
        new DAO(form).emptyNomineeTable();
        form.findViewById(R.id.submit).performClick();
        assertEquals("Please enter atleast one nominee!", snackbar(form));
        // Neither failed check sent anything to the portal.
        assertTrue(portal.forms.isEmpty());
    }

    @Test
    public void loadsASavedFormBack() throws Exception {
        Form1 first = submitNewForm();
        // Emptying both local tables shows that the nominees and family rows checked below come
        // back from the portal, not from the earlier rows.
        new DAO(first).emptyNomineeTable();
        new DAO(first).emptyFamilyParticularTable();

        Form1 form = launch();
        // With a saved form id, the form opens in update mode and its button reads UPDATE FORM.
        assertEquals("UPDATE FORM", text(form, R.id.submit));
        // Loading is not finished when launch returns, so the test idles until the name field is
        // filled.
        idleUntil(() -> text(form, R.id.name).length() > 0);
        assertEquals("Anil Kumar", text(form, R.id.name));
        assertEquals("1980-1-2", text(form, R.id.dateOfBirth));
        assertEquals("Flat #2 & 3, Hill Road", text(form, R.id.permanentAddress));
        assertEquals("Nagpur", text(form, R.id.city2));
        assertEquals("98765", text(form, R.id.emergencyNumber));
        assertEquals("Female", ((Spinner) form.findViewById(R.id.sexSpinner)).getSelectedItem());
        assertEquals("Unmarried", ((Spinner) form.findViewById(R.id.martialStatusSpinner)).getSelectedItem());
        // fillForm gives different present and permanent addresses, so sameAddress is expected to
        // stay unchecked after loading.
        assertFalse(((CheckBox) form.findViewById(R.id.sameAddress)).isChecked());
        assertEquals("2 Nominees added! Click to View", text(form, R.id.listOfNominees));
        assertEquals("Ravi", new DAO(form).getNominees().get(1).getName());
        assertEquals("Kiran", new DAO(form).getFamilyParticulars().get(1).getName());
        assertNotLogged("1111", "2222");
    }

    @Test
    public void updatesASavedForm() throws Exception {
        submitNewForm();
        // This is the id the first submit received; the update must be stored under the same id.
        String id = Preferences.getInstance().formId;

        Form1 form = launch();
        idleUntil(() -> text(form, R.id.name).length() > 0);
        type(form.findViewById(R.id.parentLayout), R.id.permanentAddress, "7 & 8 New Road");
        form.findViewById(R.id.submit).performClick();
        idleUntil(form::isFinishing);

        assertEquals("Form Updated Successfully!", getTextOfLatestToast());
        // The stub still holds one form, so form1update replaced it under that id instead of form1
        // adding a second.
        assertEquals(1, portal.forms.size());
        assertEquals("7 & 8 New Road",
                portal.forms.get(id).getJSONArray("generalData").getJSONObject(0).getString("permanent_address"));
    }

    @Test
    public void showsThePortalsRefusal() throws Exception {
        Preferences.getInstance().loadPreferences(RuntimeEnvironment.getApplication());
        // The stub never handed out this id, so getFormData fails when the form launches.
        Preferences.getInstance().formId = "999";
        Preferences.getInstance().savePreferences(RuntimeEnvironment.getApplication());
        Form1 form = launch();
        idleUntil(() -> snackbar(form) != null);
        // The stub's failure message is shown exactly as sent.
        assertEquals("No form with id 999", snackbar(form));

        fillForm(form);
        form.findViewById(R.id.submit).performClick();
        // The update call is refused too, with form1update's own message, and the form stays open.
        idleUntil(() -> "No form with id 999 to update".equals(snackbar(form)));
        assertEquals("No form with id 999 to update", snackbar(form));
        assertFalse(form.isFinishing());
    }

    @Test
    public void hidesTheProgressBarWhenThePortalIsDown() throws Exception {
        // Closing the stub before launch leaves the proxy settings pointing at a port nothing
        // listens on, so the submit cannot connect.
        portal.close();
        Form1 form = launch();
        fillForm(form);
        View bar = form.findViewById(R.id.progressview);
        form.findViewById(R.id.submit).performClick();
        // The bar appears as soon as submit is clicked, before the request ends.
        assertEquals(View.VISIBLE, bar.getVisibility());
        idleUntil(() -> bar.getVisibility() == View.GONE);

        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(form.isFinishing());
    }

    /** Identity numbers stay out of the system log. */
    private static void assertNotLogged(String... numbers) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String number : numbers) {
                // The failure message names the tag and log line that held the number.
                assertFalse(item.tag + ": " + item.msg, item.msg.contains(number));
            }
        }
    }

    private static Form1 submitNewForm() throws Exception {
        Form1 form = launch();
        fillForm(form);
        form.findViewById(R.id.submit).performClick();
        // A finished activity marks a successful submit. If it never finishes, idleUntil gives up
        // after about ten seconds and the caller's later asserts fail instead.
        idleUntil(form::isFinishing);
        return form;
    }

    /** A full form with two nominees and two family rows, its permanent address unlike the present one and holding query delimiters. */
    private static void fillForm(Form1 form) {
        View root = form.findViewById(R.id.parentLayout);
        type(root, R.id.name, "Anil Kumar");
        type(root, R.id.fatherName, "Suresh Kumar");
        // Typed as text, bypassing the picker; loadsASavedFormBack expects it back unchanged.
        type(root, R.id.dateOfBirth, "1980-1-2");
        type(root, R.id.adharNumber, "1111");
        type(root, R.id.despensaryName, "City Dispensary");
        type(root, R.id.presentAddress, "4 Lake View");
        type(root, R.id.city, "Pune");
        type(root, R.id.state, "MH");
        type(root, R.id.pinCode, "411001");
        // The ampersand and hash would cut or end a query string unless the value is
        // percent-encoded.
        type(root, R.id.permanentAddress, "Flat #2 & 3, Hill Road");
        type(root, R.id.city2, "Nagpur");
        type(root, R.id.state2, "MH");
        type(root, R.id.pinCode2, "440001");
        type(root, R.id.emergencyNumber, "98765");
        ((Spinner) form.findViewById(R.id.sexSpinner)).setSelection(1);
        ((Spinner) form.findViewById(R.id.martialStatusSpinner)).setSelection(1);
        DAO dao = new DAO(form);
        // Nominee and family rows go straight into the local tables, and the submit sends them
        // from there.
        dao.insertNominees("Asha", "Wife", "4 Lake View", "2222", "Pune", "MH", "411001");
        dao.insertNominees("Ravi", "Son", "4 Lake View", "3333", "Pune", "MH", "411001");
        dao.insertFamilyParticulars("Meera", "1955-3-9", "Mother", "No", "Nashik", "4444", "Nashik", "MH", "422001");
        dao.insertFamilyParticulars("Kiran", "2010-6-1", "Son", "Yes", "Pune", "5555", "Pune", "MH", "411001");
    }
}
