/*
 * Keeps a local SQLite table that links user lists to schedules in step with the server. Arrays of
 * JSON objects with idAppUserList and idSchedule become AppUserListHasSchedule beans and are
 * stored through an update-or-insert on a shared static handle, so existing pairs stay as they are
 * and missing ones are added. One nested task decodes a JSON string passed in at construction. The
 * other posts a responsable or user id to a server script, decodes the reply and, for a
 * responsable, moves a progress dialog from 50 to 60 before handing off to the schedule fragment.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.Navigation.ScheduleFragment;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.AppUserListHasSchedule;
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

public class AppUserListHasScheduleRepository {
    public static final String TABLE_NAME = "AppUserList_has_Schedule";

    public static final String COLUMN_NAME_ID_APPUSER_LIST = "idAppUserList";
    /**
     * These strings name both the table columns and the keys expected in each JSON object; a
     * missing key makes getInt throw, and the decoders then return 0.
     */
    public static final String COLUMN_NAME_ID_SCHEDULE = "idSchedule";

    String columns [] = {
            COLUMN_NAME_ID_APPUSER_LIST,
            COLUMN_NAME_ID_SCHEDULE
    };

    /**
     * Shared by all static methods and both tasks, so a repository must be constructed first to
     * give them an open database.
     */
    private static SQLiteDatabase db;


    public AppUserListHasScheduleRepository(SQLiteDatabase db) { AppUserListHasScheduleRepository.db = db; }

    /**
     * Adds one pair and returns SQLite's new row id, or -1 if the insert fails; the upsert below
     * reaches it when no row matches.
     */
    public static long InsertAppUserList(AppUserListHasSchedule APUL){


        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_APPUSER_LIST, APUL.getIdAppUserList());
        values.put(COLUMN_NAME_ID_SCHEDULE, APUL.getIdSchedule());

        return db.insert(TABLE_NAME,null,values);
    }

    public static void UpdateAppUserListHasSchedule(AppUserListHasSchedule APUL){


        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_ID_APPUSER_LIST, APUL.getIdAppUserList());
        values.put(COLUMN_NAME_ID_SCHEDULE, APUL.getIdSchedule());

        // Both filter columns carry the very values being set, so the update rewrites a row with
        // itself and serves only as an existence test. For list 2 and schedule 9 the filter is
        // idAppUserList='2' AND idSchedule='9': a stored pair returns a count above zero, and a
        // new one returns 0 and falls through to the insert.
        String whereClause = COLUMN_NAME_ID_APPUSER_LIST +" =? AND " + COLUMN_NAME_ID_SCHEDULE +" =? ";
        String whereArgs [] = {
                String.valueOf(APUL.getIdAppUserList()),
                String.valueOf(APUL.getIdSchedule()),
        };

        int exists = db.update(AppUserListHasScheduleRepository.TABLE_NAME,values,whereClause,whereArgs);

        // No matching row was updated, so insert it
        if(exists == 0){
            InsertAppUserList(APUL);
        }
    }

    /**
     * Walks the array in order, building and upserting a bean for each element. An empty array
     * returns 1 with no writes. Malformed text returns 0, as does a null argument, which is read
     * as "null". An element whose id cannot be read as a number also returns 0, and pairs handled
     * before that element remain in the table.
     */
    public static int DecodeSelectAppUserListHasScheduleOT2 (String socketResponse){
        AppUserListHasSchedule compact_schedule;

        Log.d("03-1hola?", "am i here?");
        Log.d("03-2hola?", "am i here? " + socketResponse);

        try {
            JSONArray jsonArray = new JSONArray(String.valueOf(socketResponse));
            for(int i=0;i<jsonArray.length();i++){
                JSONObject json_data = jsonArray.getJSONObject(i);

                compact_schedule = new AppUserListHasSchedule();
                compact_schedule.setIdAppUserList(json_data.getInt(COLUMN_NAME_ID_APPUSER_LIST));
                compact_schedule.setIdSchedule(json_data.getInt(COLUMN_NAME_ID_SCHEDULE));

                Log.d("03-3hola?", "am i here? " + json_data.getInt(COLUMN_NAME_ID_SCHEDULE));

                UpdateAppUserListHasSchedule(compact_schedule);

            }
        }catch(JSONException e){
            return 0;
        }
        return 1;
    }

    /**
     * Decodes a ready-made JSON string in the background; it touches no dialog and starts nothing
     * when finished.
     */
    public static class PhpUpdateAppUserListHasScheduleOT extends AsyncTask {

        String tres;

        public PhpUpdateAppUserListHasScheduleOT(String tresFromAddOT){
            this.tres = tresFromAddOT;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            connect(tres);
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

            String tres3 = tres;
            Log.d ("03GRAN FROGA: ", tres3);
            DecodeSelectAppUserListHasScheduleOT(tres3);

        }

        /**
         * Same loop and 1/0 results as the static decoder above, here invoked from this task's
         * worker thread.
         */
        public int DecodeSelectAppUserListHasScheduleOT (String socketResponse){
            AppUserListHasSchedule compact_schedule;

            Log.d("03-1hola?", "am i here?");
            Log.d("03-2hola?", "am i here? " + socketResponse);

            try {
                JSONArray jsonArray = new JSONArray(String.valueOf(socketResponse));
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject json_data = jsonArray.getJSONObject(i);

                    compact_schedule = new AppUserListHasSchedule();
                    compact_schedule.setIdAppUserList(json_data.getInt(COLUMN_NAME_ID_APPUSER_LIST));
                    compact_schedule.setIdSchedule(json_data.getInt(COLUMN_NAME_ID_SCHEDULE));

                    Log.d("03-3hola?", "am i here? " + json_data.getInt(COLUMN_NAME_ID_SCHEDULE));

                    UpdateAppUserListHasSchedule(compact_schedule);

                }
            }catch(JSONException e){
                return 0;
            }
            return 1;
        }
    }

    /**
     * Fetches link pairs for whichever of appUser or responsable its constructor set; that choice
     * picks the form field and the script.
     */
    public static class PhpUpdateAppUserListHasSchedule extends AsyncTask{

        AppUser appUser;
        Responsable responsable;
        ProgressDialog progressDialog;
        ScheduleFragment scheduleFragment;

        public PhpUpdateAppUserListHasSchedule(ProgressDialog progressDialog, AppUser appUser, ScheduleFragment scheduleFragment){
            this.appUser = appUser;
            this.scheduleFragment = scheduleFragment;
            this.progressDialog = progressDialog;
        }

        public PhpUpdateAppUserListHasSchedule(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment scheduleFragment){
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
            // Set on the UI thread before the request starts; onPostExecute raises it to 60 once
            // the reply has been stored.
            progressDialog.setProgress(50);
        }

        @Override
        protected void onPostExecute(Object o){
            progressDialog.setProgress(60);

            // A responsable run continues to the fragment's schedule update with the same dialog;
            // an AppUser run ends here.
            if (responsable != null){
                scheduleFragment.UpdateScheduleByResponsable(progressDialog, responsable, scheduleFragment);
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
                    httppost = new HttpPost("https://www.schedule-backend.example/Php/Schedule/SelectAppUserListHasScheduleByResponsable.php");}
                if (appUser!=null){
                    httppost = new HttpPost("https://www.schedule-backend.example/Php/Schedule/SelectAppUserListHasScheduleByAppUser.php");}

                if (httppost!=null){
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                }

            }catch(Exception e){
                if (responsable!=null){
                    Log.e("log_tag", "Error when updating appUserList from php SelectAppUserListHasScheduleByResponsable"+e.toString());}

                if (appUser!=null){
                    Log.e("log_tag", "Error when updating appUserList from php SelectAppUserListHasScheduleByAppUser"+e.toString());}
            }

            //convert response to string
            try{
                // A failed or skipped request leaves is null, so building the reader throws and
                // the catch below logs it without decoding anything. The reply is decoded as
                // ISO-8859-1.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
                StringBuilder sb = new StringBuilder();
                // Lines are concatenated with no separators, and the first is read before the
                // loop. If the body is empty, this first readLine yields null and the text "null"
                // is appended, which the decoder rejects.
                sb.append(reader.readLine());
                String line="0";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result=sb.toString();
                reader.close();

                // Decoding and writing happen here on the worker thread, so the table is up to
                // date before onPostExecute runs.
                DecodeSelectAppUserListHasSchedule(result);


                Log.i("log_tag-3","json UpdateScheduleByidResponsable/AppUser"+result);
            }catch(Exception e){
                Log.e("log_tag", "Error converting result SelectAppUserListHasSchedule"+e.toString());
            }

        }

        /**
         * Returns 1 after upserting every element, or 0 as soon as the reply is not a well-formed
         * array of pairs, with earlier pairs kept.
         */
        public int DecodeSelectAppUserListHasSchedule (String socketResponse){
            AppUserListHasSchedule appUserListHasSchedule;

            try {
                JSONArray jsonArray = new JSONArray(String.valueOf(socketResponse));
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject json_data = jsonArray.getJSONObject(i);

                    appUserListHasSchedule = new AppUserListHasSchedule();
                    appUserListHasSchedule.setIdAppUserList(json_data.getInt(COLUMN_NAME_ID_APPUSER_LIST));
                    appUserListHasSchedule.setIdSchedule(json_data.getInt(COLUMN_NAME_ID_SCHEDULE));

                    UpdateAppUserListHasSchedule(appUserListHasSchedule);
                }
            }catch(JSONException e){
                return 0;
            }
            return 1;
        }
    }
}
