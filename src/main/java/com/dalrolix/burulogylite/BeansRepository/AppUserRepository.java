/*
 * Keeps a local SQLite table of app users in step with a remote server and reads it back for the
 * login, company and sign-up screens. One static database handle backs every query, static or not;
 * only the constructor sets it, so a repository must be built before InsertAppUser or
 * UpdateAppUser is called. Four inner AsyncTasks post URL-encoded form fields to server scripts on
 * a background thread. Three of them parse a JSON user array and upsert each entry through
 * UpdateAppUser. Their onPostExecute then passes control to the company or customer repository,
 * falls back to the local login, or shows a sign-up toast. Dates are stored as integers, and
 * subscription expiry is compared against today written as YYYYMMDD.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.Login.CompanyChooser;
import com.dalrolix.burulogylite.Login.LoginManager;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.SignUp.SignUpActivity;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Company;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mixes static writers (InsertAppUser, UpdateAppUser) with instance readers and inner tasks, all
 * working on the same static db field.
 */
public class AppUserRepository {
    /**
     * These constants name the table and its columns for the insert, update and query calls and
     * for the raw join in SelectIdAppUsersByidCompany. Renaming one changes the SQL that all of
     * those send.
     */
    public static final String TABLE_NAME = "AppUser";
    public static final String COLUMN_NAME_ID_APPUSER = "idAppUser";
    public static final String COLUMN_NAME_NICKNAME = "Nickname";
    public static final String COLUMN_NAME_APP_PASSWORD = "AppPassword";
    public static final String COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE = "SubscriptionExpirationDate";
    public static final String COLUMN_NAME_REGISTER_DATE = "RegisterDate";
    public static final String COLUMN_NAME_APPUSER_PHOTO = "AppUserPhoto";
    public static final String COLUMN_NAME_ACTIVATED = "Activated";
    //Array de las columnas de la tabla appUser
    String[] columns = {COLUMN_NAME_ID_APPUSER, COLUMN_NAME_NICKNAME, COLUMN_NAME_APP_PASSWORD, COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE, COLUMN_NAME_REGISTER_DATE, COLUMN_NAME_APPUSER_PHOTO, COLUMN_NAME_ACTIVATED};
    /**
     * Shared by every instance. ConnectionAppUserByidCompany writes it because it has no dialog
     * field of its own, while ConnectionAppUser and ConnectionAppUser3 each shadow it with their
     * own field.
     */
    public static ProgressDialog progressDialog;
    /**
     * Returns the row id that SQLiteDatabase.insert reports, or -1 if the insert fails. It reads
     * the static db, which is null until a repository has been constructed.
     */
    public static long InsertAppUser(AppUser appUser) {
        //Declaro un objeto de tipo ContentValues para la insercion
        ContentValues values = new ContentValues();
        //Inserto los valores en un objeto tipo valuse atraves del metodo 'put'
        values.put(COLUMN_NAME_ID_APPUSER, appUser.GetidAppUser());
        // The server id is written as the key, so a later UpdateAppUser with the same id finds
        // this row instead of adding another one.
        values.put(COLUMN_NAME_NICKNAME, appUser.GetNickname());
        values.put(COLUMN_NAME_APP_PASSWORD, appUser.GetAppPassword());
        values.put(COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE, appUser.GetSubscriptionExpirationDate());
        values.put(COLUMN_NAME_REGISTER_DATE, appUser.GetRegisterDate());
        values.put(COLUMN_NAME_APPUSER_PHOTO, appUser.GetAppUserPhoto());
        values.put(COLUMN_NAME_ACTIVATED, appUser.GetActivated());

        //Ejecuto y devuelvo la query
        return db.insert(TABLE_NAME, null, values);
    }
    //Base de datos compartida por la clase
    private static SQLiteDatabase db;

    /**
     * Works as an upsert keyed on idAppUser, then reads the row back only to log it, so callers
     * get no result. The inner tasks call it from doInBackground, so these writes run off the UI
     * thread.
     */
    public static void UpdateAppUser(AppUser appUser){
        Log.d("012Entro?: ", "ah?");
        Log.d("013Entro?: ", "ah?"+appUser.GetNickname()+" activated "+appUser.GetActivated());
        //Declaro un objeto para la insercion de los valores en la tabla
        ContentValues values = new ContentValues();
        //Inserto en el objeto values, los valores necesarios
        values.put(COLUMN_NAME_ID_APPUSER, appUser.GetidAppUser());
        values.put(COLUMN_NAME_NICKNAME, appUser.GetNickname());
        values.put(COLUMN_NAME_APP_PASSWORD, appUser.GetAppPassword());
        values.put(COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE, appUser.GetSubscriptionExpirationDate());
        values.put(COLUMN_NAME_REGISTER_DATE, appUser.GetRegisterDate());
        values.put(COLUMN_NAME_APPUSER_PHOTO, appUser.GetAppUserPhoto());
        values.put(COLUMN_NAME_ACTIVATED, appUser.GetActivated());
        Log.d("014Entro?: ", "ah?"+appUser.GetidAppUser()+" activated "+appUser.GetSubscriptionExpirationDate());
        //Where para el locate de la fila de actualizacion
        String where = COLUMN_NAME_ID_APPUSER + " =? ";
        String [] whereArgs = {String.valueOf(appUser.GetidAppUser())};
        //Si no se actualiza ninguna fila, se inserta el usuario
        int filas = db.update(TABLE_NAME, values, where, whereArgs);
        // Example: on the first sync of user 7 the update changes 0 rows and the user is inserted.
        // A second sync with the same id changes 1 row and skips the insert.
        if (filas == 0){
            InsertAppUser(appUser);
        }


        // This read-back uses the same where clause, so it sees at most the row just written. Its
        // values are only logged.
        String [] returna={COLUMN_NAME_ID_APPUSER, COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE, COLUMN_NAME_ACTIVATED};
        Cursor c = db.query(TABLE_NAME, returna,where, whereArgs, null, null, null);

        //Nos aseguramos de que existe al menos un registro
        if (c.moveToFirst()) {
            //Recorremos el cursor hasta que no haya mas registros
            do {
                // getString is used even on integer columns, because SQLite returns their text
                // form and here the values are only printed.
                String id = c.getString(0);
                String expira = c.getString(1);
                String activa = c.getString(2);
                Log.d("015Entro?: ", "uno"+id+" dos "+expira+" tres "+activa);
            } while(c.moveToNext());
        }
        c.close();

    }



    /**
     * Never returns null. If no row has this id, the result is a fresh AppUser on which no setter
     * was called. If several rows matched, the last one read would overwrite the earlier ones.
     */
    public AppUser SelectAppUserByid(int id){
        String where = COLUMN_NAME_ID_APPUSER + " =? ";
        String [] whereArgs = {String.valueOf(id)};
        Cursor c = db.query(TABLE_NAME, columns,where, whereArgs, null, null, null);
        AppUser appUser = new AppUser();
        if (c.getCount()>0){
            if (c.moveToFirst()) {
                //Recorremos el cursor hasta que no haya mas registros
                do {
                    appUser.SetidAppUser(c.getInt(0));
                    appUser.SetNickname(c.getString(1));
                    appUser.SetAppPassword(c.getString(2));
                    // Indexes 0 to 6 follow the order of the columns array, so reordering that
                    // array means changing every getInt or getString index here.
                    appUser.SetSubscriptionExpirationDate(c.getInt(3));
                    appUser.SetRegisterDate(c.getInt(4));
                    appUser.SetAppUserPhoto(c.getString(5));
                    appUser.SetActivated(c.getInt(6));
                } while (c.moveToNext());
            }
        }
        return appUser;
    }

    /**
     * One new AppUser per row, in whatever order SQLite returns them with no ORDER BY. An empty
     * table gives an empty list, not null.
     */
    public List<AppUser> SelectAllAppUsers(){
        List<AppUser> appUsers = new ArrayList<AppUser>();
        String [] Columns = {COLUMN_NAME_ID_APPUSER, COLUMN_NAME_NICKNAME, COLUMN_NAME_APP_PASSWORD, COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE, COLUMN_NAME_REGISTER_DATE, COLUMN_NAME_APPUSER_PHOTO, COLUMN_NAME_ACTIVATED};
        Cursor c = db.query(TABLE_NAME, Columns, null, null, null, null, null);

        if(c.moveToFirst()){
            do{
                AppUser appUser = new AppUser();
                appUser.SetidAppUser(c.getInt(0));
                appUser.SetNickname(c.getString(1));
                appUser.SetAppPassword(c.getString(2));
                appUser.SetSubscriptionExpirationDate(c.getInt(3));
                appUser.SetRegisterDate(c.getInt(4));
                appUser.SetAppUserPhoto(c.getString(5));
                appUser.SetActivated(c.getInt(6));
                appUsers.add(appUser);
            }while (c.moveToNext());
        }
        return appUsers;
    }

    /**
     * Login check against the local copy: both nickname and password must equal the stored text
     * exactly. When nothing matches, the caller gets an AppUser with no fields set rather than
     * null.
     */
    public AppUser SelectIdAppUserFromDBByNickName(String nickname, String pass){
        String where = COLUMN_NAME_NICKNAME + " =? and " + COLUMN_NAME_APP_PASSWORD + " =?";
        String [] whereArgs = {nickname, pass};
        Cursor c = db.query(TABLE_NAME, columns,where, whereArgs, null, null, null);
        AppUser appUser = new AppUser();
        if (c.getCount()>0){
            if (c.moveToFirst()) {
                //Recorremos el cursor hasta que no haya mas registros
                do {
                    appUser.SetidAppUser(c.getInt(0));
                    appUser.SetNickname(c.getString(1));
                    appUser.SetAppPassword(c.getString(2));
                    appUser.SetSubscriptionExpirationDate(c.getInt(3));
                    appUser.SetRegisterDate(c.getInt(4));
                    appUser.SetAppUserPhoto(c.getString(5));
                    appUser.SetActivated(c.getInt(6));
                } while (c.moveToNext());
            }
        }
        c.close();
        return appUser;
    }

    /**
     * Returns only users linked to the company through Responsable_has_AppUser whose subscription
     * has not expired. An expiry of 0 counts as never expiring.
     */
    public List<AppUser> SelectIdAppUsersByidCompany(Company company){
        List<AppUser> appUsers = new ArrayList<AppUser>();
        Calendar fecha = Calendar.getInstance();
        int dia = fecha.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so 1 is added. For day 7 of month index 2, mes is 3 and
        // hFecha = año*10000 + 300 + 7. This matches the YYYYMMDD integers compared with
        // SubscriptionExpirationDate.
        int mes = fecha.get(Calendar.MONTH) + 1;
        int año = fecha.get(Calendar.YEAR);
        //Fecha actual en formato AAAAMMDD
        int hFecha = (año * 10000) +(mes*100)+dia;
        String[] whereArgs2 = {String.valueOf(company.GetidCompany()), String.valueOf(hFecha)};
        // SELECT DISTINCT * returns A's columns followed by R's. The loop reads positions 0 to 6
        // only, so it takes the leading AppUser columns and ignores the link table's. COLLATE
        // NOCASE sorts nicknames without regard to case.
        String Table = String.valueOf("SELECT DISTINCT *"+
                " FROM "+TABLE_NAME+" A"+
                " inner join Responsable_has_AppUser R"+
                    " on A."+COLUMN_NAME_ID_APPUSER+" = R."+COLUMN_NAME_ID_APPUSER+
                " WHERE R.idCompany = ?"+
                    " AND (A."+COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE+" >= ? OR A."+COLUMN_NAME_SUBSCRIPTION_EXPIRATION_DATE+" == 0)"+
                " ORDER BY A."+COLUMN_NAME_NICKNAME+" COLLATE NOCASE ASC;");
        Cursor c = db.rawQuery(Table, whereArgs2);
        if(c.moveToFirst()){
            do{
                AppUser appUser = new AppUser();
                appUser.SetidAppUser(c.getInt(0));
                appUser.SetNickname(c.getString(1));
                appUser.SetAppPassword(c.getString(2));
                appUser.SetSubscriptionExpirationDate(c.getInt(3));
                appUser.SetRegisterDate(c.getInt(4));
                appUser.SetAppUserPhoto(c.getString(5));
                appUser.SetActivated(c.getInt(6));
                appUsers.add(appUser);
            }while (c.moveToNext());
        }
        return appUsers;
    }

    /**
     * Returns at once. The outcome arrives only through the task's onPostExecute, which drives the
     * next step of the login.
     */
    public void RunConnectionAppuser(Aplicacion app, String user, String password, LoginManager loginManager){
        new AppUserRepository.ConnectionAppUser(app, user, password, loginManager).execute();
    }

    /**
     * Login sync task. The appUser field starts non-null and is set to null only when the HTTP
     * call or the JSON parse throws. onPostExecute reads that state to choose between the server
     * path and the local one. Each array entry overwrites the same object, so after a successful
     * run it holds the last user in the reply.
     */
    public class ConnectionAppUser extends AsyncTask {
        String result;
        String user;
        String password;
        ProgressDialog progressDialog;
        LoginManager loginManager;
        AppUser appUser = new AppUser();
        Aplicacion app;

        public ConnectionAppUser(Aplicacion app, String user, String password, LoginManager loginManager){
            this.user = user;
            this.password = password;
            this.loginManager = loginManager;
            this.app = app;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            result=GetAppUserFromPHP(user, password);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not dismissed here. onPostExecute hands it to the company repository,
            // which carries on with it. If the local fallback runs instead, it is not passed on.
            progressDialog = new ProgressDialog(loginManager);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(loginManager.getString(R.string.cargando_tus_datos));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(10);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            // appUser is still non-null even when the server returned an empty array. In that case
            // the company step runs with an AppUser on which no setter was called.
            if (appUser != null){
                app.companyRepository.RunConnectionCompany(progressDialog, appUser, loginManager);
            }
            else{
                loginManager.SQLiteConnAppUser();
            }
        }


        /**
         * Posts Nickname and AppPassword as a form and returns the raw reply, or "" if reading
         * fails. When the request throws, is stays null, so building the reader below throws too.
         * That exception is caught and only logged.
         */
        private String GetAppUserFromPHP(String Nickname, String AppPassword){

            String php="https://www.backend.example/Php/Login/IsUserPassCorrect.php";
            String jsonString="";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("Nickname", String.valueOf(Nickname)));
            nameValuePairs.add(new BasicNameValuePair("AppPassword", String.valueOf(AppPassword)));
            InputStream is = null;

            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(php);

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();

                is = entity.getContent();

            } catch (Exception e) {
                appUser = null;
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            //convert response to string
            try {
                // The body is decoded as ISO-8859-1 with an 8-character buffer. Lines are appended
                // without separators, which does not affect JSON parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                // The first line is appended before the loop. If the body is empty, readLine
                // returns null and the text "null" is appended, which then fails to parse as an
                // array.
                sb.append(reader.readLine());
                String line = "0";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                jsonString = sb.toString();

                // Parsing and the local upserts happen here on the background thread, before
                // onPostExecute reads appUser.
                DecodeGetAppUsers(jsonString);
                Log.i("log_tag_responsable", "json length " + jsonString.length());
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
            return jsonString;
        }

        /**
         * Fills the shared appUser from each array element in turn and upserts it. The return
         * value is always 1 and is ignored. A missing key in a later element throws after earlier
         * elements have already been written to the table.
         */
        private int DecodeGetAppUsers(String jsondata){
            try
            {
                JSONArray jsonarray = new JSONArray(String.valueOf(jsondata));
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    appUser.SetidAppUser(jsonobject.getInt("idAppUser"));
                    appUser.SetNickname(jsonobject.getString("Nickname"));
                    appUser.SetAppPassword(jsonobject.getString("AppPassword"));
                    appUser.SetSubscriptionExpirationDate(jsonobject.getInt("SubscriptionExpirationDate"));
                    appUser.SetRegisterDate(jsonobject.getInt("RegisterDate"));
                    appUser.SetAppUserPhoto(jsonobject.getString("AppUserPhoto"));
                    appUser.SetActivated(jsonobject.getInt("Activated"));

                    UpdateAppUser(appUser);
                    Log.d("011Entro?: ", "ah?"+appUser.GetNickname()+" activated "+appUser.GetActivated());
                }
            }
            catch (JSONException e){
                // A reply that is no user list is taken as no answer: the login goes on from the local database
                appUser = null;
                Log.e("log_tag", "Error parsing data "+e.toString());
            }

            return (1);
        }
    }

    /**
     * Sends the same login request as RunConnectionAppuser but shows no dialog and starts no
     * follow-up step. The result only reaches the log.
     */
    public void RunConnectionAppuser2(String user, String password){
        new AppUserRepository.ConnectionAppUser2(user, password).execute();
    }

    /**
     * Same fetch and upsert as ConnectionAppUser, without any UI. A JSON parse failure here leaves
     * appUser non-null; only an HTTP failure clears it.
     */
    public class ConnectionAppUser2 extends AsyncTask {
        String result;
        String user;
        String password;
        AppUser appUser = new AppUser();

        public ConnectionAppUser2(String user, String password){
            this.user = user;
            this.password = password;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            Log.d("002Entro?: ", "ah?");
            result=GetAppUserFromPHP2(user, password);
            return null;
        }

        @Override
        protected void onPreExecute() {
            Log.d("001Entro?: ", "ah?");
        }

        @Override
        protected void onPostExecute(Object o) {
            // appUser is null only if the HTTP step threw in GetAppUserFromPHP2.
            if (appUser != null){
                Log.d("appUser: ", "pues era null");
            }
            else
            {
                Log.d("appUser: ", "pues NO era null");
            }
        }

        /**
         * Same request and reading steps as GetAppUserFromPHP, except that on success it returns
         * from inside the try block.
         */
        private String GetAppUserFromPHP2(String Nickname, String AppPassword){

            Log.d("003Entro?: ", "ah?");
            String php="https://www.backend.example/Php/Login/IsUserPassCorrect.php";
            String jsonString="";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            Log.d("004Entro?: ", "ah?"+Nickname);
            Log.d("005Entro?: ", "ah?");
            nameValuePairs.add(new BasicNameValuePair("Nickname", String.valueOf(Nickname)));
            nameValuePairs.add(new BasicNameValuePair("AppPassword", String.valueOf(AppPassword)));
            InputStream is = null;

            try {
                Log.d("006Entro?: ", "ah?");
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(php);

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();

                is = entity.getContent();

            } catch (Exception e) {
                appUser = null;
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            //convert response to string
            try {
                Log.d("007Entro?: ", "ah?");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                String line = "0";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                jsonString = sb.toString();

                DecodeGetAppUsers2(jsonString);
                Log.i("log_tag_responsable", "json length " + jsonString.length());
                Log.d("008Entro?: ", "ah?");
                return jsonString;
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
            return jsonString;
        }

        /**
         * Unlike DecodeGetAppUsers, a parse error here is only logged and appUser is left as it
         * was.
         */
        private int DecodeGetAppUsers2(String jsondata){
            try
            {
                Log.d("009Entro?: ", "ah?");
                JSONArray jsonarray = new JSONArray(String.valueOf(jsondata));
                Log.d("010Entro?: ", "ah?");
                for (int i = 0; i < jsonarray.length(); i++)
                {

                    JSONObject jsonobject = jsonarray.getJSONObject(i);

                    appUser.SetidAppUser(jsonobject.getInt("idAppUser"));
                    appUser.SetNickname(jsonobject.getString("Nickname"));
                    appUser.SetAppPassword(jsonobject.getString("AppPassword"));
                    appUser.SetSubscriptionExpirationDate(jsonobject.getInt("SubscriptionExpirationDate"));
                    appUser.SetRegisterDate(jsonobject.getInt("RegisterDate"));
                    appUser.SetAppUserPhoto(jsonobject.getString("AppUserPhoto"));
                    appUser.SetActivated(jsonobject.getInt("Activated"));

                    UpdateAppUser(appUser);

                }
            }
            catch (JSONException e){
                Log.e("log_tag", "Error parsing data "+e.toString());
            }

            return (1);
        }
    }



    /**
     * Starts the download of every user of one company. When it ends, the task always goes on to
     * the customer repository.
     */
    public void RunConnectionAppUserByidCompany(Company company, CompanyChooser companyChooser){
        new AppUserRepository.ConnectionAppUserByidCompany(company, companyChooser).execute();
    }

    /**
     * After a company is chosen, fetches that company's users from the server and upserts each one
     * locally, then hands the dialog and company to the customer repository. It declares no
     * appUser field, so failures leave no mark for onPostExecute.
     */
    public class ConnectionAppUserByidCompany extends AsyncTask {
        String result;
        Company company;
        CompanyChooser companyChooser;

        public ConnectionAppUserByidCompany(Company company, CompanyChooser companyChooser){
            this.company = company;
            this.companyChooser = companyChooser;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            result=GetAppUsersFromPHP(company);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stores the dialog in the outer static progressDialog field. Unlike the login dialog,
            // the user can cancel this one.
            progressDialog = new ProgressDialog(companyChooser);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(companyChooser.getString(R.string.loading_your_user_data));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(10);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs whether or not the download or parse succeeded, so customer loading always
            // follows. The dialog is passed on rather than closed here.
            companyChooser.app.customerRepository.RunConnectionAppUserByidCompany(progressDialog, company, companyChooser);
        }

        /**
         * Sends only idCompany. The reply is read the same way as in the login task, and an empty
         * body again ends up as the text "null".
         */
        private String GetAppUsersFromPHP(Company company){
            String php="https://www.backend.example/Php/Login/GetAppUsersByidCompany.php";
            String jsonString="";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("idCompany", String.valueOf(company.GetidCompany())));
            InputStream is = null;

            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(php);

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();

                is = entity.getContent();

            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            //convert response to string
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                String line = "0";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                jsonString = sb.toString();

                DecodeGetAppUsers(jsonString);
                Log.i("log_tag_responsable", "json length " + jsonString.length());
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
            return jsonString;
        }

        /**
         * Builds a new AppUser for each element, so every row is upserted from its own object.
         * Errors are only logged, and rows written before a bad element stay in the table.
         */
        private int DecodeGetAppUsers(String jsondata){
            try
            {
                JSONArray jsonarray = new JSONArray(String.valueOf(jsondata));
                for (int i = 0; i < jsonarray.length(); i++)
                {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    AppUser appUser = new AppUser();
                    appUser.SetidAppUser(jsonobject.getInt("idAppUser"));
                    appUser.SetNickname(jsonobject.getString("Nickname"));
                    appUser.SetAppPassword(jsonobject.getString("AppPassword"));
                    appUser.SetSubscriptionExpirationDate(jsonobject.getInt("SubscriptionExpirationDate"));
                    appUser.SetRegisterDate(jsonobject.getInt("RegisterDate"));
                    appUser.SetAppUserPhoto(jsonobject.getString("AppUserPhoto"));
                    appUser.SetActivated(jsonobject.getInt("Activated"));

                    UpdateAppUser(appUser);
                }
            }
            catch (JSONException e){
                Log.e("log_tag", "Error parsing data "+e.toString());
            }

            return (1);
        }
    }

    /**
     * Starts the sign-up request. The answer is handled in onPostExecute against signUpActivity.
     */
    public void RunConnectionAppuser3(Aplicacion app, String name, String surname, String email, String pass, SignUpActivity signUpActivity){
        new AppUserRepository.ConnectionAppUser3(app, name, surname, email, pass, signUpActivity).execute();
    }

    /**
     * Sign-up task. It posts name, surname, email and pass and treats the reply as a plain status
     * word, not as JSON. It writes nothing to the local table.
     */
    public class ConnectionAppUser3 extends AsyncTask {
        String result;
        String name;
        String surname;
        String email;
        String pass;
        ProgressDialog progressDialog;
        SignUpActivity signUpActivity;
        AppUser appUser = new AppUser();
        Aplicacion app;

        public ConnectionAppUser3(Aplicacion app, String name, String surname, String email, String pass, SignUpActivity signUpActivity){
            this.name = name;
            this.surname = surname;
            this.email = email;
            this.pass = pass;
            this.signUpActivity = signUpActivity;
            this.app = app;
        }

        @Override
        protected Object doInBackground(Object... objects) {
            result=InsertAppUserFromPHP(name, surname, email, pass);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            // result is never null, because InsertAppUserFromPHP returns at least "". Every space
            // is removed before the comparison, so a reply of " BIEN " matches.
            String returan = result.replace(" ","").trim();
            Log.d("0000000retunr", "POST"+returan);
            // "BIEN" shows a success toast and closes the sign-up screen. "EXISTE" reports that
            // the email is already registered, and "MAL" asks the user to check the data. Any
            // other reply, including "" after a failure, shows nothing and leaves the screen open.
            if (returan.equals("BIEN")){
                Toast.makeText(signUpActivity.getApplicationContext(), "Usuario registrado correctamente.", Toast.LENGTH_SHORT).show();
                signUpActivity.finish();
            }
            else if (returan.equals("EXISTE")){
                Toast.makeText(signUpActivity.getApplicationContext(), "Ya existe una cuenta con este correo.", Toast.LENGTH_SHORT).show();
            }
            else if (returan.equals("MAL")){
                Toast.makeText(signUpActivity.getApplicationContext(), "Por favor, revise los datos.", Toast.LENGTH_SHORT).show();
            }
        }


        /**
         * Returns the reply body with line breaks removed, or "" if the connection or the read
         * throws. An empty body comes back as "null", which matches none of the status words.
         */
        private String InsertAppUserFromPHP(String name, String surname, String email, String pass){

            String php="https://www.backend.example/Php/Register/registerNewUser.php";
            String jsonString="";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            Log.d("000000Reg", " email: "+name+" pass: "+surname+" name: "+email);
            nameValuePairs.add(new BasicNameValuePair("name", String.valueOf(name)));
            nameValuePairs.add(new BasicNameValuePair("surname", String.valueOf(surname)));
            nameValuePairs.add(new BasicNameValuePair("email", String.valueOf(email)));
            nameValuePairs.add(new BasicNameValuePair("pass", String.valueOf(pass)));
            InputStream is = null;

            try {
                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost(php);

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();

                is = entity.getContent();

            } catch (Exception e) {
                appUser = null;
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
            //convert response to string
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                String line = "0";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                jsonString = sb.toString();
                Log.i("log_tag_responsable", "json" + jsonString);
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
            Log.d("000000result", ": "+jsonString);
            return jsonString;
        }


    }

    /**
     * Assigns the static db, so each new repository replaces the handle used by every instance and
     * by the static InsertAppUser and UpdateAppUser.
     */
    public AppUserRepository(SQLiteDatabase sqLiteDatabase){
        //Inicializo en el constructor de la clase la base de datos
        db = sqLiteDatabase;
    }
}
