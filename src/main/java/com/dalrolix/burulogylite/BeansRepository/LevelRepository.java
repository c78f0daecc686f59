/*
 * Keeps a local SQLite table of game levels and refreshes it from a remote PHP endpoint. Rows are
 * written by an upsert that first tries an update keyed on idLevel and falls back to an insert.
 * They are read back either singly by id or all together for a game, with cursor positions
 * following the columns array. The static write methods and both JSON decoders use one static
 * database handle, so a LevelRepository must be constructed before any of them is called. The
 * nested task fetches a JSON array of levels on a worker thread, upserts each element, and moves a
 * caller-owned progress dialog from 70 to 80.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.beans.Level;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelRepository {
    /**
     * Static, so every instance and the static methods below share whichever handle the most
     * recently constructed repository stored.
     */
    private static SQLiteDatabase db;

    public static final String TABLE_NAME = "Level";
    public static final String COLUMN_NAME_ID_LEVEL = "idLevel";
    public static final String COLUMN_NAME_ID_GAME = "idGame";
    public static final String COLUMN_NAME_LEVEL_NAME = "LevelName";
    public static final String COLUMN_NAME_LEVEL_NUMBER = "LevelNumber";
    public static final String COLUMN_NAME_LEVEL_UP_RATE = "LevelUpRate";
    public static final String COLUMN_NAME_LEVEL_DOWN_RATE = "LevelDownRate";
    public static final String COLUMN_NAME_MAX_CLUE = "MaxClue";
    public static final String COLUMN_NAME_MIN_ROUND = "MinRound";

    /**
     * Projection used by both selects; its order fixes the cursor indices 0 to 7 that
     * SelectLevelById and SelectLevelByGameId read back.
     */
    String columns[] = {
            COLUMN_NAME_ID_LEVEL,
            COLUMN_NAME_ID_GAME,
            COLUMN_NAME_LEVEL_NAME,
            COLUMN_NAME_LEVEL_NUMBER,
            COLUMN_NAME_LEVEL_UP_RATE,
            COLUMN_NAME_LEVEL_DOWN_RATE,
            COLUMN_NAME_MAX_CLUE,
            COLUMN_NAME_MIN_ROUND
    } ;

    public LevelRepository(SQLiteDatabase db)
    {
        // Assigns the shared static field, replacing the handle used by every other caller of this
        // class.
        this.db = db;
    }

    /**
     * Copies all eight fields, including the caller-supplied idLevel, so the row keeps the
     * server's id. Returns the row id from SQLiteDatabase.insert, which is -1 if the insert fails.
     */
    public static long InsertLevel(Level level)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_LEVEL, level.GetidLevel());
        values.put(COLUMN_NAME_ID_GAME, level.GetidGame());
        values.put(COLUMN_NAME_LEVEL_NAME, level.GetLevelName());
        values.put(COLUMN_NAME_LEVEL_NUMBER, level.GetLevelNumber());
        values.put(COLUMN_NAME_LEVEL_UP_RATE, level.GetLevelUpRate());
        values.put(COLUMN_NAME_LEVEL_DOWN_RATE, level.GetLevelDownRate());
        values.put(COLUMN_NAME_MAX_CLUE, level.GetMaxClue());
        values.put(COLUMN_NAME_MIN_ROUND, level.GetMinRound());

        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(TABLE_NAME, null, values);

        return newRowId;
    }

    public static void UpdateLevel(Level level)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_LEVEL, level.GetidLevel());
        values.put(COLUMN_NAME_ID_GAME, level.GetidGame());
        values.put(COLUMN_NAME_LEVEL_NAME, level.GetLevelName());
        values.put(COLUMN_NAME_LEVEL_NUMBER, level.GetLevelNumber());
        values.put(COLUMN_NAME_LEVEL_UP_RATE, level.GetLevelUpRate());
        values.put(COLUMN_NAME_LEVEL_DOWN_RATE, level.GetLevelDownRate());
        values.put(COLUMN_NAME_MAX_CLUE, level.GetMaxClue());
        values.put(COLUMN_NAME_MIN_ROUND, level.GetMinRound());

        // The id is concatenated into the clause; for idLevel 7 it reads idLevel = 7.
        String where = COLUMN_NAME_ID_LEVEL + " = " + level.GetidLevel();

        // Update the existing row; insert it if no row was affected
        int affectedRows = db.update(TABLE_NAME, values, where, null);

        // Zero affected rows means no row had this id yet, so the level is inserted instead. A
        // first download of level 7 takes this path, and a later download overwrites that row in
        // place; the insert's result is not returned.
        if (affectedRows == 0)
            InsertLevel(level);
    }

    public  Level SelectLevelById(int idLevel)
    {
        // Returned even when no row matches, so callers get a Level with its default field values
        // rather than null.
        Level level = new Level();

        String[] selectionArgs = { String.valueOf(idLevel) };

        Cursor c = db.query(
                TABLE_NAME,  // The table to query
                columns,                                // The array of columns to return (pass null to get all)
                COLUMN_NAME_ID_LEVEL + " =?",           // The columns for the WHERE clause
                selectionArgs,
                null,                             // don't group the rows
                null,                              // don't filter by row groups
                null                               // The sort order
        );

        if (c.moveToFirst()) {
            // If several rows matched the bound id, each one overwrites the same object and the
            // last row read wins.
            do{
                level.SetidLevel(c.getInt(0));
                level.SetidGame(c.getInt(1));
                level.SetLevelName(c.getString(2));
                level.SetLevelNumber(c.getInt(3));
                level.SetLevelUpRate(c.getFloat(4));
                level.SetLevelDownRate(c.getFloat(5));
                level.SetMaxClue(c.getInt(6));
                level.SetMinRound(c.getInt(7));

            } while(c.moveToNext());
        }

        c.close();
        return level;
    }

    public List<Level> SelectLevelByGameId(int idgame)
    {
        // Stays empty when the game has no levels; no sort order is given, so entries follow
        // whatever order SQLite returns.
        List<Level> levels = new ArrayList<Level>();

        String[] selectionArgs = { String.valueOf(idgame) };

        Cursor c = db.query(
                TABLE_NAME,  // The table to query
                columns,                                // The array of columns to return (pass null to get all)
                COLUMN_NAME_ID_GAME + " =?",            // The columns for the WHERE clause
                selectionArgs,
                null,                             // don't group the rows
                null,                              // don't filter by row groups
                null                               // The sort order
        );

        if (c.moveToFirst()) {
            do{
                Level level = new Level();
                level.SetidLevel(c.getInt(0));
                level.SetidGame(c.getInt(1));
                level.SetLevelName(c.getString(2));
                level.SetLevelNumber(c.getInt(3));
                level.SetLevelUpRate(c.getFloat(4));
                level.SetLevelDownRate(c.getFloat(5));
                level.SetMaxClue(c.getInt(6));
                level.SetMinRound(c.getInt(7));

                levels.add(level);

            } while(c.moveToNext());
        }

        c.close();
        return levels;
    }

    /**
     * Static nested task, so it holds no repository instance and writes through the shared static
     * handle via UpdateLevel.
     */
    public static class PHPUpdateLevels extends AsyncTask {
        /**
         * Owned by the caller; this task only sets its progress and never shows or dismisses it.
         */
        ProgressDialog progressDialog;
        MainActivity mainActivity;

        List<Level> levelList = new ArrayList<Level>();

        //constructor

        public PHPUpdateLevels(MainActivity mainActivity, ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
            this.mainActivity = mainActivity;
        }

        /*
         * Asyntask Functions
         */
        @Override
        protected Object doInBackground(Object... params) {
            // Runs on the background thread, so both the network call and the database writes
            // happen off the UI thread.
            connect();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread after doInBackground returns, whether or not the download and
            // decode succeeded.
            progressDialog.setProgress(80);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setProgress(70);
        }

        //make connection and update info

        private void connect(){
            // http post
            InputStream is = null;
            // A failure here is only logged. The stream stays null, the reader below then throws,
            // and its own catch logs that, so nothing is decoded.
            try{
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.puzzle-host.example/Php/Basics/updateLevelList.php");
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e){
                Log.e("log_tag", "Error when updating Cognitive Functions from php "+e.toString());
            }
            //convert response to string
            try{
                // Decoded as ISO-8859-1 with an 8-character buffer; lines are appended without
                // separators, which keeps a JSON array intact.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
                StringBuilder sb = new StringBuilder();
                // For an empty body this first readLine returns null, which StringBuilder appends
                // as the text null; the JSON parse then rejects it and the method returns 0.
                sb.append(reader.readLine());
                String line="0";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                String json = sb.toString();
                DecodeUpdatedLevels(json);
                Log.i("log_tag", "json"+json);
            }
            catch(Exception e){
                Log.e("log_tag", "Error converting result "+e.toString());
            }
        }

        /**
         * Expects a JSON array of objects with the eight level keys, and each element is upserted
         * as soon as it is parsed. Returns 1 after all elements, or 0 on the first JSONException,
         * leaving rows already written in place.
         */
        public int DecodeUpdatedLevels(String json)
        {
            try{
                JSONArray jArray = new JSONArray(String.valueOf(json));
                for (int i=0; i < jArray.length(); ++i) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    Level level = new Level();
                    level.SetidLevel(json_data.getInt("idLevel"));
                    level.SetidGame(json_data.getInt("idGame"));
                    level.SetLevelName(json_data.getString("LevelName"));
                    // Numeric fields pass through BigDecimal before narrowing to float; for
                    // example, 1.5 from getDouble becomes the float 1.5.
                    level.SetLevelNumber(BigDecimal.valueOf(json_data.getDouble("LevelNumber")).floatValue());
                    level.SetLevelUpRate(BigDecimal.valueOf(json_data.getDouble("LevelUpRate")).floatValue());
                    level.SetLevelDownRate(BigDecimal.valueOf(json_data.getDouble("LevelDownRate")).floatValue());
                    level.SetMaxClue(json_data.getInt("MaxClue"));
                    level.SetMinRound(json_data.getInt("MinRound"));
                    UpdateLevel(level);
                }
            }catch(JSONException e){
                return 0;
            }
            return 1;

        }
    }

    /**
     * Same decoding and upsert as PHPUpdateLevels.DecodeUpdatedLevels, but static on the
     * repository, so it can be applied to a JSON string obtained elsewhere without running the
     * task.
     */
    public static int DecodeUpdatedLevelsOT(String json)
    {
        try{
            JSONArray jArray = new JSONArray(String.valueOf(json));
            for (int i=0; i < jArray.length(); ++i) {
                JSONObject json_data = jArray.getJSONObject(i);
                Level level = new Level();
                level.SetidLevel(json_data.getInt("idLevel"));
                level.SetidGame(json_data.getInt("idGame"));
                level.SetLevelName(json_data.getString("LevelName"));
                level.SetLevelNumber(BigDecimal.valueOf(json_data.getDouble("LevelNumber")).floatValue());
                level.SetLevelUpRate(BigDecimal.valueOf(json_data.getDouble("LevelUpRate")).floatValue());
                level.SetLevelDownRate(BigDecimal.valueOf(json_data.getDouble("LevelDownRate")).floatValue());
                level.SetMaxClue(json_data.getInt("MaxClue"));
                level.SetMinRound(json_data.getInt("MinRound"));
                UpdateLevel(level);
            }
        }catch(JSONException e){
            return 0;
        }
        return 1;

    }

}
