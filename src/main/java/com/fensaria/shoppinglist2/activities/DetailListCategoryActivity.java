/*
 * Lists the items of Constants.currentCategory in a ListView built in code and used as the whole
 * content view. The rows are reloaded from the database on each onResume, so changes saved on the
 * edit screens show when the user comes back. Tapping a row stores that Item in
 * Constants.currentItem and opens AddItemActivity in update mode. The edit action opens
 * AddCategoryActivity in update mode and finishes this screen. Constants.currentCategory must be
 * set before launch.
 */
package com.fensaria.shoppinglist2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.adapters.MyDetailListAdapter;
import com.fensaria.shoppinglist2.classes.Item;
import com.fensaria.shoppinglist2.db.Constants;

import java.util.ArrayList;

/**
 * Actividad que muestra los items de la categoria actual
 */
public class DetailListCategoryActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * This is the same list given to the adapter, so a clicked position indexes it directly; it is
     * replaced on every resume.
     */
    private ArrayList<Item> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);
        getSupportActionBar().setTitle(Constants.currentCategory.getName());
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also covers the return from an item edit, where a
        // renamed or moved item must change or leave this list.
        items = Item.getCategoryItems(this, Constants.currentCategory.getId());
        listView.setAdapter(new MyDetailListAdapter(this, items));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_category) {
            // La pantalla de edicion abre una nueva al guardar
            Intent i = new Intent(this, AddCategoryActivity.class);
            i.putExtra("update", true);
            startActivity(i);
            // The title is set only in onCreate, so this screen would keep the old name after a
            // rename.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The intent carries only the update flag, so the chosen item is passed through this
        // shared field and must be set before starting.
        Constants.currentItem = items.get(position);
        Intent i = new Intent(this, AddItemActivity.class);
        i.putExtra("update", true);
        startActivity(i);
    }
}
