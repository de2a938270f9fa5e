/*
 * Exercises categories end to end under Robolectric. Each test starts from the data Helper.shop
 * seeds and from the Weekly list screen, drives the catalogue tab, the category screen and the add
 * and edit screens by clicks, and then reads the result back from views and the database.
 * longPress switches to the catalogue tab, finds a category's grid cell by its text, fires the
 * long-click listener directly and opens the screen that was started. picture tells which drawable
 * resource an ImageView was loaded from.
 */
package com.fensaria.shoppinglist2;

import static com.fensaria.shoppinglist2.DetailListTest.openWeekly;
import static com.fensaria.shoppinglist2.DetailListTest.position;
import static com.fensaria.shoppinglist2.DetailListTest.shown;
import static com.fensaria.shoppinglist2.DetailListTest.tab;
import static com.fensaria.shoppinglist2.Helper.assertToast;
import static com.fensaria.shoppinglist2.Helper.launch;
import static com.fensaria.shoppinglist2.Helper.next;
import static com.fensaria.shoppinglist2.Helper.query;
import static com.fensaria.shoppinglist2.Helper.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.fensaria.shoppinglist2.activities.AddCategoryActivity;
import com.fensaria.shoppinglist2.activities.AddItemActivity;
import com.fensaria.shoppinglist2.activities.DetailListActivity;
import com.fensaria.shoppinglist2.activities.DetailListCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories: made from a list's screen, shown and edited on their own screen with their items. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    private DetailListActivity detail;

    @Before
    public void setUp() throws Exception {
        Helper.shop();
        detail = openWeekly();
    }

    static int picture(Activity a) {
        // Compares resource ids instead of bitmaps; this works only when the drawable was set from
        // a resource.
        return shadowOf(((ImageView) a.findViewById(R.id.defaultImage)).getDrawable()).getCreatedFromResId();
    }

    DetailListCategoryActivity longPress(String category) {
        tab(detail, 1);
        AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gridview);
        int position = position(grid, R.id.textItem, category);
        // The listener is called directly with a null view, and the row id passed is just the
        // position.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        return next(detail, DetailListCategoryActivity.class);
    }

    static ListView items(DetailListCategoryActivity screen) {
        // The category screen builds its ListView in code with no id, so it is reached as the
        // first child of the content frame.
        return (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void aNewCategoryNeedsANameOfItsOwnAndJoinsTheCatalogue() {
        tab(detail, 1);
        shadowOf(detail).clickMenuItem(R.id.action_new_category);
        AddCategoryActivity add = next(detail, AddCategoryActivity.class);
        // These steps check the rules in order: an empty name is refused, then Drinks is refused
        // because shop created it, and then Sweets is saved and opens its own screen.
        save(add, "");
        assertToast(R.string.alert_category_name_empty);
        save(add, "Drinks");
        assertToast(R.string.alert_same_category_name);
        save(add, "Sweets");
        assertEquals("Sweets", next(add, DetailListCategoryActivity.class).getSupportActionBar().getTitle());
        assertEquals("1", query("SELECT COUNT(*) FROM category WHERE name=?", "Sweets"));

        // Leaving the tab and selecting it again detaches and reattaches the catalogue fragment,
        // which rebuilds the grid so the new category can show.
        tab(detail, 0);
        tab(detail, 1);
        assertTrue(position((AdapterView<?>) detail.findViewById(R.id.gridview), R.id.textItem, "Sweets") >= 0);
        // A spinner row uses the platform's simple item layout, so its text is found under
        // android.R.id.text1.
        AdapterView<?> spinner = (AdapterView<?>) launch(AddItemActivity.class, false).findViewById(R.id.spinCategory);
        assertTrue(position(spinner, android.R.id.text1, "Sweets") >= 0);
    }

    @Test
    public void aLongPressedCategoryShowsItsItems() {
        DetailListCategoryActivity screen = longPress("Drinks");
        assertEquals("Drinks", screen.getSupportActionBar().getTitle());
        // Lemonade belongs to no list but is still shown, because this screen lists items by
        // category, not by list.
        assertEquals("Cola,Juice,Lemonade", shown(items(screen), R.id.tvName));
    }

    @Test
    public void aDefaultCategoryIsEditedWithItsPicture() {
        // Fruit comes from the downloaded defaults; the final query finds it as id 1 with image
        // fruit.
        DetailListCategoryActivity screen = longPress("Fruit");
        shadowOf(screen).clickMenuItem(R.id.action_edit_category);
        AddCategoryActivity edit = next(screen, AddCategoryActivity.class);
        assertEquals(R.drawable.fruit, picture(edit));
        // Saving the unchanged name must not count as a duplicate of itself, and it must keep the
        // picture for the next edit.
        save(edit, "Fruit");
        screen = next(edit, DetailListCategoryActivity.class);
        shadowOf(screen).clickMenuItem(R.id.action_edit_category);
        edit = next(screen, AddCategoryActivity.class);
        assertEquals(R.drawable.fruit, picture(edit));
        save(edit, "Fresh fruit");
        assertEquals("Fresh fruit", next(edit, DetailListCategoryActivity.class).getSupportActionBar().getTitle());
        // Joining the two columns with '::' checks the new name and the kept image in one
        // comparison.
        assertEquals("Fresh fruit::fruit", query("SELECT name||'::'||image FROM category WHERE id=1"));
    }

    @Test
    public void anItemIsRenamedAndMovedFromItsCategoryScreen() {
        // Puts item 4 in the Weekly list, so the later move can be seen on that list's screen.
        Helper.sql("INSERT INTO items_list (list,item) VALUES (?,?)", 70, 4);
        DetailListCategoryActivity screen = longPress("Dairy");
        shadowOf(items(screen)).performItemClick(0);
        AddItemActivity edit = next(screen, AddItemActivity.class);
        Spinner categories = (Spinner) edit.findViewById(R.id.spinCategory);
        assertEquals("Milk", ((EditText) edit.findViewById(R.id.newItemName)).getText().toString());
        assertEquals(R.drawable.milk, picture(edit));
        assertEquals(position(categories, android.R.id.text1, "Dairy"), categories.getSelectedItemPosition());
        save(edit, "Milk");
        // The edit screen closes on saving, so the category screen's own list is clicked again for
        // the second edit.
        assertTrue(edit.isFinishing());
        assertEquals("Milk::2", query("SELECT name||'::'||category FROM item WHERE id=4"));

        shadowOf(items(screen)).performItemClick(0);
        edit = next(screen, AddItemActivity.class);
        categories = (Spinner) edit.findViewById(R.id.spinCategory);
        categories.setSelection(position(categories, android.R.id.text1, "Drinks"));
        // The spinner reports a new selection through work posted to the main looper, so it is run
        // before saving.
        shadowOf(Looper.getMainLooper()).idle();
        save(edit, "Whole milk");
        assertEquals("Whole milk::50", query("SELECT name||'::'||category FROM item WHERE id=4"));
        String weekly = shown((ListView) openWeekly().findViewById(android.R.id.list), R.id.tvName);
        // The regex requires Whole milk after the Drinks header and before the next header, that
        // is, inside the Drinks group.
        assertTrue(weekly, weekly.matches("#Drinks,[^#]*Whole milk.*"));
    }

    @Test
    public void anItemAddedWithoutAPhotoIsEditedWithTheCameraPicture() {
        // This screen starts on the list tab, so the new item is added from there.
        shadowOf(detail).clickMenuItem(R.id.action_new_item);
        AddItemActivity add = next(detail, AddItemActivity.class);
        Spinner categories = (Spinner) add.findViewById(R.id.spinCategory);
        categories.setSelection(position(categories, android.R.id.text1, "Drinks"));
        shadowOf(Looper.getMainLooper()).idle();
        save(add, "Beans");
        DetailListCategoryActivity screen = longPress("Drinks");
        shadowOf(items(screen)).performItemClick(position(items(screen), R.id.tvName, "Beans"));
        AddItemActivity edit = next(screen, AddItemActivity.class);
        // An item saved without a photo shows the platform camera icon on its edit screen.
        assertEquals(android.R.drawable.ic_menu_camera, picture(edit));
        save(edit, "Green beans");
        // Editing only the name must leave the image column NULL rather than set it to some other
        // value.
        assertEquals("1", query("SELECT COUNT(*) FROM item WHERE name=? AND image IS NULL", "Green beans"));
    }
}
