/*
 * Stores finished rounds in the local Round table and uploads them to server scripts, deleting
 * local rows only after an upload has gone through. DoPhpInsertRound posts one round as form
 * fields, while DoPhpInsertRounds sends a list as one JSON body under the key "datos". The counter
 * mecagoento is shared by the repository and the list upload task: onPreExecute sets it to 500,
 * which makes DoPhpInsertRounds skip new uploads, and a completed deletion or a failed request
 * puts it back to 0. A failed upload therefore leaves its rows stored for a later attempt.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.beans.Round;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoundRepository {
    /**
     * Only 0 and 500 are ever assigned, so the check against 5 in DoPhpInsertRounds works as an
     * on/off switch: 0 lets an upload start, 500 blocks it.
     */
    int mecagoento = 0;
    public static final String TABLE_NAME = "Round";
    public static final String COLUMN_NAME_ID_ROUND = "idRound";
    public static final String COLUMN_NAME_ID_APP_USER = "idAppUser";
    public static final String COLUMN_NAME_ID_LEVEL = "idLevel";
    public static final String COLUMN_NAME_ROUND_START_DATE = "RoundStartDate";
    public static final String COLUMN_NAME_TIME_SEG = "TimeSeg";
    public static final String COLUMN_NAME_HIT = "Hit";
    public static final String COLUMN_NAME_IS_CLUE = "isClue";

    /**
     * This order fixes the cursor indexes 0 to 6 read in SelectAllRounds.
     */
    String[] columns = {COLUMN_NAME_ID_ROUND, COLUMN_NAME_ID_APP_USER, COLUMN_NAME_ID_LEVEL, COLUMN_NAME_ROUND_START_DATE, COLUMN_NAME_TIME_SEG, COLUMN_NAME_HIT, COLUMN_NAME_IS_CLUE};

    private SQLiteDatabase db;

    public RoundRepository(SQLiteDatabase db) {
        this.db = db;
    }


    /**
     * TimeSeg is read as a float and the other numeric columns as ints; an empty table gives an
     * empty list.
     */
    public List<Round> SelectAllRounds() {
        List<Round> roundList = new ArrayList<>();
        Cursor cursor = db.query(RoundRepository.TABLE_NAME, columns, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Round round = new Round();
                round.SetidRound(cursor.getInt(0));
                round.SetidAppUser(cursor.getInt(1));
                round.SetidLevel(cursor.getInt(2));
                round.SetRoundStartDate(cursor.getString(3));
                round.SetTimeSeg(cursor.getFloat(4));
                round.SetHit(cursor.getInt(5));
                round.SetisClue(cursor.getInt(6));
                roundList.add(round);
            } while(cursor.moveToNext());
        }
        cursor.close();
        return roundList;
    }

    /**
     * Counts rows by querying only the id column and taking the cursor's row count.
     */
    public int SelectRoundsCount() {
        String[] columnsC = {COLUMN_NAME_ID_ROUND};
        Cursor cursor = db.query(RoundRepository.TABLE_NAME, columnsC, null, null, null, null, null);
        int icount = cursor.getCount ();
        cursor.close();
        return icount;
    }




    /**
     * idRound is left out, so the stored id comes from the table definition rather than from the
     * Round object; returns the new row id, or -1 on failure.
     */
    public long InsertRound(Round round){
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID_APP_USER, round.GetidAppUser());
        values.put(COLUMN_NAME_ID_LEVEL, round.GetidLevel());
        values.put(COLUMN_NAME_ROUND_START_DATE, round.GetRoundStartDate());
        values.put(COLUMN_NAME_TIME_SEG, round.GetTimeSeg());
        values.put(COLUMN_NAME_HIT, round.GetHit());
        values.put(COLUMN_NAME_IS_CLUE, round.GetisClue());

        return db.insert(TABLE_NAME, null, values);
    }

    /**
     * Deletes by bound id; a round whose id is not stored changes nothing.
     */
    public void DeleteRound(Round round) {
        String query = COLUMN_NAME_ID_ROUND + " =?";
        String[] whereArgs = { String.valueOf(round.GetidRound()) };
        db.delete(TABLE_NAME, query, whereArgs);
    }

    private void DeleteAllRound(){
        db.delete(TABLE_NAME, null, null);
        mecagoento = 0;
    }

    /**
     * Each round is deleted by its own id, so rows added after the list was built survive. The
     * counter is reset even for an empty list, which reopens the gate in DoPhpInsertRounds.
     */
    public void DeleteRounds(List<Round> roundList){
        for (Round round : roundList) {
            DeleteRound(round);
        }
        mecagoento = 0;
    }

    /**
     * Not gated by the counter: every call starts its own upload task.
     */
    public void DoPhpInsertRound(Round round) {
        PHPConnInsertRound conn = new PHPConnInsertRound(round);
        conn.execute();
    }

    /**
     * When an upload is pending this returns without doing anything, and the passed rounds are
     * simply not sent by this call. For example, with the counter at 500 the check 500 < 5 fails
     * and no task starts, so the caller must try again later for those rows to be uploaded.
     */
    public void DoPhpInsertRounds(List<Round> rounds) {
        Log.d("0000 cuanto lleva? ", " " + mecagoento);
        // mecagoento is raised while an upload is pending and reset once the sent rounds are deleted or the upload fails
        if (mecagoento < 5 ) {
            PHPConnInsertRounds conn = new PHPConnInsertRounds(rounds);
            conn.execute();
        }
    }

    /**
     * An inner class so a successful post can delete the round through the enclosing repository.
     */
    private class PHPConnInsertRound extends AsyncTask {
        Round round;

        public PHPConnInsertRound(Round round){
            this.round = round;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            connect();
            return null;
        }

        /**
         * Field names reuse the column names. The local row is deleted only after execute and
         * getContent both return; if either throws, the error is logged and the round stays
         * stored.
         */
        private void connect() {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair(COLUMN_NAME_ID_APP_USER,String.valueOf(round.GetidAppUser())));
            nameValuePairs.add(new BasicNameValuePair(COLUMN_NAME_ID_LEVEL,String.valueOf(round.GetidLevel())));
            nameValuePairs.add(new BasicNameValuePair(COLUMN_NAME_ROUND_START_DATE,String.valueOf(round.GetRoundStartDate())));
            nameValuePairs.add(new BasicNameValuePair(COLUMN_NAME_TIME_SEG,String.valueOf(round.GetTimeSeg())));
            nameValuePairs.add(new BasicNameValuePair(COLUMN_NAME_HIT,String.valueOf(round.GetHit())));
            nameValuePairs.add(new BasicNameValuePair(COLUMN_NAME_IS_CLUE,String.valueOf(round.GetisClue())));

            HttpClient httpclient=null;

            try{
                httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.quizapp.example/Php/Score/insertRound.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                entity.getContent();
                DeleteRound(round);
            }catch(Exception e){
                Log.e("log_tag", "Error in http connection "+e.toString());
            }
        }
        @Override
        protected void onPostExecute(Object result) {
        }
    }

    /**
     * An inner class so it can read and reset the enclosing repository's counter and delete the
     * uploaded rounds.
     */
    private class PHPConnInsertRounds extends AsyncTask {

        List<Round> rounds;


        public PHPConnInsertRounds(List<Round> rounds){
            this.rounds = rounds;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                connect();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work, so the counter is already 500 when
            // the next DoPhpInsertRounds call on that thread checks it.
            Log.d("0001 cuanto lleva? ", " " + mecagoento);
            mecagoento = 500;
            Log.d("0002 cuanto lleva? ", " " + mecagoento);
        }

        /**
         * Builds a body of the form {"datos":[{...},{...}]}, one object per round. A round whose
         * put throws is logged and left out of the array. An empty list adds no "datos" key, so
         * the body is just an empty object.
         */
        private void connect() throws UnsupportedEncodingException {
            Log.d("PHPConnInsertRounds", "entra");
            JSONObject json = new JSONObject();
            JSONArray JSONRounds = new JSONArray();
            JSONObject jsonIn;
            for(int i = 0; i<rounds.size(); i++) {
                jsonIn = new JSONObject();
                try {
                    jsonIn.put(COLUMN_NAME_ID_APP_USER, rounds.get(i).GetidAppUser());
                    jsonIn.put(COLUMN_NAME_ID_LEVEL, rounds.get(i).GetidLevel());
                    jsonIn.put(COLUMN_NAME_ROUND_START_DATE, rounds.get(i).GetRoundStartDate());
                    jsonIn.put(COLUMN_NAME_TIME_SEG, rounds.get(i).GetTimeSeg());
                    jsonIn.put(COLUMN_NAME_HIT, rounds.get(i).GetHit());
                    jsonIn.put(COLUMN_NAME_IS_CLUE, rounds.get(i).GetisClue());
                    JSONRounds.put(jsonIn);
                    json.put("datos", JSONRounds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Log.d("PHPConnInsertRounds","Objeto JSON: " + json.toString());
            StringEntity se = new StringEntity(json.toString());
            Log.d("PHPConnInsertRounds","Objeto stringEntity: " + se.toString());

            try {
                URL url = new URL("https://www.quizapp.example/Php/Score/insertRounds.php");
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.setDoOutput(true);

                DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
                dataOutputStream.writeBytes(json.toString());
                dataOutputStream.flush();
                dataOutputStream.close();

                // Reading the response to its end waits for the server to finish, and the lines
                // are only printed; deletion comes after this, so a failure anywhere in the block
                // keeps the rows.
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                String line;
                while ((line = br.readLine()) != null) {
                    System.out.println("LINE: " +line);
                }

                br.close();

                // Only the rounds sent are deleted: one stored meanwhile waits for the next upload
                DeleteRounds(rounds);

            } catch (Exception e) {
                // Resetting here reopens the gate, so the next DoPhpInsertRounds call can resend
                // the rows this attempt left in the table.
                mecagoento = 0;
                Log.e("PHPConnInsertRounds","error al enviar http");
            }
        }
        @Override
        protected void onPostExecute(Object result) {
        }
    }
}
