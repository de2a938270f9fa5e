/*
 * Tests the app's start-up routing, the screen of all lists, and the add/edit screen for a list.
 * Each test runs on the data that Helper.shop sets up before it, which the assertions expect to be
 * a "Weekly" list with two items and an empty "Party" list. Tests open screens through
 * Helper.launch and follow screen changes with Helper.next or started. Some tests depend on what
 * earlier steps in the same test stored: a name saved in one step is later found in the database
 * or the list view.
 */
package com.fensaria.shoppinglist2;

import static com.fensaria.shoppinglist2.Helper.assertToast;
import static com.fensaria.shoppinglist2.Helper.launch;
import static com.fensaria.shoppinglist2.Helper.next;
import static com.fensaria.shoppinglist2.Helper.query;
import static com.fensaria.shoppinglist2.Helper.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensaria.shoppinglist2.activities.AddListActivity;
import com.fensaria.shoppinglist2.activities.DetailListActivity;
import com.fensaria.shoppinglist2.activities.ListsActivity;
import com.fensaria.shoppinglist2.activities.LoginActivity;
import com.fensaria.shoppinglist2.activities.MainActivity;
import com.fensaria.shoppinglist2.db.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The start, the screen of all lists, and a list's own add and edit screen. */
@RunWith(RobolectricTestRunner.class)
public class ListsScreenTest {

    @Before
    public void setUp() throws Exception {
        Helper.shop();
    }

    static Class<?> started(Activity a) throws Exception {
        // Waits until some start has been recorded, then takes it off the queue: peek leaves it
        // there, while get consumes it. The class is rebuilt from the component's class name.
        Helper.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return Class.forName(shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startSendsAFirstTimeUserToLogInAndAReturningOneToTheLists() throws Exception {
        // With no stored preferences the start screen sends the user to log in. Once firstTime is
        // false and a user is stored, it goes to the lists and copies the name into
        // Constants.userName.
        assertEquals(LoginActivity.class, started(launch(MainActivity.class, false)));
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit()
                .putBoolean("firstTime", false).putString("user", "ana").commit();
        assertEquals(ListsActivity.class, started(launch(MainActivity.class, false)));
        assertEquals("ana", Constants.userName);
    }

    static String row(ListView list, int position, int id) {
        // Passing null as the recycled view makes the adapter build a fresh row, so text can be
        // read without laying out or scrolling the list.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsShowTheirItemsToBuyAndFilterByName() throws Exception {
        ListsActivity lists = launch(ListsActivity.class, false);
        ListView view = (ListView) lists.findViewById(R.id.lists);
        assertEquals("Weekly 2 items", row(view, 0, R.id.tvName) + " " + row(view, 0, R.id.tvTotalItems));
        assertEquals("Party 0 items", row(view, 1, R.id.tvName) + " " + row(view, 1, R.id.tvTotalItems));
        // Filtering runs asynchronously, so the count is polled. "Par" matches only Party, which
        // leaves one row.
        view.setFilterText("Par");
        Helper.waitFor(() -> view.getAdapter().getCount() == 1);
        assertEquals("Party", row(view, 0, R.id.tvName));
        // The click lands on filtered position 0, so the detail screen must open Party rather than
        // Weekly, the list first in the unfiltered order.
        shadowOf(view).performItemClick(0);
        next(lists, DetailListActivity.class);
        assertEquals("Party", Constants.currentList.getName());
    }

    @Test
    public void aNewListNeedsANameOfItsOwn() throws Exception {
        ListsActivity lists = launch(ListsActivity.class, false);
        shadowOf(lists).clickMenuItem(R.id.action_new_list);
        AddListActivity add = next(lists, AddListActivity.class);
        // An empty name and a name already in use each give a toast. The query after them shows
        // that neither added a row.
        save(add, "");
        assertToast(R.string.alert_list_name_empty);
        save(add, "Party");
        assertToast(R.string.alert_same_list_name);
        assertEquals("Weekly,Party", query("SELECT name FROM list"));
        save(add, "Sunday");
        // An accepted name opens the new list's detail screen with that name as its title, and the
        // row is appended after the existing ones.
        assertEquals("Sunday", next(add, DetailListActivity.class).getSupportActionBar().getTitle());
        assertEquals("Weekly,Party,Sunday", query("SELECT name FROM list"));
    }

    static void longPressAndChoose(ListsActivity lists, int position, int option) {
        ListView view = (ListView) lists.findViewById(R.id.lists);
        // Calls the listener directly with a null view and the position as the id, then picks an
        // entry in the dialog it shows. In these tests entry 0 opens the edit screen and entry 1
        // asks to remove the list.
        view.getOnItemLongClickListener().onItemLongClick(view, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    @Test
    public void aListIsRenamedAndRemoved() throws Exception {
        ListsActivity lists = launch(ListsActivity.class, false);
        longPressAndChoose(lists, 0, 0);
        AddListActivity edit = next(lists, AddListActivity.class);
        // The edit screen opens with the current name already filled in.
        assertEquals("Weekly", ((EditText) edit.findViewById(R.id.newItemName)).getText().toString());
        save(edit, "Monthly");
        next(edit, DetailListActivity.class);
        assertEquals("Monthly,Party", query("SELECT name FROM list"));

        ListView view = (ListView) lists.findViewById(R.id.lists);
        // "ly" matches "Monthly" but not "Party", so one row remains, and the remove option is
        // applied to Monthly.
        view.setFilterText("ly");
        Helper.waitFor(() -> view.getAdapter().getCount() == 1);
        longPressAndChoose(lists, 0, 1);
        // Removing waits for the positive button of a confirmation dialog. Afterwards the filtered
        // view is empty and only Party is left in the table.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Helper.waitFor(() -> view.getAdapter().getCount() == 0);
        assertEquals("Party", query("SELECT name FROM list"));
        assertEquals("", query("SELECT item FROM items_list WHERE list=70"));
        view.clearTextFilter();
        Helper.waitFor(() -> view.getAdapter().getCount() == 1);
    }

    static File photo(File file) throws Exception {
        // Writes a 2000 by 1500 PNG, large enough that showing it at its own size can be told
        // apart from a scaled copy.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static int shownWidth(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void aPhotoFromTheCameraOrTheGalleryIsShownScaledSavedAndShownOnEditing() throws Exception {
        // A controller is used instead of launch so that the same screen can be recreated later in
        // the test.
        ActivityController<AddListActivity> screen = Robolectric.buildActivity(AddListActivity.class,
                new Intent().putExtra("update", false)).setup();
        AddListActivity add = screen.get();
        add.findViewById(R.id.defaultImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The file is written at the output location named in the camera intent, as a camera would
        // before returning.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(output.getPath()));
        // The system may end the screen while the camera shows, and make it again for the result
        add = screen.recreate().get();
        ImageView image = (ImageView) add.findViewById(R.id.defaultImage);
        shadowOf(add).callOnActivityResult(1, Activity.RESULT_OK, null);
        // The preview shows the photo at 1000 pixels wide, half of the 2000 written.
        assertEquals(1000, shownWidth(image));

        image.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("image/*", gallery.getType());
        Uri picked = Uri.fromFile(photo(new File(add.getCacheDir(), "picked.png")));
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked).addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        assertEquals(1000, shownWidth(image));
        assertEquals(picked, add.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        save(add, "Picnic");
        // The list stores the picked URI as text in its image column. Saving also finishes the add
        // screen.
        assertEquals(picked.toString(), query("SELECT image FROM list WHERE name=?", "Picnic"));
        assertTrue(add.isFinishing());
        ListsActivity lists = launch(ListsActivity.class, false);
        // Picnic is at position 2, after Weekly and Party. When it is edited, the stored picture
        // is shown at its full 2000-pixel width rather than scaled.
        longPressAndChoose(lists, 2, 0);
        assertEquals(2000, shownWidth((ImageView) next(lists, AddListActivity.class).findViewById(R.id.defaultImage)));
    }
}
