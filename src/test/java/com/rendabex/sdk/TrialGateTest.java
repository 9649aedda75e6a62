/*
 * Checks the trial gate: with free_count stored as 3, a tap at the menu's (75, 110) opens a dialog
 * that is showing. Declining it keeps state 2 and leaves activited false. Once the stub charge
 * answers paid, going through two more dialogs lets the next tap reach state 27.
 */
package com.rendabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import app.GameHarness;
import app.core.MainGameCanvas;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TrialGateTest extends GameHarness {

    @Test
    public void afterTheFreePlaysNewGameNeedsAPaidActivation() throws Exception {
        launch();
        waitForState(2, 20000);
        top.getSharedPreferences("rendabex", 0).edit().putInt("free_count", 3).commit();
        touch(75, 110, 200);
        run(2000);
        AlertDialog activate = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(activate.isShowing());
        activate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(1000);
        assertEquals(2, MainGameCanvas.currentState);
        assertFalse(top.getSharedPreferences("rendabex", 0).getBoolean("activited", false));

        // From here the stub's onClick calls its positive callback instead of showing the unpaid
        // toast.
        SmsChargeClickListener.paid = true;
        touch(75, 110, 200);
        run(2000);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        run(500);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        touch(75, 110, 200);
        waitForState(27, 5000);
    }
}
