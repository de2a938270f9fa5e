package com.fensaria.shoppinglist2.classes;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fensaria.shoppinglist2.db.DBSQLiteHelper;

import java.util.ArrayList;

/**
 * This class is for dealing with List objects
 */
public class List {
    /**
     * total comes from getLists or getNumItems. items starts empty, not null.
     */
    private int id;
    private String name;
    private int total;
    private String image;
    private ArrayList<Item> items;
    private boolean isSharedList;

    /**
     * Constructor. Creates a List object with the parameters.
     * 
     * @param id
     *            List ID.
     * @param name
     *            List name.
     */
    public List(int id, String name) {
        this.id = id;
        this.name = name;
        this.total = 0;
        this.isSharedList = false;
        this.items = new ArrayList<Item>();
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

    public ArrayList<Item> getItems() {
        return items;
    }

    public void setItems(ArrayList<Item> items) {
        this.items = items;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * This function gets the number of items of a list.
     * 
     * @return numItems An int which indicates the number of items.
     */
    public int getNumItems() {
        // Also overwrites total with the in-memory size, which counts header rows from
        // Item.getListItems. For example, 2 headers, 3 items, the bought header and 1 bought item
        // give 7.
        this.total = this.items.size();
        return this.total;
    }

    /**
     * This function gets the number of enabled items of a list.
     * 
     * @return numItems An int which indicates the number of enabled items.
     */
    public int getEnabledItems() {
        // Category headers are enabled and are counted too. Only the bought header and bought
        // items are left out.
        int total = 0;
        for (Item i : items) {
            if (i.isEnabled()) {
                total++;
            }
        }
        return total;
    }

    /**
     * This function allows to add an item to the List object
     * 
     * @param i
     *            The Item object to add.
     * @param context
     *            The application context.
     */
    public void addItem(Item i, Context context) {
        // The in-memory list is changed first, then the link row is inserted with only list and
        // item set.
        items.add(i);
        DBSQLiteHelper dbHelper = DBSQLiteHelper.createDBSQLiteHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            db.execSQL("INSERT INTO items_list (list, item) VALUES (" + this.id
                    + "," + i.getId() + ")");
            db.close();
        }

    }

    /**
     * This function allows to remove an item of the List object
     * 
     * @param i
     *            The Item object to remove.
     * @param context
     *            The application context.
     */
    public void removeItem(Item i, Context context) {
        // Item does not override equals, so only this same instance is removed from the list.
        items.remove(i);
        DBSQLiteHelper dbHelper = DBSQLiteHelper.createDBSQLiteHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            db.execSQL("DELETE FROM items_list WHERE list=" + this.id
                    + " AND item=" + i.getId());
            db.close();
        }
        // Removing an enabled item may leave its category with no enabled rows, so its header
        // goes. Removing a bought item may leave the bought header last, so that goes.
        if (i.isEnabled()) {
            checkCategory(i.getCategory());
        } else {
            // The bought header is the only row that is both a header and disabled.
            if (items.get(items.size() - 1).isHeader()
                    && !items.get(items.size() - 1).isEnabled()) {
                items.remove(items.size() - 1);
            }
        }
    }

    /**
     * This function checks if an item exists in the List object
     * 
     * @param id
     *            The item ID.
     * @return boolean An boolean which indicates if the item exists.
     */
    public boolean itemExists(int id) {
        // Header rows carry ids -1 and -2 and are matched like any other id.
        for (Item i : items) {
            if (i.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * This function gets the position of the first disabled (bought) item.
     * 
     * @return int The position of the first disabled item.
     */
    public int getLasPositionEnabledItems() {
        // Disabled rows come last, so this counts the rows before the bought header. For example,
        // [header, a, b, bought header, c] gives 3, and with nothing disabled it gives the size.
        int position = 0;
        for (Item i : items) {
            if (!i.isEnabled()) {
                break;
            }
            position++;
        }
        return position;
    }

    /**
     * This function removes the last element if it is the header of the
     * disabled (bought) items, i.e. no bought item follows it.
     */
    public void removeEmptyCategories() {
        // Category headers are enabled, so a disabled last row is either a bought item or the
        // bought header. Only the header is removed.
        if (!items.get(items.size() - 1).isEnabled()) {
            //Last element is a header
            if (items.get(items.size() - 1).isHeader()) {
                items.remove(items.size() - 1);
            }
        }
    }

    /**
     * This function checks if a category has no enabled items left.
     * 
     * If no item is enabled, the header of the category is removed.
     * 
     * @param category
     *            Category number of the items to check.
     */
    public void checkCategory(int category) {
        int total = 0;
        int posHeader = -1;

        // Records the position of the category's header and counts its enabled non-header rows.
        // Bought rows of the category are not counted.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCategory() == category
                    && items.get(i).isHeader()) {
                posHeader = i;
            } else {
                if (items.get(i).getCategory() == category
                        && items.get(i).isEnabled()) {
                    total++;
                }
            }
        }

        // No enabled rows remain for the category, so its header, if it has one, is dropped.
        if (total == 0 && posHeader != -1) {
            items.remove(posHeader);
        }
    }

    /**
     * This function updates an item status
     * 
     * @param i
     *            The Item object to update.
     * @param context
     *            The application context.
     */
    public void updateItemInDB(Item i, Context context) {
        // An SQLException is swallowed, and the in-memory item keeps its new state.
        try {
            DBSQLiteHelper dbHelper = DBSQLiteHelper
                    .createDBSQLiteHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                // Writes 1 for enabled (to buy) and 0 for bought, matching how Item.getListItems
                // reads status.
                db.execSQL("UPDATE items_list SET status="
                        + (i.isEnabled() ? 1 : 0) + " WHERE list=" + this.id
                        + " AND item=" + i.getId());
                db.close();
            }
        } catch (SQLException e) {
        }
    }

    /**
     * This function gets all the lists from database
     * 
     * @param dbHelper
     *            A singleton database.
     * @return List<List> List of all lists.
     */
    public static ArrayList<List> getLists(DBSQLiteHelper dbHelper) {
        ArrayList<List> lists = new ArrayList<List>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            // The LEFT JOIN with status=1 in the ON clause keeps lists with no pending items,
            // giving them a count of 0. Putting the condition in WHERE would drop those lists.
            Cursor c = db
                    .rawQuery(
                            "SELECT l.id,l.name,l.image,COUNT(il.item) "
                                    + "FROM list l "
                                    + "LEFT JOIN items_list il ON l.id=il.list AND il.status=1 "
                                    + "GROUP BY l.id,l.name", null);
            if (c.moveToFirst()) {
                do {
                    List l = new List(c.getInt(0), c.getString(1));
                    l.setImage(c.getString(2));
                    l.setTotal(c.getInt(3));
                    lists.add(l);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }
        return lists;
    }

    /**
     * This function gets a list name and returns the List object.
     * 
     * @param dbHelper
     *            A singleton database.
     * @param name
     *            List name.
     * @return List List object.
     */
    public static List getListFromName(DBSQLiteHelper dbHelper, String name) {
        List list = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            Cursor c = db.rawQuery(
                    "SELECT id,image FROM list WHERE name=?",
                    new String[] { String.valueOf(name) });
            // If several rows share the name, the last row wins.
            if (c.moveToFirst()) {
                do {
                    list = new List(c.getInt(0), name);
                    list.setImage(c.getString(1));
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }
        return list;
    }

    /**
     * This function removes a list from database with an id
     * 
     * @param id
     *            The list ID.
     * @param dbHelper
     *            A singleton database.
     * @return boolean: if the list has been removed.
     */
    public static boolean removeListById(int id, DBSQLiteHelper dbHelper) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                // Link rows are deleted before the list row. The result is false only on a null
                // database or an SQLException.
                db.execSQL("DELETE FROM items_list WHERE list=" + id + "");
                db.execSQL("DELETE FROM list WHERE id=" + id + "");
                db.close();
            } else {
                return false;
            }
        } catch (SQLException e) {
            return false;
        }
        return true;
    }

    public boolean isSharedList() {
        return isSharedList;
    }

    public void setSharedList(boolean isSharedList) {
        this.isSharedList = isSharedList;
    }
}
