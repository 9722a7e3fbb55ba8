/*
 * Checks what a freshly launched Form 1 shows before any input. It also checks that both the
 * action bar's up arrow and the back key finish the form with the right_out and left_in transition
 * pair.
 */
package com.solrivan.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class OpenAndLeaveTest extends FormTestBase {

    @Test
    public void opensANewForm() throws Exception {
        Form1 form = launch();

        assertEquals("Form 1", form.getSupportActionBar().getTitle().toString());
        // This is a bit test on the display options: the up-arrow flag must be set, whatever other
        // flags are set too.
        assertTrue((form.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Spinner sex = form.findViewById(R.id.sexSpinner);
        Spinner martial = form.findViewById(R.id.martialStatusSpinner);
        assertEquals(2, sex.getCount());
        assertEquals("Male", sex.getItemAtPosition(0));
        assertEquals("Female", sex.getItemAtPosition(1));
        assertEquals("Married", martial.getItemAtPosition(0));
        assertEquals("Unmarried", martial.getItemAtPosition(1));
        assertEquals("No Nominees added!", text(form, R.id.listOfNominees));
        assertEquals("No Family Particulars added!", text(form, R.id.listOfFamilyParticulars));
        assertEquals("SUBMIT FORM", text(form, R.id.submit));
        // The progress bar stays hidden until a submit starts.
        assertEquals(View.GONE, form.findViewById(R.id.progressview).getVisibility());
    }

    @Test
    public void upArrowAndBackLeaveWithTheSlideAnimations() throws Exception {
        Form1 form = launch();
        // Passing a menu item with id android.R.id.home is how a tap on the up arrow reaches the
        // activity. It must lead to the same exit as onBackPressed.
        form.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertLeft(form);

        form = launch();
        form.onBackPressed();
        assertLeft(form);
    }

    private static void assertLeft(Form1 form) {
        assertTrue(form.isFinishing());
        // Enter is right_out and exit is left_in, the pair recorded as pending when the form
        // leaves.
        assertEquals(R.anim.right_out, shadowOf(form).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.left_in, shadowOf(form).getPendingTransitionExitAnimationResourceId());
    }
}
