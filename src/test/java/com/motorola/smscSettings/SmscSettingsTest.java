/*
 * Runs SmscSettings under Robolectric, with the StandInRadio field playing the SIM's SMSC address,
 * and checks the number its dialog shows and what OK and Cancel do. Each test calls open first,
 * which sets the SIM, starts the activity and keeps its newest dialog; the helpers then act on
 * that dialog. A refusal leaves the dialog up, the activity running and the SIM unchanged, while
 * success or Cancel finishes the activity.
 */
package com.motorola.smscSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import radio.StandInRadio;

@RunWith(RobolectricTestRunner.class)
public class SmscSettingsTest {
    private static final String SIM_NUMBER = "+447700900100";

    private ActivityController<SmscSettings> controller;
    private SmscSettings activity;
    private AlertDialog dialog;

    private void open(String simNumber) {
        StandInRadio.smsc = simNumber;
        controller = Robolectric.buildActivity(SmscSettings.class).setup();
        activity = controller.get();
        // The phone posts its read reply to a handler, so the main looper runs to handle it before
        // a test checks the field.
        ShadowLooper.idleMainLooper();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private EditText field() {
        return dialog.findViewById(R.id.smsc_number);
    }

    private void click(int button) {
        dialog.getButton(button).performClick();
        // Running the looper after the click lets a posted write reply be handled before anything
        // is checked.
        ShadowLooper.idleMainLooper();
    }

    private void assertRefused(String message, String simNumber) {
        TextView error = dialog.findViewById(R.id.error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(message, error.getText().toString());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The SIM still holding simNumber shows that nothing was written.
        assertEquals(simNumber, StandInRadio.smsc);
    }

    @Test
    public void openShowsTheSimNumber() {
        open(SIM_NUMBER);
        assertEquals(SIM_NUMBER, field().getText().toString());
    }

    @Test
    public void okWritesAGlobalNumberAndRefusesEmptyOrInvalidOnes() {
        open(SIM_NUMBER);
        // A refused attempt leaves the same dialog up, so the next setText reuses it.
        field().setText("");
        click(DialogInterface.BUTTON_POSITIVE);
        assertRefused(activity.getString(R.string.empty_smsc_number), SIM_NUMBER);

        field().setText("12ab#");
        click(DialogInterface.BUTTON_POSITIVE);
        assertRefused(activity.getString(R.string.invalid_smsc_number), SIM_NUMBER);

        field().setText("+447700900200");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("+447700900200", StandInRadio.smsc);
        assertEquals(activity.getString(R.string.smsc_number_set), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelFinishesAndKeepsTheSimNumber() {
        open(SIM_NUMBER);
        field().setText("+447700900200");
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(SIM_NUMBER, StandInRadio.smsc);
    }

    @Test
    public void withoutASimTheReadFailsAndOkRefusesToSave() {
        open(null);
        String failed = activity.getString(R.string.smsc_number_failed);
        assertRefused(failed, null);
        field().setText("+447700900200");
        click(DialogInterface.BUTTON_POSITIVE);
        assertRefused(failed, null);

        // open replaces controller, activity and dialog, so destroying this second activity checks
        // that its dialog is dismissed with it.
        open(null);
        controller.destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
