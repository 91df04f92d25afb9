/*
 * The leave-for-QQ question: its allow and cancel buttons each close the dialog and give their
 * answer once.
 */
package com.u8.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.u8.sdk.utils.ResourceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class U8SecondaryConfirmationDialogTest {

    @Test
    public void allowAndCancelAnswerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        U8SecondaryConfirmationDialog.ISecondConfirmListener listener = new U8SecondaryConfirmationDialog.ISecondConfirmListener() {
            @Override
            public void onAllow() {
                answers.add("allow");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        for (String id : new String[]{"u8_secondary_confirm_allow", "u8_secondary_confirm_cancel"}) {
            U8SecondaryConfirmationDialog.showDialog(activity, listener);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            TextView button = dialog.findViewById(ResourceHelper.getIdentifier(activity, "R.id." + id));
            assertFalse(button.getText().toString().isEmpty());
            assertTrue(button.performClick());
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("allow", "cancel"), answers);
    }
}
