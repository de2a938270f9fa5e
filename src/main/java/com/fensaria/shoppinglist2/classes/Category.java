package com.fensaria.shoppinglist2.classes;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fensaria.shoppinglist2.db.DBSQLiteHelper;

import java.util.ArrayList;

/**
 * This class is for dealing with Category objects
 */
public class Category {
    /**
     * Plain holder filled from the category table. The total starts at 0, and items stays null
     * until set.
     */
    private int id;
    private String name;
    private int total;
    private String image;
    private ArrayList<Item> items;
    private boolean defaultCategory;

    /**
     * Constructor. Creates a Category object with the parameters.
     * 
     * @param id
     *            Category ID.
     * @param name
     *            Category name.
     */
    public Category(int id, String name) {
        this.id = id;
        this.name = name;
        this.total = 0;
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

    public boolean isDefaultCategory() {
        return defaultCategory;
    }

    public void setDefaultCategory(boolean defaultCategory) {
        this.defaultCategory = defaultCategory;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * This function gets all the categories from database
     * 
     * @param dbHelper
     *            A singleton database.
     * @return List<Category> List of all categories.
     */
    public static ArrayList<Category> getCategories(DBSQLiteHelper dbHelper) {
        ArrayList<Category> categories = new ArrayList<Category>();
        // The result is an empty list, never null, when the database can't be opened or the table
        // has no rows.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            Cursor c = db
                    .rawQuery(
                            "SELECT id,name,image,default_category FROM category",
                            null);
            if (c.moveToFirst()) {
                do {
                    Category cat = new Category(c.getInt(0), c.getString(1));
                    cat.setImage(c.getString(2));
                    // default_category is stored as an integer, and only 1 reads as true.
                    cat.setDefaultCategory(c.getInt(3) == 1);
                    categories.add(cat);
                } while (c.moveToNext());
            }
            c.close();
            // The database is closed after each query.
            db.close();
        }
        return categories;
    }

    /**
     * This function gets a category name and returns the Category object.
     * 
     * @param dbHelper
     *            A singleton database.
     * @param name
     *            Category name.
     * @return Category Category object.
     */
    public static Category getCategoryFromName(DBSQLiteHelper dbHelper,
            String name) {
        // Stays null when no row has this name or the database can't be opened.
        Category category = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            Cursor c = db.rawQuery(
                    "SELECT id,image,default_category FROM category WHERE name=?",
                    new String[] { String.valueOf(name) });
            // If several rows share the name, each pass replaces the object, so the last row wins.
            if (c.moveToFirst()) {
                do {
                    category = new Category(c.getInt(0), name);
                    category.setImage(c.getString(1));
                    category.setDefaultCategory(c.getInt(2) == 1);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        }
        return category;
    }

    /**
     * This function gets a category ID and returns the Category name.
     * 
     * @param dbHelper
     *            A singleton database.
     * @param id
     *            Category ID.
     * @return String Category name.
     */
    public static String getNameFromId(DBSQLiteHelper dbHelper, int id) {
        // An unknown id or a null database gives the empty string rather than null.
        String category = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db != null) {
            Cursor c = db.rawQuery(
                    "SELECT name FROM category WHERE id=" + id, null);
            if (c.moveToFirst()) {
                category = c.getString(0);
            }
            c.close();
            db.close();
        }
        return category;
    }
}
