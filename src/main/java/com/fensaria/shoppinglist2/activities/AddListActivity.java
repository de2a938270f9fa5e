/*
 * Creates a shopping list, or renames and re-images Constants.currentList when "update" is set,
 * then opens DetailListActivity on the saved list. Saving rejects blank names and names already
 * used by another list. In update mode the old name is remembered so that keeping it unchanged
 * skips the duplicate check.
 */
package com.fensaria.shoppinglist2.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.classes.List;
import com.fensaria.shoppinglist2.db.Constants;
import com.fensaria.shoppinglist2.db.DBSQLiteHelper;

public class AddListActivity extends Add implements View.OnClickListener{

    /**
     * Set only in update mode; for a new list it stays null, so newName.equals(oldName) is false
     * and the duplicate check always runs.
     */
    private String oldName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_list_activity);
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

        if(!update){
            textNewName.setHint(R.string.hint_new_list);
        }else{
            textNewName.setText(Constants.currentList.getName());
            oldName = Constants.currentList.getName();
            butAdd.setText(R.string.but_update_list);
            if(Constants.currentList.getImage()==null||
                    Constants.currentList.getImage().isEmpty()){
                image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_camera));
            }else{
                image.setImageURI(Uri.parse(Constants.currentList.getImage()));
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

                        // Any existing row with this name rejects the save, unless the name equals
                        // oldName, which is the list being edited.
                        boolean nameExist = false;
                        /**
                         * Si el nombre de la lista a la que se esta actualizando es el mismo
                         * que se quiere guardar, no lo compruebo
                         */
                        if(!newName.equals(oldName)){
                            /**Comprobamos que no haya otra lista con el mismo nombre*/
                            String[] params = new String[]{newName};
                            Cursor c = db.rawQuery(" SELECT id FROM list WHERE name=? ", params);
                            // One matching row is enough to reject the name.
                            if (c.moveToFirst()) {
                                //Hay registro con el nombre indicado
                                nameExist = true;
                            }
                            c.close();
                        }
                        //No existe ninguna lista con el mismo nombre.
                        if (!nameExist) {
                            // A null pathPhoto inserts a null image; when updating, it keeps the
                            // list's current image.
                            if(!update){
                                //Crea la lista
                                db.execSQL("INSERT INTO list (name,image) VALUES " +
                                        "(?,?)", new Object[]{newName, pathPhoto!=null?pathPhoto.toString():null});

                            }else{
                                //Se actualiza Lista
                                db.execSQL("UPDATE list SET name=?,image=? WHERE id="+Constants.currentList.getId(),
                                        new Object[]{newName, pathPhoto!=null?pathPhoto.toString():
                                                Constants.currentList.getImage()});
                                // Cleared here, then set again below from the database by name, so
                                // both branches end with the freshly stored list as current.
                                Constants.currentList = null;
                            }
                            //Abre la nueva lista
                            Intent i = new Intent(this, DetailListActivity.class);
                            //Seteamos la nueva Lista como la actual
                            Constants.currentList = List.getListFromName(bdHelper,newName);
                            // DetailListActivity reads the list from Constants.currentList, which
                            // was just reloaded by name; names are unique thanks to the check
                            // above.
                            startActivity(i);
                            // Finishing drops the form, so Back from the detail screen returns to
                            // the screen before it.
                            finish();
                        }else{
                            Toast.makeText(this,R.string.alert_same_list_name,Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Nombre vacio
                        Toast.makeText(this, R.string.alert_list_name_empty, Toast.LENGTH_SHORT).show();
                    }
                    // Closes the connection after both the save path and the empty-name toast.
                    db.close();
                }
                break;
            case R.id.butCancel:
                finish();
                break;
        }

    }
}
