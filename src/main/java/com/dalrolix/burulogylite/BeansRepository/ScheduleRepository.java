/*
 * Keeps a local SQLite table of schedules in step with a remote PHP service and answers schedule
 * queries for app users and responsables. The constructor stores the database handle in a static
 * field that the database methods and the nested tasks all read, so a ScheduleRepository must be
 * built before any of them runs. Download tasks post one id, read back a JSON array of schedules
 * and merge it into the table through UpdateSchedule, while keeping local hidden or deactivated
 * flags. Uploads post one schedule with its games as indexed form fields. The SQL queries pick
 * visible schedules by start date and by links through list, company and responsable tables.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.Assistant.SessionAssistantStepper;
import com.dalrolix.burulogylite.Navigation.ScheduleFragment;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Responsable;
import com.dalrolix.burulogylite.beans.Schedule;
import com.dalrolix.burulogylite.beans.ScheduleHasGame;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows map to Schedule by position in the order idSchedule, idResponsable, StartDate, StartTime,
 * Activated, Visible. Every date test in this class treats StartDate as yyyyMMdd text, so stored
 * dates must use that format.
 */
public class ScheduleRepository {
    public static final String COLUMN_NAME_ACTIVATED = "Activated";
    public static final String COLUMN_NAME_ID_RESPONSABLE = "idResponsable";
    public static final String COLUMN_NAME_ID_SCHEDULE = "idSchedule";
    public static final String COLUMN_NAME_START_DATE = "StartDate";
    public static final String COLUMN_NAME_START_TIME = "StartTime";
    public static final String COLUMN_NAME_VISIBLE = "Visible";

    /**
     * Static, so the most recent constructor call decides the database for all callers, including
     * the static methods and nested task classes that hold no repository instance. It stays null
     * until a ScheduleRepository is built.
     */
    private static SQLiteDatabase db;
    public static final String TABLE_NAME = "Schedule";


    /**
     * Order matters: SelectScheduleList reads cursor columns by index 0 to 5 following this array.
     */
    String[] columns = new String[]{"idSchedule", "idResponsable", "StartDate", "StartTime", "Activated", "Visible"};

    /**
     * Writes the shared static field rather than an instance field, so building a repository also
     * points InsertSchedule, UpdateSchedule and every nested task at this database.
     */
    public ScheduleRepository(SQLiteDatabase db) {
        ScheduleRepository.db = db;
    }


    /**
     * Writes the schedule with its own idSchedule, as needed when the id comes from the server.
     * Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails, for
     * example when a constraint rejects the row.
     */
    public static long InsertSchedule(Schedule schedule) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_SCHEDULE, schedule.getIdSchedule());
        values.put(COLUMN_NAME_ID_RESPONSABLE, schedule.getIdResponsable());
        values.put(COLUMN_NAME_START_DATE, schedule.getDate());
        values.put(COLUMN_NAME_START_TIME, schedule.getTime());
        values.put(COLUMN_NAME_ACTIVATED, schedule.getActivated());
        values.put(COLUMN_NAME_VISIBLE, schedule.getVisible());
        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Same as InsertSchedule but leaves idSchedule out, so that column gets whatever value the
     * table schema supplies. The caller gets the insert's row id, or -1 on failure.
     */
    public static long InsertNewSchedule(Schedule schedule) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_RESPONSABLE, schedule.getIdResponsable());
        values.put(COLUMN_NAME_START_DATE, schedule.getDate());
        values.put(COLUMN_NAME_START_TIME, schedule.getTime());
        values.put(COLUMN_NAME_ACTIVATED, schedule.getActivated());
        values.put(COLUMN_NAME_VISIBLE, schedule.getVisible());
        long newid = db.insert(TABLE_NAME, null, values);
        return newid;
    }

    /**
     * Removes the schedule row by id, then removes its game links through
     * ScheduleHasGameRepository on the same database. The second delete runs even when no schedule
     * row matched.
     */
    public void DeleteSchedule(Schedule schedule) {
        String args[] = {String.valueOf(schedule.getIdSchedule())};
        db.delete(TABLE_NAME, "idSchedule =?", args);
        new ScheduleHasGameRepository(db).DeleteScheduleHasGameBySchedule(schedule);
    }
    public void DeleteServerSchdule(Schedule schedule){
    }

    /**
     * Hides a schedule instead of deleting it: every column is rewritten from the passed object
     * and Visible is forced to 0, which the JSON merge methods later read so they skip this id. If
     * no row has that id, nothing is changed and nothing is inserted.
     */
    public void SetInvisibleSchedule(Schedule scheduleNEW) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_SCHEDULE, scheduleNEW.getIdSchedule());
        values.put(COLUMN_NAME_ID_RESPONSABLE, scheduleNEW.getIdResponsable());
        values.put(COLUMN_NAME_START_DATE, scheduleNEW.getDate());
        values.put(COLUMN_NAME_START_TIME, scheduleNEW.getTime());
        values.put(COLUMN_NAME_ACTIVATED, scheduleNEW.getActivated());
        values.put(COLUMN_NAME_VISIBLE, 0);
        String clausula = "idSchedule = " + String.valueOf(scheduleNEW.getIdSchedule());
        db.update(TABLE_NAME, values, clausula, null);
    }

    /**
     * Reads every row, hidden ones included. An empty table gives an empty list, and the cursor is
     * closed before returning.
     */
    public List<Schedule> SelectScheduleList() {
        // Passing this.columns fixes the column order that the index-based getInt and getString
        // calls below rely on, whatever order the table declares.
        Cursor c = db.query(TABLE_NAME, this.columns, null, null, null, null, null);
        List<Schedule> schedules = new ArrayList();
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                while (true) {
                    Schedule prod = new Schedule();
                    prod.setIdSchedule(c.getInt(0));
                    prod.setIdResponsable(c.getInt(1));
                    prod.setDate(c.getString(2));
                    prod.setTime(c.getString(3));
                    prod.setActivated(c.getInt(4));
                    prod.setVisible(c.getInt(5));
                    schedules.add(prod);
                    // moveToNext returns false after the last row, which ends the loop; with three
                    // rows the body runs three times.
                    if (!c.moveToNext()) {
                        break;
                    }
                }
            }
        }
        c.close();
        return schedules;
    }

    /**
     * Upsert: updates the row with the same idSchedule and, when update reports 0 rows changed,
     * inserts the schedule with that id instead. Example: the first sync of id 12 finds no row,
     * count is 0, and InsertSchedule adds it; a later sync of id 12 updates it in place. The JSON
     * merge methods rely on this to add and refresh server schedules in one call.
     */
    public static void UpdateSchedule(Schedule schedule) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_SCHEDULE, schedule.getIdSchedule());
        values.put(COLUMN_NAME_ID_RESPONSABLE, schedule.getIdResponsable());
        values.put(COLUMN_NAME_START_DATE, schedule.getDate());
        values.put(COLUMN_NAME_START_TIME, schedule.getTime());
        values.put(COLUMN_NAME_ACTIVATED, schedule.getActivated());
        values.put(COLUMN_NAME_VISIBLE, schedule.getVisible());
        // The numeric id is concatenated into the where clause, so update gets null for its
        // whereArgs.
        String clausula = "idSchedule = " + String.valueOf(schedule.getIdSchedule());
        int count = db.update(TABLE_NAME, values, clausula, null);
        if (count == 0) {
            InsertSchedule(schedule);
        }
    }


    /**
     * Drops schedules whose StartDate text sorts before today's date in yyyyMMdd form, so today's
     * schedules stay. Because the format is fixed-width and year-first, text order equals date
     * order. Calendar.getInstance uses the device's default time zone, while the SQL queries below
     * take today from SQLite's date('now'), which is UTC.
     */
    public static void DeleteTimedOutSchedules() {
        Calendar c = Calendar.getInstance();
        // The pattern has no separators, so every formatted value is eight digits.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(c.getTime());
        Log.d("SQL parameter: ", formattedDate);
        String sql = "DELETE FROM Schedule WHERE StartDate < ? ;";
        Log.d("SQL: ", sql);
        String clausula[] = {formattedDate};
        // execSQL binds the date to the single placeholder and returns nothing, so callers cannot
        // tell how many rows were removed.
        db.execSQL(sql, clausula);
    }

    /**
     * Downloads schedules for either an app user or a responsable, depending on which constructor
     * built it, and merges them into the local table on the background thread. The ProgressDialog
     * is set to 70 before the work and 80 after it. For a responsable, onPostExecute then hands
     * control to the fragment's schedule-game update, so those steps run strictly after this
     * merge.
     */
    public static class PhpUpdateSchedule extends AsyncTask {
        /**
         * Only one of appUser and responsable is set by a constructor; the other stays null, and
         * the null checks in connect and onPostExecute choose the path from that.
         */
        AppUser appUser;
        ScheduleFragment scheduleFragment;
        Responsable responsable;
        List<Schedule> scheduleList = new ArrayList();
        ProgressDialog progressDialog;


        public PhpUpdateSchedule(ProgressDialog pD, AppUser appUser, ScheduleFragment sfA) {
            this.appUser = appUser;
            this.scheduleFragment = sfA;
            this.progressDialog = pD;
        }


        public PhpUpdateSchedule(ProgressDialog pD, Responsable responsable, ScheduleFragment sfA) {
            this.responsable = responsable;
            this.scheduleFragment = sfA;
            this.progressDialog = pD;
        }

        /**
         * Runs on the UI thread before doInBackground, so progressDialog must be non-null by now.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setProgress(70);
        }

        /**
         * Both the network request and the database writes happen here, off the UI thread. The
         * return value is null, so onPostExecute receives no data from it.
         */
        protected Object doInBackground(Object... objects) {
            connect();
            return null;
        }

        /**
         * For an app user nothing follows the progress update. For a responsable, the chain
         * continues in the fragment only after this task's merge has finished.
         */
        protected void onPostExecute(Object o) {
            this.progressDialog.setProgress(80);
            if (this.responsable != null) {
                this.scheduleFragment.UpdateScheduleHasGameByResponsable(this.progressDialog, this.responsable, this.scheduleFragment);
            }
        }

        /**
         * Posts the id as form field idAppUser or idResponsable to the matching PHP endpoint,
         * reads the whole reply and passes it to DecodeUpdatedSchedule. Failures are only logged.
         */
        private void connect() {
            String url = null;
            List<NameValuePair> nameValuePairs = new ArrayList();
            if (this.appUser != null) {
                nameValuePairs.add(new BasicNameValuePair("idAppUser", String.valueOf(this.appUser.GetidAppUser())));
            }
            if (this.responsable != null) {
                nameValuePairs.add(new BasicNameValuePair("idResponsable", String.valueOf(this.responsable.GetidResponsable())));
            }
            InputStream is = null;
            try {
                HttpClient hc = new DefaultHttpClient();
                if (this.appUser != null) {
                    url = "https://www.scheduler-api.example/Php/Schedule/SelectScheduleByAppUser.php";
                }
                // If both fields were set, the responsable endpoint would be used because it is
                // assigned last.
                if (this.responsable != null) {
                    url = "https://www.scheduler-api.example/Php/Schedule/SelectScheduleByResponsable.php";
                }
                // url stays null only when neither user nor responsable is set; then no request is
                // made and the stream stays null.
                if (url != null) {
                    HttpPost post = new HttpPost(url);
                    post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    is = hc.execute(post).getEntity().getContent();
                }
            } catch (Exception e) {
                // The request error is logged but not rethrown, so execution still reaches the
                // read below with a possibly null stream, and the second catch logs whatever
                // exception that raises.
                if (this.appUser != null) {
                    Log.e("log_tag", "Error when updating game from php UpdateScheduleByAppUser" + e.toString());
                }
                if (this.responsable != null) {
                    Log.e("log_tag", "Error when updating game from php UpdateScheduleByResponsable" + e.toString());
                }
            }
            try {
                // The body is decoded as ISO-8859-1 through an 8-character buffer. Lines are
                // joined without separators, which JSON parsing tolerates because newlines between
                // tokens are only whitespace.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                String result = sb.toString();
                // DecodeUpdatedSchedule catches its own JSONException and returns 0, and that
                // result is ignored here, so a malformed reply still reaches the info log.
                DecodeUpdatedSchedule(result);
                Log.i("log_tag", "json UpdateScheduleByAppUser" + String.valueOf(result));
            } catch (Exception e2) {
                Log.e("log_tag", "Error converting result UpdateScheduleByAppUser" + e2.toString());
            }
        }

        /**
         * SELECT * maps columns by position, so indexes 0 to 5 depend on the table's declared
         * column order. Uses the outer class's static db.
         */
        public List<Schedule> SelectScheduleList() {
            Cursor c = db.rawQuery("SELECT * FROM Schedule;", null);
            List<Schedule> schedules = new ArrayList();
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    while (true) {
                        Schedule prod = new Schedule();
                        prod.setIdSchedule(c.getInt(0));
                        prod.setIdResponsable(c.getInt(1));
                        prod.setDate(c.getString(2));
                        prod.setTime(c.getString(3));
                        prod.setActivated(c.getInt(4));
                        prod.setVisible(c.getInt(5));
                        schedules.add(prod);
                        if (!c.moveToNext()) {
                            break;
                        }
                    }
                }
            }
            c.close();
            return schedules;
        }

        /**
         * Parses the reply as a JSON array of objects with idSchedule, idResponsable, StartDate,
         * StartTime and Activated, and upserts each one through UpdateSchedule after checking the
         * local row with the same id. Returns 1 when the whole array was processed and 0 on the
         * first JSONException, including a missing key. Objects before the failing one remain
         * written.
         */
        public int DecodeUpdatedSchedule(String json) {
            int AlreadyAdded = 0;
            int i = 0;
            try {
                JSONArray jArray = new JSONArray(String.valueOf(json));
                while (i < jArray.length()) {
                    JSONObject ja_data = jArray.getJSONObject(i);
                    Schedule schedule = new Schedule();
                    schedule.setIdSchedule(ja_data.getInt("idSchedule"));
                    schedule.setIdResponsable(ja_data.getInt("idResponsable"));
                    schedule.setDate(ja_data.getString("StartDate"));
                    schedule.setTime(ja_data.getString("StartTime"));
                    schedule.setActivated(ja_data.getInt("Activated"));
                    // Server schedules arrive visible by default; only the local flags checked
                    // below can set Visible or Activated to 0.
                    schedule.setVisible(1);
                    // Reloaded for every item, so rows written for earlier items are seen by the
                    // id check; with n items, the table is read n times.
                    List<Schedule> schedules = SelectScheduleList();
                    AlreadyAdded = 0;
                    int j = 0;
                    // Locally hidden schedules are skipped; locally deactivated ones stay deactivated
                    while (j < schedules.size()) {
                        // Example: the server sends id 7 with Activated 1, and local id 7 has
                        // Visible 1 and Activated 0, so the second branch keeps Activated 0 and
                        // UpdateSchedule writes that. A local match that is visible and active
                        // satisfies neither branch, so the scan continues and the server values
                        // overwrite the row.
                        if (schedules.get(j).getIdSchedule() == schedule.getIdSchedule()) {
                            if (schedules.get(j).getVisible() == 0) {
                                schedule.setVisible(0);
                                schedule.setActivated(0);
                                AlreadyAdded = 1;
                                break;
                            } else if (schedules.get(j).getActivated() == 0) {
                                schedule.setVisible(1);
                                schedule.setActivated(0);
                                AlreadyAdded = 0;
                                break;
                            }
                        }
                        j++;
                    }
                    // AlreadyAdded is 1 only when the local copy is hidden; then nothing is
                    // written and the hidden row keeps its stored values.
                    if (AlreadyAdded == 0) {
                        UpdateSchedule(schedule);
                    }
                    i++;
                }
                return 1;
            } catch (JSONException e) {
                return 0;
            }
        }
    }

    /**
     * Runs the same download and merge as PhpUpdateSchedule, with the same constructors, progress
     * values 70 and 80, endpoints and merge rules. The two classes share no code, so each must be
     * edited separately.
     */
    public static class PhpUpdateScheduleOLD extends AsyncTask {
        AppUser appUser;
        ScheduleFragment scheduleFragment;
        Responsable responsable;
        List<Schedule> scheduleList = new ArrayList();
        ProgressDialog progressDialog;


        public PhpUpdateScheduleOLD(ProgressDialog pD, AppUser appUser, ScheduleFragment sfA) {
            this.appUser = appUser;
            this.scheduleFragment = sfA;
            this.progressDialog = pD;
        }


        public PhpUpdateScheduleOLD(ProgressDialog pD, Responsable responsable, ScheduleFragment sfA) {
            this.responsable = responsable;
            this.scheduleFragment = sfA;
            this.progressDialog = pD;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setProgress(70);
        }

        protected Object doInBackground(Object... objects) {
            connect();
            return null;
        }

        protected void onPostExecute(Object o) {
            this.progressDialog.setProgress(80);
            // As in PhpUpdateSchedule, only the responsable path continues to the fragment's
            // schedule-game update.
            if (this.responsable != null) {
                this.scheduleFragment.UpdateScheduleHasGameByResponsable(this.progressDialog, this.responsable, this.scheduleFragment);
            }
        }

        /**
         * The same request as PhpUpdateSchedule.connect: one id field, an endpoint chosen by which
         * of appUser and responsable is non-null, and an ISO-8859-1 reply joined into one string
         * and merged.
         */
        private void connect() {
            String url = null;
            List<NameValuePair> nameValuePairs = new ArrayList();
            if (this.appUser != null) {
                nameValuePairs.add(new BasicNameValuePair("idAppUser", String.valueOf(this.appUser.GetidAppUser())));
            }
            if (this.responsable != null) {
                nameValuePairs.add(new BasicNameValuePair("idResponsable", String.valueOf(this.responsable.GetidResponsable())));
            }
            InputStream is = null;
            try {
                HttpClient hc = new DefaultHttpClient();
                if (this.appUser != null) {
                    url = "https://www.scheduler-api.example/Php/Schedule/SelectScheduleByAppUser.php";
                }
                if (this.responsable != null) {
                    url = "https://www.scheduler-api.example/Php/Schedule/SelectScheduleByResponsable.php";
                }
                if (url != null) {
                    HttpPost post = new HttpPost(url);
                    post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    is = hc.execute(post).getEntity().getContent();
                }
            } catch (Exception e) {
                if (this.appUser != null) {
                    Log.e("log_tag", "Error when updating game from php UpdateScheduleByAppUser" + e.toString());
                }
                if (this.responsable != null) {
                    Log.e("log_tag", "Error when updating game from php UpdateScheduleByResponsable" + e.toString());
                }
            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    sb.append(line);
                }
                String result = sb.toString();
                DecodeUpdatedSchedule(result);
                Log.i("log_tag", "json UpdateScheduleByAppUser" + String.valueOf(result));
            } catch (Exception e2) {
                Log.e("log_tag", "Error converting result UpdateScheduleByAppUser" + e2.toString());
            }
        }

        /**
         * SELECT * maps columns by position, so the table order must run idSchedule through
         * Visible.
         */
        public List<Schedule> SelectScheduleList() {
            Cursor c = db.rawQuery("SELECT * FROM Schedule;", null);
            List<Schedule> schedules = new ArrayList();
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    while (true) {
                        Schedule prod = new Schedule();
                        prod.setIdSchedule(c.getInt(0));
                        prod.setIdResponsable(c.getInt(1));
                        prod.setDate(c.getString(2));
                        prod.setTime(c.getString(3));
                        prod.setActivated(c.getInt(4));
                        prod.setVisible(c.getInt(5));
                        schedules.add(prod);
                        if (!c.moveToNext()) {
                            break;
                        }
                    }
                }
            }
            c.close();
            return schedules;
        }

        /**
         * The same merge rules apply: hidden local rows are not written, deactivated ones stay
         * deactivated, and others take the server values. Returns 1 on success and 0 on a
         * JSONException.
         */
        public int DecodeUpdatedSchedule(String json) {
            int AlreadyAdded = 0;
            int i = 0;
            try {
                JSONArray jArray = new JSONArray(String.valueOf(json));
                while (i < jArray.length()) {
                    JSONObject ja_data = jArray.getJSONObject(i);
                    Schedule schedule = new Schedule();
                    schedule.setIdSchedule(ja_data.getInt("idSchedule"));
                    schedule.setIdResponsable(ja_data.getInt("idResponsable"));
                    schedule.setDate(ja_data.getString("StartDate"));
                    schedule.setTime(ja_data.getString("StartTime"));
                    schedule.setActivated(ja_data.getInt("Activated"));
                    schedule.setVisible(1);
                    // Re-reads the table for each item, as in PhpUpdateSchedule, so writes for
                    // earlier items are seen.
                    List<Schedule> schedules = SelectScheduleList();
                    AlreadyAdded = 0;
                    int j = 0;
                    // Locally hidden schedules are skipped; locally deactivated ones stay deactivated
                    while (j < schedules.size()) {
                        if (schedules.get(j).getIdSchedule() == schedule.getIdSchedule()) {
                            if (schedules.get(j).getVisible() == 0) {
                                schedule.setVisible(0);
                                schedule.setActivated(0);
                                AlreadyAdded = 1;
                                break;
                            } else if (schedules.get(j).getActivated() == 0) {
                                schedule.setVisible(1);
                                schedule.setActivated(0);
                                AlreadyAdded = 0;
                                break;
                            }
                        }
                        j++;
                    }
                    if (AlreadyAdded == 0) {
                        UpdateSchedule(schedule);
                    }
                    i++;
                }
                return 1;
            } catch (JSONException e) {
                return 0;
            }
        }
    }

    /**
     * Returns visible schedules that start after today and are linked to at least one list in
     * AppUserList_has_Schedule and reachable from responsable r. DISTINCT drops repeats when a
     * schedule is linked through several lists. Today's schedules are excluded because every
     * branch requires StartDate to be strictly greater than today.
     */
    public List<Schedule> SelectScheduleListByidResponsable(Responsable r) {
                // The three entries hold the same id because the SQL uses r three times and each
                // placeholder is bound by position: company match for list -1, owner of a private
                // list, and company match for a public list.
                String clausula[] = {String.valueOf(r.GetidResponsable()), String.valueOf(r.GetidResponsable()), String.valueOf(r.GetidResponsable())};
                // The left join keeps links with no matching AppUserList row and leaves their AUL
                // columns null. The first branch tests AHS.idAppUserList directly, while the other
                // two need a real AUL row for isPrivate to match. The company branches accept a
                // schedule whose idResponsable shares an idCompany with r in
                // Responsable_has_AppUser.
                Cursor c = db.rawQuery(
                                "Select DISTINCT S.* FROM Schedule S " +
                                " inner join AppUserList_has_Schedule AHS on S.idSchedule = AHS.idSchedule " +
                                "left join AppUserList AUL on AHS.idAppUserList=AUL.idAppUserList  \n" +
                                "WHERE S.Visible = 1 AND (\n" +
                                "(\n" +
                                "    AHS.idAppUserList = -1 AND S.StartDate > strftime('%Y%m%d', date('now')) AND S.idResponsable IN (" +
                                "SELECT Distinct(idResponsable) FROM Responsable_has_AppUser WHERE idCompany IN (Select Distinct(idCompany)" +
                                " FROM Responsable_has_AppUser WHERE idResponsable = ?))\n" +
                                ")\n" +
                                "OR \n" +
                                "(\n" +
                                "   AUL.isPrivate = 1 AND S.StartDate > strftime('%Y%m%d', date('now')) AND AUL.idResponsable = ?\n" +
                                ")\n" +
                                "OR \n" +
                                "(\n" +
                                "   AUL.isPrivate = 0 AND S.idResponsable IN (SELECT Distinct(idResponsable) FROM Responsable_has_AppUser WHERE idCompany IN" +
                                " (Select Distinct(idCompany) FROM Responsable_has_AppUser WHERE idResponsable = ?))  AND S.StartDate > strftime('%Y%m%d', date('now'))\n" +
                                ")); ",
                        clausula);
                List<Schedule> schedules = new ArrayList();
                if (c.getCount() > 0) {
                    if (c.moveToFirst()) {
                        while (true) {
                            Schedule prod = new Schedule();
                            prod.setIdSchedule(c.getInt(0));
                            prod.setIdResponsable(c.getInt(1));
                            prod.setDate(c.getString(2));
                            prod.setTime(c.getString(3));
                            prod.setActivated(c.getInt(4));
                            prod.setVisible(c.getInt(5));
                            schedules.add(prod);
                            if (!c.moveToNext()) {
                                break;
                            }
                        }
                    }
                }
                c.close();
                return schedules;
            }

    /**
     * Returns visible schedules that start today, by SQLite's UTC date('now'), whose responsable
     * is linked to app user m in Responsable_has_AppUser and that appear in
     * AppUserList_has_Schedule. Both placeholders take m's id. Because AND binds tighter than OR,
     * the first branch already admits every such schedule whatever list links it; the
     * idAppUserList = -1 branch repeats the same date and responsable tests.
     */
    public List<Schedule> SelectScheduleListByAppUser(AppUser m) {
        String clausula[] = {String.valueOf(m.GetidAppUser()), String.valueOf(m.GetidAppUser())};
        Cursor c = db.rawQuery(
                "Select DISTINCT S.* FROM Schedule S "+
                " inner join AppUserList_has_Schedule AHS on S.idSchedule = AHS.idSchedule" +
                " left join AppUserList AUL on AHS.idAppUserList=AUL.idAppUserList  \n" +
                "WHERE  S.Visible = 1 AND (( S.StartDate = strftime('%Y%m%d', date('now')) " +
                " AND S.idResponsable IN ( Select Distinct(idResponsable) FROM Responsable_has_AppUser WHERE idAppUser = ? )" +
                " OR( AHS.idAppUserList = -1 AND S.StartDate = strftime('%Y%m%d', date('now'))" +
                " AND S.idResponsable IN (SELECT Distinct(idResponsable) FROM Responsable_has_AppUser WHERE idAppUser = ?))));",
                clausula);
        List<Schedule> schedules = new ArrayList();
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                while (true) {
                    Schedule prod = new Schedule();
                    prod.setIdSchedule(c.getInt(0));
                    prod.setIdResponsable(c.getInt(1));
                    prod.setDate(c.getString(2));
                    prod.setTime(c.getString(3));
                    prod.setActivated(c.getInt(4));
                    prod.setVisible(c.getInt(5));
                    schedules.add(prod);
                    if (!c.moveToNext()) {
                        break;
                    }
                }
            }
        }
        c.close();
        return schedules;
    }

    /**
     * Starts the upload and returns at once. The caller learns nothing about success, and the
     * local table is not touched.
     */
    public void UploadScheduleListToServer(Schedule schedule, List<ScheduleHasGame> scheduleHasGameList, Aplicacion app,SessionAssistantStepper sessionAssistantStepper) {
        new PHPConnInsertSchedule(schedule,scheduleHasGameList, app, sessionAssistantStepper).execute();
    }

    /**
     * Posts one schedule and its games to the insert endpoint on a background thread. Only
     * idSchedule, idResponsable, StartDate, StartTime and Activated are sent for the schedule;
     * Visible is not.
     */
    private static class PHPConnInsertSchedule extends AsyncTask{
        Aplicacion app;
        Schedule schedule;
        List<ScheduleHasGame> scheduleHasGameList;
        SessionAssistantStepper sessionAssistantStepper;

        public PHPConnInsertSchedule(Schedule schedule, List<ScheduleHasGame> sc, Aplicacion ap, SessionAssistantStepper ss){
            this.sessionAssistantStepper = ss;
            this.schedule = schedule;
            this.scheduleHasGameList = sc;
            this.app = ap;
        }


        /**
         * Runs the request off the UI thread; the null result leaves onPostExecute with nothing to
         * act on.
         */
        protected Object doInBackground(Object... objects) {
            connect(schedule,scheduleHasGameList);

            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Games are sent as gameNumber plus indexed pairs. With two games the body carries
         * gameNumber=2, idGame0, Time0, idGame1 and Time1, so indexes run from 0 to gameNumber-1.
         * An empty list sends gameNumber=0 and no pairs.
         */
        private void connect(Schedule scheduleOut, List<ScheduleHasGame> shgOutList) {
            List<NameValuePair> nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("idSchedule", String.valueOf(scheduleOut.getIdSchedule())));
            nameValuePairs.add(new BasicNameValuePair("idResponsable", String.valueOf(scheduleOut.getIdResponsable())));
            nameValuePairs.add(new BasicNameValuePair("StartDate", String.valueOf(scheduleOut.getDate())));
            nameValuePairs.add(new BasicNameValuePair("StartTime", String.valueOf(scheduleOut.getTime())));
            nameValuePairs.add(new BasicNameValuePair("Activated", String.valueOf(scheduleOut.getActivated())));
            nameValuePairs.add(new BasicNameValuePair("gameNumber", String.valueOf(shgOutList.size())));
            for(int i = 0;i<shgOutList.size();i++){
                nameValuePairs.add(new BasicNameValuePair("idGame"+i, String.valueOf(shgOutList.get(i).getIdGame())));
                nameValuePairs.add(new BasicNameValuePair("Time"+i, String.valueOf(shgOutList.get(i).getTime())));
            }

            try {
                HttpClient hc = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://www.scheduler-api.example/Php/Basics/insertScheduleList.php");
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // The reply body is fetched but not read, so nothing from the server reaches the
                // app. Any exception, including one from building the entity, is logged and
                // dropped.
                hc.execute(post).getEntity().getContent();
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
            }
        }
        protected void onPostExecute(Object on){
        }
    }
    /**
     * Merges a JSON array of server schedules into the table with the same rules as
     * DecodeUpdatedSchedule, but reads the local rows once before parsing. If the array holds the
     * same idSchedule twice, the second copy is compared against the table as it was before the
     * call, not against what the first copy wrote, and both are upserted in order. Returns 1 on
     * success and 0 on a JSONException.
     */
    public static int DecodeUpdatedScheduleOT2(String json){
        Cursor c = db.rawQuery("SELECT * FROM Schedule;",null);
        List<Schedule> schedules = new ArrayList();
        if(c.getCount()>0){
            if(c.moveToFirst()){
                // The do-while handles the row already positioned by moveToFirst, then advances
                // until moveToNext fails.
                do {
                    Schedule prod = new Schedule();
                    prod.setIdSchedule(c.getInt(0));
                    prod.setIdResponsable(c.getInt(1));
                    prod.setDate(c.getString(2));
                    prod.setTime(c.getString(3));
                    prod.setActivated(c.getInt(4));
                    prod.setVisible(c.getInt(5));
                    schedules.add(prod);
                }while (c.moveToNext());
            }
        }
        c.close();
        try {
            JSONArray jArray = new JSONArray(String.valueOf(json));
            boolean AlreadyAdded = false;

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject ja_data = jArray.getJSONObject(i);
                Schedule schedule = new Schedule();
                schedule.setIdSchedule(ja_data.getInt("idSchedule"));
                schedule.setIdResponsable(ja_data.getInt("idResponsable"));
                schedule.setDate(ja_data.getString("StartDate"));
                schedule.setTime(ja_data.getString("StartTime"));
                schedule.setActivated(ja_data.getInt("Activated"));
                schedule.setVisible(1);


                // Reset for each item, so a hidden match on one item does not stop the next from
                // being written.
                AlreadyAdded = false;
                // Locally hidden schedules are skipped; locally deactivated ones stay deactivated
                for(int j = 0; j<schedules.size();j++) {
                    if(schedules.get(j).getIdSchedule() == schedule.getIdSchedule()){
                        if(schedules.get(j).getVisible()==0){
                            schedule.setVisible(0);
                            schedule.setActivated(0);
                            AlreadyAdded = true;
                            break;
                        }else {
                            if(schedules.get(j).getActivated()==0){
                                schedule.setVisible(1);
                                schedule.setActivated(0);
                                break;
                            }
                        }
                    }
                }
                // Only a hidden local match sets AlreadyAdded; a deactivated match is still
                // written, with Activated forced to 0.
                if(!AlreadyAdded){
                    UpdateSchedule(schedule);
                }
            }

            return 1;
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * Merges a JSON string supplied by the caller instead of downloading one: the constructor
     * takes the string and doInBackground decodes it off the UI thread. Nothing is reported back,
     * and onPostExecute does nothing.
     */
    public static class PhpUpdateScheduleOT extends AsyncTask{

        /**
         * The JSON payload given to the constructor; connect logs it and decodes it.
         */
        String cuatro;
        public PhpUpdateScheduleOT(String c){
            this.cuatro = c;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            connect(cuatro);
            return null;
        }

        protected void onPreExecute(){
            super.onPreExecute();
        }

        /**
         * Logs and decodes the field cuatro; doInBackground passes that same field in as c.
         */
        private void connect(String c){
            Log.d("04GRAN FROGA: ",cuatro);
            DecodeUpdatedScheduleOT(cuatro);
        }

        /**
         * Uses the same positional mapping as the other SELECT * readers, so column order in the
         * table must match.
         */
        public List<Schedule> SelectScheduleList() {
            Cursor c = db.rawQuery("SELECT * FROM Schedule;", null);
            List<Schedule> schedules = new ArrayList();
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    while (true) {
                        Schedule prod = new Schedule();
                        prod.setIdSchedule(c.getInt(0));
                        prod.setIdResponsable(c.getInt(1));
                        prod.setDate(c.getString(2));
                        prod.setTime(c.getString(3));
                        prod.setActivated(c.getInt(4));
                        prod.setVisible(c.getInt(5));
                        schedules.add(prod);
                        if (!c.moveToNext()) {
                            break;
                        }
                    }
                }
            }
            c.close();
            return schedules;
        }

        /**
         * Applies the same merge rules as DecodeUpdatedSchedule and reloads the local table for
         * each item. The debug logs print the raw payload and each idResponsable. A JSONException
         * returns 0 after any earlier items have been written.
         */
        public int DecodeUpdatedScheduleOT(String json){
            Log.d("04-1hola?","am i here?");

            Log.d("04-2hola?","am i here? " + json );
            try{
                int AlreadyAdded;
                JSONArray jArray = new JSONArray(String.valueOf(json));
                for (int i = 0;i<jArray.length();i++){
                    // Reset for each item, so a hidden match on one item does not suppress the
                    // write for the next.
                    AlreadyAdded = 0;
                    JSONObject ja_data = jArray.getJSONObject(i);
                    Schedule schedule = new Schedule();
                    schedule.setIdSchedule(ja_data.getInt("idSchedule"));
                    schedule.setIdResponsable(ja_data.getInt("idResponsable"));
                    Log.d("04-3hola?","am i here? " + ja_data.getInt("idResponsable") + "");
                    schedule.setDate(ja_data.getString("StartDate"));
                    schedule.setTime(ja_data.getString("StartTime"));
                    schedule.setActivated(ja_data.getInt("Activated"));
                    schedule.setVisible(1);
                    List<Schedule> schedules = SelectScheduleList();
                    // Locally hidden schedules are skipped; locally deactivated ones stay deactivated
                    for (int j = 0;j<schedules.size();j++){
                        if(schedules.get(j).getIdSchedule()==schedule.getIdSchedule()){
                            if(schedules.get(j).getVisible()==0){
                                schedule.setVisible(0);
                                schedule.setActivated(0);
                                AlreadyAdded = 1;
                                break;
                            }
                            else{
                                if(schedules.get(j).getActivated()==0){
                                    schedule.setVisible(1);
                                    schedule.setActivated(0);
                                    AlreadyAdded = 0;
                                    break;
                                }
                            }
                        }
                    }
                    if(AlreadyAdded == 0){
                        UpdateSchedule(schedule);
                    }
                }
                return 1;
            }catch (JSONException e){
                return 0;
            }
        }

        @Override
        protected void onPostExecute(Object o) {

        }
    }
}
