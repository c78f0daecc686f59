/*
 * Keeps a local SQLite table of user lists in step with a remote server and reads it back. Reads
 * go through an instance method that maps cursor rows to AppUserList beans. Writes go through
 * static methods that update a row by id and insert the row when no existing row matched. A nested
 * AsyncTask posts either a user id or a responsible id to a server script. It parses the five JSON
 * arrays in the reply, writes the first through this class's upsert, hands the other four to
 * sibling repositories and then reloads the schedule fragment. The static database handle is set
 * by the constructor, so an instance must be built before any static write is called.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.Navigation.ScheduleFragment;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.AppUserList;
import com.dalrolix.burulogylite.beans.Company;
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

public class AppUserListRepository
{

    public static final String TABLE_NAME = "AppUserList";
    public static final String COLUMN_NAME_ID_APPUSER_LIST = "idAppUserList";
    public static final String COLUMN_NAME_NAME = "Name";
    public static final String COLUMN_NAME_ID_RESPONSABLE = "idResponsable";
    public static final String COLUMN_NAME_COMMENTS = "Comments";
    public static final String COLUMN_NAME_IS_PRIVATE = "isPrivate";

    /**
     * Shared by every instance, by the static insert and update methods and by the nested task;
     * each constructor call replaces it, so the static writes use whichever database was passed
     * last.
     */
    private static SQLiteDatabase db;

    /**
     * The order matters because the reader below fetches fields by position: index 0 is the id, 1
     * the name, 2 the responsible id, 3 the comments and 4 the private flag.
     */
    String[] columns = {
            COLUMN_NAME_ID_APPUSER_LIST,
            COLUMN_NAME_NAME,
            COLUMN_NAME_ID_RESPONSABLE,
            COLUMN_NAME_COMMENTS,
            COLUMN_NAME_IS_PRIVATE
    };

    public AppUserListRepository(SQLiteDatabase db)
    {
        this.db = db;
    }

    /**
     * Returns the rows whose idResponsable equals the company's id, in the database's own order,
     * or an empty list when none match. The cursor is read from its first row until moveToNext
     * fails, then closed.
     */
    public List<AppUserList> SelectAppUserListListFromDBByCompany(Company company)
    {
        String selectQuery = COLUMN_NAME_ID_RESPONSABLE + " =? ";

        String[] selectArg = new String[1];

        selectArg[0] = String.valueOf(company.GetidCompany());

        Cursor cursor = db.query(TABLE_NAME,
                columns,        // A list of columns to return
                selectQuery,    // The columns for the WHERE clause
                selectArg,      // The values for the WHERE clause
                null,           // don't group the rows
                null,           // don't filter by row groups
                null);          // The sort order

        List<AppUserList> appUserLists = new ArrayList<AppUserList>();

        // moveToFirst is false on an empty result, which skips the loop and leaves the list empty.
        if(cursor.moveToFirst())
        {
            do
            {
                AppUserList appUserList = new AppUserList();

                appUserList.setIdAppUserList(cursor.getInt(0));
                appUserList.setName(cursor.getString(1));
                appUserList.setIdResponsable(cursor.getInt(2));
                appUserList.setComments(cursor.getString(3));
                // isPrivate is stored and read as an integer, not as a boolean.
                appUserList.setIsPrivate(cursor.getInt(4));

                appUserLists.add(appUserList);

            }
            while (cursor.moveToNext());
        }

        cursor.close();
        return appUserLists;
    }

    /**
     * Writes every column, including the id taken from the bean, and returns the new row id from
     * SQLiteDatabase.insert, or -1 if the insert fails.
     */
    public static long InsertAppUserList(AppUserList appUserListT)
    {
        ContentValues values = new ContentValues();
        values.put(AppUserListRepository.COLUMN_NAME_ID_APPUSER_LIST, appUserListT.getIdAppUserList());
        values.put(AppUserListRepository.COLUMN_NAME_NAME, appUserListT.getName());
        values.put(AppUserListRepository.COLUMN_NAME_ID_RESPONSABLE, appUserListT.getIdResponsable());
        values.put(AppUserListRepository.COLUMN_NAME_COMMENTS, appUserListT.getComments());
        values.put(AppUserListRepository.COLUMN_NAME_IS_PRIVATE, appUserListT.getIsPrivate());

        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Works as an upsert. It rewrites the row whose id matches the bean, and when the update
     * touches no row, for example an id of 7 that is not yet stored, it inserts the bean as a new
     * row instead. The row id returned by that insert is discarded.
     */
    public static void UpdateAppUserList(AppUserList appUserListT)
    {
        ContentValues values = new ContentValues();
        values.put(AppUserListRepository.COLUMN_NAME_ID_APPUSER_LIST, appUserListT.getIdAppUserList());
        values.put(AppUserListRepository.COLUMN_NAME_NAME, appUserListT.getName());
        values.put(AppUserListRepository.COLUMN_NAME_ID_RESPONSABLE, appUserListT.getIdResponsable());
        values.put(AppUserListRepository.COLUMN_NAME_COMMENTS, appUserListT.getComments());
        values.put(AppUserListRepository.COLUMN_NAME_IS_PRIVATE, appUserListT.getIsPrivate());


        // Which row to update, based on the ID
        String selection = AppUserListRepository.COLUMN_NAME_ID_APPUSER_LIST + " = " + appUserListT.getIdAppUserList();

        int count = db.update(AppUserListRepository.TABLE_NAME,
                values,
                selection,
                null);

        if (count == 0)
            InsertAppUserList(appUserListT);
    }

    /**
     * Starts a background refresh for one app user and returns at once; the fragment is reloaded
     * later on the UI thread.
     */
    public void RunUploadAppUserList(AppUser appUser, ScheduleFragment scheduleFragment)
    {
        new AppUserListRepository.PhpUpdateAppUserList(appUser, scheduleFragment).execute();
    }

    /**
     * Same refresh as above, but keyed by a responsible id, so the task posts to the responsible
     * script instead.
     */
    public void RunUploadAppUserList(Responsable responsable, ScheduleFragment scheduleFragment)
    {
        new AppUserListRepository.PhpUpdateAppUserList(responsable, scheduleFragment).execute();
    }

    /**
     * Each constructor sets only one of responsable and appUser, and connect uses that one to pick
     * both the request parameter and the server script. Because the raw AsyncTask type is used,
     * the parameters and the result are plain Objects.
     */
    public static class PhpUpdateAppUserList extends AsyncTask
    {
        ScheduleFragment scheduleFragment;

        Responsable responsable;
        AppUser appUser;

        ProgressDialog progressDialog;

        public PhpUpdateAppUserList (AppUser appUserT, ScheduleFragment scheduleFragmentT)
        {
            appUser = appUserT;
            scheduleFragment = scheduleFragmentT;

        }

        public PhpUpdateAppUserList (Responsable responsableT, ScheduleFragment scheduleFragmentT)
        {
            responsable = responsableT;
            scheduleFragment = scheduleFragmentT;

        }

        /**
         * Runs on a worker thread. All network and database work happens inside connect, and the
         * result is always null.
         */
        @Override
        protected Object doInBackground (Object[] params)
        {
            connect();
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground and shows a cancelable horizontal dialog set
         * to a fixed 50 percent, since no real progress is reported.
         */
        @Override
        protected void onPreExecute ()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(scheduleFragment.getContext());

            progressDialog.setCancelable(true);
            progressDialog.setProgress(50);
            progressDialog.setMessage(scheduleFragment.getString(R.string.session_updating));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            progressDialog.show();
        }


        /**
         * Runs on the UI thread after connect returns, whether or not the request or the parsing
         * succeeded, so the fragment reloads from whatever the local tables now hold.
         */
        @Override
        protected void onPostExecute (Object o)
        {
            progressDialog.setProgress(90);

            scheduleFragment.LoadView();

            progressDialog.dismiss();

        }

        private void connect ()
        {
            // Sends a single form field, idResponsable or idAppUser, matching whichever object was
            // given to the constructor.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            if(responsable != null)
                nameValuePairs.add(new BasicNameValuePair("idResponsable", String.valueOf(this.responsable.GetidResponsable())));

            if(appUser != null)
                nameValuePairs.add(new BasicNameValuePair("idAppUser", String.valueOf(this.appUser.GetidAppUser())));


            InputStream is = null;

            // http post
            try
            {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = null;

                // The script chosen here pairs with the field added above. If neither object is
                // set, httppost stays null and no request is sent.
                if (responsable != null)
                    httppost = new HttpPost("https://www.scheduleserver.example/Php/Schedule/SelectScheduleResponsable.php");

                if (appUser != null)
                    httppost = new HttpPost("https://www.scheduleserver.example/Php/Schedule/SelectScheduleAppUser.php");


                if(httppost != null)
                {
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                }

            }
            catch (Exception e)
            {
                // Network failures are only logged here. The stream stays null, so the reading
                // step below fails into its own catch and no tables are touched.
                if (responsable != null)
                    Log.e("log_tag", "Error when updating appUserList from php SelectAppUserListByResponsable" + e.toString());

                if (appUser != null)
                    Log.e("log_tag", "Error when updating appUserList from php SelectAppUserListByAppUser" + e.toString());
            }

            //convert result
            try
            {
                // Decodes the body as ISO-8859-1 with a small buffer of 8 characters, and the
                // lines are joined with no separator before parsing.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;

                line = reader.readLine();
                sb.append(line);

                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }

                String json = sb.toString();
                reader.close();

                // The reply must be a JSON array of at least five arrays. Index 0 is decoded here
                // into AppUserList rows, and indexes 1 to 4 are passed as JSON text to other
                // repositories' decoders. All five are extracted before any decoding, so a missing
                // index throws before anything is written.
                JSONArray jarray = new JSONArray(json);

                String appUserListRs = jarray.getJSONArray(0).toString();
                String appUserListHasAppUserRs = jarray.getJSONArray(1).toString();
                String appUserListHasScheduleRs = jarray.getJSONArray(2).toString();
                String scheduleRs = jarray.getJSONArray(3).toString();
                String scheduleHasGameRs = jarray.getJSONArray(4).toString();

                // The user-list rows are upserted first, and the four other decoders run only
                // after this call returns.
                DecodeSelectAppUserListByResponsable(appUserListRs);

                AppUserListHasAppUserRepository.DecodeSelectAppUserListHasAppUserByResponsableOT2(appUserListHasAppUserRs);
                AppUserListHasScheduleRepository.DecodeSelectAppUserListHasScheduleOT2(appUserListHasScheduleRs);
                ScheduleRepository.DecodeUpdatedScheduleOT2(scheduleRs);
                ScheduleHasGameRepository.DecodeUpdatedScheduleHasGameOT2(scheduleHasGameRs);

                Log.i("log_tag-1", "json UpdateScheduleByidResponsable/AppUser" + json);
            }
            catch (Exception e)
            {
                // Any failure in reading, parsing or decoding lands here and is only logged; rows
                // written before the failure stay in the database.
                Log.e("log_tag", "Error converting result UpdateScheduleByidResponsable" + e.toString());
            }

        }


        /**
         * Parses a JSON array of objects keyed by the column names and upserts each object in
         * order. It returns 1 when every object is parsed, or 0 at the first JSONException, with
         * the earlier objects already saved. A null argument becomes the text null, which does not
         * parse as an array and so returns 0.
         */
        public int DecodeSelectAppUserListByResponsable(String result)
        {
            try
            {
                JSONArray jArray = new JSONArray(String.valueOf(result));

                for (int i = 0; i < jArray.length(); i++)
                {
                    JSONObject json = jArray.getJSONObject(i);

                    AppUserList appUserList = new AppUserList();

                    appUserList.setIdAppUserList(json.getInt(AppUserListRepository.COLUMN_NAME_ID_APPUSER_LIST));
                    appUserList.setName(json.getString(AppUserListRepository.COLUMN_NAME_NAME));
                    appUserList.setIdResponsable(json.getInt(AppUserListRepository.COLUMN_NAME_ID_RESPONSABLE));
                    appUserList.setComments(json.getString(AppUserListRepository.COLUMN_NAME_COMMENTS));
                    appUserList.setIsPrivate(json.getInt(AppUserListRepository.COLUMN_NAME_IS_PRIVATE));

                    AppUserListRepository.UpdateAppUserList(appUserList);
                }

                return 1;
            }

            catch (JSONException e)
            {
                return 0;
            }

        }
    }
}
