/*
 * Keeps a local SQLite table that links games to cognitive functions with a percentage value,
 * treating the pair of idGame and idCognitiveFunctions as the row key. The database handle is
 * static, so a repository must be constructed before any static method or the download task runs,
 * and the most recently constructed instance decides which database they all use. Reads build
 * value objects by cursor position, and writes upsert by key, updating first and inserting when
 * nothing matched. The nested task posts to the server, joins the response, decodes its JSON array
 * and upserts each element, moving a progress dialog from 50 to 60.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.beans.GameHasCognitiveFunctions;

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

public class GameHasCognitiveFunctionsRepository {

    /**
     * Static so the static insert, update and decode methods and the static nested task can reach
     * it; each constructor call replaces it for every user of the class, and it is null until the
     * first one.
     */
    private static SQLiteDatabase db;
    public static final String TABLE_NAME = "GameHasCognitiveFunctions";
    public static final String COLUMN_NAME_ID_GAME = "idGame";
    public static final String COLUMN_NAME_ID_COGNITIVE_FUNCTIONS = "idCognitiveFunctions";
    public static final String COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE = "CognitiveFunctionValuePercentage";


    /**
     * Positions 0, 1 and 2 here are the indices both select methods read; reordering this array
     * changes which value lands in which field.
     */
    String[] columns = {
            COLUMN_NAME_ID_GAME,
            COLUMN_NAME_ID_COGNITIVE_FUNCTIONS,
            COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE,
    };




    /************************************************************************************************
     * CONSTRUCTOR
     ************************************************************************************************/
    public GameHasCognitiveFunctionsRepository (SQLiteDatabase database) {
        // Writes the shared static field, not per-instance state.
        db = database;
    }


    /************************************************************************************************
     * SELECT METHODS
     ************************************************************************************************/


    /**
     * Delivers A list of all GameHasCognitiveFunctions
     *
     * @return lista
     */
    public List<GameHasCognitiveFunctions> SelectAllGameHasCognitiveFunctionsList() {
        List<GameHasCognitiveFunctions> lista = new ArrayList<GameHasCognitiveFunctions>();
        // No filter and no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
        // moveToFirst is false on an empty table, which yields an empty list rather than null.
        if (cursor.moveToFirst()) {
            do {
                GameHasCognitiveFunctions GameHasCognitiveFunctions = new GameHasCognitiveFunctions();
                GameHasCognitiveFunctions.SetidGame(cursor.getInt(0));
                GameHasCognitiveFunctions.SetidCognitiveFunctions(cursor.getInt(1));
                GameHasCognitiveFunctions.SetCognitiveFunctionValuePercentage(cursor.getInt(2));
                //Add
                lista.add(GameHasCognitiveFunctions);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }


    /**
     * Delivers A list of the GameHasCognitiveFunctions of one game
     *
     * @return the GameHasCognitiveFunctions of the game
     */
    public List<GameHasCognitiveFunctions> SelectConcreteGameHasCognitiveFunctionsList(int aIdGame) {
        List<GameHasCognitiveFunctions> lista = new ArrayList();

        // Matches every cognitive function row of the given game; the id is passed as a bound
        // argument.
        String where = COLUMN_NAME_ID_GAME + " =?";
        String[] whereArgs = {String.valueOf(aIdGame)};
        Cursor cursor = db.query(TABLE_NAME, columns, where, whereArgs, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                GameHasCognitiveFunctions GameHasCognitiveFunctions = new GameHasCognitiveFunctions();

                GameHasCognitiveFunctions.SetidGame(cursor.getInt(0));
                GameHasCognitiveFunctions.SetidCognitiveFunctions(cursor.getInt(1));
                GameHasCognitiveFunctions.SetCognitiveFunctionValuePercentage(cursor.getInt(2));

                lista.add(GameHasCognitiveFunctions);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lista;
    }


    /************************************************************************************************
     * INSERT, DELETE & UPDATE METHODS
     ************************************************************************************************/


    /**
     * Insert and return the row ID where it was inserted
     *
     * @param aGameHasCognitiveFunctions
     */
    public static long InsertGameHasCognitiveFunctions(final GameHasCognitiveFunctions aGameHasCognitiveFunctions) {
        // Uses the shared static handle and returns the new row id, or -1 when
        // SQLiteDatabase.insert fails.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME_ID_GAME, aGameHasCognitiveFunctions.GetidGame());
        contentValues.put(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS, aGameHasCognitiveFunctions.GetidCognitiveFunctions());
        contentValues.put(COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE, aGameHasCognitiveFunctions.GetCognitiveFunctionValuePercentage());

        return db.insert(TABLE_NAME, null, contentValues);
    }

    //DELETE ALL
    private void DeleteAllGameHasCognitiveFunctions(){
        // A null where clause deletes every row of the table.
        db.delete(GameHasCognitiveFunctionsRepository.TABLE_NAME, null, null);
    }

    /**
     * Method that updates or inserts the values from DB Server to the Local DB
     * @param aGameHasCognitiveFunctions
     */
    public static void UpdateGameHasCognitiveFunctions(final GameHasCognitiveFunctions aGameHasCognitiveFunctions) {
        ContentValues valores = new ContentValues();
        valores.put(COLUMN_NAME_ID_GAME, aGameHasCognitiveFunctions.GetidGame());
        valores.put(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS, aGameHasCognitiveFunctions.GetidCognitiveFunctions());
        valores.put(COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE, aGameHasCognitiveFunctions.GetCognitiveFunctionValuePercentage());

        // Both ids are ints concatenated into the clause, so no quoting or bound arguments are
        // needed; game 3 with function 7 gives "idGame = 3 AND idCognitiveFunctions = 7".
        String where = COLUMN_NAME_ID_GAME + " = " + aGameHasCognitiveFunctions.GetidGame() + " AND " + COLUMN_NAME_ID_COGNITIVE_FUNCTIONS +" = " + aGameHasCognitiveFunctions.GetidCognitiveFunctions();

        // The update also rewrites the two key columns with the values they already match, so only
        // the percentage actually changes.
        int result = db.update(TABLE_NAME, valores, where, null);
        //if result > 0 then there is a row affected , otherwise were updated 0 rows
        if (result <= 0){
            // No row with this game and function pair exists yet, so it is inserted; the row id
            // returned is not used.
            InsertGameHasCognitiveFunctions(aGameHasCognitiveFunctions);
        }
    }

    /**
     * Decode downloaded GameHasCognitiveFunctions and store them locally
     *
     * @param jsonResult
     * @return 1 if the operation was completed
     */
    public static int DecodeUpdatedGameHasCognitiveFunctionsOT(String jsonResult) {
        // Same decoding as the nested task's DecodeUpdatedGameHasCognitiveFunctions, but static so
        // it can be called without a task. Returns 0 when the text isn't a JSON array or an
        // element lacks a field, 1 otherwise; elements stored before a failure remain stored.
        try {
            GameHasCognitiveFunctions aGameHasCognitiveFunctions;
            JSONArray jArray = new JSONArray(String.valueOf(jsonResult));
            for (int i = 0; i < jArray.length(); i++) {

                JSONObject json_data = jArray.getJSONObject(i);

                aGameHasCognitiveFunctions = new GameHasCognitiveFunctions();
                /**
                 *Variables from callback
                 */
                //idGame
                aGameHasCognitiveFunctions.SetidGame(json_data.getInt(COLUMN_NAME_ID_GAME));
                //idCognitiveFunctions
                aGameHasCognitiveFunctions.SetidCognitiveFunctions(json_data.getInt(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS));
                //CognitiveFunctionValuePercentage
                aGameHasCognitiveFunctions.SetCognitiveFunctionValuePercentage(json_data.getInt(COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE));

                UpdateGameHasCognitiveFunctions(aGameHasCognitiveFunctions);
            }
        } catch (JSONException e) {
            return 0;
        }
        return 1;
    }




    /**
     * A static nested class, so it holds no outer instance and relies on the static database
     * handle having been set by a constructor.
     */
    public static class PHPUpdateGameHasCognitiveFunctions extends AsyncTask<Object, Object, Object>
    {
        ProgressDialog progressDialog;
        List<GameHasCognitiveFunctions> gameHasCognitiveFunctionsList = new ArrayList<GameHasCognitiveFunctions>();
        MainActivity mainActivity;
        public PHPUpdateGameHasCognitiveFunctions (MainActivity aActivity, ProgressDialog aDialog){
            progressDialog = aDialog;
            mainActivity=aActivity;
        }


        @Override
        protected Object doInBackground(Object... arg0) {

            // Network, decoding and SQLite writes all happen on the worker thread.
            connectGameHasCognitiveFunctions();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after the background work, whether or not it stored anything,
            // since failures there are only logged.
            progressDialog.setProgress(60);

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download, moving the dialog to 50.
            progressDialog.setProgress(50);

        }


        /**
         * Downloads all GameHasCognitiveFunctions from the server with an HTTP Post and stores them locally
         */
        private void connectGameHasCognitiveFunctions() {

            InputStream is = null;
            String result = "";

            //http post
            try {
                HttpClient httpclient = new DefaultHttpClient();
                // The POST carries no body or parameters, unlike the customer download, which
                // sends a company id.
                HttpPost httppost = new HttpPost("https://www.app-backend.example/Php/Basics/updateGameHasCognitiveFunctionsList.php");
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception e) {
                // On failure the stream stays null, so the next block throws at the reader and
                // logs a conversion error instead.
                Log.e("log_tag", "Error when updating Game from php " + e.toString());
            }

            //convert response to string
            try {
                // ISO-8859-1 decoding with an 8-char buffer; lines are joined without separators,
                // and an empty body yields the text "null" from the first readLine.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                result = sb.toString();
                reader.close();

                // The decode result is ignored; a JSON error there returns 0 rather than throwing,
                // so this catch sees only read failures and runtime errors from the database
                // writes.
                DecodeUpdatedGameHasCognitiveFunctions(result);
                Log.i("log_tag", "json" + result);

            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
        }

        /**
         * Decode downloaded GameHasCognitiveFunctions and store them locally
         *
         * @param jsonResult
         * @return 1 if the operation was completed
         */
        public int DecodeUpdatedGameHasCognitiveFunctions(String jsonResult) {
            // Mirrors the outer static DecodeUpdatedGameHasCognitiveFunctionsOT line for line;
            // both must change together if the JSON fields change.
            try {
                GameHasCognitiveFunctions aGameHasCognitiveFunctions;
                JSONArray jArray = new JSONArray(String.valueOf(jsonResult));
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject json_data = jArray.getJSONObject(i);

                    aGameHasCognitiveFunctions = new GameHasCognitiveFunctions();
                    /**
                     *Variables from callback
                     */
                    //idGame
                    aGameHasCognitiveFunctions.SetidGame(json_data.getInt(COLUMN_NAME_ID_GAME));
                    //idCognitiveFunctions
                    aGameHasCognitiveFunctions.SetidCognitiveFunctions(json_data.getInt(COLUMN_NAME_ID_COGNITIVE_FUNCTIONS));
                    //CognitiveFunctionValuePercentage
                    aGameHasCognitiveFunctions.SetCognitiveFunctionValuePercentage(json_data.getInt(COLUMN_NAME_COGNITIVE_FUNCTION_VALUE_PERCENTAGE));

                    UpdateGameHasCognitiveFunctions(aGameHasCognitiveFunctions);
                }
            } catch (JSONException e) {
                // Stops at the first bad element; rows already upserted in earlier iterations are
                // kept.
                return 0;
            }
            // 1 means every element was parsed and the loop ran to the end.
            return 1;
        }
    }



}
