/*
 * Mirrors server pairs of user list and user ids into a local SQLite link table. JSON arrays of
 * objects with idAppUserList and idAppUser are parsed, and each pair goes through an
 * update-or-insert on one static database handle, so stored pairs are left alone and new ones are
 * added. Two background tasks feed that path: one decodes a JSON string it is handed, and the
 * other posts a user or responsable id to a server script and decodes the reply. A repository must
 * be constructed with an open database before any static method or task writes.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.Navigation.ScheduleFragment;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.AppUserListHasAppUser;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUserListHasAppUserRepository {
    public static final String TABLE_NAME = "AppUserList_has_AppUser";

    /**
     * These names serve both as the SQLite columns and as the JSON keys read from server replies,
     * so renaming one changes both.
     */
    public static final String COLUMN_NAME_ID_APPUSER_LIST = "idAppUserList";
    public static final String COLUMN_NAME_ID_APPUSER = "idAppUser";

    String columns [] = {
            COLUMN_NAME_ID_APPUSER_LIST,
            COLUMN_NAME_ID_APPUSER
    };

    /**
     * Static, so every static method and both nested tasks write through the handle passed to the
     * most recent constructor call.
     */
    private static SQLiteDatabase db;


    public AppUserListHasAppUserRepository(SQLiteDatabase db) { AppUserListHasAppUserRepository.db = db; }

    /**
     * Adds one pair and returns the new row id, or -1 as SQLiteDatabase.insert reports on failure;
     * the upsert below reaches it when no row matches.
     */
    public static long InsertAppUserListHasAppUser(AppUserListHasAppUser compact_schedule){

        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_ID_APPUSER_LIST, compact_schedule.getIdAppUserList());
        values.put(COLUMN_NAME_ID_APPUSER, compact_schedule.getIdAppUser());

        return db.insert(TABLE_NAME,null,values);
    }

    public static void UpdateAppUserListHasAppUser(AppUserListHasAppUser compact_schedule){

        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_ID_APPUSER_LIST, compact_schedule.getIdAppUserList());
        values.put(COLUMN_NAME_ID_APPUSER, compact_schedule.getIdAppUser());

        // The filter uses the same values that are being written, so the update never changes data
        // and its row count only says whether the pair exists. For pair (3, 7) the filter is
        // idAppUserList='3' AND idAppUser='7': a stored row gives a count of 1 and no insert, and
        // a missing one gives 0 and an insert.
        String whereClause = COLUMN_NAME_ID_APPUSER_LIST +" =? AND " + COLUMN_NAME_ID_APPUSER +" =? ";
        String whereArgs [] = {
                String.valueOf(compact_schedule.getIdAppUserList()),
                String.valueOf(compact_schedule.getIdAppUser()),
        };

        int exists = db.update(AppUserListHasAppUserRepository.TABLE_NAME,values,whereClause,whereArgs);

        // No matching row was updated, so insert it
        if(exists == 0){
            InsertAppUserListHasAppUser(compact_schedule);
        }
    }

    /**
     * Upserts each array element in order. An empty array returns 1 with no writes. Non-array text
     * returns 0, and so does a null argument, which String.valueOf turns into the text "null". An
     * element missing either key, or holding a value that cannot be read as a number, also returns
     * 0, but pairs handled before it stay written.
     */
    public static int DecodeSelectAppUserListHasAppUserByResponsableOT2 (String socketResponse){
        AppUserListHasAppUser compact_schedule;

        Log.d("02-1hola?", "am i here?");
        Log.d("02-2hola?", "am i here? " + socketResponse);

        try {
            JSONArray jsonArray = new JSONArray(String.valueOf(socketResponse));
            for(int i=0;i<jsonArray.length();i++){
                JSONObject json_data = jsonArray.getJSONObject(i);

                compact_schedule = new AppUserListHasAppUser();
                compact_schedule.setIdAppUserList(json_data.getInt(COLUMN_NAME_ID_APPUSER_LIST));
                compact_schedule.setIdAppUser(json_data.getInt(COLUMN_NAME_ID_APPUSER));

                Log.d("02-3hola?", "am i here? " + json_data.getInt(COLUMN_NAME_ID_APPUSER));

                UpdateAppUserListHasAppUser(compact_schedule);

            }
        }catch(JSONException e){
            return 0;
        }
        return 1;
    }

    /**
     * Decodes a JSON string given at construction on a worker thread, with no dialog and no
     * follow-up step when done.
     */
    public static class PhpUpdateAppUserListHasAppUserOT extends AsyncTask {

        String dos;

        public PhpUpdateAppUserListHasAppUserOT(String dosFromAddOT){
            this.dos = dosFromAddOT;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            connect(dos);
            return null;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o){
        }

        private void connect(String s){

            String dos3 = dos;
            Log.d ("02GRAN FROGA: ", dos3);
            DecodeSelectAppUserListHasAppUserByResponsableOT(dos3);

        }

        /**
         * Same parse-and-upsert loop and the same 1/0 results as the static decoder above, run
         * from this task's worker thread.
         */
        public int DecodeSelectAppUserListHasAppUserByResponsableOT (String socketResponse){
            AppUserListHasAppUser compact_schedule;

            Log.d("02-1hola?", "am i here?");
            Log.d("02-2hola?", "am i here? " + socketResponse);

            try {
                JSONArray jsonArray = new JSONArray(String.valueOf(socketResponse));
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject json_data = jsonArray.getJSONObject(i);

                    compact_schedule = new AppUserListHasAppUser();
                    compact_schedule.setIdAppUserList(json_data.getInt(COLUMN_NAME_ID_APPUSER_LIST));
                    compact_schedule.setIdAppUser(json_data.getInt(COLUMN_NAME_ID_APPUSER));

                    Log.d("02-3hola?", "am i here? " + json_data.getInt(COLUMN_NAME_ID_APPUSER));

                    UpdateAppUserListHasAppUser(compact_schedule);

                }
            }catch(JSONException e){
                return 0;
            }
            return 1;
        }
    }
    /**
     * Fetches pairs for whichever of appUser or responsable its constructor set. That choice picks
     * the form field, the server script and whether the fragment's update chain continues
     * afterwards.
     */
    public static class PhpUpdateAppUserListHasAppUser extends AsyncTask{

        AppUser appUser;
        Responsable responsable;
        ProgressDialog progressDialog;
        ScheduleFragment scheduleFragment;

        public PhpUpdateAppUserListHasAppUser(ProgressDialog progressDialog, AppUser appUser, ScheduleFragment scheduleFragment){
            this.appUser = appUser;
            this.scheduleFragment = scheduleFragment;
            this.progressDialog = progressDialog;
        }

        public PhpUpdateAppUserListHasAppUser(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment scheduleFragment){
            this.responsable = responsable;
            this.scheduleFragment = scheduleFragment;
            this.progressDialog = progressDialog;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            connect();
            return null;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            // Runs on the UI thread before connect, so the dialog shows 30 while the request is in
            // flight; onPostExecute raises it to 40.
            progressDialog.setProgress(30);
        }

        @Override
        protected void onPostExecute(Object o){
            progressDialog.setProgress(40);

            // Only a responsable run hands the same dialog on to the fragment's next update; a run
            // built for an AppUser stops here.
            if (responsable != null){
                scheduleFragment.UpdateAppUserListHasSchedule(progressDialog, responsable, scheduleFragment);
            }

        }

        private void connect(){
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            InputStream is = null;
            String result = "";

            if (responsable!=null){nameValuePairs.add(new BasicNameValuePair("idResponsable",String.valueOf(responsable.GetidResponsable())));}
            if (appUser!=null){nameValuePairs.add(new BasicNameValuePair("idAppUser",String.valueOf(appUser.GetidAppUser())));}

            //http post
            try{
                HttpClient httpclient = new DefaultHttpClient();

                // If neither id holder is set, httppost stays null, no request is sent and is
                // remains null.
                HttpPost httppost = null;
                if (responsable!=null){
                    httppost = new HttpPost("https://www.schedule-backend.example/Php/Schedule/SelectAppUserListHasApUserByResponsable.php");}
                if (appUser!=null){
                    httppost = new HttpPost("https://www.schedule-backend.example/Php/Schedule/SelectAppUserListHasApUserByAppUser.php");}

                if (httppost!=null){
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                }

            }catch(Exception e){
                if (responsable!=null){
                    Log.e("log_tag", "Error when updating appUserList from php SelectAppUserListByResponsable"+e.toString());}

                if (appUser!=null){
                    Log.e("log_tag", "Error when updating appUserList from php SelectAppUserListByAppUser"+e.toString());}
            }

            //convert response to string
            try{
                // If the request failed or was skipped, is is null and building the reader throws,
                // which the catch below logs without decoding anything. The body is read as
                // ISO-8859-1 through an 8-character buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
                StringBuilder sb = new StringBuilder();
                // The first line is appended before the loop, and later lines are joined with no
                // separators, so a reply split over lines becomes one JSON text. An empty body
                // makes this readLine return null, which appends the text "null"; the decoder
                // rejects that.
                sb.append(reader.readLine());
                String line="0";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result=sb.toString();
                reader.close();

                DecodeSelectAppUserListHasAppUserByResponsable(result);


                Log.i("log_tag-2","json UpdateScheduleByidResponsable/AppUser"+result);
            }catch(Exception e){
                Log.e("log_tag", "Error converting result UpdateScheduleByidResponsable"+e.toString());
            }

        }

        /**
         * Returns 1 after upserting every element, or 0 once the reply is not a well-formed array
         * of pairs, keeping pairs written before the error.
         */
        public int DecodeSelectAppUserListHasAppUserByResponsable (String socketResponse){
            AppUserListHasAppUser compact_schedule;

            try {
                JSONArray jsonArray = new JSONArray(String.valueOf(socketResponse));
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject json_data = jsonArray.getJSONObject(i);

                    compact_schedule = new AppUserListHasAppUser();
                    compact_schedule.setIdAppUserList(json_data.getInt(COLUMN_NAME_ID_APPUSER_LIST));
                    compact_schedule.setIdAppUser(json_data.getInt(COLUMN_NAME_ID_APPUSER));

                    UpdateAppUserListHasAppUser(compact_schedule);
                }
            }catch(JSONException e){
                return 0;
            }
            return 1;
        }

    }
}
