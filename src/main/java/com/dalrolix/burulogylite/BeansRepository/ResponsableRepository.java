/*
 * Checks a nickname and app password against a server script and keeps a local Responsable table
 * in step with what the server returns. The repository wraps an SQLiteDatabase supplied by the
 * caller and maps each Responsable field to a column for insert, update-or-insert, delete and
 * query. A login check starts in RunConnectionResponsable, whose background task posts the
 * credentials, parses the returned JSON array and writes each entry through UpdateReponsable. Only
 * after that task finishes does it hand its progress dialog to LoginManager.DownloadCompanies, so
 * the local table is already updated when that next step begins.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.util.Log;

import com.dalrolix.burulogylite.Login.LoginManager;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.Responsable;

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

public class ResponsableRepository {

    public static final String TABLE_NAME = "Responsable";

    public static final String COLUMN_NAME_RESPONSABLE_ID = "idResponsable";
    public static final String COLUMN_NAME_RESPONSABLE_NAME = "ResponsableName";
    public static final String COLUMN_NAME_NICKNAME = "Nickname";
    public static final String COLUMN_NAME_RESPONSABLE_EMAIL = "ResponsableEmail";
    public static final String COLUMN_NAME_RESPONSABLE_PHONE = "ResponsablePhone";
    public static final String COLUMN_NAME_APP_PASSWORD = "AppPassword";
    public static final String COLUMN_NAME_RESPONSABLE_PHOTO = "ResponsablePhoto";
    public static final String COLUMN_NAME_ACTIVATED = "Activated";

    /**
     * The order here fixes the cursor indexes 0 to 7 read by both select methods, so reordering or
     * inserting a column would shift every Set call onto the wrong field.
     */
    String[] columns = {COLUMN_NAME_RESPONSABLE_ID, COLUMN_NAME_RESPONSABLE_NAME, COLUMN_NAME_NICKNAME, COLUMN_NAME_RESPONSABLE_EMAIL, COLUMN_NAME_RESPONSABLE_PHONE, COLUMN_NAME_APP_PASSWORD, COLUMN_NAME_RESPONSABLE_PHOTO, COLUMN_NAME_ACTIVATED};

    /**
     * Declares no members of its own and only inherits the BaseColumns constants such as _ID.
     */
    public static abstract class FeedResponsable implements BaseColumns {
    }

    /**
     * Owned by the caller: the repository never opens or closes this database.
     */
    private SQLiteDatabase db;

    public ResponsableRepository(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * All eight columns are written, including the id, so the local row keeps the server's id
     * instead of one chosen by SQLite; returns the new row id, or -1 when SQLiteDatabase.insert
     * fails.
     */
    public long InsertReponsable(Responsable responsable){
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_RESPONSABLE_ID, responsable.GetidResponsable());
        values.put(COLUMN_NAME_RESPONSABLE_NAME, responsable.GetResponsableName());
        values.put(COLUMN_NAME_RESPONSABLE_EMAIL, responsable.GetResponsableEmail());
        values.put(COLUMN_NAME_RESPONSABLE_PHONE, responsable.GetResponsablePhone());
        values.put(COLUMN_NAME_NICKNAME, responsable.GetNickname());
        values.put(COLUMN_NAME_APP_PASSWORD, responsable.GetAppPassword());
        values.put(COLUMN_NAME_RESPONSABLE_PHOTO, responsable.GetResponsablePhoto());
        values.put(COLUMN_NAME_ACTIVATED, responsable.GetActivated());
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Matches on the integer id written straight into the statement text; when no row has that id,
     * nothing is deleted and no error is raised.
     */
    public void DeleteReponsable(Responsable responsable) {
        db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + COLUMN_NAME_RESPONSABLE_ID + " = " + responsable.GetidResponsable());
    }

    /**
     * Update-or-insert keyed on the id: update returns how many rows it changed, and only a count
     * of 0 falls through to an insert. For example, id 7 not yet stored gives count 0 and a new
     * row, while a second call with id 7 finds the row and only rewrites it, so repeated server
     * entries never create duplicates.
     */
    public void UpdateReponsable(Responsable responsable) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_RESPONSABLE_ID, responsable.GetidResponsable());
        values.put(COLUMN_NAME_RESPONSABLE_NAME, responsable.GetResponsableName());
        values.put(COLUMN_NAME_RESPONSABLE_EMAIL, responsable.GetResponsableEmail());
        values.put(COLUMN_NAME_RESPONSABLE_PHONE, responsable.GetResponsablePhone());
        values.put(COLUMN_NAME_NICKNAME, responsable.GetNickname());
        values.put(COLUMN_NAME_APP_PASSWORD, responsable.GetAppPassword());
        values.put(COLUMN_NAME_RESPONSABLE_PHOTO, responsable.GetResponsablePhoto());
        values.put(COLUMN_NAME_ACTIVATED, responsable.GetActivated());
        String query = COLUMN_NAME_RESPONSABLE_ID + " = " + responsable.GetidResponsable();
        int count = db.update(TABLE_NAME, values, query, null);
        if (count == 0) {
            InsertReponsable(responsable);
        }
    }

    /**
     * Both values are passed as bound arguments, and the whole record is returned, not just the
     * id. With no matching row the result is a freshly constructed Responsable rather than null,
     * so callers must check its fields; when several rows match, the loop refills the same object
     * and the last row read wins.
     */
    public Responsable SelectIdResponsableFromDBByNickName(String Nickname, String AppPassword){

        String NicknamePart = COLUMN_NAME_NICKNAME + " =?";
        String AppPasswordPart = COLUMN_NAME_APP_PASSWORD + " =?";
        String wherePart = NicknamePart + " and " + AppPasswordPart;
        String whereNames = Nickname;
        String whereAppPassword = AppPassword;
        String[] whereArgs = {whereNames, whereAppPassword};
        Cursor cursor = db.query(TABLE_NAME, columns, wherePart, whereArgs, null, null, null);
        Responsable responsable = new Responsable();
        if (cursor.moveToFirst()) {
            do {
                responsable.SetidResponsable(cursor.getInt(0));
                responsable.SetResponsableName(cursor.getString(1));
                responsable.SetNickname(cursor.getString(2));
                responsable.SetResponsableEmail(cursor.getString(3));
                responsable.SetResponsablePhone(cursor.getString(4));
                responsable.SetAppPassword(cursor.getString(5));
                responsable.SetResponsablePhoto(cursor.getString(6));
                responsable.SetActivated(cursor.getInt(7));
            } while(cursor.moveToNext());
        }
        cursor.close();
        return responsable;
    }

    /**
     * A new Responsable is created for each row, so list entries are independent; an empty table
     * gives an empty list, never null.
     */
    public List<Responsable> SelectAllResponsables() {
        List<Responsable> responsableList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Responsable responsable = new Responsable();
                responsable.SetidResponsable(cursor.getInt(0));
                responsable.SetResponsableName(cursor.getString(1));
                responsable.SetNickname(cursor.getString(2));
                responsable.SetResponsableEmail(cursor.getString(3));
                responsable.SetResponsablePhone(cursor.getString(4));
                responsable.SetAppPassword(cursor.getString(5));
                responsable.SetResponsablePhoto(cursor.getString(6));
                responsable.SetActivated(cursor.getInt(7));
                responsableList.add(responsable);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return responsableList;
    }

    /**
     * Returns at once; the outcome arrives later through LoginManager.DownloadCompanies on the UI
     * thread, not through a return value.
     */
    public void RunConnectionResponsable(String Nickname, String AppPassword, LoginManager LM){
        ConnectionResponsable cr = new ConnectionResponsable(Nickname, AppPassword, LM);
        cr.execute();
    }

    /**
     * Kept as an inner class so its background work can call UpdateReponsable on the enclosing
     * repository's database; the raw AsyncTask parameters are not used.
     */
    public class ConnectionResponsable extends AsyncTask {

        /**
         * result holds the raw response text; the parameter of onPostExecute has the same name,
         * hides it there, and receives the null returned from doInBackground.
         */
        String user, password, result;
        LoginManager loginManager;
        ProgressDialog progressDialog;

        public ConnectionResponsable(String us, String pas, LoginManager LM) {
            user = us;
            password = pas;
            loginManager = LM;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs off the UI thread, so both the HTTP request and the SQLite writes made while
            // decoding happen here.
            result = GetResponsableFromPHP(user, password);
            return null;
        }
        /**
         * Runs on the UI thread before doInBackground; the dialog cannot be cancelled by the user,
         * starts at 10, and is not dismissed in this class but passed on in onPostExecute.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(loginManager);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(loginManager.getString(R.string.updating_your_data));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(10);
            progressDialog.show();
        }
        protected void onPostExecute(Object result) {
            // The dialog is handed over still showing, so DownloadCompanies takes over its
            // progress and its closing.
            loginManager.DownloadCompanies(progressDialog);
        }

        /**
         * Sends the two values as form fields. If the request throws, the error is logged and isr
         * stays null, so building the reader below also throws, that is caught too, and the method
         * returns the empty string it started with.
         */
        private String GetResponsableFromPHP(String userName, String Password) {
            String result = "";
            InputStream isr=null;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("Nickname",String.valueOf(userName)));
            nameValuePairs.add(new BasicNameValuePair("AppPassword",String.valueOf(Password)));
            try{
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.quizapp.example/Php/Login/IsResponsableCorrect.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                isr = entity.getContent();
            }catch(Exception e){
                Log.e("log_tag", "Error in http connection "+e.toString());
            }
            //convert response to string
            try{
                // Decodes the body as ISO-8859-1 and joins lines with no separator. The first
                // readLine is appended unchecked, so an empty body becomes the text "null", which
                // JSONArray rejects, giving a logged parse error and no database change.
                BufferedReader reader = new BufferedReader(new InputStreamReader(isr,"iso-8859-1"),8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                String line = "0";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result =sb.toString();
                // Parsing and storing run inside this try, so the length is logged only when
                // decoding returned normally.
                DecodeGetResponsable(result);

                Log.i("log_tag_responsable", "json length " + result.length());
            }catch(Exception e){
                Log.e("log_tag", "Error converting result "+e.toString());
            }
            return result;
        }

        /**
         * Expects an array of objects carrying the eight keys read below, each stored through
         * UpdateReponsable. Text that is not an array, or an entry missing a key, throws
         * JSONException and ends the loop, but entries written before the failing one stay in the
         * table; the method returns 1 either way.
         */
        private int DecodeGetResponsable(String JsonIn) {
            try {
                JSONArray jArray = new JSONArray(String.valueOf(JsonIn));
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);

                    Responsable newResponsable = new Responsable();
                    newResponsable.SetidResponsable(json_data.getInt("idResponsable"));
                    newResponsable.SetResponsableName(json_data.getString("ResponsableName"));
                    newResponsable.SetNickname(json_data.getString("Nickname"));
                    newResponsable.SetResponsableEmail(json_data.getString("ResponsableEmail"));
                    newResponsable.SetResponsablePhone(json_data.getString("ResponsablePhone"));
                    newResponsable.SetAppPassword(json_data.getString("AppPassword"));
                    newResponsable.SetResponsablePhoto(json_data.getString("ResponsablePhoto"));
                    newResponsable.SetActivated(json_data.getInt("Activated"));
                    UpdateReponsable(newResponsable);
                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
            return 1;
        }
    }
}
