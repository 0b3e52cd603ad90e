/*
 * Checks under Robolectric that the edit box dialog, once shown, focuses its text field with the
 * cursor after the given text and asks the input method for the soft keyboard.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditBoxDialogTest {

    @Test
    public void shownDialogFocusesFieldAndAsksForKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Cocos2dxEditBoxDialog dialog = new Cocos2dxEditBoxDialog(activity, "Merry");
        dialog.show();
        // Runs the tasks queued on the main looper, including the keyboard runnable the dialog
        // posts when shown, so the checks below see its effect.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.mInputEditText.hasFocus());
        // 5 is the length of "Merry", so the cursor is expected right after the last character.
        assertEquals(5, dialog.mInputEditText.getSelectionStart());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }
}
