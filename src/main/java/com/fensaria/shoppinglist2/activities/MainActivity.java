package com.fensaria.shoppinglist2.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.db.Constants;

/**
 * Actividad que comprueba si ya esta creado un usuario y redirige a la actividad correspondiente
 */
public class MainActivity extends Activity {

	private ProgressDialog progressDialog;

	/**
	 * Crea la actividad
	 * 
	 * @param savedInstanceState Guarda la informacion si la actividad se vuelve a crear
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		new loadPreferences().execute();
	}

	/**
	 * Clase que comprueba si hay que introducir usuario o ya hay creado uno
	 */
	class loadPreferences extends AsyncTask<Void, Void, Intent> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setMessage(getString(R.string.text_loading));
			progressDialog.show();
		}

		@Override
		protected Intent doInBackground(Void... params) {
			Intent intent;
			// Recupera las preferencias del programa
			SharedPreferences pref = getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE);

			boolean firstTime = pref.getBoolean("firstTime", true);

			if (firstTime) {
				// No hay usuario

				intent = new Intent(MainActivity.this, LoginActivity.class);
			} else {
				// Si hay usuario

				Constants.userName = pref.getString("user", null);
				intent = new Intent(MainActivity.this, ListsActivity.class);

			}
			return intent;
		}

		@Override
		protected void onPostExecute(Intent intent) {
			super.onPostExecute(intent);
			progressDialog.dismiss();
			// Arranca la nueva actividad
			startActivity(intent);
			finish();
		}

	}

}
