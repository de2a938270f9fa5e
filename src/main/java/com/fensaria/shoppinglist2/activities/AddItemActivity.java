/*
 * Creates an item in the category chosen in a spinner and links it to Constants.currentList, or
 * updates Constants.currentItem when "update" is set. initGUI loads the categories into both the
 * spinner and the categories field, and the selection callbacks turn a spinner position into a
 * category id in selectedCategory, which the save step writes. Saving rejects blank or duplicate
 * names and then finishes, returning to the calling screen.
 */
package com.fensaria.shoppinglist2.activities;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.adapters.MyCategorySpinnerAdapter;
import com.fensaria.shoppinglist2.classes.Category;
import com.fensaria.shoppinglist2.db.Constants;
import com.fensaria.shoppinglist2.db.DBSQLiteHelper;

import java.util.ArrayList;

public class AddItemActivity extends Add implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Selector de la categoría para el nuevo ítem
     */
    private Spinner spinCategories;
    /**
     * Same order as the spinner adapter, so a spinner position indexes straight into this list in
     * onItemSelected and in the selection loop.
     */
    private ArrayList<Category> categories;
    /** Id de la categoria que se ha seleccionado*/
    private int selectedCategory=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_item_activity);
        initGUI();
    }



    @Override
    protected void initGUI() {

        textNewName = (EditText) findViewById(R.id.newItemName);

        image = (ImageView) findViewById(R.id.defaultImage);
        image.setOnClickListener(this);

        butCancel = (Button) findViewById(R.id.butCancel);
        butCancel.setOnClickListener(this);
        butAdd = (Button) findViewById(R.id.butAdd);
        butAdd.setOnClickListener(this);

        // The hint is set even when updating; the filled-in text below hides it.
        textNewName.setHint(R.string.hint_new_item);
        if(update){
            textNewName.setText(Constants.currentItem.getName());
            butAdd.setText(R.string.but_update_list);
            // Default items name a drawable resource in image, other items hold a URI string, and
            // an empty or null image shows the camera icon.
            if(Constants.currentItem.isDefaultItem()){
                String uri = "drawable/" + Constants.currentItem.getImage();
                int imageResource = getResources().getIdentifier(uri, null, getPackageName());
                image.setImageResource(imageResource);
            }else if(Constants.currentItem.getImage()==null||
                    Constants.currentItem.getImage().isEmpty()){
                image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_camera));
            }else{
                image.setImageURI(Uri.parse(Constants.currentItem.getImage()));
            }
        }

        spinCategories = (Spinner) findViewById(R.id.spinCategory);
        DBSQLiteHelper bdHelper = DBSQLiteHelper.createDBSQLiteHelper(this);
        categories = Category.getCategories(bdHelper);
        spinCategories.setAdapter(new MyCategorySpinnerAdapter(this, categories));
        spinCategories.setOnItemSelectedListener(this);
        // Al actualizar, el spinner empieza en la categoria del item
        for (int pos = 0; update && pos < categories.size(); pos++) {
            if (categories.get(pos).getId() == Constants.currentItem.getCategory()) {
                spinCategories.setSelection(pos);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.defaultImage:
                showActionDialog();
                break;
            case R.id.butAdd:

                DBSQLiteHelper bdHelper = DBSQLiteHelper.createDBSQLiteHelper(this);
                SQLiteDatabase db = bdHelper.getWritableDatabase();
                String newName = textNewName.getText().toString();

                if (db != null) {
                    if (!newName.trim().isEmpty()) {

                        boolean nameExist = false;
                        /**Comprobamos que no haya otro ítem con el mismo nombre, salvo el que se actualiza*/
                        String[] params = new String[]{newName};
                        Cursor c = db.rawQuery(" SELECT id FROM item WHERE name=? ", params);
                        // Same duplicate rule as for categories: the only allowed match is the
                        // item being edited when its name is unchanged.
                        if (c.moveToFirst() && !(update && newName.equals(Constants.currentItem.getName()))) {
                            //Hay registro con el nombre indicado
                            nameExist = true;
                        }
                        c.close();

                        //No existe ninguna item con el mismo nombre.
                        if (!nameExist) {
                            // selectedCategory is pasted into the SQL text; it is -1 when the
                            // spinner reported nothing selected.
                            if(!update){
                                //Crea el item
                                db.execSQL("INSERT INTO item (name,image,category) VALUES " +
                                        "(?,?,"+selectedCategory+")",
                                        new Object[]{newName, pathPhoto!=null?pathPhoto.toString():null});
                                //Añade el item a la lista actual
                                c = db.rawQuery("SELECT MAX(id) FROM item WHERE category="+selectedCategory,
                                        null);
                                // The highest id in the selected category is taken as the row just
                                // inserted, which holds when a new row gets a larger id than older
                                // ones; for example, with items 7 and 12 in category 3 and a new
                                // row 15, MAX gives 15.
                                if(c.moveToFirst()){
                                    // Linking to the list needs Constants.currentList to be set by
                                    // the caller; the insert above runs whether or not a row comes
                                    // back here.
                                    Integer idItem = c.getInt(0);
                                    //Insertamos el item en la lista actual
                                    db.execSQL("INSERT INTO items_list (list,item)VALUES (" +
                                            Constants.currentList.getId()+","+idItem+")");
                                }
                                // Closes the second cursor, the one from the MAX query; the
                                // name-check cursor was closed earlier.
                                c.close();
                            }else{
                                //Se actualiza el item
                                db.execSQL("UPDATE item SET name=?,image=?,category= "+
                                        selectedCategory+" WHERE id="+Constants.currentItem.getId(),
                                        new Object[]{newName, pathPhoto!=null?pathPhoto.toString():
                                                Constants.currentItem.getImage()});
                                // Setteamos el item actual a null
                                Constants.currentItem = null;
                            }
                            // Unlike the category and list forms, this one starts no other screen
                            // and simply returns to its caller.
                            finish();
                        }else{
                            Toast.makeText(this,R.string.alert_same_item_name,Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Nombre vacio
                        Toast.makeText(this, R.string.alert_item_name_empty, Toast.LENGTH_SHORT).show();
                    }
                    // Runs after both the save path and the empty-name toast, so the connection is
                    // always released.
                    db.close();
                }
                break;
            case R.id.butCancel:
                finish();
                break;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        // Translates the spinner position into a category id through the categories list, which
        // shares the adapter's order.
        selectedCategory = categories.get(pos).getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> v) {
        // The -1 marker reaches the INSERT or UPDATE unchanged if the user saves without a
        // selection.
        selectedCategory=-1;
    }
}
