/*
 * Shows every shopping list from the database and handles actions on them. A tap makes the list
 * current through Constants.currentList and opens DetailListActivity. A long press offers edit,
 * which reopens AddListActivity in update mode, or remove. Remove asks for confirmation, deletes
 * the list from the database and then drops it from the adapter. The data is reloaded in onResume,
 * so changes made in other screens show when the user comes back.
 */
package com.fensaria.shoppinglist2.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.adapters.MyListAdapter;
import com.fensaria.shoppinglist2.classes.List;
import com.fensaria.shoppinglist2.db.Constants;
import com.fensaria.shoppinglist2.db.DBSQLiteHelper;

import java.util.ArrayList;

public class ListsActivity extends ActionBarActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener{

    private ListView listView;
    /**
     * The adapter is built on this same list object, so removing an entry here and notifying the
     * adapter updates the view.
     */
    ArrayList<List> lists;
    MyListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lists_activity);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Running in onResume rather than onCreate rebuilds the adapter from the database each
        // time the screen returns, for example after a list is added or renamed.
        listView=(ListView) findViewById(R.id.lists);
        lists = List.getLists(DBSQLiteHelper.createDBSQLiteHelper(this));
        adapter = new MyListAdapter(this,lists);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setOnItemLongClickListener(this);
        registerForContextMenu(listView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.lists, menu);

        ActionBar bar = getSupportActionBar();
        bar.setTitle(R.string.text_my_lists);
        // A transparent drawable takes the place of the action bar icon.
        bar.setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_new_list) {
            Intent i = new Intent(this,AddListActivity.class);
            // Tells AddListActivity to start an empty form instead of editing
            // Constants.currentList.
            i.putExtra("update",false);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is read through the adapter rather than the lists field, so it refers to
        // what the view shows, which may be a filtered subset.
        Constants.currentList = (List) adapter.getItem(position);
        Intent i = new Intent(this, DetailListActivity.class);
        startActivity(i);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final List selectedList = (List) adapter.getItem(position);
        final String[] options = {getString(R.string.context_menu_edit),getString(R.string.context_menu_remove)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(selectedList.getName()).setItems(options, new DialogInterface.OnClickListener() {
            // Index 0 is edit, following the options order; any other index starts the removal
            // confirmation.
            public void onClick(DialogInterface dialog, int item) {
                //Selecciona modificar
                if(item ==0){
                    Intent i = new Intent(ListsActivity.this,AddListActivity.class);
                    i.putExtra("update",true);
                    Constants.currentList = selectedList;
                    startActivity(i);
                }else{
                    showDialogRemoveList(selectedList);
                }
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        return true;
    }



    /** Este método muestra un dialogo para confirmar la eliminación de la lista*/
    private void showDialogRemoveList(final List list){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.text_confirm_remove);
        builder.setPositiveButton(R.string.but_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dial, int id) {
                // The in-memory list and the view change only when the database delete reports
                // success; otherwise a toast is shown and nothing else changes.
                if(List.removeListById(list.getId(),DBSQLiteHelper.createDBSQLiteHelper(ListsActivity.this))){
                    lists.remove(list);
                    adapter.notifyDataSetChanged();
                    // Una lista filtrada se vuelve a filtrar, ya sin la lista borrada
                    adapter.getFilter().filter(listView.getTextFilter());
                }else{
                    Toast.makeText(ListsActivity.this,R.string.error_removing_list,Toast.LENGTH_SHORT).show();
                }

            }
        });
        // A null listener only closes the dialog, so choosing no leaves the list untouched.
        builder.setNegativeButton(R.string.but_no,null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
