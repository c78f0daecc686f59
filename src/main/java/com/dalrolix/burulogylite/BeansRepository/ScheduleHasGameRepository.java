/*
 * Keeps a local SQLite table that links schedules to games, with a Time value per link, and
 * refreshes it from a remote PHP endpoint. Reads filter by schedule id. Writes go through
 * UpdateScheduleHasGame, which updates the row matching the schedule/game pair and inserts one
 * when none matched. The static db handle is set only by the constructor, so an instance must
 * exist before any static method runs, and all callers share the handle given last. The nested
 * tasks fetch or receive a JSON array of link objects off the UI thread and pass each one through
 * that upsert.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.Navigation.ScheduleFragment;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Responsable;
import com.dalrolix.burulogylite.beans.Schedule;
import com.dalrolix.burulogylite.beans.ScheduleHasGame;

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

public class ScheduleHasGameRepository {
    /**
     * Static, yet assigned from the constructor: every instance and every static method works on
     * whichever database was passed most recently.
     */
    static private SQLiteDatabase db;

    public static final String TABLE_NAME = "Schedule_has_Game";
    public static final String COLUMN_NAME_ID_SCHEDULE="idSchedule";
    public static final String COLUMN_NAME_ID_GAME="idGame";
    public static final String COLUMN_NAME_TIME="Time";

    /**
     * The order matters: the read methods fetch values by position, so index 0 is idSchedule, 1 is
     * idGame and 2 is Time.
     */
    String[] columns = {COLUMN_NAME_ID_SCHEDULE,COLUMN_NAME_ID_GAME,COLUMN_NAME_TIME};

    public ScheduleHasGameRepository(SQLiteDatabase db) {
        this.db=db;
    }

    /**
     * Returns a new list with one entry per row stored for the schedule's id. It is empty when
     * there are none, never null.
     */
    public List<ScheduleHasGame> SelectScheduleHasGameListByidSchedule(Schedule schedule) {

        String[] whereArgs = { String.valueOf(schedule.getIdSchedule()) };
        Cursor cursor = db.query(TABLE_NAME,columns,"idSchedule =? ",whereArgs,null,null,null);

        List<ScheduleHasGame> scheduleHasGameList= new ArrayList<>();
        // The count check with moveToFirst keeps the do/while from reading a row that does not
        // exist when the query matched nothing.
        if (cursor.getCount()>0 && cursor.moveToFirst()){
            do {
                ScheduleHasGame scheduleHasGame= new ScheduleHasGame();
                scheduleHasGame.setIdSchedule(cursor.getInt(0));
                scheduleHasGame.setIdGame(cursor.getInt(1));
                scheduleHasGame.setTime(cursor.getInt(2));

                scheduleHasGameList.add(scheduleHasGame);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return scheduleHasGameList;
    }
    /**
     * Returns the id that SQLiteDatabase.insert reports, or -1 when the insert fails.
     * UpdateScheduleHasGame discards this value when it inserts.
     */
    public static long InsertScheduleHasGame(ScheduleHasGame scheduleHasGame) {
        ContentValues values = new ContentValues();

            values.put(COLUMN_NAME_ID_SCHEDULE,scheduleHasGame.getIdSchedule());
            values.put(COLUMN_NAME_ID_GAME,scheduleHasGame.getIdGame());
            values.put(COLUMN_NAME_TIME,scheduleHasGame.getTime());

            return db.insert(TABLE_NAME,null, values);


    }

    /**
     * Works as an upsert keyed on the idSchedule/idGame pair. When the update matches at least one
     * row, Time is overwritten and the ids are rewritten with their own values; when it matches
     * none, a new row is inserted.
     */
    public static void UpdateScheduleHasGame(ScheduleHasGame scheduleHasGame) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_ID_SCHEDULE,scheduleHasGame.getIdSchedule());
        values.put(COLUMN_NAME_ID_GAME,scheduleHasGame.getIdGame());
        values.put(COLUMN_NAME_TIME,scheduleHasGame.getTime());

        // The ids are ints written straight into the clause. For example, idSchedule 3 with idGame
        // 7 gives "idSchedule = 3 AND idGame = 7".
        String selection = COLUMN_NAME_ID_SCHEDULE + " = " + scheduleHasGame.getIdSchedule()+" AND "+COLUMN_NAME_ID_GAME + " = " + scheduleHasGame.getIdGame();

        int affectedRows = db.update(TABLE_NAME, values, selection, null);

        // No existing row for this schedule/game pair: insert it instead
        if(affectedRows == 0){
            InsertScheduleHasGame(scheduleHasGame);
        }

    }

    /**
     * Removes every link row that carries the schedule's id, whatever the game.
     */
    public void DeleteScheduleHasGameBySchedule(Schedule schedule) {

            String[] whereArgs = { String.valueOf(schedule.getIdSchedule()) };
            int affectedRows = db.delete(TABLE_NAME, "idSchedule =?", whereArgs);

    }

    /**
     * Loads the schedule's rows the same way as SelectScheduleHasGameListByidSchedule, then adds
     * up their Time values.
     */
    public int SelectTotalTimeBySchedule(Schedule schedule) {

        String[] whereArgs = { String.valueOf(schedule.getIdSchedule())};
        Cursor cursor = db.query(TABLE_NAME,columns,"idSchedule =? ",whereArgs,null,null,null);

        List<ScheduleHasGame> scheduleHasGameList = new ArrayList<>();
        if (cursor.getCount()>0 && cursor.moveToFirst()){
            do {
                ScheduleHasGame scheduleHasGame= new ScheduleHasGame();
                scheduleHasGame.setIdSchedule(cursor.getInt(0));
                scheduleHasGame.setIdGame(cursor.getInt(1));
                scheduleHasGame.setTime(cursor.getInt(2));

                scheduleHasGameList.add(scheduleHasGame);
            }while (cursor.moveToNext());
        }

        // The result starts at 0, so a schedule with no rows returns 0. For example, two rows with
        // Time 30 and 45 return 75.
        int total=0;
        for(int i = 0; i < scheduleHasGameList.size(); i++)
        {
            total=total+scheduleHasGameList.get(i).getTime();
        }

        cursor.close();
        return total;
    }

    /**
     * Parses a JSON array of objects with idSchedule, idGame and Time keys and upserts each object
     * in order. It returns 1 when all are handled and 0 on a JSONException. Rows written before
     * the failing element stay written.
     */
    public static int DecodeUpdatedScheduleHasGameOT2(String json5) {
            Log.d("05-1hola?","am i here?");
            Log.d("05-2hola?","am i here? "+json5);
        try {

            // A null argument becomes the text "null", which is not an array, so parsing throws
            // and the method returns 0.
            JSONArray ParentArray0 = new JSONArray(String.valueOf(json5));

            for (int i0 = 0; i0 < ParentArray0.length(); i0++) {
                JSONObject post_subset0 = ParentArray0.getJSONObject(i0);
                ScheduleHasGame scheduleHasGame = new ScheduleHasGame();
                scheduleHasGame.setIdSchedule(post_subset0.getInt("idSchedule"));
                scheduleHasGame.setIdGame(post_subset0.getInt("idGame"));
                scheduleHasGame.setTime(post_subset0.getInt("Time"));
                Log.d("05-3hola?","am i here? "+post_subset0.getInt("idGame"));

                UpdateScheduleHasGame(scheduleHasGame);

            }
            return 1;

        } catch (JSONException e) {


        }
        return 0;
    }
    /**
     * Runs in three steps: onPreExecute on the UI thread, connect in the background, then
     * onPostExecute back on the UI thread. The progress dialog and fragment must be non-null for
     * the UI steps.
     */
    public static class PhpUpdateScheduleHasGame extends AsyncTask {
        AppUser appUser;
        Responsable responsable;
        ProgressDialog progressDialog;
        ScheduleFragment scheduleFragment;
        List<Schedule> scheduleList = new ArrayList<>();

        /**
         * Each constructor sets either appUser or responsable and leaves the other null. That
         * field alone decides which parameter and which endpoint connect uses.
         */
        public PhpUpdateScheduleHasGame(ProgressDialog progressDialog, AppUser appUser,ScheduleFragment scheduleFragment) {
            this.appUser= appUser;
            this.scheduleFragment= scheduleFragment;
            this.progressDialog=progressDialog;
        }
        public PhpUpdateScheduleHasGame(ProgressDialog progressDialog, Responsable responsable,ScheduleFragment scheduleFragment) {
            this.responsable= responsable;
            this.scheduleFragment= scheduleFragment;
            this.progressDialog=progressDialog;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            connect();
            return null;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Timed-out schedules are deleted before the fetch starts, so links are refreshed only
            // against the schedules that remain.
            scheduleFragment.app.scheduleRepository.DeleteTimedOutSchedules();
            progressDialog.setProgress(80);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs after doInBackground returns, so the view reloads once every upsert is done.
            // Errors are caught inside connect, so the dialog is dismissed even when the fetch
            // failed.
            progressDialog.setProgress(90);
            scheduleFragment.LoadView();
            progressDialog.dismiss();

        }

        /**
         * Posts a form to the endpoint for the owner that is set, reads the whole response and
         * upserts every link it contains. Failures are only logged, so nothing propagates to the
         * task.
         */
        private void connect() {
            String urlTrainingsHasExercise_SelectScheduleHasGameByAppUser = null;
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            // If both owners were set, both ids are sent, and the later URL assignment selects the
            // responsable endpoint.
            if (appUser!=null){
                nameValuePairs.add(new BasicNameValuePair("idAppUser",String.valueOf(appUser.GetidAppUser())));
            }
            if (responsable!=null){
                nameValuePairs.add(new BasicNameValuePair("idResponsable",String.valueOf(responsable.GetidResponsable())));
            }
            InputStream isr = null;
            try {
                HttpClient httpclient = new DefaultHttpClient();
                if (this.appUser!=null){
                urlTrainingsHasExercise_SelectScheduleHasGameByAppUser = "https://www.app-backend.example/Php/Schedule/SelectScheduleHasGameByAppUser.php";
                }
                if (this.responsable!=null){
                    urlTrainingsHasExercise_SelectScheduleHasGameByAppUser = "https://www.app-backend.example/Php/Schedule/SelectScheduleHasGameByResponsable.php";
                }
                // With no owner set, the URL stays null and no request is made, leaving isr null.
                if (urlTrainingsHasExercise_SelectScheduleHasGameByAppUser != null) {
                    HttpPost httppost = new HttpPost(urlTrainingsHasExercise_SelectScheduleHasGameByAppUser);
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity entity = response.getEntity();
                    isr = entity.getContent();
                }
            } catch (Exception e) {
                // A failed request leaves isr null, so the read below also fails and logs its own
                // error.
                if (this.appUser!=null){
                    Log.e("log_tag", "Error when updating game from php UpdatedScheduleHasGameByidAppUser" + e.toString());
                }
                if (this.responsable!=null){
                    Log.e("log_tag", "Error when updating game from php UpdatedScheduleHasGameByidResponsable" + e.toString());
                }
            }
            // Passing a null isr makes the reader construction throw, and this catch logs it, so
            // nothing is decoded in that case.
            try {
                // The body is decoded as ISO-8859-1 and its lines are joined with no separator,
                // which is harmless for JSON that only needs the tokens intact.
                BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line;
                line = reader.readLine();
                sb.append(line);
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String CincoForum = sb.toString();
                reader.close();
                // The return value is ignored, so a malformed body only shows up as no rows being
                // changed.
                DecodeUpdatedScheduleHasGame(CincoForum);
                Log.i("log_tag", "json UpdatedScheduleHasGame" + CincoForum);


            } catch (Exception e) {
                Log.e("log_tag", "Error converting result UpdatedScheduleHasGame" + e.toString());
            }

        }


        /**
         * Does the same parsing and upsert as DecodeUpdatedScheduleHasGameOT2, minus the debug
         * logging. It relies on the outer static db, so a repository must have been constructed
         * first.
         */
        public int DecodeUpdatedScheduleHasGame(String json5) {
            try {

                JSONArray ParentArray0 = new JSONArray(String.valueOf(json5));
                for (int i = 0; i < ParentArray0.length(); i++) {
                    JSONObject post_subset0 = ParentArray0.getJSONObject(i);
                    ScheduleHasGame scheduleHasGame = new ScheduleHasGame();
                    scheduleHasGame.setIdSchedule(post_subset0.getInt("idSchedule"));
                    scheduleHasGame.setIdGame(post_subset0.getInt("idGame"));
                    scheduleHasGame.setTime(post_subset0.getInt("Time"));
                    UpdateScheduleHasGame(scheduleHasGame);
                }
                return 1;

            } catch (JSONException e) {

            }
            return 0;
        }
    }

    /**
     * Takes JSON that has already been obtained and upserts its rows in the background. It makes
     * no network call and does no UI work afterwards.
     */
    public static class PhpUpdateScheduleHasGameOT extends AsyncTask {
        String cinco;

        public PhpUpdateScheduleHasGameOT(String cinco) {
            this.cinco=cinco;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // cinco is the string given at construction, not anything from params, so execute's
            // arguments have no effect.
            connect(cinco);
            return null;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Left empty, so callers get no signal when the decode finishes or fails.
         */
        @Override
        protected void onPostExecute(Object o) {



        }

        private void connect(String cinco) {
            Log.d("05GRAN FROGA: ",cinco);

            DecodeUpdatedScheduleHasGameOT(cinco);

        }

        /**
         * Same loop as DecodeUpdatedScheduleHasGameOT2: 1 when every element is upserted, 0 on a
         * JSONException, with earlier rows kept.
         */
        public int DecodeUpdatedScheduleHasGameOT(String json5) {
            Log.d("05-1hola?","am i here?");
            Log.d("05-2hola?","am i here? "+json5);
            try {

                JSONArray ParentArray0 = new JSONArray(String.valueOf(json5));

                for (int i0 = 0; i0 < ParentArray0.length(); i0++) {
                    JSONObject post_subset0 = ParentArray0.getJSONObject(i0);
                    ScheduleHasGame scheduleHasGame = new ScheduleHasGame();
                    scheduleHasGame.setIdSchedule(post_subset0.getInt("idSchedule"));
                    scheduleHasGame.setIdGame(post_subset0.getInt("idGame"));
                    scheduleHasGame.setTime(post_subset0.getInt("Time"));
                    Log.d("05-3hola?","am i here? "+post_subset0.getInt("idGame"));

                    UpdateScheduleHasGame(scheduleHasGame);

                }
                return 1;

            } catch (JSONException e) {


            }
            return 0;
        }
    }
}
