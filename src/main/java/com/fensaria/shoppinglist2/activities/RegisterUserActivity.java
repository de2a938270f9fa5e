package com.fensaria.shoppinglist2.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fensaria.shoppinglist2.R;
import com.fensaria.shoppinglist2.db.Constants;
import com.fensaria.shoppinglist2.db.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Clase en la que se registrara el usuario
 */

public class RegisterUserActivity extends Activity {
	private EditText textUser;
	private EditText textPass;
	private EditText textEmail;
	private Button butRegister;

	private String user, pass;

	/**
	 * Crea la actividad
	 * 
	 * @param savedInstanceState Guarda la informacion si la actividad se vuelve a crear
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_user_activity);

		textUser = (EditText) findViewById(R.id.textNameUser);
		textPass = (EditText) findViewById(R.id.textPass);
		textEmail = (EditText) findViewById(R.id.textEmail);
		butRegister = (Button) findViewById(R.id.butContinue);
		butRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cuando pulsa el boton
				// Validamos los datos introducidos
				// Recogemos las variables
				user = textUser.getText().toString();
				pass = textPass.getText().toString();
				String email = textEmail.getText().toString();

				// Deben estar todos los datos introducidos
				if (user.isEmpty() || pass.isEmpty() || email.isEmpty()) {
					// No esta todo rellenado
					Toast.makeText(RegisterUserActivity.this, R.string.alert_fill_all_fields, Toast.LENGTH_SHORT).show();
				} else {
					// Todo correcto
					// Realizamos la conexion con el servidor
					RegisterUser registerUser = new RegisterUser();
					registerUser.execute(user, pass, email);
				}
			}
		});
	}

	/**
	 * Clase que interactua con el servidor para registrar el usuario
	 */
	private class RegisterUser extends AsyncTask<String, Void, Integer> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(RegisterUserActivity.this);
			progressDialog.setMessage(RegisterUserActivity.this.getString(R.string.text_loading));
			progressDialog.show();

		}

		@Override
		protected Integer doInBackground(String... params) {
			int result;

			// Conecta con el servidor
			URL url;
			try {
				url = new URL("https://shopping.example/shopping/insert_user.php?user="
						+ URLEncoder.encode(params[0], "UTF-8") + "&pass=" + URLEncoder.encode(params[1], "UTF-8")
						+ "&email=" + URLEncoder.encode(params[2], "UTF-8"));
				HttpURLConnection conexion = (HttpURLConnection) url.openConnection();

				if (conexion.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// Se establecio la conexion

					// Prepara lectura para recibir el resultado
					BufferedReader reader = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
					result = Integer.parseInt(reader.readLine());
					reader.close();
				} else {
					// No se establecio la conexion
					result = Constants.ERROR_WSERVICE;
				}

			} catch (Exception e) {

				result = Constants.ERROR_EXCEPTION;
			}
			return result;
		}
		/**
		 * Comprueba el resultado de la conexion con el servidor
		 */
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			Log.d(Constants.DEBUG_TAG, "Resultado=" + result);

			switch (result) {
				case Constants.OK:
					// Se ha insertado correctamente
					// Guardo en preferencias
					SharedPreferences settings = getSharedPreferences(Constants.PREFERENCES_FILE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("firstTime", false);
					editor.putString("user", user);
					editor.putString("pass", Utils.hashPassword(pass));
					editor.commit();

					// Me voy a la nueva actividad
					Intent i = new Intent(RegisterUserActivity.this, ListsActivity.class);
					startActivity(i);
					finish();
					break;
				case Constants.ERROR_USERS_EXISTS:
					// Nombre de usuario repetido
					Toast.makeText(RegisterUserActivity.this, R.string.alert_same_username, Toast.LENGTH_SHORT).show();
					break;
				case Constants.ERROR_INTERNAL_DB:
				case Constants.ERROR_WSERVICE:
					// No se establecio conexion por error de servidor
				case Constants.ERROR_EXCEPTION:
					// No hay conexion con el servidor
				case Constants.ERROR_INSERTING_USER:
					Log.d(Constants.DEBUG_TAG, result.toString());
					Toast.makeText(RegisterUserActivity.this, R.string.alert_error_connecting, Toast.LENGTH_SHORT).show();
					break;
			}
		}

	}

}
