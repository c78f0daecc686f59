/*
 * Keeps a local SQLite table that links app users to games, with a level id, a visibility flag and
 * a favorite flag for each pair, and moves those rows to and from a remote PHP backend over HTTP
 * POST. Query methods read the table through a connection held in a static field that the
 * constructor sets, so a repository must be built before the static insert and update methods or
 * any of the nested tasks touch the database. Uploads run in PHPConnInsertRound, which in list
 * mode chains into PHPUpdateUserHasGame. Both download tasks parse a JSON array and upsert each
 * element through UpdateUserHasGame. In the chained main-activity flow one progress dialog is
 * passed along and advanced through 85, 90, 95 and 100.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.util.Log;

import com.dalrolix.burulogylite.Games.GameDescritionActivity;
import com.dalrolix.burulogylite.Navigation.FreeGameFragment;
import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.Level;
import com.dalrolix.burulogylite.beans.UserHasGame;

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

/**
 * class for the user has game bean repository.
 * This class controls local database and transition beetween database and php conns.
 */

public class UserHasGameRepository {
    /**
     * Table name shared by every query, insert and update in this class and its nested tasks.
     */
    public static final String TABLE_NAME = "UserHasGame";

    /**
     * Static, so all instances, the static insert and update methods and the nested tasks share
     * one connection, and each new repository replaces it.
     */
    private static SQLiteDatabase db;

    /**
     * The POST fields and JSON keys used below are separate string literals with the same
     * spelling, so renaming a column constant does not rename them.
     */
    public static final String COLUMN_NAME_USER_HAS_GAME_ID_APPUSER = "idAppUser";
    public static final String COLUMN_NAME_USER_HAS_GAME_ID_GAME = "idGame";
    public static final String COLUMN_NAME_USER_HAS_GAME_ID_LEVEL = "idLevel";
    public static final String COLUMN_NAME_USER_HAS_GAME_VISIBILITY = "Visibility";
    public static final String COLUMN_NAME_USER_HAS_GAME_FAVORITE = "Favorite";

    /**
     * Order matters: every mapping below reads cursor indexes 0 to 4 as app user, game, level,
     * visibility and favorite, so reordering this array shifts values into the wrong setters.
     */
    String[] columns = {COLUMN_NAME_USER_HAS_GAME_ID_APPUSER, COLUMN_NAME_USER_HAS_GAME_ID_GAME, COLUMN_NAME_USER_HAS_GAME_ID_LEVEL,
            COLUMN_NAME_USER_HAS_GAME_VISIBILITY, COLUMN_NAME_USER_HAS_GAME_FAVORITE};



    /**
     * Assigns the static field, so the database of the most recently constructed repository is the
     * one every other instance and static caller uses.
     */
    public UserHasGameRepository(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Has no members of its own; implementing BaseColumns only brings in that interface's _ID and
     * _COUNT constants.
     */
    public static abstract class FeedResponsable implements BaseColumns {
    }


    /**
     * querry that selects all the usershasgames.
     *
     * @return List<UserHasGame> list of usershasgames.
     */
    public List<UserHasGame> SelectAllUserHasGame() {
        // No selection or arguments, so this returns the rows of every user.
        Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
        List<UserHasGame> userHasGameList = new ArrayList<>();
        // On an empty table the loop is skipped and an empty list is returned, never null.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    UserHasGame userHasGame = new UserHasGame();
                    userHasGame.SetidAppUser((cursor.getInt(0)));
                    userHasGame.SetidGame((cursor.getInt(1)));
                    userHasGame.SetidLevel(cursor.getInt(2));
                    userHasGame.SetVisibility(cursor.getInt(3));
                    userHasGame.SetFavorite(cursor.getInt(4));
                    userHasGameList.add(userHasGame);
                } while ((cursor.moveToNext()));
            }
        }

        return userHasGameList;
    }

    /**
     * querry that selects all the usershasgames from an user.
     *
     * @param appUser
     * @return List<UserHasGame> lista
     */
    public List<UserHasGame> SelectAllUserHasGameByidAppUser(AppUser appUser) {

        // The id is bound to the ? placeholder as a string instead of being concatenated into the
        // clause.
        String[] where = {String.valueOf(appUser.GetidAppUser())};
        String whereClause = COLUMN_NAME_USER_HAS_GAME_ID_APPUSER + " =? ";

        Cursor cursor = db.query(TABLE_NAME, columns, whereClause, where, null, null, null);
        List<UserHasGame> userHasGameList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    UserHasGame userHasGame = new UserHasGame();
                    userHasGame.SetidAppUser((cursor.getInt(0)));
                    userHasGame.SetidGame((cursor.getInt(1)));
                    userHasGame.SetidLevel(cursor.getInt(2));
                    userHasGame.SetVisibility(cursor.getInt(3));
                    userHasGame.SetFavorite(cursor.getInt(4));
                    userHasGameList.add(userHasGame);
                } while ((cursor.moveToNext()));
            }
        }

        return userHasGameList;
    }


    /**
     * querry that selects specific games from an user.
     *
     * @param appUser
     * @param game
     * @return UserHasGame userhasgame, or null if there is none
     */
    public UserHasGame SelectUserHasGame(AppUser appUser, Game game) {
        // The bound arguments fill the placeholders in order: app user first, then game.
        String[] where = {String.valueOf(appUser.GetidAppUser()), String.valueOf(game.GetidGame())};
        String whereClause = COLUMN_NAME_USER_HAS_GAME_ID_APPUSER + " =? AND " + COLUMN_NAME_USER_HAS_GAME_ID_GAME + "  =? ";
        // Created before the query but returned only when at least one row matched; with no match
        // the method returns null.
        UserHasGame userHasGame = new UserHasGame();

        Cursor cursor = db.query(TABLE_NAME, columns, whereClause, where, null, null, null);
        List<UserHasGame> userHasGameList = new ArrayList<>();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    // Logs the game id of each matched row.
                    Log.d("00000level", ": " + (cursor.getInt(1)));
//for some games the stored level is replaced by a fixed level id
                    int idGame = cursor.getInt(1);
                    // Every row overwrites the same bean, so if several rows match, the last one
                    // is returned. For games 1, 4, 14, 16, 18 and 33 the stored idLevel is
                    // ignored. For example, a row for game 4 with stored level 7 comes back with
                    // level 10, while a row for game 5 keeps its stored level.
                    switch (idGame) {
                        case 1:
                            userHasGame.SetidAppUser((cursor.getInt(0)));
                            userHasGame.SetidGame((cursor.getInt(1)));
                            userHasGame.SetidLevel(123);
                            userHasGame.SetVisibility(cursor.getInt(3));
                            userHasGame.SetFavorite(cursor.getInt(4));
                            break;
                        case 4:

                            userHasGame.SetidAppUser((cursor.getInt(0)));
                            userHasGame.SetidGame((cursor.getInt(1)));
                            userHasGame.SetidLevel(10);
                            userHasGame.SetVisibility(cursor.getInt(3));
                            userHasGame.SetFavorite(cursor.getInt(4));
                            break;
                        case 14:
                            userHasGame.SetidAppUser((cursor.getInt(0)));
                            userHasGame.SetidGame((cursor.getInt(1)));
                            userHasGame.SetidLevel(42);
                            userHasGame.SetVisibility(cursor.getInt(3));
                            userHasGame.SetFavorite(cursor.getInt(4));
                            break;
                        case 16:
                            userHasGame.SetidAppUser((cursor.getInt(0)));
                            userHasGame.SetidGame((cursor.getInt(1)));
                            userHasGame.SetidLevel(47);
                            userHasGame.SetVisibility(cursor.getInt(3));
                            userHasGame.SetFavorite(cursor.getInt(4));
                            break;
                        case 18:
                            userHasGame.SetidAppUser((cursor.getInt(0)));
                            userHasGame.SetidGame((cursor.getInt(1)));
                            userHasGame.SetidLevel(52);
                            userHasGame.SetVisibility(cursor.getInt(3));
                            userHasGame.SetFavorite(cursor.getInt(4));
                            break;

                        case 33:
                            userHasGame.SetidAppUser((cursor.getInt(0)));
                            userHasGame.SetidGame((cursor.getInt(1)));
                            userHasGame.SetidLevel(92);
                            userHasGame.SetVisibility(cursor.getInt(3));
                            userHasGame.SetFavorite(cursor.getInt(4));
                            break;
                        // Any game id not listed above keeps all five stored columns unchanged.
                        default:
                            userHasGame.SetidAppUser((cursor.getInt(0)));
                            userHasGame.SetidGame((cursor.getInt(1)));
                            userHasGame.SetidLevel(cursor.getInt(2));
                            userHasGame.SetVisibility(cursor.getInt(3));
                            userHasGame.SetFavorite(cursor.getInt(4));
                            break;
                    }

                } while ((cursor.moveToNext()));
            }

            // Reached whenever getCount is positive, even if moveToFirst had failed and no setter
            // ran.
            return userHasGame;
        } else {
            return null;
        }
    }

    /**
     * function tthat inserts userhasgame into local database.
     * @param userHasGame
     * @return success of query.
     */
    public static long InsertUserHasGame(UserHasGame userHasGame) {
        // Both key columns are written here, unlike in UpdateUserHasGame, which writes only the
        // three value columns.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_USER_HAS_GAME_ID_APPUSER, (userHasGame.GetidAppUser()));
        values.put(COLUMN_NAME_USER_HAS_GAME_ID_GAME, (userHasGame.GetidGame()));
        values.put(COLUMN_NAME_USER_HAS_GAME_ID_LEVEL, (userHasGame.GetidLevel()));
        values.put(COLUMN_NAME_USER_HAS_GAME_VISIBILITY, (userHasGame.GetVisibility()));
        values.put(COLUMN_NAME_USER_HAS_GAME_FAVORITE, (userHasGame.GetFavorite()));


        // SQLiteDatabase.insert returns the new row id, or -1 on error; the value is passed
        // straight back to the caller.
        long returnvalue = db.insert(TABLE_NAME, null, values);

        return returnvalue;
    }

    /**
     * update the a user has game with data values obtained from phpconns, inserting it if it does not exist
     * @param userHasGame
     */
    public static void UpdateUserHasGame(UserHasGame userHasGame) {
        // Only the non-key columns are set; the app user and game ids serve only to pick the row.
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_USER_HAS_GAME_ID_LEVEL, (userHasGame.GetidLevel()));
        values.put(COLUMN_NAME_USER_HAS_GAME_VISIBILITY, (userHasGame.GetVisibility()));
        values.put(COLUMN_NAME_USER_HAS_GAME_FAVORITE, (userHasGame.GetFavorite()));
        // The ids are concatenated as numbers with no bound arguments, giving for example
        // "idAppUser = 3 and idGame = 7".
        String whereClause = (COLUMN_NAME_USER_HAS_GAME_ID_APPUSER + " = " + userHasGame.GetidAppUser()) + " and " + (COLUMN_NAME_USER_HAS_GAME_ID_GAME + " = " + userHasGame.GetidGame());
        // update returns the number of rows it changed.
        int i = db.update(TABLE_NAME, values, whereClause, null);

        // Zero means no row exists for the pair, so the bean is inserted with all five columns.
        // For example, downloading user 3 with game 7 twice inserts it the first time and updates
        // that row the second time.
        if (i == 0) {

            InsertUserHasGame(userHasGame);
        }
    }

    /**
     * select all user has games
     * @return
     */
    public Cursor SelectAllGames() {

        // Returns the open cursor itself, covering all rows of all users; the caller reads it and
        // owns closing it.
        return db.query(TABLE_NAME, columns, null, null, null, null, null);

    }


    /**
     * select all games of that user that are visible to the screen
     * @param appUser
     * @return
     */
    public Cursor SelectAllGamesByAppUserIdifVisible(AppUser appUser) {

        String[] where = {String.valueOf(appUser.GetidAppUser())};
        // Visibility is compared with the literal 1, so a row holding any other value, such as 0,
        // is left out.
        String whereClause = COLUMN_NAME_USER_HAS_GAME_ID_APPUSER + " =? and " + COLUMN_NAME_USER_HAS_GAME_VISIBILITY + " =1";
        Cursor cursor = db.query(TABLE_NAME, columns, whereClause, where, null, null, null);
        return cursor;
    }

    /**
     * select a user has game using a appuser and a game bean
     * @param appUser
     * @param game
     * @return
     */
    public UserHasGame SelectLevelByAppUserAndGame(AppUser appUser, Game game) {
        String[] where = {String.valueOf(appUser.GetidAppUser()), String.valueOf(game.GetidGame())};
        String whereClause = COLUMN_NAME_USER_HAS_GAME_ID_APPUSER + " = ? and " + COLUMN_NAME_USER_HAS_GAME_ID_GAME + " = ?";


        Cursor cursor = db.query(TABLE_NAME, columns, whereClause, where, null, null, null);
        // Created up front and returned even when nothing matches, so callers get a bean with no
        // setters applied instead of null.
        UserHasGame userHasGame = new UserHasGame();
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {

                    // Each matched row overwrites the same bean, so the last row wins.
                    userHasGame.SetidAppUser((cursor.getInt(0)));
                    userHasGame.SetidGame((cursor.getInt(1)));
                    userHasGame.SetidLevel(cursor.getInt(2));
                    userHasGame.SetVisibility(cursor.getInt(3));
                    userHasGame.SetFavorite(cursor.getInt(4));

                } while ((cursor.moveToNext()));
            }
        }

        return userHasGame;

    }

    /**
     * get a level bean of a user has game bean that consists of values obtained from querry
     * @param appUser
     * @param game
     * @return
     */
    public Level GetUsersActualLevel(AppUser appUser, Game game) {
        // A null user or game returns null without querying.
        if (appUser != null && game != null) {
            UserHasGame userHasGameSelected = SelectLevelByAppUserAndGame(appUser, game);
            // Built on the same shared connection this repository uses.
            LevelRepository levelRepository = new LevelRepository(db);

            // SelectLevelByAppUserAndGame returns a new bean rather than null when no row matches,
            // so in that case the lookup below uses whatever level id an unset bean reports.
            if (userHasGameSelected != null) {

                Level level = levelRepository.SelectLevelById(userHasGameSelected.GetidLevel());
                return level;
            }

        }
        return null;

    }


    /**
     * asynctask that uploads user has games to php.
     */
    public static class PHPConnInsertRound extends AsyncTask {
        /**
         * Supplied by the caller in list mode and handed on to the download task; in single mode
         * it is created in onPreExecute.
         */
        ProgressDialog progressDialog;
        MainActivity mainActivity;
        GameDescritionActivity gameDescritionActivity;
        List<UserHasGame> userHasGameList;
        UserHasGame userHasGame;
        /**
         * Set by connect when any post throws. It is read in onPostExecute only after every post
         * has run.
         */
        boolean uploadFailed = false;

        /**
         * get the list of the user has games
         * @param userHasGameList
         * @param mainActivity
         * @param progressDialog
         */
        public PHPConnInsertRound(List<UserHasGame> userHasGameList, MainActivity mainActivity, ProgressDialog progressDialog) {
            // List mode: gameDescritionActivity stays null, which selects the chained download in
            // onPostExecute.
            this.userHasGameList = userHasGameList;
            this.mainActivity = mainActivity;
            this.progressDialog = progressDialog;

        }

        /**
         * get a user has game bean and connect to gamedescription activity.
         * @param userHasGame
         * @param gameDescritionActivity
         */
        public PHPConnInsertRound(UserHasGame userHasGame, GameDescritionActivity gameDescritionActivity) {
            // Single mode: the list stays null, which makes doInBackground post only this bean,
            // and the dialog is created later in onPreExecute.
            this.userHasGame = userHasGame;
            this.gameDescritionActivity = gameDescritionActivity;

        }

        /**
         * connects to connect method.if userhasgame is not as list
         * if user has games are adable to connect as a list, connect multiple times using all of them as single file
         * @param params
         * @return
         */
        @Override
        protected Object doInBackground(Object[] params) {
            // Posts one request per row, one after another on the worker thread. A failing row
            // does not stop the rest. An empty list posts nothing and leaves uploadFailed false.
            if (userHasGameList != null) {
                for (int i = 0; i < userHasGameList.size(); i++) {
                    connect(userHasGameList.get(i));
                }
            } else {

                // Single mode posts only the bean given to the second constructor.
                connect(userHasGame);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // A dialog exists by now in both modes: passed in for list mode, or created in
            // onPreExecute for single mode.
            progressDialog.setProgress(90);
            if (uploadFailed) {
                // The rows the server did not take are kept: no download overwrites them
                progressDialog.dismiss();
            } else if (mainActivity != null) {

                // The full download starts only after every post has finished and succeeded, and
                // receives the same dialog so it carries the progress on to 95 and 100.
                PHPUpdateUserHasGame phpUpdateUserHasGame = new PHPUpdateUserHasGame(mainActivity, progressDialog);
                phpUpdateUserHasGame.execute();
                // Kept in the activity's application-level task list after it has been started.
                mainActivity.app.asyncTasksList.add(phpUpdateUserHasGame);
            } else {
                progressDialog.dismiss();

                // Hands the uploaded pair's ids back to the description activity.
                gameDescritionActivity.UpdateUserHasGame(userHasGame.GetidAppUser(), userHasGame.GetidGame());

            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mainActivity != null) {
                // Only list mode has a dialog at this point, so only it is advanced to 85.
                progressDialog.setProgress(85);
            }
            if (gameDescritionActivity != null) {

                // Single mode receives no dialog from its caller, so a spinner dialog is built
                // here on the description activity.
                progressDialog = new ProgressDialog(gameDescritionActivity);
                progressDialog.setCancelable(true);
                progressDialog.setMessage(gameDescritionActivity.getString(R.string.wait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setProgress(0);
            }

        }

        /**
         * selects the userhasgame of a user and a game.
         * @param appUser
         * @param game
         * @return the userhasgame, or null if there is none
         */
        public UserHasGame SelectUserHasGame(AppUser appUser, Game game) {
            // Declared locally because this static nested class cannot reach the outer instance
            // field. It uses the same order, so indexes 0 to 4 map the same way.
            String[] columns = {COLUMN_NAME_USER_HAS_GAME_ID_APPUSER, COLUMN_NAME_USER_HAS_GAME_ID_GAME, COLUMN_NAME_USER_HAS_GAME_ID_LEVEL,
                    COLUMN_NAME_USER_HAS_GAME_VISIBILITY, COLUMN_NAME_USER_HAS_GAME_FAVORITE};

            String[] where = {String.valueOf(appUser.GetidAppUser()), String.valueOf(game.GetidGame())};
            String whereClause = COLUMN_NAME_USER_HAS_GAME_ID_APPUSER + " =? AND " + COLUMN_NAME_USER_HAS_GAME_ID_GAME + "  =? ";
            UserHasGame userHasGame = new UserHasGame();

            // Uses the outer class's static connection, so a repository must already have been
            // constructed.
            Cursor cursor = db.query(TABLE_NAME, columns, whereClause, where, null, null, null);
            List<UserHasGame> userHasGameList = new ArrayList<>();
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {

                        // Unlike the outer SelectUserHasGame, this copies the stored level with no
                        // per-game replacement; the last matching row wins.
                        userHasGame.SetidAppUser((cursor.getInt(0)));
                        userHasGame.SetidGame((cursor.getInt(1)));
                        userHasGame.SetidLevel(cursor.getInt(2));
                        userHasGame.SetVisibility(cursor.getInt(3));
                        userHasGame.SetFavorite(cursor.getInt(4));


                    } while ((cursor.moveToNext()));
                }

                return userHasGame;
            } else {
                // No matching row gives null, not an empty bean.
                return null;
            }

        }

        /**
         * sends the user has game to php to be inserted
         * @param userHasGame
         */
        private void connect(UserHasGame userHasGame) {
            // Each value is sent as a decimal string, so a visibility of 1 is posted as "1".
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("idAppUser", (String.valueOf(userHasGame.GetidAppUser()))));
            nameValuePairs.add(new BasicNameValuePair("idGame", String.valueOf(userHasGame.GetidGame())));
            nameValuePairs.add(new BasicNameValuePair("idLevel", String.valueOf(userHasGame.GetidLevel())));
            nameValuePairs.add(new BasicNameValuePair("Visibility", String.valueOf(userHasGame.GetVisibility())));
            nameValuePairs.add(new BasicNameValuePair("Favorite", String.valueOf(userHasGame.GetFavorite())));

            try {
                // A new client is built for every row posted.
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://www.games-backend.example/Php/Basics/insertUserHasGameList.php");

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();

                // The content stream is fetched but never read, so the server's reply has no
                // effect on uploadFailed; only a thrown exception, such as a network error during
                // execute, marks the upload as failed.
                entity.getContent();

            } catch (Exception e) {
                // Stays true for the rest of the run once any single row has failed.
                uploadFailed = true;
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
        }


    }


    /**
     * asynctask that downloads the userhasgame table from php into the local database.
     */
    public static class PHPUpdateUserHasGame extends AsyncTask {

        /**
         * When set, the task reloads the fragment instead of working with the activity and its
         * dialog.
         */
        FreeGameFragment freeGameFragment;
        MainActivity mainActivity;
        ProgressDialog progressDialog;
        AppUser appUser;

        /**
         * Used by the upload chain: only the full list is downloaded, and the passed dialog is
         * carried to 100.
         */
        public PHPUpdateUserHasGame(MainActivity mainActivity, ProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
            this.mainActivity = mainActivity;
        }

        /**
         * Also downloads this user's rows before the full list.
         */
        public PHPUpdateUserHasGame(MainActivity mainActivity, AppUser appUser, ProgressDialog progressDialog) {
            this.mainActivity = mainActivity;
            this.appUser = appUser;
            this.progressDialog = progressDialog;
        }

        /**
         * Fragment mode: no dialog is passed in, so one is created in onPreExecute.
         */
        public PHPUpdateUserHasGame(FreeGameFragment freeGameFragment) {
            this.freeGameFragment = freeGameFragment;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // With a user set, two downloads run in order, that user's rows first and then the
            // full list. Both upsert, so for a pair present in both, the full list's values are
            // written last.
            if (appUser != null) {
                connectUserHasGameByAppUser();
            }
            // Runs in every mode, whichever constructor was used.
            connectUserHasGame();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {


            if (freeGameFragment != null) {
                // Lets the fragment redraw from the table that has just been updated.
                freeGameFragment.LoadView();
            } else {
                if (mainActivity != null) {
                    // Completes the progress that was advanced to 95, closes the dialog and
                    // reselects the current fragment so it reads the fresh table.
                    progressDialog.setProgress(100);
                    progressDialog.dismiss();
                    mainActivity.selectFragment(mainActivity.selectedItem);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mainActivity != null) {
                // Only the main-activity modes get a dialog passed in, so only they are advanced
                // here.
                progressDialog.setProgress(95);
            }

            if (freeGameFragment != null) {

                // Fragment mode builds its dialog on the fragment's context.
                progressDialog = new ProgressDialog(freeGameFragment.getContext());
                progressDialog.setCancelable(true);
                progressDialog.setMessage(freeGameFragment.getString(R.string.loading_userhasgame));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setProgress(0);

            }
        }

        private void connectUserHasGameByAppUser() {

            // Stays null if the request throws. The reader constructor below then throws
            // NullPointerException, which is logged, and nothing is written.
            InputStream is = null;


            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://www.games-backend.example/Php/Basics/updateUserHasGameListByAppUser.php");
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Only the user id is posted, so the reply is expected to hold that user's rows.
                nameValuePairs.add(new BasicNameValuePair("idAppUser", String.valueOf(appUser.GetidAppUser())));
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();

                is = entity.getContent();

            } catch (Exception e) {
                Log.e("log_tag", "Error when updating user has game from php " + e.toString());
            }

            try {
                // The body is decoded as ISO-8859-1 through an 8-character buffer, and the lines
                // are joined with no separator. Line breaks between JSON tokens are only
                // whitespace, so joining them does not change the parsed values.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder fileBuilder = new StringBuilder();
                // The first line is appended even when it is null. An empty body therefore becomes
                // the text "null", which JSONArray rejects, so the decoder returns 0 and writes
                // nothing.
                String line = reader.readLine();
                fileBuilder.append(line);
                while ((line = reader.readLine()) != null) {
                    fileBuilder.append(line);
                }
                String data = fileBuilder.toString();

                // Each decoded element is upserted before the raw body is logged.
                DecodeUpdatedUserHasGame(data);
                Log.i("log_tag", "json" + data);
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
        }

        /**
         * Posts with no form fields and reads back the whole table through the same parse path.
         */
        private void connectUserHasGame() {

            InputStream is = null;


            try {
                HttpClient httpClient = new DefaultHttpClient();
                // One new client per call, just as in the upload task.
                HttpPost httpPost = new HttpPost("https://www.games-backend.example/Php/Basics/updateUserHasGameList.php");
                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();

                is = entity.getContent();

            } catch (Exception e) {
                Log.e("log_tag", "Error when updating user has game from php " + e.toString());
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder fileBuilder = new StringBuilder();
                String line = reader.readLine();
                fileBuilder.append(line);
                while ((line = reader.readLine()) != null) {
                    fileBuilder.append(line);
                }
                String data = fileBuilder.toString();

                DecodeUpdatedUserHasGame(data);
                Log.i("log_tag", "json" + data);
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
        }

        /**
         * Returns 1 when every element has been applied and 0 at the first JSON error. getInt
         * throws when a key is missing or is not numeric, which ends the loop, but elements before
         * that one stay written.
         */
        public int DecodeUpdatedUserHasGame(String response) {
            try {
                // A null response also becomes the text "null" here and ends in the JSONException
                // branch.
                JSONArray jsonArray = new JSONArray(String.valueOf(response));
                UserHasGame userHasGame;


                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                    // A new bean for each element, so no value carries over from a previous
                    // element.
                    userHasGame = new UserHasGame();
                    userHasGame.SetidAppUser((jsonObject.getInt("idAppUser")));
                    userHasGame.SetidGame((jsonObject.getInt("idGame")));
                    userHasGame.SetidLevel(jsonObject.getInt("idLevel"));
                    userHasGame.SetVisibility(jsonObject.getInt("Visibility"));
                    userHasGame.SetFavorite(jsonObject.getInt("Favorite"));


                    // Static upsert on the shared connection: an existing pair is updated,
                    // otherwise the pair is inserted.
                    UpdateUserHasGame(userHasGame);
                }
                return 1;
            } catch (JSONException e) {
                return 0;
            }

        }
    }

    /**
     * asynctask that downloads user has games from php into the local database
     */
    public static class PHPUpdateUserHasGameByAppUserGame extends AsyncTask {
        GameDescritionActivity gameDescritionActivity;
        ProgressDialog progressDialog;
        MainActivity mainActivity;
        AppUser appUser;
        Game game;
        /**
         * Set only by the description-activity constructor and sent as the request's game id.
         */
        int gameId;
        int appUserId;

        /**
         * Main mode: downloads the whole table. The user and game passed in are stored but take no
         * part in that download.
         */
        public PHPUpdateUserHasGameByAppUserGame(MainActivity mainActivity, AppUser appUser, Game game) {
            this.mainActivity = mainActivity;
            this.appUser = appUser;
            this.game = game;
        }

        /**
         * Description mode: downloads only the row for this user and game id pair.
         */
        public PHPUpdateUserHasGameByAppUserGame(GameDescritionActivity gameDescritionActivity, int appUserId, int gameId) {
            this.gameDescritionActivity = gameDescritionActivity;
            this.appUserId = appUserId;
            this.gameId = gameId;
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // The mode is chosen by which context is non-null, and each constructor sets exactly
            // one, so exactly one download runs.
            if (mainActivity != null) {
                connectUserHasGame();
            }
            if (gameDescritionActivity != null) {
                connectUserHasGameByAppUserGame();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {


            // Created in onPreExecute in either mode, so it exists here.
            progressDialog.dismiss();
            // Only main mode reselects the fragment; description mode just closes the dialog.
            if (gameDescritionActivity == null) {
                if (mainActivity != null) {
                    mainActivity.selectFragment(mainActivity.selectedItem);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mainActivity != null) {

                // No dialog is passed in to either constructor, so one is built on whichever
                // activity was supplied.
                progressDialog = new ProgressDialog(mainActivity);
            }
            if (gameDescritionActivity != null) {

                progressDialog = new ProgressDialog(gameDescritionActivity);

            }
            progressDialog.setCancelable(true);
            // The message is resolved through the dialog's own context, which is the activity it
            // was built on.
            progressDialog.setMessage(progressDialog.getContext().getString(R.string.loading_game));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);


        }

        private void connectUserHasGameByAppUserGame() {

            InputStream is = null;

            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Posts the two stored ids rather than beans, as decimal strings.
            nameValuePairs.add(new BasicNameValuePair("idAppUser", (String.valueOf(appUserId))));
            nameValuePairs.add(new BasicNameValuePair("idGame", String.valueOf(gameId)));


            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://www.games-backend.example/Php/Basics/updateUserHasGameListByAppUserGame.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();

                is = entity.getContent();

            } catch (Exception e) {
                Log.e("log_tag", "Error when updating user has game from php " + e.toString());
            }

            try {
                // Same decoding as in PHPUpdateUserHasGame: ISO-8859-1, lines joined with no
                // separator, and an empty body parsed as "null".
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder fileBuilder = new StringBuilder();
                String line = reader.readLine();
                fileBuilder.append(line);
                while ((line = reader.readLine()) != null) {
                    fileBuilder.append(line);
                }
                String data = fileBuilder.toString();

                DecodeUpdatedUserHasGame(data);
                Log.i("log_tag", "json" + data);
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
        }

        private void connectUserHasGame() {

            InputStream is = null;


            try {
                HttpClient httpClient = new DefaultHttpClient();
                // Posts with no form fields, so the reply covers every pair.
                HttpPost httpPost = new HttpPost("https://www.games-backend.example/Php/Basics/updateUserHasGameList.php");
                HttpResponse response = httpClient.execute(httpPost);

                HttpEntity entity = response.getEntity();

                is = entity.getContent();

            } catch (Exception e) {
                Log.e("log_tag", "Error when updating user has game from php " + e.toString());
            }

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder fileBuilder = new StringBuilder();
                String line = reader.readLine();
                fileBuilder.append(line);
                while ((line = reader.readLine()) != null) {
                    fileBuilder.append(line);
                }
                String data = fileBuilder.toString();

                DecodeUpdatedUserHasGame(data);
                Log.i("log_tag", "json" + data);
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
        }

        /**
         * Same parsing and upsert as PHPUpdateUserHasGame. It returns 1 when all elements are
         * applied and 0 at the first JSON error, and earlier elements stay written.
         */
        public int DecodeUpdatedUserHasGame(String response) {
            try {
                JSONArray jsonArray = new JSONArray(String.valueOf(response));
                UserHasGame userHasGame;


                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                    userHasGame = new UserHasGame();
                    userHasGame.SetidAppUser((jsonObject.getInt("idAppUser")));
                    userHasGame.SetidGame((jsonObject.getInt("idGame")));
                    userHasGame.SetidLevel(jsonObject.getInt("idLevel"));
                    userHasGame.SetVisibility(jsonObject.getInt("Visibility"));
                    userHasGame.SetFavorite(jsonObject.getInt("Favorite"));


                    // Goes through the outer class's static connection, so a repository must exist
                    // before this task runs.
                    UpdateUserHasGame(userHasGame);
                }
                return 1;
            } catch (JSONException e) {
                return 0;
            }

        }
    }

}
