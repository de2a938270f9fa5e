/*
 * Holds app-wide values: a log tag, a preferences file name, negative header and error codes with
 * OK as zero, activity result codes and SQLite table names. It also holds mutable static fields
 * that any code can read or assign to share the user name, current list, category, item and an
 * item list.
 */
package com.fensaria.shoppinglist2.db;

import com.fensaria.shoppinglist2.classes.Category;
import com.fensaria.shoppinglist2.classes.Item;

import java.util.ArrayList;

public class Constants {

	public static final String DEBUG_TAG = "SHOPPING";

	public static final String PREFERENCES_FILE = "preferences";

	public static final int HEADER_ITEMS = -1;
	public static final int HEADER_ITEMS_BOUGHT = -2;

	public static final int ERROR_USERS_EXISTS = -1;
	public static final int ERROR_INTERNAL_DB = -2;
	public static final int ERROR_WSERVICE = -3;
	public static final int ERROR_EXCEPTION = -4;
	public static final int ERROR_INSERTING_USER = -5;
	public static final int ERROR_USER_NOT_EXISTS = -1;
	public static final int OK = 0;
	
	public static final int GALLERY_RESULT = 0;
	public static final int NEW_PHOTO_RESULT = 1;

	/**
	 * DBSQLiteHelper builds its CREATE, DROP and INSERT statements from these names, so renaming
	 * one renames the stored table.
	 */
	public static final String TABLE_LIST = "list";
	public static final String TABLE_ITEM = "item";
	public static final String TABLE_CATEGORY = "category";
	public static final String TABLE_ITEMS_LIST = "items_list";
	
	public static String userName;
	public static com.fensaria.shoppinglist2.classes.List currentList ;
	public static Category currentCategory ; 
	public static Item currentItem;
	
	public static ArrayList<Item> allItems;
	
}
