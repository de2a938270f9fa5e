/*
 * Models one shopping item and loads items from SQLite through DBSQLiteHelper. getAllItems and
 * getCategoryItems turn rows of the item table into Item objects and map the integer flags to
 * booleans. getListItems joins items_list with item for one list and builds the order
 * MyDetailListAdapter draws: enabled items grouped under synthetic header Items, one per category,
 * then a single bought header and the disabled items. Each loader opens a readable database and
 * closes the cursor and the database before returning. If the database is null it returns an empty
 * list.
 */
package com.fensaria.shoppinglist2.classes;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.db.Constants;
import com.fensaria.shoppinglist2.db.DBSQLiteHelper;

import java.util.ArrayList;

/**
 * This class is for dealing with Item objects
 */
public class Item {
    /**
     * The row id from the item table, except for headers from getListItems, which carry a
     * Constants marker instead.
     */
    private int id;
    private String name;
    /**
     * The id of the owning category; a category header copies it from the item it precedes, and
     * the bought header leaves it at 0.
     */
    private int category;
    private String image;
    /**
     * In getListItems this mirrors items_list.status: 1 means still to buy, and any other value
     * marks the item as bought.
     */
    private boolean enabled;
    /**
     * When true, the adapters treat image as a drawable resource name instead of passing it to
     * Utils.scaleBitmap.
     */
    private boolean defaultItem;
    private boolean favourite;
    /**
     * Marks a row that only labels a group and has no items_list entry of its own.
     */
    private boolean isHeader;

    /**
     * Constructor. Creates a Item object with the parameters.
     * 
     * @param id
     *            Item ID.
     * @param name
     *            Item name.
     */
    public Item(int id, String name) {
        // Each new Item starts enabled, not default, not favourite and not a header, with category
        // 0 and image null until set.
        this.id = id;
        this.name = name;
        this.enabled = true;
        this.defaultItem = false;
        this.favourite = false;
        this.isHeader = false;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean isHeader) {
        this.isHeader = isHeader;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isDefaultItem() {
        return defaultItem;
    }

    public void setDefaultItem(boolean defaultItem) {
        this.defaultItem = defaultItem;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * This function gets all the items (default and created by user) from
     * database
     * 
     * @param context
     *            The context of the application.
     * @return List<Item> List of all items.
     */
    public static ArrayList<Item> getAllItems(Context context) {
        ArrayList<Item> items = new ArrayList<Item>();
        DBSQLiteHelper dbHelper = DBSQLiteHelper.createDBSQLiteHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            // The column order fixes the cursor indexes read below: 0 id, 1 name, 2 category, 3
            // image, 4 default_item, 5 favourite_item.
            Cursor c = db
                    .rawQuery(
                            "SELECT id,name,category,image,default_item,favourite_item FROM item",
                            null);
            // moveToFirst returns false on an empty result, so the loop body never runs and an
            // empty list is returned.
            if (c.moveToFirst()) {
                do {
                    Item i = new Item(c.getInt(0), c.getString(1));
                    i.setCategory(c.getInt(2));
                    i.setImage(c.getString(3));
                    // Only the value 1 counts as true, so 0 or any other stored value gives false.
                    i.setDefaultItem(c.getInt(4) == 1);
                    i.setFavourite(c.getInt(5) == 1);
                    items.add(i);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }
        return items;
    }

    /**
     * This function gets all the items from a category from database
     * 
     * @param context
     *            The application context.
     * @param category
     *            The category ID.
     * @return List<Item> List of all items of the category.
     */
    public static ArrayList<Item> getCategoryItems(Context context, int category) {
        ArrayList<Item> items = new ArrayList<Item>();
        DBSQLiteHelper dbHelper = DBSQLiteHelper.createDBSQLiteHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            Cursor c = db
                    .rawQuery(
                            "SELECT id,name,image,default_item,favourite_item FROM item WHERE category="
                                    + category, null);
            if (c.moveToFirst()) {
                do {
                    Item i = new Item(c.getInt(0), c.getString(1));
                    i.setCategory(category);
                    i.setImage(c.getString(2));
                    i.setDefaultItem(c.getInt(3) == 1);
                    i.setFavourite(c.getInt(4) == 1);
                    items.add(i);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }
        return items;
    }

    /**
     * This function gets all the items of a list from database
     * 
     * @param context
     *            The application context.
     * @param list
     *            The list ID.
     * @return List<Item> List of all items of the list, with category headers,
     *         followed by the bought items.
     */
    public static ArrayList<Item> getListItems(Context context, int list) {
        ArrayList<Item> items = new ArrayList<Item>();
        // Disabled rows are collected apart so they can be appended after all enabled groups,
        // whatever their category.
        ArrayList<Item> disabledItems = new ArrayList<Item>();
        DBSQLiteHelper dbHelper = DBSQLiteHelper.createDBSQLiteHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            // Unless a category id is -1, the first enabled row differs from this start value and
            // so opens a header.
            int lastCategory = -1;
            Cursor c = db
                    .rawQuery(
                            "SELECT il.item,il.status,i.name,i.category,i.image,i.default_item,i.favourite_item "
                                    + "FROM item i,items_list il "
                                    + "WHERE i.id=il.item AND il.list=" + list
                                    + " ORDER BY i.category", null);
            if (c.moveToFirst()) {
                do {
                    Item i = new Item(c.getInt(0), c.getString(2));
                    i.setCategory(c.getInt(3));
                    i.setEnabled(c.getInt(1) == 1);
                    i.setImage(c.getString(4));
                    i.setDefaultItem(c.getInt(5) == 1);
                    i.setFavourite(c.getInt(6) == 1);
                    // Disabled rows do not update lastCategory, so they never open or split a
                    // group.
                    if (!i.isEnabled()) {
                        disabledItems.add(i);
                    } else {
                        // Example: enabled rows in categories 2, 2 and 5 give header 2, item,
                        // item, header 5, item.
                        if (i.getCategory() != lastCategory) {
                            Item header = new Item(Constants.HEADER_ITEMS,
                                    Category.getNameFromId(dbHelper,
                                            i.getCategory()));
                            header.setCategory(i.getCategory());
                            header.setHeader(true);
                            items.add(header);
                        }
                        items.add(i);
                        lastCategory = i.getCategory();
                    }
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }
        // The bought header is added only when at least one disabled row exists. It is disabled
        // itself so that List.removeItem and List.removeEmptyCategories can recognise it as the
        // trailing bought header.
        if (disabledItems.size() > 0) {
            Item headerBoughtItems = new Item(Constants.HEADER_ITEMS_BOUGHT,
                    context.getString(R.string.header_bought_items));
            headerBoughtItems.setEnabled(false);
            headerBoughtItems.setHeader(true);
            items.add(headerBoughtItems);
            items.addAll(disabledItems);
        }
        // Example: a list with enabled A in category 1 and disabled B gives [header 1, A, bought
        // header, B].
        return items;
    }
}
