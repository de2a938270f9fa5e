/*
 * Builds the SQLite schema of lists, items, list-item links and categories, then seeds default
 * categories and items from a web service. onCreate and onUpgrade both create the four tables and
 * start a DownloadData task. That task shows a progress dialog and downloads categories first,
 * then items only if the categories step returned OK. It writes each batch through its own new
 * helper connection, and on any failure it cancels itself so the user sees an error toast.
 */
package com.fensaria.shoppinglist2.db;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.classes.Category;
import com.fensaria.shoppinglist2.classes.Item;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DBSQLiteHelper extends SQLiteOpenHelper {

    // Sentencia SQL para crear la tabla de Listas
    private String createTableLists = "CREATE TABLE " + Constants.TABLE_LIST
	    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image TEXT)";

    /**
     * default_item and favourite_item start at 0; the seeding insert sets default_item to 1.
     */
    private String createTableItems = "CREATE TABLE " + Constants.TABLE_ITEM
	    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, category INTEGER, image TEXT, "
	    + "default_item INTEGER DEFAULT 0, favourite_item INTEGER DEFAULT 0)";

    /**
     * The composite key (list,item) lets an item appear at most once per list; status starts at 1.
     */
    private String createTableItemsList = "CREATE TABLE " + Constants.TABLE_ITEMS_LIST
	    + " (list INTEGER, item INTEGER," + "status INTEGER DEFAULT 1, PRIMARY KEY (list,item))";
    private String createTableCategories = "CREATE TABLE " + Constants.TABLE_CATEGORY
	    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, image TEXT,"
	    + " default_category INTEGER DEFAULT 0)";

    /**
     * Kept for the background task, which needs it for the dialog, string resources, the toast and
     * new helper instances.
     */
    private Context context;

    public DBSQLiteHelper(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
	super(contexto, nombre, factory, version);
	this.context = contexto;
    }

    /**
     * Database "Listazo" at schema version 2; raising the version makes existing installs run
     * onUpgrade.
     */
    public static DBSQLiteHelper createDBSQLiteHelper(Context contexto) {
	return new DBSQLiteHelper(contexto, "Listazo", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
	db.execSQL(createTableLists);
	db.execSQL(createTableItems);
	db.execSQL(createTableItemsList);
	db.execSQL(createTableCategories);

	// Seeding runs asynchronously; its inserts open their own connection through a new helper
	// instead of using db.
	new DownloadData().execute();
    }

    /**
     * Both version numbers are ignored: every table is dropped and rebuilt, so all stored lists
     * and items are lost, then defaults are downloaded again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
	// Se elimina la versión anterior de la tabla
	db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_LIST);
	db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_ITEM);
	db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_ITEMS_LIST);
	db.execSQL("DROP TABLE IF EXISTS " + Constants.TABLE_CATEGORY);
	// Se crea la nueva versión de la tabla
	db.execSQL(createTableLists);
	db.execSQL(createTableItems);
	db.execSQL(createTableItemsList);
	db.execSQL(createTableCategories);
	new DownloadData().execute();
    }

    private class DownloadData extends AsyncTask<Void, Void, Integer> {

	ProgressDialog progressDialog;

	@Override
	protected void onPreExecute() {
	    super.onPreExecute();
	    progressDialog = new ProgressDialog(context);
	    progressDialog.setMessage(context.getString(R.string.text_loading));
	    progressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
	    try {
		// If categories fail, the items download is never attempted, leaving the item table empty.
		int result = this.downloadCategories();
		if (result == Constants.OK)
		    result = downloadItems();
		return result;

	    } catch (Exception e) {
		// Any exception, such as a network or number-parsing error, cancels the task, so
		// onCancelled runs instead of onPostExecute.
		this.cancel(true);
		return Constants.ERROR_EXCEPTION;
	    }
	}

	@Override
	protected void onPostExecute(Integer result) {
	    super.onPostExecute(result);
	    progressDialog.dismiss();
	}

	@Override
	protected void onCancelled(Integer result) {
	    super.onCancelled(result);
	    // A failed download cancels the task: the dialog goes and the user is told
	    progressDialog.dismiss();
	    Toast.makeText(context, R.string.alert_error_connecting, Toast.LENGTH_SHORT).show();
	}

	private int downloadCategories() throws Exception {
	    ArrayList<Category> result = new ArrayList<Category>();
	    // The lan parameter comes from a string resource, so each app language fetches its own
	    // default names.
	    URL url = new URL("https://shopping-data.example/shopping/download_def_categories.php?lan="
		    + context.getString(R.string.language));
	    HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
	    // A response other than 200 cancels the task and returns ERROR_WSERVICE, with nothing
	    // inserted.
	    if (conexion.getResponseCode() == HttpURLConnection.HTTP_OK) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
			conexion.getInputStream()));
		String linea = reader.readLine();
		String[] fields;
		while (linea != null) {
		    // Formato de línea: id::nombre::imagen
		    fields = linea.split("::");
		    if (fields.length == 3) {
			Category c = new Category(Integer.parseInt(fields[0]), fields[1]);
			c.setImage(fields[2]);
			result.add(c);
		    }
		    linea = reader.readLine();
		}
		reader.close();
		// Rows are inserted only after the whole response has been read.
		insertDefaultCategories(result);
		return Constants.OK;
	    } else {
		this.cancel(true);
		return Constants.ERROR_WSERVICE;
	    }
	}

	private void insertDefaultCategories(ArrayList<Category> categories) {
	    // Ids come from the server, so an id already in the table breaks the primary key and the
	    // exception ends the task.
	    DBSQLiteHelper bdHelper = createDBSQLiteHelper(context);
	    SQLiteDatabase db = bdHelper.getWritableDatabase();
	    for (Category c : categories) {
		String insert = "INSERT INTO " + Constants.TABLE_CATEGORY
			+ " (id,name,image,default_category) VALUES (?,?,?,1)";
		db.execSQL(insert, new Object[] { c.getId(), c.getName(), c.getImage() });
	    }
	    db.close();
	}

	public int downloadItems() throws Exception {
	    URL url = new URL("https://shopping-data.example/shopping/download_def_items.php?lan="
		    + context.getString(R.string.language));
	    HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
	    if (conexion.getResponseCode() == HttpURLConnection.HTTP_OK) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
			conexion.getInputStream()));
		String linea = reader.readLine();
		String[] fields;
		ArrayList<Item> items = new ArrayList<Item>();
		while (linea != null) {
		    // Formato de línea: id::nombre::imagen::categoría
		    fields = linea.split("::");
		    // For example, "12::Apples::apples.png::3" gives item 12 in the category whose id is
		    // 3.
		    if (fields.length == 4) {
			Item i = new Item(Integer.parseInt(fields[0]), fields[1]);
			i.setImage(fields[2]);
			i.setCategory(Integer.parseInt(fields[3]));
			items.add(i);
		    }
		    linea = reader.readLine();
		}
		reader.close();
		insertDefaultItems(items);
		return Constants.OK;
	    } else {
		// Categories inserted by the earlier step stay in the table when this step fails.
		this.cancel(true);
		return Constants.ERROR_WSERVICE;
	    }
	}

	private void insertDefaultItems(ArrayList<Item> items) {
	    DBSQLiteHelper bdHelper = createDBSQLiteHelper(context);
	    SQLiteDatabase db = bdHelper.getWritableDatabase();
	    for (Item i : items) {
		String insert = "INSERT INTO " + Constants.TABLE_ITEM
			+ " (id,name,image,category,default_item) VALUES (?,?,?,?,1)";
		db.execSQL(insert, new Object[] { i.getId(), i.getName(), i.getImage(), i.getCategory() });
	    }
	    db.close();
	}
    }

}
