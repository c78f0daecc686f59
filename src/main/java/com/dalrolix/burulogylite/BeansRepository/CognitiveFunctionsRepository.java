/*
 * Keeps a local SQLite table of cognitive functions in step with a list fetched from a PHP
 * endpoint. A background task posts to the endpoint and joins the reply into one string. It parses
 * that string as a JSON array of objects carrying idCognitiveFunctions, Name and
 * CognitiveFunctionsPhoto. Each object is upserted through UpdateCognitiveFunctions, which updates
 * the row by id and inserts when no row matched. The database handle is static, so a repository
 * instance must be constructed before any static method runs.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.beans.CognitiveFunctions;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CognitiveFunctionsRepository{
    /**
     * Shared by every instance and every static method; each constructor call replaces it, so the
     * most recently constructed repository decides which database the static methods write to.
     */
    private static SQLiteDatabase db;

    public static final String TABLE_NAME = "CognitiveFunctions";
    public static final String COLUMN_NAME_ID_COGNITIVE_FUNCTIONS = "idCognitiveFunctions";
    public static final String COLUMN_NAME_NAME = "Name";
    public static final String COLUMN_NAME_COGNITIVE_FUNCTIONS_PHOTO = "CognitiveFunctionsPhoto";

    /**
     * Projection order matters: SelectCognitiveFunctionByid reads index 0 as the id, 1 as the name
     * and 2 as the photo.
     */
    String[] columns = { COLUMN_NAME_ID_COGNITIVE_FUNCTIONS, COLUMN_NAME_NAME, COLUMN_NAME_COGNITIVE_FUNCTIONS_PHOTO};


    public CognitiveFunctionsRepository(SQLiteDatabase db) {

        CognitiveFunctionsRepository.db = db;
    }

    public static long InsertCognitiveFunctions(CognitiveFunctions cognitiveFunctions){
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS, cognitiveFunctions.GetidCognitiveFunctions());
        values.put(COLUMN_NAME_NAME, cognitiveFunctions.GetName());
        values.put(COLUMN_NAME_COGNITIVE_FUNCTIONS_PHOTO, cognitiveFunctions.GetCognitiveFunctionsPhoto());
        // Returns the new row id, or -1 when SQLite reports that the insert failed.
        return db.insert(TABLE_NAME,null,values);
    }

    private void DeleteAllCognitiveFunctions(){
        db.delete(TABLE_NAME, null, null);
    }

//    Updates the row with the same id, inserting it when no row was updated
    public static void UpdateCognitiveFunctions(CognitiveFunctions cognitiveFunctions){
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS, cognitiveFunctions.GetidCognitiveFunctions());
        values.put(COLUMN_NAME_NAME, cognitiveFunctions.GetName());
        values.put(COLUMN_NAME_COGNITIVE_FUNCTIONS_PHOTO, cognitiveFunctions.GetCognitiveFunctionsPhoto());

        // The id is placed straight into the clause with no bound arguments, so id 7 gives the
        // clause idCognitiveFunctions = 7.
        String where = COLUMN_NAME_ID_COGNITIVE_FUNCTIONS + " = " + cognitiveFunctions.GetidCognitiveFunctions();
        int rowsAffected = db.update(TABLE_NAME, values, where, null);
        // No matching row means this id is not stored yet, so the record is inserted with its id;
        // a later call with the same id then takes the update path.
        if (rowsAffected <=0 ){
            InsertCognitiveFunctions(cognitiveFunctions);
        }
    }
    /**
     * Never returns null: when no row matches, the caller gets a fresh bean holding whatever
     * defaults CognitiveFunctions sets.
     */
    public CognitiveFunctions SelectCognitiveFunctionByid (int id){
        CognitiveFunctions tempCognitiveFunctions = new CognitiveFunctions();

        String[] args = {String.valueOf(id)};
        Cursor record= db.query(TABLE_NAME, columns, COLUMN_NAME_ID_COGNITIVE_FUNCTIONS+" =? ", args, null, null, null);
        if(record.getCount() > 0) {
            if(record.moveToFirst()) {
                // If several rows share the id, each one overwrites the bean in turn, so the last
                // row's values are returned.
                do{
                    tempCognitiveFunctions.SetidCognitiveFunctions(record.getInt(0));
                    tempCognitiveFunctions.SetName(record.getString(1));
                    tempCognitiveFunctions.SetCognitiveFunctionsPhoto(record.getString(2));
                }while(record.moveToNext());
            }
        }
        record.close();
        return tempCognitiveFunctions;
    }

    // This section of code is for the updating when receiving data
  //  Decodes the JSON array and updates each cognitive function in SQLite
    public static int DecodeUpdatedCognitiveFunctionsOT(String result){
        try {

            JSONArray jArray = new JSONArray(String.valueOf(result));
            JSONObject json_data;
            // Each element is stored as soon as it is parsed, so if element 3 of 5 lacks a key,
            // the first two stay written and the method returns 0.
            for (int n = 0; n < jArray.length(); n++) {
                json_data = jArray.getJSONObject(n);
                CognitiveFunctions tempCognitiveFunctions = new CognitiveFunctions();
                tempCognitiveFunctions.SetidCognitiveFunctions(json_data.getInt("idCognitiveFunctions"));
                tempCognitiveFunctions.SetName(json_data.getString("Name"));
                tempCognitiveFunctions.SetCognitiveFunctionsPhoto(json_data.getString("CognitiveFunctionsPhoto"));
                UpdateCognitiveFunctions(tempCognitiveFunctions);
            }

            // 1 means every element was parsed and upserted; 0 means parsing stopped at a
            // JSONException.
            return 1;
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * Runs the download and the SQLite writes on AsyncTask's worker thread, while the UI-thread
     * callbacks move the supplied dialog from 30 before the work to 40 after it.
     */
    public static class PHPUpdateCognitiveFunctions extends AsyncTask{
        List<CognitiveFunctions> cognitiveFunctionList = new ArrayList<>();
        MainActivity mainActivity;
        ProgressDialog progressDialog;

        public PHPUpdateCognitiveFunctions(MainActivity mainActivity,ProgressDialog progressDialog){
            this.progressDialog = progressDialog;
            this.mainActivity = mainActivity;
        }

        @Override
        protected Object doInBackground(Object[] params) {
        connectCognitiveFunctions();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            progressDialog.setProgress(40);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setProgress(30);
        }

        private void connectCognitiveFunctions()
        {
            InputStream is = null;

            try {
                HttpClient httpclient = new DefaultHttpClient();
                // Plain POST with no form parameters.
                HttpPost httppost = new HttpPost("https://api.example/Php/Basics/updateCognitiveFunctionsList.php");
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
                // A failure here is only logged; with no stream, the reading step below throws
                // into its own catch, so no rows are written.
                Log.e("log_tag", "Error when updating Cognitive Functions from php " + e.toString());
            }
            //convert response to string
            try {
                // Decodes the reply as ISO-8859-1 through an 8-character buffer and appends lines
                // without separators, so the JSON text becomes one line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String result = sb.toString();
                reader.close();
                // Parsing and storage happen here on the worker thread, before onPostExecute
                // advances the dialog.
                DecodeUpdatedCognitiveFunctions(result);
                Log.i("log_tag", "json" + result);

            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }

        }

        // Decodes the JSON array and updates each cognitive function in SQLite
        public int DecodeUpdatedCognitiveFunctions(String result){
            try {
                JSONArray jArray = new JSONArray(String.valueOf(result));
                JSONObject json_data;
                for (int n = 0; n < jArray.length(); n++) {
                    json_data = jArray.getJSONObject(n);
                    CognitiveFunctions tempCognitiveFunctions = new CognitiveFunctions();
                    tempCognitiveFunctions.SetidCognitiveFunctions(json_data.getInt("idCognitiveFunctions"));
                    tempCognitiveFunctions.SetName(json_data.getString("Name"));
                    tempCognitiveFunctions.SetCognitiveFunctionsPhoto(json_data.getString("CognitiveFunctionsPhoto"));
                    UpdateCognitiveFunctions(tempCognitiveFunctions);
                }

                return 1;
            } catch (JSONException e) {
                return 0;
            }
        }
    }
}
