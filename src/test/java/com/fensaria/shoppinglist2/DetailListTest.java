/*
 * Checks the list screen: category headers with a Bought section on the list tab, toggling items
 * by tap, deleting by long press, adding from the catalogue grid, and creating new items. Its
 * static helpers are shared with CategoryTest. openWeekly taps the first row of ListsActivity and
 * opens the DetailListActivity it starts. tab selects a tab and runs the looper. shown renders
 * every row into a short string. position finds a row by its text.
 */
package com.fensaria.shoppinglist2;

import static com.fensaria.shoppinglist2.Helper.assertToast;
import static com.fensaria.shoppinglist2.Helper.launch;
import static com.fensaria.shoppinglist2.Helper.next;
import static com.fensaria.shoppinglist2.Helper.query;
import static com.fensaria.shoppinglist2.Helper.save;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fensaria.shoppinglist2.activities.AddItemActivity;
import com.fensaria.shoppinglist2.activities.DetailListActivity;
import com.fensaria.shoppinglist2.activities.ListsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screen of one list: its items, and the catalogue to add from. */
@RunWith(RobolectricTestRunner.class)
public class DetailListTest {

    private DetailListActivity detail;

    @Before
    public void setUp() throws Exception {
        Helper.shop();
        detail = openWeekly();
    }

    /**
     * Row 0 is expected to be Weekly, and the title check in the first test confirms this.
     */
    static DetailListActivity openWeekly() {
        ListsActivity lists = launch(ListsActivity.class, false);
        shadowOf((ListView) lists.findViewById(R.id.lists)).performItemClick(0);
        return next(lists, DetailListActivity.class);
    }

    /** The rows shown on the current tab: headers start with #, struck-through names end with -. */
    static String shown(AdapterView<?> view, int text) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates each row fresh from the adapter, whether or not
            // the view has laid it out.
            View row = view.getAdapter().getView(i, null, view);
            TextView name = (TextView) row.findViewById(text);
            // A row counts as bought when its text paint has the strike-through bit set.
            boolean struck = (name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
            // A row without R.id.customImage is a header and gets a leading #. For example, the
            // Weekly list renders as #Drinks,Cola,#Snacks,Chips,#Bought,Juice-,Peas-.
            s.append(i > 0 ? "," : "").append(row.findViewById(R.id.customImage) == null ? "#" : "")
                    .append(name.getText()).append(struck ? "-" : "");
        }
        return s.toString();
    }

    ListView items() {
        return (ListView) detail.findViewById(android.R.id.list);
    }

    /**
     * Returns -1 when no row has the text, which callers check with >= 0.
     */
    static int position(AdapterView<?> view, int text, String name) {
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            View row = view.getAdapter().getView(i, null, view);
            if (((TextView) row.findViewById(text)).getText().toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theListShowsItsItemsUnderCategoriesWithTheBoughtOnesStruckThrough() {
        assertEquals("Weekly", detail.getSupportActionBar().getTitle());
        // The bought items leave their category groups for a single Bought section. Frozen
        // therefore has no header, and Peas shows under Bought.
        assertEquals("#Drinks,Cola,#Snacks,Chips,#Bought,Juice-,Peas-", shown(items(), R.id.tvName));
    }

    @Test
    public void tappingAnItemMovesItBetweenToBuyAndBoughtAndKeepsIt() {
        // Position 0 is the Drinks header and position 4 is the Bought header, so tapping them
        // must change nothing.
        shadowOf(items()).performItemClick(0);
        shadowOf(items()).performItemClick(4);
        assertEquals("#Drinks,Cola,#Snacks,Chips,#Bought,Juice-,Peas-", shown(items(), R.id.tvName));
        // Tapping Cola sends it to the end of Bought and drops the Drinks header that it leaves
        // empty.
        shadowOf(items()).performItemClick(1);
        assertEquals("#Snacks,Chips,#Bought,Juice-,Peas-,Cola-", shown(items(), R.id.tvName));
        // Tapping Juice at 3 takes it out of Bought and brings back a Drinks header after Snacks.
        shadowOf(items()).performItemClick(3);
        assertEquals("#Snacks,Chips,#Drinks,Juice,#Bought,Peas-,Cola-", shown(items(), R.id.tvName));
        // From #Snacks,Chips,#Drinks,Juice,#Bought,Peas-,Cola-, tapping Peas at 5 adds a Frozen
        // group. Cola then sits at 7, and tapping it empties Bought, which removes that header.
        shadowOf(items()).performItemClick(5);
        shadowOf(items()).performItemClick(7);
        assertEquals("#Snacks,Chips,#Drinks,Cola,Juice,#Frozen,Peas", shown(items(), R.id.tvName));
        shadowOf(items()).performItemClick(1);
        assertEquals("#Drinks,Cola,Juice,#Frozen,Peas,#Bought,Chips-", shown(items(), R.id.tvName));

        // Status 0 marks a bought row in items_list, as shop seeds it, so only Chips is left
        // bought.
        assertEquals("62", query("SELECT item FROM items_list WHERE list=70 AND status=0"));
        // Building the screen again reads the list back from the database: 7 rows, with Chips last
        // in Bought.
        detail = Robolectric.buildActivity(DetailListActivity.class).setup().get();
        assertEquals(7, items().getCount());
        assertEquals("Chips-", shown(items(), R.id.tvName).split(",")[6]);
    }

    @Test
    public void aLongPressedItemIsDeletedFromTheList() {
        // Position 3 is Chips; choosing the first dialog entry deletes it, and the Snacks header
        // goes with it.
        items().getOnItemLongClickListener().onItemLongClick(items(), null, 3, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("#Drinks,Cola,#Bought,Juice-,Peas-", shown(items(), R.id.tvName));
        assertEquals("60,61,63", query("SELECT item FROM items_list WHERE list=70 ORDER BY item"));
    }

    static void tab(DetailListActivity detail, int tab) {
        ActionBar bar = detail.getSupportActionBar();
        bar.selectTab(bar.getTabAt(tab));
        // Running the looper lets the tab switch and its fragment transaction finish before the
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anItemOfTheCatalogueJoinsTheList() {
        tab(detail, 1);
        AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.gridview);
        // Tapping a category cell shows the items of that category not yet in the list, which for
        // Drinks is only Lemonade. The # is stripped because grid cells have no customImage and
        // are all marked as headers.
        shadowOf(grid).performItemClick(position(grid, R.id.textItem, "Drinks"));
        assertEquals("Lemonade", shown(grid, R.id.textItem).replace("#", ""));
        shadowOf(grid).performItemClick(0);
        assertEquals("60,61,62,63,64", query("SELECT item FROM items_list WHERE list=70 ORDER BY item"));
        // After the item is added, the grid holds 7 cells again.
        assertEquals(7, grid.getAdapter().getCount());

        tab(detail, 0);
        // The list had 7 rows, and Lemonade joins the existing Drinks group with no new header,
        // which makes 8.
        assertEquals(8, items().getCount());
    }

    @Test
    public void aNewItemFromEitherTabJoinsTheList() {
        // The new-item action works from the catalogue tab as well; only the screen it starts is
        // checked here.
        tab(detail, 1);
        shadowOf(detail).clickMenuItem(R.id.action_new_item);
        next(detail, AddItemActivity.class);
        tab(detail, 0);
        shadowOf(detail).clickMenuItem(R.id.action_new_item);
        AddItemActivity add = next(detail, AddItemActivity.class);

        // These steps check the rules in order: an empty name, then the existing name Cola, and
        // finally Tea saved under Drinks, whose id is 50.
        save(add, "");
        assertToast(R.string.alert_item_name_empty);
        save(add, "Cola");
        assertToast(R.string.alert_same_item_name);
        Spinner categories = (Spinner) add.findViewById(R.id.spinCategory);
        categories.setSelection(position(categories, android.R.id.text1, "Drinks"));
        shadowOf(Looper.getMainLooper()).idle();
        save(add, "Tea");
        assertEquals("50", query("SELECT i.category FROM item i, items_list il WHERE i.id=il.item AND il.list=70 AND i.name=?", "Tea"));
    }
}
