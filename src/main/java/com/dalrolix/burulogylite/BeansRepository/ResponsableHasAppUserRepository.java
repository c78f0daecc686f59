/*
 * Maintains a local SQLite table linking responsables, app users and companies, reads the linked
 * AppUser rows back, and refills the table from remote PHP endpoints. The inner task posts either
 * an idAppUser or an idResponsable and reads a JSON array body. It passes each element to an
 * upsert that updates idCompany for the matching pair or else inserts a new row. Four Run
 * overloads start the task and register it in the app's asyncTasksList. The LoginManager pair
 * reuses the caller's progress dialog and ends by dismissing it, while the ScheduleFragment pair
 * creates its own dialog.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.Login.LoginManager;
import com.dalrolix.burulogylite.Navigation.ScheduleFragment;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Company;
import com.dalrolix.burulogylite.beans.Responsable;
import com.dalrolix.burulogylite.beans.ResponsableHasAppUser;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponsableHasAppUserRepository {
    /**
     * Instance field, unlike the static one in LevelRepository, so each repository and its inner
     * tasks write through the handle passed to its own constructor.
     */
    private SQLiteDatabase db;

    public static final String TABLE_NAME = "Responsable_has_AppUser";

    public static final String COLUMN_NAME_ID_RESPONSABLE = "idResponsable";
    public static final String COLUMN_NAME_ID_APPUSER = "idAppUser";
    public static final String COLUMN_NAME_ID_COMPANY = "idCompany";

    String columns[] = {
            COLUMN_NAME_ID_RESPONSABLE,
            COLUMN_NAME_ID_APPUSER,
            COLUMN_NAME_ID_COMPANY
    } ;

    public  ResponsableHasAppUserRepository(SQLiteDatabase db)
    {
        this.db = db;
    }

    /**
     * Stores all three ids as given and returns SQLiteDatabase.insert's row id, or -1 if the
     * insert fails.
     */
    public long InsertResponsableHasAppUser(ResponsableHasAppUser responsableHasAppUser)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_RESPONSABLE, responsableHasAppUser.GetidResponsable());
        values.put(COLUMN_NAME_ID_APPUSER, responsableHasAppUser.GetidAppUser());
        values.put(COLUMN_NAME_ID_COMPANY, responsableHasAppUser.getIdCompany());

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(TABLE_NAME, null, values);

        return newRowId;
    }

    /**
     * Upsert keyed on the (idAppUser, idResponsable) pair; on a match only idCompany is changed.
     */
    public void UpdateCompanyResponsableHasAppUser(ResponsableHasAppUser responsableHasAppUser){

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_COMPANY, responsableHasAppUser.getIdCompany());

        String useridSelection = COLUMN_NAME_ID_APPUSER + " =? AND " + COLUMN_NAME_ID_RESPONSABLE + " =?";
        String[] selectionArgs = { String.valueOf(responsableHasAppUser.GetidAppUser()), String.valueOf(responsableHasAppUser.GetidResponsable()) } ;

        // Both ids are bound as arguments in placeholder order, appUser first and responsable
        // second.
        int affectedRows = db.update(TABLE_NAME, values, useridSelection, selectionArgs);

        // No matching pair yet, so a full row is inserted. A pair 3/5 seen for the first time is
        // inserted, and a later download that moves it to company 9 rewrites only idCompany.
        if (affectedRows == 0)
            InsertResponsableHasAppUser(responsableHasAppUser);

    }

    /**
     * Selects AppUser rows whose id appears in a link row for this responsable and company.
     * Because IN only tests membership, each matching AppUser row appears once even if several
     * link rows point to it.
     */
    public List<AppUser> SelectAppUsersFromCompanyAndResponable(Company company, Responsable responsable) {

        String query = "SELECT * FROM AppUser WHERE idAppUser IN (SELECT idAppUser FROM Responsable_has_AppUser WHERE idResponsable = ? AND idCompany = ?) ;";

        String[] selectionArgs = { String.valueOf(responsable.GetidResponsable()), String.valueOf(company.GetidCompany())} ;

        Cursor cursor = db.rawQuery(query, selectionArgs);

        List<AppUser> appUserList = new ArrayList<AppUser>();

        if (cursor.getCount() > 0 ) {
            if (cursor.moveToFirst()) {
                do {
                    AppUser appUser = new AppUser();
                    // SELECT * makes these indices depend on the AppUser table's column order: id,
                    // nickname, password, two dates read as ints, photo and activated flag.
                    appUser.SetidAppUser(cursor.getInt(0));
                    appUser.SetNickname(cursor.getString(1));
                    appUser.SetAppPassword(cursor.getString(2));
                    appUser.SetSubscriptionExpirationDate(cursor.getInt(3));
                    appUser.SetRegisterDate(cursor.getInt(4));
                    appUser.SetAppUserPhoto(cursor.getString(5));
                    appUser.SetActivated(cursor.getInt(6));

                    appUserList.add(appUser);

                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return appUserList;
    }

    /**
     * The task is started and then recorded in the application's shared asyncTasksList; the other
     * three overloads follow the same order.
     */
    public void RunConnectionResponsableHasAppUser (ProgressDialog progressDialog, Responsable responsable, LoginManager loginManager)
    {
        ConnectionResponsableHasAppUser connectionResponsableHasAppUser = new
                ConnectionResponsableHasAppUser(progressDialog, responsable, loginManager);
        connectionResponsableHasAppUser.execute();
        loginManager.app.asyncTasksList.add(connectionResponsableHasAppUser);
    }

    public void RunConnectionResponsableHasAppUser (ProgressDialog progressDialog, AppUser appUser, LoginManager loginManager)
    {
        ConnectionResponsableHasAppUser connectionResponsableHasAppUser = new
                ConnectionResponsableHasAppUser(progressDialog, appUser, loginManager);
        connectionResponsableHasAppUser.execute();
        loginManager.app.asyncTasksList.add(connectionResponsableHasAppUser);
    }

    /**
     * The ScheduleFragment variants pass no dialog; the task builds its own in onPreExecute.
     */
    public void RunConnectionResponsableHasAppUser (Responsable responsable, ScheduleFragment scheduleFragment){
       ConnectionResponsableHasAppUser connectionResponsableHasAppUser = new
                ConnectionResponsableHasAppUser(responsable, scheduleFragment);
        connectionResponsableHasAppUser.execute();
        scheduleFragment.app.asyncTasksList.add(connectionResponsableHasAppUser);
    }

    public void RunConnectionResponsableHasAppUser (AppUser appUser, ScheduleFragment scheduleFragment){
        ConnectionResponsableHasAppUser connectionResponsableHasAppUser = new
                ConnectionResponsableHasAppUser(appUser, scheduleFragment);
        connectionResponsableHasAppUser.execute();
        scheduleFragment.app.asyncTasksList.add(connectionResponsableHasAppUser);
    }

    /**
     * Inner (non-static) class, so its decode step writes through the enclosing repository's
     * database handle. Each constructor sets one of responsable or appUser, plus either a
     * LoginManager with a dialog or a ScheduleFragment. The callbacks branch on which of these
     * fields are non-null.
     */
    public class ConnectionResponsableHasAppUser extends AsyncTask
    {
        ProgressDialog progressDialog ;
        LoginManager loginManager;
        Responsable responsable;
        AppUser appUser;
        ScheduleFragment scheduleFragment;
        /**
         * Set from whichever fetch ran; it holds an empty string if the body could not be read.
         */
        String result;

        public  ConnectionResponsableHasAppUser(ProgressDialog progressDialog, Responsable responsable, LoginManager loginManager)
        {
            this.responsable = responsable;
            this.loginManager = loginManager;
            this.progressDialog = progressDialog;
        }

        public  ConnectionResponsableHasAppUser(ProgressDialog progressDialog, AppUser appUser, LoginManager loginManager)
        {
            this.appUser = appUser;
            this.loginManager = loginManager;
            this.progressDialog = progressDialog;
        }

        public  ConnectionResponsableHasAppUser(Responsable responsable, ScheduleFragment scheduleFragment)
        {
            this.responsable = responsable;
            this.scheduleFragment = scheduleFragment;
        }

        public  ConnectionResponsableHasAppUser(AppUser appUser, ScheduleFragment scheduleFragment)
        {
            this.appUser = appUser;
            this.scheduleFragment = scheduleFragment;
        }

        @Override
        protected Object doInBackground(Object... params) {

            // Both checks run in order, so if both fields were set the appUser fetch would run
            // second and replace result; each constructor sets only one of them.
            if (responsable!= null)
                result = GetResponsableHasAppUserFromPHP(responsable);

            if (appUser!= null)
                result = GetResponsableHasAppUserFromPHP(appUser);

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The login path expects the caller's dialog to be showing already and just advances
            // it to 90.
            if (loginManager != null)
                progressDialog.setProgress(90);

            // The schedule path creates, configures and shows a new cancelable horizontal dialog
            // starting at 10, which is later handed to the fragment when a responsable was given.
            if (scheduleFragment != null){
                progressDialog = new ProgressDialog(scheduleFragment.getContext());
                progressDialog.setCancelable(true);
                progressDialog.setMessage(scheduleFragment.getString(R.string.downloading_sessions));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setProgress(10);
                progressDialog.show();
            }


        }

        @Override
        protected void onPostExecute(Object o) {

            // The login path dismisses the dialog it was given, then hands control back to the
            // LoginManager.
            if (loginManager != null){
                progressDialog.dismiss();
                loginManager.LoadWithoutInternetConnection();
            }

            if (scheduleFragment != null){

                // Only the Responsable variant continues to the schedule update; with an AppUser
                // and a fragment, nothing more happens here.
                if (responsable != null)
                    scheduleFragment.UpdateScheduleByResponsable(progressDialog, responsable, scheduleFragment);

            }


        }

        /**
         * Posts idAppUser as a form field, reads the body as ISO-8859-1, decodes it into the local
         * table and returns the raw text. The local result shadows the task's field and stays
         * empty if the connection or reading fails, since a null stream makes the reader
         * constructor throw into the second catch.
         */
        private String GetResponsableHasAppUserFromPHP(AppUser appUser) {

            InputStream is = null;
            String result="";
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair(COLUMN_NAME_ID_APPUSER,String.valueOf(appUser.GetidAppUser())));

            try
            {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.puzzle-host.example/Php/Login/GetResponsableHasAppUserByidAppUser.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e)
            {
                Log.e("log_tag", "Error in http connection "+e.toString());
            }

            //convert response to string
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);

                StringBuilder sb = new StringBuilder();
                // For an empty body readLine returns null, which StringBuilder appends as the text
                // null; decoding then logs a parse error and writes nothing.
                sb.append(reader.readLine());
                String line="0";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString();
                DecodeGetResponsableHasAppUser(result);
                Log.i("log_tag_responsable", "json" + result);
            }
            catch(Exception e)
            {
                Log.e("log_tag", "Error converting result "+e.toString());
            }

            return result;
        }

        /**
         * Same steps as the AppUser overload, but posts idResponsable to the endpoint keyed by
         * responsable.
         */
        private String GetResponsableHasAppUserFromPHP(Responsable responsable) {

            InputStream is = null;
            String result="";
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair(COLUMN_NAME_ID_RESPONSABLE,String.valueOf(responsable.GetidResponsable())));

            try
            {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.puzzle-host.example/Php/Login/GetResponsableHasAppUserByidResponsable.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e)
            {
                Log.e("log_tag", "Error in http connection "+e.toString());
            }

            //convert response to string
            try
            {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);

                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                String line="0";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString();
                DecodeGetResponsableHasAppUser(result);
                Log.i("log_tag_responsable", "json" + result);
            }
            catch(Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }

            return result;
        }

        /**
         * Expects a JSON array of objects carrying idAppUser, idResponsable and idCompany, and
         * upserts each one in array order. A JSONException is only logged and stops the loop,
         * leaving earlier rows written. The method returns 1 in every case, so its result does not
         * signal a parse failure.
         */
        private int DecodeGetResponsableHasAppUser(String json)
        {
            try
            {
                JSONArray jsonArray = new JSONArray(String.valueOf(json));

                for (int i=0; i < jsonArray.length(); ++i)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ResponsableHasAppUser responsableHasAppUser = new ResponsableHasAppUser();

                    responsableHasAppUser.SetidAppUser(jsonObject.getInt(COLUMN_NAME_ID_APPUSER));
                    responsableHasAppUser.SetidResponsable(jsonObject.getInt(COLUMN_NAME_ID_RESPONSABLE));
                    responsableHasAppUser.setIdCompany(jsonObject.getInt(COLUMN_NAME_ID_COMPANY));

                    UpdateCompanyResponsableHasAppUser(responsableHasAppUser);
                }
            }
            catch (JSONException e){

                Log.e("log_tag", "Error parsing data "+e.toString());
            }

            return 1;
        }



    }

}
