/*
 * Shows the list in Constants.currentList as two action-bar tabs: one for the list's own items and
 * one for the whole catalogue of items. Each tab is backed by a fragment kept in a fixed array
 * indexed by tab position. Selecting a tab adds its fragment to the content view the first time
 * and reattaches it after that. Unselecting a tab detaches its fragment, so each fragment instance
 * lives as long as the activity. Constants.currentList must be set before launch, because onCreate
 * reads its name for the title.
 */
package com.fensaria.shoppinglist2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.db.Constants;

/**
 * Actividad de la lista actual, con una pestaña para sus items y otra para todos los items
 */
public class DetailListActivity extends ActionBarActivity implements ActionBar.TabListener {

    /**
     * The order must match the order in which onCreate adds the tabs, because tab.getPosition()
     * indexes this array: position 0 is TabCurrentItems and position 1 is TabDBItems.
     */
    private final Fragment[] tabs = {new TabCurrentItems(), new TabDBItems()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar bar = getSupportActionBar();
        bar.setTitle(Constants.currentList.getName());
        // Tabs must be enabled before adding them; the first tab added becomes the selected one,
        // which calls onTabSelected for position 0.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.addTab(bar.newTab().setText(R.string.tab_current_items).setTabListener(this));
        bar.addTab(bar.newTab().setText(R.string.tab_db_items).setTabListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_new_category) {
            Intent i = new Intent(this, AddCategoryActivity.class);
            // Passing false opens the category screen to create a new category; the edit action in
            // DetailListCategoryActivity passes true.
            i.putExtra("update", false);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Al volver a una pestaña su fragment se vuelve a unir
        Fragment fragment = tabs[tab.getPosition()];
        // A fragment is detached only after onTabUnselected, so on its first selection it has
        // never been added and goes into android.R.id.content.
        if (fragment.isDetached()) {
            ft.attach(fragment);
        } else {
            ft.add(android.R.id.content, fragment);
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Detaching keeps the fragment in the manager but drops its views, so reselecting the tab
        // rebuilds them from fresh data.
        ft.detach(tabs[tab.getPosition()]);
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
