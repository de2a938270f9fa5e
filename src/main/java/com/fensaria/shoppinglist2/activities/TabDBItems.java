/*
 * A fragment whose grid switches between the categories stored in the local SQLite database and
 * the items of one chosen category. Tapping a category loads that category's items that are not
 * yet in Constants.currentList and shows them. Tapping one of those items adds it to the current
 * list and puts the categories back in the grid. The isCategory flag records which list the grid
 * shows, and the click handlers use it to decide which list a position indexes. A long press on a
 * category stores it in Constants.currentCategory and opens DetailListCategoryActivity.
 */
package com.fensaria.shoppinglist2.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.adapters.MyCategoryAdapter;
import com.fensaria.shoppinglist2.adapters.MyItemAdapter;
import com.fensaria.shoppinglist2.classes.Category;
import com.fensaria.shoppinglist2.classes.Item;
import com.fensaria.shoppinglist2.db.Constants;
import com.fensaria.shoppinglist2.db.DBSQLiteHelper;

import java.util.ArrayList;

/**
 * Clase que muestra todos los items
 */
public class TabDBItems extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Rebuilt by getCategories; its positions match the grid only while isCategory is true.
	 */
	private ArrayList<Category> categories;
	private ArrayList<Item> items;
	private GridView gridView;
	/**
	 * Must change together with the grid adapter, otherwise a click position would index the wrong
	 * list.
	 */
	private boolean isCategory = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Al volver, el grid muestra de nuevo las categorias, leidas otra vez
		getCategories();
		// gridView was assigned in onCreateView, which runs before onResume.
		gridView.setAdapter(new MyCategoryAdapter(getActivity(), categories));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.grid_view, container, false);
		// Asigno el GridView
		gridView = (GridView) v.findViewById(R.id.gridview);
		// Listeners are attached once here and stay in place when the adapter is swapped.
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.new_item, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Se ha seleccionado una opcion
		Intent i;

		switch (item.getItemId()) {
		case R.id.action_new_item:

			i = new Intent(getActivity(), AddItemActivity.class);
			i.putExtra("update", false);
			startActivity(i);

			break;

		}

		return true;
	}

	private void getCategories() {
		categories = new ArrayList<Category>();

		DBSQLiteHelper bdHelper = DBSQLiteHelper.createDBSQLiteHelper(getActivity());
		SQLiteDatabase db = bdHelper.getReadableDatabase();

		if (db != null) {
			// Each call rebuilds the list from scratch; it stays empty if the database is null or
			// the table has no rows.
			final Cursor c = db.rawQuery("SELECT id, name, image, default_category FROM category", null);
			// Recorremos los resultados para mostrarlos en pantalla
			Category cat;
			if (c.moveToFirst()) {

				do {
					cat = new Category(c.getInt(0), c.getString(1));
					cat.setImage(c.getString(2));
					// The flag is stored as an integer, and only the value 1 counts as true.
					cat.setDefaultCategory(c.getInt(3) == 1);
					categories.add(cat);

				} while (c.moveToNext());

			}
			c.close();
			db.close();

		}
	}

	private void getItemsCategory(int category) {
		items = new ArrayList<Item>();

		DBSQLiteHelper bdHelper = DBSQLiteHelper.createDBSQLiteHelper(getActivity());
		SQLiteDatabase db = bdHelper.getReadableDatabase();

		if (db != null) {

			final Cursor c = db.rawQuery(
					"SELECT id, name, image, default_item, favourite_item FROM item WHERE category=" + category, null);
			// Recorremos los resultados para mostrarlos en pantalla
			Item i;
			if (c.moveToFirst()) {

				do {
					// Items already in the current list are skipped, so a category whose items are
					// all in the list gives an empty grid.
					if (!Constants.currentList.itemExists(c.getInt(0))) {
						i = new Item(c.getInt(0), c.getString(1));
						i.setImage(c.getString(2));
						i.setDefaultItem(c.getInt(3) == 1);
						i.setFavourite(c.getInt(4) == 1);
						items.add(i);
					}

				} while (c.moveToNext());

			}
			c.close();
			db.close();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Compruebo en que gridView estoy
		if (isCategory) {
			// Obetgo la categoria seleccionada
			Category cat = categories.get(position);
			// Obtengo los objetos de esa categoria
			getItemsCategory(cat.getId());
			// Actualiza el gridview
			gridView.setAdapter(new MyItemAdapter(getActivity(), items));
			isCategory = false;

		} else {
			Item i = items.get(position);
			// Añado un nuevo item a la lista actual
			Constants.currentList.addItem(i, getActivity());
			// Actualiza el gridview
			gridView.setAdapter(new MyCategoryAdapter(getActivity(), categories));
			isCategory = true;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// Una pulsacion larga sobre una categoria abre la pantalla de la categoria
		if (isCategory) {
			Constants.currentCategory = categories.get(position);
			startActivity(new Intent(getActivity(), DetailListCategoryActivity.class));
		}
		// On the item grid this returns false, so the long press is not reported as consumed.
		return isCategory;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resets the flag so it matches the category adapter that onResume sets when the fragment
		// comes back.
		isCategory = true;

	}
}
