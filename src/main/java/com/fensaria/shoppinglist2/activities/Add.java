/*
 * Base for the add and edit screens: it reads the "update" flag from the launching intent, lets
 * the user pick an image from the gallery or take one with the camera, and shows the chosen image.
 * Subclasses must assign image in initGUI before any result arrives, because onActivityResult
 * draws into it. The chosen or captured image URI lives in pathPhoto, and subclasses store it as a
 * string when saving. pathPhoto is also saved and restored through the instance state bundle, so a
 * camera result still finds its target after the activity is recreated.
 */
package com.fensaria.shoppinglist2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.db.Constants;
import com.fensaria.shoppinglist2.db.Utils;

import java.io.File;

public abstract class Add extends Activity{

    protected ImageView image;

    protected EditText textNewName;
    protected Button butAdd;
    protected Button butCancel;
    /**
     * Null until the user picks or takes a photo; subclasses then save null for a new record, or
     * keep the record's existing image when updating.
     */
    protected Uri pathPhoto;
    /**
     * True when an existing record is being edited rather than a new one created.
     */
    protected boolean update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Quitamos la barra de título
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Launchers pass this as the "update" extra; getBoolean returns false when the key is
        // absent.
        update=getIntent().getExtras().getBoolean("update");
        //La foto pedida a la camara sigue al recrearse la actividad
        if (savedInstanceState != null) {
            // Restores the camera target chosen in takePhoto, so the NEW_PHOTO_RESULT branch can
            // still display it after recreation.
            pathPhoto = savedInstanceState.getParcelable("pathPhoto");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this the restored activity would hold a null pathPhoto, and the camera result
        // branch would fail on pathPhoto.toString().
        outState.putParcelable("pathPhoto", pathPhoto);
    }

    protected abstract void initGUI();

    public void openGallery() {
        Intent pickIntent;
        // Below KitKat ACTION_GET_CONTENT is used; from KitKat on, ACTION_OPEN_DOCUMENT is used,
        // which can grant the persistable read permission taken in onActivityResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        }

        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, Constants.GALLERY_RESULT);
    }

    public void takePhoto() {
        // The name uses whole seconds, for example 123456789 ms gives img_123456.jpg, so two
        // photos taken within the same second get the same file.
        File photo = new File(Environment.getExternalStorageDirectory() + File.separator+"img_"+System.currentTimeMillis()/1000+".jpg");
        pathPhoto = Uri.fromFile(photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the image to this URI, so the result handler reads pathPhoto and not
        // the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pathPhoto);
        startActivityForResult(intent, Constants.NEW_PHOTO_RESULT);
    }

    public void putPhoto(ImageView image,String uri) {
        if (uri !=null) {
            // Loads the image through Utils.scaleBitmap with a 1024 by 1024 bound instead of
            // decoding the URI directly; a null uri leaves the view unchanged.
            Bitmap b = Utils.scaleBitmap(this, uri,1024,1024);
            image.setImageBitmap(b);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery result replaces pathPhoto with the picked URI, while a camera result reuses
        // the URI set in takePhoto; cancelled results change nothing.
        if (requestCode == Constants.GALLERY_RESULT && resultCode == RESULT_OK) {
            if (data != null) {
                /** In case the photo is selected from Gallery */
                pathPhoto = data.getData();
                //Se conserva el permiso de lectura de la imagen elegida
                if ((data.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
                    // The URI string is stored in the database and parsed again later, so read
                    // access has to outlast this activity.
                    getContentResolver().takePersistableUriPermission(pathPhoto, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                putPhoto(image, pathPhoto.toString());
            }
        } else if (requestCode == Constants.NEW_PHOTO_RESULT && resultCode == RESULT_OK) {
            /** Con esto aparece la imagen en el imageview*/
            putPhoto(image,pathPhoto.toString());
        }
    }

    /** Este metodo muestra un dialogo para decidir si se va a elegir una foto de la galería
     * o por el contrario se quiere tomar una foto*/
    protected void showActionDialog() {
        final String[] items = {getString(R.string.dialog_take_photo),getString(R.string.dialog_gallery_photo)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_title)).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Compares the tapped label with the take-photo string; every other choice opens
                // the gallery.
                if (items[item].equals(getString(R.string.dialog_take_photo))) {
                    takePhoto();
                } else  {
                    openGallery();
                }
            }
        });
        AlertDialog d = builder.create();
        d.show();
    }

}
