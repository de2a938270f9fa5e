/*
 * Logs in against a remote web service. A tap on enter checks that both fields are filled, then
 * runs CheckUser in the background. CheckUser sends the user name and password as URL query
 * parameters, reads the first line of the response as an integer code, and onPostExecute acts on
 * that code. On success it saves the user name, a hash of the password and a firstTime flag in the
 * app preferences, then opens ListsActivity. Errors only show a toast.
 */
package com.fensaria.shoppinglist2.activities;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class LoginActivity extends Activity implements View.OnClickListener{

    private EditText textUser;
    private EditText textPass;
    private Button butEnter;
    private Button butNewAccount;

    /**
     * Kept in fields because onPostExecute needs the entered values after the background request
     * finishes.
     */
    private String user;
    private String pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        textUser = (EditText) findViewById(R.id.textNameUser);
        textPass = (EditText) findViewById(R.id.textPass);
        butEnter = (Button) findViewById(R.id.butEnter);
        butNewAccount = (Button) findViewById(R.id.butNewAccount);

        butEnter.setOnClickListener(this);
        butNewAccount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.butEnter:

                user = textUser.getText().toString();
                pass = textPass.getText().toString();
                // Only an empty string is rejected; a field containing just spaces is still sent.
                if(user.isEmpty()||pass.isEmpty()){
                    Toast.makeText(this,R.string.alert_fill_all_fields,Toast.LENGTH_SHORT).show();
                }else{
                    // The task receives the user as params[0] and the password as params[1].
                    new CheckUser().execute(user,pass);
                }
                break;
            case R.id.butNewAccount:
                Intent i = new Intent(this,RegisterUserActivity.class);
                startActivity(i);
                // Finishing the login screen means Back from registration does not return here.
                finish();
                break;

        }
    }

    /**
     * Works out an Integer status code in the background and shows it on the UI thread; the codes
     * are compared with the Constants values in onPostExecute.
     */
    private class CheckUser extends AsyncTask<String, Void, Integer>{
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getString(R.string.text_loading));
            progressDialog.show();

        }
        @Override
        protected Integer doInBackground(String... params) {
            int result=Constants.ERROR_USER_NOT_EXISTS;
            try{
                // Both values are URL-encoded as UTF-8, so for example "a b&c" is sent as
                // "a+b%26c" and cannot split the query.
                URL url = new URL("https://shoppinglist.example/shopping/login_user.php?user="+
                            URLEncoder.encode(params[0], "UTF-8")+"&pass="+URLEncoder.encode(params[1], "UTF-8"));
                HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
                if(conexion.getResponseCode()==HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
                    // Only the first line is parsed; an empty body gives null and a non-numeric
                    // line throws NumberFormatException, and both end in the catch below.
                    result = Integer.parseInt(in.readLine());
                    in.close();
                }else{
                    result=Constants.ERROR_WSERVICE;
                }
            }catch (Exception e) {
                // Any failure while connecting, reading or parsing is reported as ERROR_EXCEPTION
                // rather than stopping the task.
                result = Constants.ERROR_EXCEPTION;
            }
            return result;
        }
        //-1 incorrecto; 0 correcto; -3 respuesta HTTP distinta de 200; -4 error al conectar o leer la respuesta
        @Override
        protected void onPostExecute(Integer result) {
           super.onPostExecute(result);
           // The progress dialog is closed before the result is handled, so it closes for any
           // code, including ones no case below matches, which show nothing.
           progressDialog.dismiss();
            Log.d(Constants.DEBUG_TAG,"Resultado="+result);
           switch (result){
               case Constants.ERROR_USER_NOT_EXISTS:
                   //Incorrecto
                   Toast.makeText(LoginActivity.this,R.string.alert_incorrect_user_or_pass,
                           Toast.LENGTH_SHORT).show();
                   break;
               case Constants.OK:
                   //Correcto
                   SharedPreferences settings = getSharedPreferences(Constants.PREFERENCES_FILE,MODE_PRIVATE);
                   SharedPreferences.Editor editor = settings.edit();
                   editor.putBoolean("firstTime", false);
                   editor.putString("user", user);
                   // Stores the output of Utils.hashPassword instead of the typed password.
                   editor.putString("pass", Utils.hashPassword(pass));
                   editor.commit();
                   //Ahora redirijo al lists
                    Intent i = new Intent(LoginActivity.this,ListsActivity.class);
                   startActivity(i);
                   // Finishing removes the login screen, so Back from the lists screen does not
                   // return to it.
                   finish();
                   break;
               // These three codes share one connection error message; the code itself goes only
               // to the debug log.
               case Constants.ERROR_INTERNAL_DB:
               case Constants.ERROR_WSERVICE:
               case Constants.ERROR_EXCEPTION:
                   Log.d(Constants.DEBUG_TAG,result.toString());
                   Toast.makeText(LoginActivity.this,R.string.alert_error_connecting,Toast.LENGTH_SHORT).show();
                   break;

           }

        }
    }
}
