/*
 * Creates a category, or renames and re-images Constants.currentCategory when "update" is set,
 * then opens DetailListCategoryActivity with the saved category as current. Saving rejects blank
 * names and names already used by another category. In update mode the image is left unchanged
 * unless the user picks a new one.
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
import com.fensaria.shoppinglist2.classes.Category;
import com.fensaria.shoppinglist2.db.Constants;
import com.fensaria.shoppinglist2.db.DBSQLiteHelper;

public class AddCategoryActivity extends Add implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_category_activity);
        initGUI();
    }



    @Override
    protected void initGUI() {
        textNewName = (EditText) findViewById(R.id.newItemName);

        butCancel = (Button) findViewById(R.id.butCancel);
        butCancel.setOnClickListener(this);

        image = (ImageView) findViewById(R.id.defaultImage);
        image.setOnClickListener(this);
        butAdd = (Button) findViewById(R.id.butAdd);
        butAdd.setOnClickListener(this);
        // In update mode, Constants.currentCategory must already be set by the caller, because its
        // name and image fill the form.
        if(!update){
            textNewName.setHint(R.string.hint_new_category);
        }else{
            textNewName.setText(Constants.currentCategory.getName());
            butAdd.setText(R.string.but_update_list);
            // Default categories keep a drawable resource name in image, resolved at runtime
            // through getIdentifier; other categories keep a URI string, or nothing, which shows
            // the camera icon.
            if(Constants.currentCategory.isDefaultCategory()){
                String uri = "drawable/" + Constants.currentCategory.getImage();
                int imageResource = getResources().getIdentifier(uri, null, getPackageName());
                image.setImageResource(imageResource);
            }else if(Constants.currentCategory.getImage()==null||
                    Constants.currentCategory.getImage().isEmpty()){
                image.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_camera));
            }else{
                image.setImageURI(Uri.parse(Constants.currentCategory.getImage()));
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
                    // Names made only of whitespace count as empty, but a valid name is stored
                    // exactly as typed, with no trimming.
                    if (!newName.trim().isEmpty()) {

                        boolean nameExist = false;
                        /**Comprobamos que no haya otra categoría con el mismo nombre, salvo la que se actualiza*/
                        String[] params = new String[]{newName};
                        Cursor c = db.rawQuery(" SELECT id FROM category WHERE name=? ", params);
                        // A match is ignored only when updating and the name is unchanged, because
                        // that row is the category being edited; for example, saving "Fruit" over
                        // "Fruit" passes, while renaming it to another existing name is rejected.
                        if (c.moveToFirst() && !(update && newName.equals(Constants.currentCategory.getName()))) {
                            //Hay registro con el nombre indicado
                            nameExist = true;
                        }
                        c.close();

                        //No existe ninguna categoría con el mismo nombre.
                        if (!nameExist) {
                            if(!update){
                                // A null pathPhoto stores a null image, which initGUI later shows
                                // as the camera icon.
                                db.execSQL("INSERT INTO category (name,image) VALUES (?,?)",
                                        new Object[]{newName, pathPhoto!=null?pathPhoto.toString():null});
                            }else{
                                //Se actualiza categoria
                                db.execSQL("UPDATE category SET name=?,image=? WHERE id="+
                                                Constants.currentCategory.getId(),
                                        new Object[]{newName, pathPhoto!=null?pathPhoto.toString():
                                                Constants.currentCategory.getImage()});
                            }
                            // The new row's id is not read back after the insert, so the category
                            // is fetched again by name; this works because the check above keeps
                            // names unique.
                            Intent i = new Intent(this, DetailListCategoryActivity.class);
                            //Seteamos la nueva categoría como la actual
                            Constants.currentCategory = Category.getCategoryFromName(bdHelper,newName);
                            startActivity(i);
                            // Finishing removes the form, so Back from the detail screen skips it.
                            finish();
                        }else{
                            Toast.makeText(this,R.string.alert_same_category_name,Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // Nombre vacio
                        Toast.makeText(this, R.string.alert_category_name_empty, Toast.LENGTH_SHORT).show();
                    }
                    // Reached after both the save path and the empty-name toast, so the database
                    // is closed either way; the cursor was already closed after the name check.
                    db.close();
                }
                break;
            case R.id.butCancel:
                finish();
                break;
        }
    }
}
