/*
 * Checks the my-tags tab. The add dialog refuses an empty save and more than thirty tags, adds "#"
 * after each typed space and reports the tag count in its message. Each row can also be modified
 * or removed. Modify saves a new row beside the old one, and removing the last row shows the
 * empty-state view.
 */
package com.elvotix.automachinelike;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MyTagsFragmentTest {
    MainActivity main;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        main = Screens.main();
        Screens.selectTab(main, 2);
        list = (RecyclerView) main.findViewById(R.id.recyclerview_my);
    }

    /**
     * The add button is visible here because setUp selected tab 2. The dialog it opens is taken as
     * the latest one shown.
     */
    private AlertDialog openAddDialog() {
        main.findViewById(R.id.FAB_addTag).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText field(AlertDialog dialog, int id) {
        return (EditText) dialog.findViewById(id);
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idles so that the saved row reaches the list before it is read.
     */
    private static void save(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private String row(int position, int viewId) {
        Screens.idle();
        return ((TextView) list.getChildAt(position).findViewById(viewId)).getText().toString();
    }

    @Test
    public void theAddDialogMarksAndCountsTheTags() {
        AlertDialog dialog = openAddDialog();
        // Saving with both fields empty gives the insert_values toast.
        save(dialog);
        assertEquals(main.getString(R.string.insert_values), ShadowToast.getTextOfLatestToast());

        dialog = openAddDialog();
        EditText tags = field(dialog, R.id.edittext_tags);
        StringBuilder many = new StringBuilder();
        // Builds 31 tags, #t0 to #t30, one past the limit. The toast is checked after a space is
        // typed at the end.
        for (int i = 0; i < 31; i++) many.append("#t").append(i).append(' ');
        tags.setText(many.toString().trim());
        tags.append(" ");
        assertEquals(main.getString(R.string.reachedlimit), ShadowToast.getTextOfLatestToast());

        field(dialog, R.id.edittext_tagname).setText("Food");
        // A typed space after a tag makes the field append "#", so "#food " becomes "#food #".
        tags.setText("#food ");
        assertEquals("#food #", tags.getText().toString());
        tags.append("pasta ");
        assertEquals("#food #pasta #", tags.getText().toString());
        // The count is two: the trailing bare "#" is not counted as a tag.
        assertEquals("2 Tags", message(dialog));
        save(dialog);

        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Food", row(0, R.id.textview_name));
        // The saved row shows the tags without the trailing "#".
        assertEquals("#food #pasta", row(0, R.id.textview_tags));
    }

    @Test
    public void modifySavesAFilledInCopyAndRemoveEmptiesTheList() {
        AlertDialog dialog = openAddDialog();
        field(dialog, R.id.edittext_tagname).setText("Food");
        field(dialog, R.id.edittext_tags).setText("#food #pasta");
        save(dialog);

        list.getChildAt(0).findViewById(R.id.modify).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Food", field(dialog, R.id.edittext_tagname).getText().toString());
        assertEquals("#food #pasta", field(dialog, R.id.edittext_tags).getText().toString());
        // Opened from modify, the message reads "2 Tags " with a trailing space, unlike the add
        // dialog's message.
        assertEquals("2 Tags ", message(dialog));
        field(dialog, R.id.edittext_tagname).setText("Italian food");
        save(dialog);
        // Two rows: saving from modify added "Italian food" at position 0 and kept "Food".
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Italian food", row(0, R.id.textview_name));

        list.getChildAt(0).findViewById(R.id.remove).performClick();
        assertEquals("Food", row(0, R.id.textview_name));
        list.getChildAt(0).findViewById(R.id.remove).performClick();
        // Removing the last row shows the nestedscrollviewmy view.
        assertEquals(View.VISIBLE, main.findViewById(R.id.nestedscrollviewmy).getVisibility());
    }

    @Test
    public void aRequestReachesTheBackend() throws Exception {
        Screens.requestsReachTheBackend(main);
    }
}
