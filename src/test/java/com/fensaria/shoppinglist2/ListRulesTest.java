/*
 * Checks the Item and List model rules directly against the database seeded by Helper.shop,
 * without any screen. The tests cover how getListItems places category headers and the Bought
 * section, how removeItem drops headers left empty, how checkCategory decides whether a header
 * stays, and how list totals count only the items still to buy. rows renders a list of items into
 * a short string so each case can be compared in one assertion.
 */
package com.fensaria.shoppinglist2;

import static com.fensaria.shoppinglist2.Helper.query;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.fensaria.shoppinglist2.classes.Item;
import com.fensaria.shoppinglist2.classes.List;
import com.fensaria.shoppinglist2.db.DBSQLiteHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules of a list's rows: headers, the bought section and the pending counts. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /**
     * This is the application context that the model methods use to reach the database.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Helper.shop();
    }

    /** Headers start with #, bought rows end with -. */
    static String rows(ArrayList<Item> items) {
        StringBuilder s = new StringBuilder();
        for (Item i : items) {
            // A disabled item is a bought one, and the Bought header itself is disabled, so it
            // renders as #Bought-.
            s.append(s.length() > 0 ? "," : "").append(i.isHeader() ? "#" : "").append(i.getName())
                    .append(i.isEnabled() ? "" : "-");
        }
        return s.toString();
    }

    /**
     * Returns the first item with the name, or null if none matches.
     */
    static Item find(List list, String name) {
        for (Item i : list.getItems()) {
            if (i.getName().equals(name)) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void listItemsComeUnderTheirCategoryHeadersWithTheBoughtOnesLast() {
        // Frozen has only bought items, so it gets no header
        assertEquals("#Drinks,Cola,#Snacks,Chips,#Bought-,Juice-,Peas-", rows(Item.getListItems(context, 70)));
        // The Party list has no items, so it gets no headers, not even Bought.
        assertEquals("", rows(Item.getListItems(context, 71)));
    }

    @Test
    public void removingItemsDropsTheHeadersLeftEmpty() {
        List weekly = new List(70, "Weekly");
        weekly.setItems(Item.getListItems(context, 70));
        // Removing Chips leaves Snacks with no items, so its header is dropped as well.
        weekly.removeItem(find(weekly, "Chips"), context);
        assertEquals("#Drinks,Cola,#Bought-,Juice-,Peas-", rows(weekly.getItems()));
        weekly.removeItem(find(weekly, "Juice"), context);
        assertEquals("#Drinks,Cola,#Bought-,Peas-", rows(weekly.getItems()));
        // Peas was the last bought item, so the Bought header goes too.
        weekly.removeItem(find(weekly, "Peas"), context);
        assertEquals("#Drinks,Cola", rows(weekly.getItems()));
        // The removals are written to the database, where only Cola (60) is left.
        assertEquals("60", query("SELECT item FROM items_list WHERE list=70"));
        assertEquals("#Drinks,Cola", rows(Item.getListItems(context, 70)));

        // An item added from the catalogue has no header row until the list is read again
        List party = new List(71, "Party");
        Item lemonade = new Item(64, "Lemonade");
        party.addItem(lemonade, context);
        party.removeItem(lemonade, context);
        // Concatenating the in-memory rows with the database query checks both at once: each must
        // be empty.
        assertEquals("", rows(party.getItems()) + query("SELECT item FROM items_list WHERE list=71"));
    }

    @Test
    public void checkCategoryCountsOnlyTheItemsToBuy() {
        // The header is built by hand with id -1 and the category of the item it heads.
        Item header = new Item(-1, "Drinks");
        header.setHeader(true);
        header.setCategory(50);
        Item cola = new Item(60, "Cola");
        cola.setCategory(50);
        List list = new List(1, "x");
        list.setItems(new ArrayList<>(Arrays.asList(header, cola)));
        // Cola is still to buy, so the Drinks header stays.
        list.checkCategory(50);
        assertEquals("#Drinks,Cola", rows(list.getItems()));
        cola.setEnabled(false);
        // When Drinks holds only a bought Cola, checkCategory removes its header.
        list.checkCategory(50);
        assertEquals("Cola-", rows(list.getItems()));
    }

    @Test
    public void listsCountOnlyTheItemsStillToBuy() {
        StringBuilder s = new StringBuilder();
        for (List l : List.getLists(DBSQLiteHelper.createDBSQLiteHelper(context))) {
            s.append(l.getName()).append(l.getTotal()).append(' ');
        }
        // Weekly counts Cola and Chips, its two items with status 1; Party counts 0.
        assertEquals("Weekly2 Party0 ", s.toString());
    }
}
