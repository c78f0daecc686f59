/*
 * Stores and reads Game rows in a local SQLite database and refreshes them from a remote server.
 * The constructor sets a static database handle that every method here uses, including the static
 * insert and update methods, so a GameRepository must be constructed before any of them run.
 * Queries map cursor columns by position into Game objects. Several join the UserHasGame and
 * GameHasCognitiveFunctions tables to filter by user visibility, favourites or cognitive function.
 * Two AsyncTask subclasses post to a server script on a background thread, parse the JSON reply
 * and upsert each game through UpdateGame, then pass a progress dialog to MainActivity for the
 * upload step.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.util.Log;

import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Game;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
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

/**
 * GameRepository is the controller class for the table Game storage and manipulation
 */
public class GameRepository {


    /**
     * Table and column names; DecodeUpdatedGame also uses them as the JSON keys, so renaming a
     * column changes the server fields it expects.
     */
    public static final String TABLE_NAME = "Game";
    public static final String COLUMN_NAME_GAME_ID = "idGame";
    public static final String COLUMN_NAME_NAME = "Name";
    public static final String COLUMN_NAME_GAME_DESCRIPTION = "GameDescription";
    public static final String COLUMN_NAME_GAME_PHOTO = "GamePhoto";
    public static final String COLUMN_NAME_GAME_BACKGROUND = "GameBackground";
    public static final String COLUMN_NAME_GAME_ICON = "GameIcon";
    public static final String COLUMN_NAME_MINUTE_VALUE_PERCENTAGE = "MinuteValuePercentage";

    /**
     * Same positional order as the local column arrays in the query methods: id at 0 through
     * minute value percentage at 6.
     */
    String[] columns = {
            COLUMN_NAME_GAME_ID,
            COLUMN_NAME_NAME,
            COLUMN_NAME_GAME_DESCRIPTION,
            COLUMN_NAME_GAME_PHOTO,
            COLUMN_NAME_GAME_BACKGROUND,
            COLUMN_NAME_GAME_ICON,
            COLUMN_NAME_MINUTE_VALUE_PERCENTAGE
    };

    /**
     * Static, so every instance and the static methods share the handle set by the most recently
     * constructed repository.
     */
    private static SQLiteDatabase db;

    /**
     * Constructor that keeps the App's db used for the Game table
     * @param db db from the App that holds the Game table.
     */
    public GameRepository(SQLiteDatabase db) {
        // Assigns the shared static field, so constructing another repository with a different
        // database redirects all existing instances and static calls to it.
        this.db = db;
    }



    //      Marker class for the Game table, based on BaseColumns
    public static abstract class FeedGame implements BaseColumns {
    }

    /**
     * Inserts a Game on the Game table.
     * @param gametoInsert Game object that will be added as a row on the
     *                 table Game
     * @return -1 if an error occurs and the row id of the inserted game if it doesn't
     */
    public static long InsertGame(Game gametoInsert){
        // The id is written explicitly from the Game along with the other six fields, so the new
        // row carries the game's own idGame.
        ContentValues values = new ContentValues();

        values.put(COLUMN_NAME_GAME_ID, gametoInsert.GetidGame());
        values.put(COLUMN_NAME_NAME, gametoInsert.GetName());
        values.put(COLUMN_NAME_GAME_DESCRIPTION, gametoInsert.GetGameDescription());
        values.put(COLUMN_NAME_GAME_PHOTO, gametoInsert.GetPhoto());
        values.put(COLUMN_NAME_GAME_BACKGROUND, gametoInsert.GetGameBackground());
        values.put(COLUMN_NAME_GAME_ICON, gametoInsert.GetGameIcon());
        values.put(COLUMN_NAME_MINUTE_VALUE_PERCENTAGE, gametoInsert.GetMinuteValuePercentage());

        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, for
        // example when a constraint rejects it.
        return db.insert(TABLE_NAME,null,values);
    }


    /**
     * Passing null as the where clause removes every row of the Game table.
     */
    public void DeleteAllGames() {
        db.delete(TABLE_NAME, null, null);
    }

    /**
     * Removes only the row whose idGame is 37, using a fixed SQL statement.
     */
    public static void DeleteidGame37(){
        db.execSQL("DELETE FROM Game WHERE idGame = 37");
    }

    /**
     * Updates a Game given the game id.
     * @param gameToUpdate the Game that is going to update the data on App's db
     */
    public static void UpdateGame(Game gameToUpdate) {

        ContentValues values = new ContentValues();

        // idGame is rewritten too, but with the same value the selection matches, so the row keeps
        // its key.
        values.put(COLUMN_NAME_GAME_ID, gameToUpdate.GetidGame());
        values.put(COLUMN_NAME_NAME, gameToUpdate.GetName());
        values.put(COLUMN_NAME_GAME_DESCRIPTION, gameToUpdate.GetGameDescription());
        values.put(COLUMN_NAME_GAME_PHOTO, gameToUpdate.GetPhoto());
        values.put(COLUMN_NAME_GAME_BACKGROUND, gameToUpdate.GetGameBackground());
        values.put(COLUMN_NAME_GAME_ICON, gameToUpdate.GetGameIcon());
        values.put(COLUMN_NAME_MINUTE_VALUE_PERCENTAGE, gameToUpdate.GetMinuteValuePercentage());


        // Which row to update, based on the Game
        String selection = COLUMN_NAME_GAME_ID + " = " + gameToUpdate.GetidGame();


        // If there is no row with that idGame it should be added
        if (db.update(TABLE_NAME, values, selection, null) == 0) {
            // Runs only when update changed zero rows, which makes the method an upsert: a game
            // not yet stored is inserted and an existing one is overwritten. The insert's -1
            // failure result is discarded.
            InsertGame(gameToUpdate);
        }
    }

    /**
     * Fills one Game from the row with the given id. If no row matches, the Game is returned as
     * its no-argument constructor built it. If several rows match, the loop overwrites the fields
     * and the last row wins.
     */
    public Game SelectGameById(int idGame) {
        Game myGame = new Game();

        String[] columns = {
                COLUMN_NAME_GAME_ID,
                COLUMN_NAME_NAME,
                COLUMN_NAME_GAME_DESCRIPTION,
                COLUMN_NAME_GAME_PHOTO,
                COLUMN_NAME_GAME_BACKGROUND,
                COLUMN_NAME_GAME_ICON,
                COLUMN_NAME_MINUTE_VALUE_PERCENTAGE
        };

        // Bound as a ? argument rather than concatenated into the SQL.
        String[] selectionArgs = {String.valueOf(idGame)};

        Cursor cursor = db.query(
                TABLE_NAME,  // The table to query
                columns,               // The columns to return
                COLUMN_NAME_GAME_ID + " =?",         // The columns for the WHERE clause
                selectionArgs,         // The values for the WHERE clause
                null,          // don't group the rows
                null,           // don't filter by row groups
                null
        );

        if(cursor.moveToFirst()){
            do {
                // Indices follow the columns array: 0 id, 1 name, 2 description, 3 photo, 4
                // background, 5 icon, 6 minute value percentage.
                myGame.SetidGame(cursor.getInt(0));
                myGame.SetName(cursor.getString(1));
                myGame.SetGameDescription(cursor.getString(2));
                myGame.SetGamePhoto(cursor.getString(3));
                myGame.SetGameGameBackground(cursor.getString(4));
                myGame.SetGameIcon(cursor.getString(5));
                myGame.SetMinuteValuePercentage(cursor.getInt(6));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return myGame;
    }

    /**
     * Builds the list in two parts. First come six fixed games created in code, in the order ids
     * 4, 33, 16, 18, 14, 1. Then come the database games, sorted by name, whose id is not one of
     * those six.
     */
    public List<Game> SelectAllGames() {

        List<Game> gameList = new ArrayList<Game>();

        // These six Game objects are built in memory and not read from the database, so their
        // name, resources and percentage come from here even if the stored rows differ.
        Game myCF = new Game();
        myCF.SetidGame(4);
        myCF.SetName("Adivina la palabra");
        myCF.SetGameDescription("Ordena las letras para adivinar la palabra.");
        myCF.SetGamePhoto("ic_guessword");
        myCF.SetGameGameBackground("gbd_guessword");
        myCF.SetGameIcon("icd_guessword");
        myCF.SetMinuteValuePercentage(90);

        gameList.add(myCF);

        myCF = new Game();
        myCF.SetidGame(33);
        myCF.SetName("Calcula el valor");
        myCF.SetGameDescription("Haz las operaciones matemáticas necesarias para sacar el valor de la imagen.");
        myCF.SetGamePhoto("ic_calculevalue");
        myCF.SetGameGameBackground("gbd_calculevalue");
        myCF.SetGameIcon("icd_calculevalue");
        myCF.SetMinuteValuePercentage(0);

        gameList.add(myCF);

        myCF = new Game();
        myCF.SetidGame(16);
        myCF.SetName("Forma la palabra");
        myCF.SetGameDescription("Pulsa en los fragmentos de las palabras de una columna y complétala pulsando el los fragmentos de la otra.");
        myCF.SetGamePhoto("ic_formwords");
        myCF.SetGameGameBackground("gbd_formwords");
        myCF.SetGameIcon("icd_formwords");
        myCF.SetMinuteValuePercentage(20);

        gameList.add(myCF);

        myCF = new Game();
        myCF.SetidGame(18);
        myCF.SetName("Memoriza los círculos");
        myCF.SetGameDescription("Memoriza los círculos negros que aparecen en la pantalla. Cuando el tiempo termine desaparecerán. Pulsa sobre ellos para recordar cuales eran.");
        myCF.SetGamePhoto("ic_memorizecircles");
        myCF.SetGameGameBackground("gbd_memorizecircles");
        myCF.SetGameIcon("icd_memorizecircles");
        myCF.SetMinuteValuePercentage(60);

        gameList.add(myCF);

        myCF = new Game();
        myCF.SetidGame(14);
        myCF.SetName("Orden Cronológico");
        myCF.SetGameDescription("Trata de ordenar las palabras siguiendo el orden adecuado de menor a mayor.");
        myCF.SetGamePhoto("ic_chronologicalorder");
        myCF.SetGameGameBackground("gbd_chronologicalorder");
        myCF.SetGameIcon("icd_chronologicalorder");
        myCF.SetMinuteValuePercentage(40);

        gameList.add(myCF);

        myCF = new Game();
        myCF.SetidGame(1);
        myCF.SetName("Ordena los números");
        myCF.SetGameDescription("Ordena los números de menor a mayor pulsando sobre los círculos.");
        myCF.SetGamePhoto("ic_ordernumbers");
        myCF.SetGameGameBackground("gbd_ordernumbers");
        myCF.SetGameIcon("icd_ordernumbers");
        myCF.SetMinuteValuePercentage(30);

        gameList.add(myCF);


        String[] columns = {
                COLUMN_NAME_GAME_ID,
                COLUMN_NAME_NAME,
                COLUMN_NAME_GAME_DESCRIPTION,
                COLUMN_NAME_GAME_PHOTO,
                COLUMN_NAME_GAME_BACKGROUND,
                COLUMN_NAME_GAME_ICON,
                COLUMN_NAME_MINUTE_VALUE_PERCENTAGE
        };

        // Sorting applies only to the database part; the fixed games stay first in their coded
        // order. Example: stored games B (id 7), A (id 4) and C (id 9) give the six fixed games,
        // then B, then C, with A skipped.
        String sortOrder =  COLUMN_NAME_NAME + " ASC";

        Cursor cursor = db.query(
                TABLE_NAME,  // The table to query
                columns,               // The columns to return
                null,         // The columns for the WHERE clause
                null,         // The values for the WHERE clause
                null,          // don't group the rows
                null,           // don't filter by row groups
                sortOrder
        );

        if(cursor.moveToFirst()){
            do {
                Game game = new Game();
                game.SetidGame(cursor.getInt(0));
                game.SetName(cursor.getString(1));
                game.SetGameDescription(cursor.getString(2));
                game.SetGamePhoto(cursor.getString(3));
                game.SetGameGameBackground(cursor.getString(4));
                game.SetGameIcon(cursor.getString(5));
                game.SetMinuteValuePercentage(cursor.getInt(6));

                // Games already added above are skipped
                if(cursor.getInt(0) == 4 || cursor.getInt(0) == 33 || cursor.getInt(0) == 16 || cursor.getInt(0) == 18 || cursor.getInt(0) == 14 || cursor.getInt(0) == 1){

                }else{
                    // The id check above keeps the fixed games from appearing twice. It must list
                    // the same ids set above, or a fixed game shows up a second time from the
                    // database.
                    gameList.add(game);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gameList;
    }

    /**
     * Returns the games this user marked as favourite, through a join with UserHasGame on Favorite
     * = 1 and the user id; a game appears once per matching UserHasGame row.
     */
    public List<Game> SelectAllFavoriteGames(int idAppUser) {

        List<Game> gameList = new ArrayList<Game>();

        String sql = "SELECT * FROM " + TABLE_NAME + " G inner join UserHasGame U" +
                " on G." + COLUMN_NAME_GAME_ID + " = U.idGame" +
                "     WHERE U.Favorite = 1" +
                " AND U.idAppUser = ?" +
                " ;";

        String[] selectionArgs = {String.valueOf(idAppUser)};

        Cursor cursor = db.rawQuery(sql,selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                Game game = new Game();
                // SELECT * returns Game's columns before UserHasGame's. Indices 0 to 6 therefore
                // hold the game fields only if the Game table defines them in the same order as
                // the column constants.
                game.SetidGame(cursor.getInt(0));
                game.SetName(cursor.getString(1));
                game.SetGameDescription(cursor.getString(2));
                game.SetGamePhoto(cursor.getString(3));
                game.SetGameGameBackground(cursor.getString(4));
                game.SetGameIcon(cursor.getString(5));
                game.SetMinuteValuePercentage(cursor.getInt(6));

                gameList.add(game);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gameList;
    }

    /**
     * Lists games linked to the given cognitive function through GameHasCognitiveFunctions. The IN
     * subquery means a game linked several times still appears once. Background and icon are
     * selected but not copied into the Game.
     */
    public List<Game> SelectGamesByCognitiveFunctions(int idCognitiveFunction) {

        List<Game> gameListByCognitiveFunction = new ArrayList<Game>();

        String sql = "SELECT Game." + COLUMN_NAME_GAME_ID +
                ", Game." + COLUMN_NAME_NAME +
                ", Game." + COLUMN_NAME_GAME_DESCRIPTION +
                ",Game." + COLUMN_NAME_GAME_PHOTO +
                ", Game." + COLUMN_NAME_GAME_BACKGROUND +
                " , Game." + COLUMN_NAME_GAME_ICON +
                " ,Game." + COLUMN_NAME_MINUTE_VALUE_PERCENTAGE +
                " FROM " + TABLE_NAME +
                " WHERE Game." + COLUMN_NAME_GAME_ID + " IN " +
                "(Select GameHasCognitiveFunctions.idGame" +
                " FROM GameHasCognitiveFunctions" +
                " WHERE GameHasCognitiveFunctions.idCognitiveFunctions" +
                "= ? );";

        String[] selectionArgs = {String.valueOf(idCognitiveFunction)};
        Cursor cursor = db.rawQuery(sql,selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                Game game = new Game();
                game.SetidGame(cursor.getInt(0));
                game.SetName(cursor.getString(1));
                game.SetGameDescription(cursor.getString(2));
                game.SetGamePhoto(cursor.getString(3));
                game.SetMinuteValuePercentage(cursor.getInt(6));

                gameListByCognitiveFunction.add(game);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gameListByCognitiveFunction;
    }

    /**
     * Lists games this user has marked visible. The inner join repeats a game once for each
     * UserHasGame row of any user, and DISTINCT folds those repeats back to one row per game. The
     * IN subquery does the filtering on Visibility = 1 and the user id.
     */
    public List<Game> SelectAllGamesByAppUserIfVisible(AppUser appUser) {

        List<Game> gameList = new ArrayList<Game>();

        String sql = "SELECT DISTINCT Game." + COLUMN_NAME_GAME_ID +
                ", Game." + COLUMN_NAME_NAME +
                ", Game." + COLUMN_NAME_GAME_DESCRIPTION +
                ",Game." + COLUMN_NAME_GAME_PHOTO +
                ", Game." + COLUMN_NAME_GAME_BACKGROUND +
                " , Game." + COLUMN_NAME_GAME_ICON +
                ", Game." + COLUMN_NAME_MINUTE_VALUE_PERCENTAGE +
                " FROM " + TABLE_NAME +
                " INNER JOIN UserHasGame" +
                " ON " + TABLE_NAME +"." + COLUMN_NAME_GAME_ID + " = UserHasGame.idGame" +
                " WHERE " + TABLE_NAME +"." + COLUMN_NAME_GAME_ID + " IN "+
                "(select UserHasGame.idGame" +
                " from UserHasGame" +
                " WHERE UserHasGame.Visibility = 1" +
                " AND UserHasGame.idAppUser = ?" + ")";

        String[] selectionArgs = {String.valueOf(appUser.GetidAppUser())};

        Cursor cursor = db.rawQuery(sql,selectionArgs);

        if(cursor.moveToFirst()){
            do {
                Game game = new Game();
                game.SetidGame(cursor.getInt(0));
                game.SetName(cursor.getString(1));
                game.SetGameDescription(cursor.getString(2));
                game.SetGamePhoto(cursor.getString(3));
                // Index 6 is the minute value percentage; background and icon at 4 and 5 are not
                // copied into the Game.
                game.SetMinuteValuePercentage(cursor.getInt(6));

                gameList.add(game);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gameList;
    }

    /**
     * Uses the same visibility filter as SelectAllGamesByAppUserIfVisible, narrowed by a second IN
     * subquery to games linked to the cognitive function. Example: if user 5 sees games 1 and 4
     * and function 2 covers games 4 and 18, only game 4 is returned.
     */
    public List<Game> SelectGamesByCognitiveFunctionsIfVisible(AppUser appUser, int cognitiveFunctionId) {

        List<Game> gameList = new ArrayList<Game>();

        String sql = "SELECT DISTINCT Game." + COLUMN_NAME_GAME_ID +
                ", Game." + COLUMN_NAME_NAME +
                ", Game." + COLUMN_NAME_GAME_DESCRIPTION +
                ", Game." + COLUMN_NAME_GAME_PHOTO +
                ", Game." + COLUMN_NAME_MINUTE_VALUE_PERCENTAGE +
                " FROM " + TABLE_NAME +
                " INNER JOIN UserHasGame" +
                " ON " + TABLE_NAME +"." + COLUMN_NAME_GAME_ID + " = UserHasGame.idGame" +
                " WHERE " + TABLE_NAME +"." + COLUMN_NAME_GAME_ID + " IN "+
                "(select UserHasGame.idGame" +
                " from UserHasGame" +
                " WHERE UserHasGame.Visibility = 1" +
                " AND UserHasGame.idAppUser = ?" + ")" +

                " AND " + TABLE_NAME +"." + COLUMN_NAME_GAME_ID +  " IN " +
                "(Select GameHasCognitiveFunctions.idGame" +
                " FROM GameHasCognitiveFunctions" +
                "  WHERE GameHasCognitiveFunctions.idCognitiveFunctions" + "= ? )";

        // Order matches the placeholders: the first ? is the user id in the visibility subquery,
        // the second is the cognitive function id.
        String[] selectionArgs = {String.valueOf(appUser.GetidAppUser()), String.valueOf(cognitiveFunctionId)};

        Cursor cursor = db.rawQuery(sql,selectionArgs);

        if(cursor.moveToFirst()){
            do {
                Game game = new Game();
                game.SetidGame(cursor.getInt(0));
                game.SetName(cursor.getString(1));
                game.SetGameDescription(cursor.getString(2));
                game.SetGamePhoto(cursor.getString(3));
                // This query selects only five columns, so the percentage is at index 4 here,
                // unlike in the seven-column queries.
                game.SetMinuteValuePercentage(cursor.getInt(4));

                gameList.add(game);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return gameList;
    }

    /**
     * Refreshes games, cognitive functions, their links and levels from the server. onPreExecute
     * first shows a non-cancelable horizontal progress dialog on the UI thread. doInBackground
     * then runs connect on a worker thread. Finally onPostExecute advances the dialog and hands it
     * to MainActivity's user-game upload.
     */
    public static class PHPUpdateGame extends AsyncTask {

        ProgressDialog progressDialog;
        List<Game> gameList = new ArrayList<Game>();
        MainActivity mainActivity;

        public PHPUpdateGame(MainActivity activity) {
            this.mainActivity = activity;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            connect();

            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog uses mainActivity as its context, so the activity must still be alive
            // when the task starts.
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(mainActivity.getString(R.string.updating));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Starts at 40; onPostExecute raises it to 70 before the upload step.
            progressDialog.setProgress(40);
            progressDialog.show();

        }

        protected void onPostExecute (Object o){
            progressDialog.setProgress(70);
            // Runs on the UI thread once connect returns, whether or not the download or decoding
            // worked, since connect only logs failures.
            mainActivity.UploadUserHasGameListToServer(mainActivity, progressDialog);
        }

        private void connect(){
            // If the request fails, is stays null and the reading block below fails at once. That
            // failure is caught and logged, and nothing is decoded.
            InputStream is = null;
            String result2 ="";
            String URL=  "https://www.games-server.example/Php/Basics/updateMain.php";

            //http post
            try{
                DefaultHttpClient httpclient = new DefaultHttpClient();
                // The POST carries no parameters; the response body is read below.
                HttpPost httppost = new HttpPost(URL);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e) {
                Log.e("log_tag", "Error when updating game from php "+e.toString());

            }
            //convert response to string
            try{
                // The body is decoded as ISO-8859-1 through an 8-character buffer, and readLine
                // strips line breaks, so the lines are joined with no separator.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();

                JSONArray jsonArray = null;

                // The first line is read on its own. For an empty body readLine returns null and
                // the text "null" is appended, which JSONArray rejects, ending in the catch below.
                sb.append(reader.readLine());
                String line;

                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                result2 = sb.toString();

                // The reply must be an outer array holding arrays at positions 0 to 3.
                // getJSONArray throws for a missing or non-array element, which skips all four
                // decoders.
                jsonArray = new JSONArray(result2);

                // The response holds games, cognitive functions, their relations and levels
                String firstJson = jsonArray.getJSONArray(0).toString();
                String secondJson = jsonArray.getJSONArray(1).toString();
                String thirdJson = jsonArray.getJSONArray(2).toString();
                String fourthJson = jsonArray.getJSONArray(3).toString();

                Log.d("001A Lucas",jsonArray.getJSONArray(0).toString());
                Log.d("001B Lucas",firstJson);
                Log.d("002 Lucas",secondJson);
                Log.d("003 Lucas",thirdJson);
                Log.d("004 Lucas",fourthJson);

                // Decoding order is games, cognitive functions, game-function links, then levels.
                // If a decoder throws, the later ones are skipped while the earlier writes remain.
                DecodeUpdatedGame(firstJson);

                CognitiveFunctionsRepository.DecodeUpdatedCognitiveFunctionsOT(secondJson);

                GameHasCognitiveFunctionsRepository.DecodeUpdatedGameHasCognitiveFunctionsOT(thirdJson);

                LevelRepository.DecodeUpdatedLevelsOT(fourthJson);

            }
            catch(Exception e){
                Log.e("log_tag", "Error converting result "+e.toString());
            }

        }

        /**
         * Parses a JSON array of game objects keyed by the column names and upserts each through
         * UpdateGame. Returns 1 if every element parsed and 0 on the first JSONException; games
         * before the failing element stay written. Example: three objects where the second lacks
         * Name give one upsert and a result of 0.
         */
        public int DecodeUpdatedGame(String checkString) {
            int resultado = 0;
            try {
                // String.valueOf turns a null argument into the text "null", so null input also
                // ends in a JSONException and a result of 0.
                JSONArray jArray = new JSONArray(String.valueOf(checkString));
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject json_data = jArray.getJSONObject(i);

                    Game updatedGame = new Game();
                    updatedGame.SetidGame(json_data.getInt(COLUMN_NAME_GAME_ID));
                    updatedGame.SetName(json_data.getString(COLUMN_NAME_NAME));
                    updatedGame.SetGamePhoto(json_data.getString(COLUMN_NAME_GAME_PHOTO));
                    updatedGame.SetGameGameBackground(json_data.getString(COLUMN_NAME_GAME_BACKGROUND));
                    updatedGame.SetGameIcon(json_data.getString(COLUMN_NAME_GAME_ICON));
                    updatedGame.SetGameDescription(json_data.getString(COLUMN_NAME_GAME_DESCRIPTION));
                    updatedGame.SetMinuteValuePercentage(json_data.getInt(COLUMN_NAME_MINUTE_VALUE_PERCENTAGE));

                    // Runs on the worker thread and writes through the shared static db.
                    GameRepository.UpdateGame(updatedGame);
                }
                resultado = 1; //"registrado";
            } catch (JSONException e)
            {
                resultado = 0;//"incorrecto";
            }
            return resultado;
        }


    }

    /**
     * Same lifecycle as PHPUpdateGame, with the dialog at 10 and then 50. Here connect treats the
     * whole reply as one flat array of game objects and decodes nothing else.
     */
    public static class PHPUpdateGameCOPIA extends AsyncTask {

        ProgressDialog progressDialog;
        List<Game> gameList = new ArrayList<Game>();
        MainActivity mainActivity;

        public PHPUpdateGameCOPIA(MainActivity activity) {
            this.mainActivity = activity;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            connect();

            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(mainActivity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(mainActivity.getString(R.string.updating));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgress(10);
            progressDialog.show();

        }

        protected void onPostExecute (Object o){
            progressDialog.setProgress(50);
            mainActivity.UploadUserHasGameListToServer(mainActivity, progressDialog);
        }

        private void connect(){
            InputStream is = null;
            String result = "";
            String URL=  "https://www.games-server.example/Php/Basics/updateMain.php";

            //http post
            try{
                DefaultHttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(URL);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e) {
                Log.e("log_tag", "Error when updating game from php "+e.toString());

            }
            //convert response to string
            try{
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();

                sb.append(reader.readLine());
                String line;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                result = sb.toString();

                // Expects the body itself to be a flat array of game objects; an element that is
                // not an object makes DecodeUpdatedGame return 0 at that point.
                DecodeUpdatedGame(result);

                Log.i("log_tag","json" +result);

            }
            catch(Exception e){
                Log.e("log_tag", "Error converting result "+e.toString());
            }

        }

        /**
         * Parses and upserts the same way as PHPUpdateGame.DecodeUpdatedGame: 1 when all elements
         * parse, 0 on the first JSONException, with earlier upserts kept.
         */
        public int DecodeUpdatedGame(String checkString) {
            int resultado = 0;
            try {
                JSONArray jArray = new JSONArray(String.valueOf(checkString));
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject json_data = jArray.getJSONObject(i);

                    Game updatedGame = new Game();
                    updatedGame.SetidGame(json_data.getInt(COLUMN_NAME_GAME_ID));
                    updatedGame.SetName(json_data.getString(COLUMN_NAME_NAME));
                    updatedGame.SetGamePhoto(json_data.getString(COLUMN_NAME_GAME_PHOTO));
                    updatedGame.SetGameGameBackground(json_data.getString(COLUMN_NAME_GAME_BACKGROUND));
                    updatedGame.SetGameIcon(json_data.getString(COLUMN_NAME_GAME_ICON));
                    updatedGame.SetGameDescription(json_data.getString(COLUMN_NAME_GAME_DESCRIPTION));
                    updatedGame.SetMinuteValuePercentage(json_data.getInt(COLUMN_NAME_MINUTE_VALUE_PERCENTAGE));


                    GameRepository.UpdateGame(updatedGame);
                }
                resultado = 1; //"registrado";
            } catch (JSONException e)
            {
                resultado = 0;//"incorrecto";
            }
            return resultado;
        }


    }



}
