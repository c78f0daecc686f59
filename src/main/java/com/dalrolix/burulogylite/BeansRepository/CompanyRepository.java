/*
 * Stores companies in a local SQLite Company table and fills that table from PHP endpoints during
 * login. Two AsyncTasks post either a responsable id or an app user id and parse the JSON array
 * reply. They upsert each company through UpdateCompany, which updates by idCompany and inserts
 * when nothing matched. When a task finishes, it hands control back to LoginManager, so the
 * company rows are stored before the next download begins; the app-user task also passes
 * LoginManager the company it parsed. The select methods read rows back by column position into
 * Company beans.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.util.Log;

import com.dalrolix.burulogylite.Login.LoginManager;
import com.dalrolix.burulogylite.beans.AppUser;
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

public class CompanyRepository {
    /**
     * Declares no members of its own; it only brings in the constants of BaseColumns.
     */
    public static abstract class FeedCompany implements BaseColumns {

    }
    public static final String TABLE_NAME = "Company";
    public static final String COLUMN_NAME_COMPANY_ID = "idCompany";
    public static final String COLUMN_NAME_COMPANY_NAME = "CompanyName";
    public static final String COLUMN_NAME_CONTACT_EMAIL = "ContactEmail";
    public static final String COLUMN_NAME_CONTACT_PHONE = "ContactPhone";
    public static final String COLUMN_NAME_CONTACT_PERSON_NAME = "ContactPersonName";
    public static final String COLUMN_NAME_COMPANY_PHOTO = "CompanyPhoto";

    private SQLiteDatabase db;
    String[] columns = { COLUMN_NAME_COMPANY_ID, COLUMN_NAME_COMPANY_NAME, COLUMN_NAME_CONTACT_EMAIL, COLUMN_NAME_CONTACT_PHONE, COLUMN_NAME_CONTACT_PERSON_NAME, COLUMN_NAME_COMPANY_PHOTO};

    public CompanyRepository(SQLiteDatabase db) {
        this.db = db;
    }
    /**
     * The id is left out of the values, so an update never rewrites idCompany and uses the id only
     * in the where clause. Example: a company with id 4 that is not yet stored updates 0 rows and
     * is then inserted with id 4 through InsertCompany.
     */
    public void UpdateCompany(Company company){
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_COMPANY_NAME, company.GetCompanyName());
        values.put(COLUMN_NAME_CONTACT_EMAIL, company.GetContactEmail());
        values.put(COLUMN_NAME_CONTACT_PHONE, company.GetContactPhone());
        values.put(COLUMN_NAME_CONTACT_PERSON_NAME, company.GetContactPersonName());
        values.put(COLUMN_NAME_COMPANY_PHOTO, company.GetCompanyPhoto());

        String where = COLUMN_NAME_COMPANY_ID +" = "+ company.GetidCompany();
        int rowsAffected = db.update(TABLE_NAME, values, where, null);
        if(rowsAffected == 0){
            InsertCompany(company);
        }
    }
    public long InsertCompany(Company company){
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_COMPANY_ID, company.GetidCompany());
        values.put(COLUMN_NAME_COMPANY_NAME, company.GetCompanyName());
        values.put(COLUMN_NAME_CONTACT_EMAIL, company.GetContactEmail());
        values.put(COLUMN_NAME_CONTACT_PHONE, company.GetContactPhone());
        values.put(COLUMN_NAME_CONTACT_PERSON_NAME, company.GetContactPersonName());
        values.put(COLUMN_NAME_COMPANY_PHOTO, company.GetCompanyPhoto());

        // Returns the new row id, or -1 when the insert fails.
        return db.insert(TABLE_NAME,null,values);
    }

    /**
     * Finds the app user's first linked responsable through Responsable_has_AppUser (LIMIT 1
     * inside the subquery), then reads the companies linked to that responsable through
     * Company_has_Responsable. With several companies, the loop leaves the last row's values in
     * the bean; with none, an empty Company is returned rather than null.
     */
    public Company SelectCompanyByAppUser(AppUser appUser) {
        Company tempCompany = new Company();


        String[] args = {String.valueOf(appUser.GetidAppUser())};
        Cursor record = db.rawQuery("Select "+ CompanyRepository.TABLE_NAME+".* FROM "+ CompanyRepository.TABLE_NAME +" INNER JOIN Company_has_Responsable ON "+TABLE_NAME+"."+ CompanyRepository.COLUMN_NAME_COMPANY_ID+" = Company_has_Responsable.idCompany WHERE Company_has_Responsable.idResponsable = (Select Responsable_has_AppUser.idResponsable FROM Responsable_has_AppUser INNER JOIN AppUser ON Responsable_has_AppUser.idAppUser = AppUser.idAppUser WHERE AppUser.idAppUser = ? Limit 1) ", args);
        if (record.moveToFirst()) {
            do {
                // Positions 0 to 5 rely on Company.* returning the table's columns in the order
                // id, name, email, phone, contact person, photo.
                tempCompany.SetidCompany(record.getInt(0));
                tempCompany.SetCompanyName(record.getString(1));
                tempCompany.SetContactEmail(record.getString(2));
                tempCompany.SetContactPhone(record.getString(3));
                tempCompany.SetContactPersonName(record.getString(4));
                tempCompany.SetCompanyPhoto(record.getString(5));

            } while (record.moveToNext());
        }
        record.close();
        return tempCompany;
    }

    public Company SelectCompanyById(int idCompany) {
        Company tempCompany = new Company();
        String[] args = {String.valueOf(idCompany)};
        // LIMIT 1 means the do-while body runs at most once; when no row matches, an empty Company
        // is returned.
        Cursor record = db.rawQuery("Select * FROM "+TABLE_NAME +" WHERE "+ COLUMN_NAME_COMPANY_ID +" = ? Limit 1 ", args);
        if (record.moveToFirst()) {
            do {
                tempCompany.SetidCompany(record.getInt(0));
                tempCompany.SetCompanyName(record.getString(1));
                tempCompany.SetContactEmail(record.getString(2));
                tempCompany.SetContactPhone(record.getString(3));
                tempCompany.SetContactPersonName(record.getString(4));
                tempCompany.SetCompanyPhoto(record.getString(5));

            } while (record.moveToNext());
        }
        record.close();
        return tempCompany;
    }    public List<Company> SelectCompanyListFromSQLiteByResponsableId(int idResponsable){
        List<Company> CompanyList = new ArrayList<>();
        String[] args = {String.valueOf(idResponsable)};
        Cursor records = db.rawQuery("SELECT DISTINCT C.* " +
                " FROM Company C INNER JOIN Responsable_has_AppUser RhA on C." +COLUMN_NAME_COMPANY_ID+ " = RhA.idCompany WHERE RhA.idResponsable= ? ;", args);
        if(records.moveToFirst()){
            do{
                Company Company = new Company();
                Company.SetidCompany(records.getInt(0));
                Company.SetCompanyName(records.getString(1));
                Company.SetContactEmail(records.getString(2));
                Company.SetContactPhone(records.getString(3));
                Company.SetContactPersonName(records.getString(4));
                Company.SetCompanyPhoto(records.getString(5));
                CompanyList.add(Company);
            }while(records.moveToNext());

        }
        records.close();
        return CompanyList;
    }

    public List<Company> SelectAllCompanys(){
        List<Company> CompanyList = new ArrayList<>();
        // Local list in the same order as the columns field, so the positional reads below line up
        // with the projection.
        String[] columns = {COLUMN_NAME_COMPANY_ID, COLUMN_NAME_COMPANY_NAME, COLUMN_NAME_CONTACT_EMAIL, COLUMN_NAME_CONTACT_PHONE, COLUMN_NAME_CONTACT_PERSON_NAME, COLUMN_NAME_COMPANY_PHOTO};
        Cursor records = db.query(TABLE_NAME, columns, null, null, null, null, null);
        if(records.moveToFirst()){
            do{
                Company Company = new Company();
                Company.SetidCompany(records.getInt(0));
                Company.SetCompanyName(records.getString(1));
                Company.SetContactEmail(records.getString(2));
                Company.SetContactPhone(records.getString(3));
                Company.SetContactPersonName(records.getString(4));
                Company.SetCompanyPhoto(records.getString(5));
                CompanyList.add(Company);
            }while(records.moveToNext());

        }
        records.close();
        return CompanyList;
    }

//    This method will download the information from company for the responsable
    public void RunConnectionCompany(ProgressDialog progressDialog, Responsable responsable, LoginManager loginManager){
        ConnectionCompany connectionCompany = new ConnectionCompany(progressDialog, responsable, loginManager);
        connectionCompany.execute();
    }


//    This method will download the information from company for the appuser
    public void RunConnectionCompany(ProgressDialog progressDialog, AppUser appUser, LoginManager loginManager){
        ConnectionCompanyByAppUser connectionCompanyByAppUser = new ConnectionCompanyByAppUser(progressDialog, appUser, loginManager);
        connectionCompanyByAppUser.execute();
    }

    /**
     * Inner rather than static, so its DecodeGetCompany can call the enclosing repository's
     * UpdateCompany and write to that repository's database.
     */
    public class ConnectionCompany extends AsyncTask {
        Responsable responsable;
        String result;
        LoginManager loginManager;
        ProgressDialog progressDialog;

        public ConnectionCompany(ProgressDialog progressDialog , Responsable responsable, LoginManager loginManager){
            this.responsable = responsable;
            this.loginManager = loginManager;
            this.progressDialog = progressDialog;

        }
        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on the worker thread; the network call, the parsing and the SQLite writes all
            // happen inside this call.
            result = GetCompanyFromResponsablePHP(responsable.GetidResponsable());
        return null;
        }

        @Override
        protected void onPreExecute() {
         super.onPreExecute();
         // Switches the dialog to a horizontal bar so that the numeric progress is shown.
         progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
         progressDialog.setProgress(50);
        }

        @Override
        protected void onPostExecute(Object o) {
            // Runs on the UI thread after the companies are stored, passing the same dialog and
            // responsable to LoginManager's next download.
            loginManager.DownloadResponsableHasAppUser(progressDialog, responsable);
        }

        /**
         * Returns the raw reply text, or an empty string when reading fails; storing the companies
         * happens inside this call, as a side effect.
         */
        private String GetCompanyFromResponsablePHP(int idResponsable){
            InputStream is = null;
            String result = "";
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Add values for POST request
            nameValuePairs.add(new BasicNameValuePair("idResponsable",String.valueOf(idResponsable)));


            //http post
            try{
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.example/Php/Login/getCompanyByResponsable.php");
                // Form-encodes the pair, so responsable id 12 is sent as idResponsable=12.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }catch(Exception e){
                // Only logged: with no stream, the reading step below throws and is caught,
                // leaving result empty.
                Log.e("log_tag","Error in http connection "+e.toString());
            }
            //convert response to string
            try{
                // Decodes as ISO-8859-1 and joins the lines without separators into one string.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result=sb.toString();
                // Rows are written before the text is returned, so they are in SQLite by the time
                // onPostExecute calls LoginManager.
                DecodeGetCompany(result);
                Log.i("log_tag_company", "json" + result);
                return result;
            }catch(Exception e){
                Log.e("log_tag","Error converting result "+e.toString());
            }
            return result;
        }

        /**
         * Reads JSON keys named exactly like the SQLite columns, then builds a fresh Company for
         * each element and upserts it. A JSONException stops the loop and is logged, but elements
         * already handled stay stored; the result is 1 in every case.
         */
        private int DecodeGetCompany(String result){
            try{
                JSONArray jArray = new JSONArray(String.valueOf(result));
                JSONObject json_data;
                for(int n=0;n<jArray.length();n++){
                    json_data = jArray.getJSONObject(n);
                    Company company = new Company();
                    company.SetidCompany(json_data.getInt(COLUMN_NAME_COMPANY_ID));
                    company.SetCompanyName(json_data.getString(COLUMN_NAME_COMPANY_NAME));
                    company.SetContactEmail(json_data.getString(COLUMN_NAME_CONTACT_EMAIL));
                    company.SetContactPhone(json_data.getString(COLUMN_NAME_CONTACT_PHONE));
                    company.SetContactPersonName(json_data.getString(COLUMN_NAME_CONTACT_PERSON_NAME));
                    company.SetCompanyPhoto(json_data.getString(COLUMN_NAME_COMPANY_PHOTO));
                    UpdateCompany(company);
                }
            }
            catch(JSONException e){
                Log.e("log_tag", "Error parsing data "+e.toString());
            }
            return 1;
        }
    }

    // Downloads the company of the app user using getCompanyByAppUser PHP
    public class ConnectionCompanyByAppUser extends AsyncTask {
        AppUser appUser;
        String result;
        /**
         * Shared by the decoder and onPostExecute. After parsing, it holds the values of the last
         * array element, or stays an empty Company when the reply has none, and that object is
         * what LoginManager receives.
         */
        Company tempCompany = new Company();
        LoginManager loginManager;
        private ProgressDialog progressDialog = null;

        public ConnectionCompanyByAppUser(ProgressDialog progressDialog,AppUser appUser, LoginManager loginManager){
            this.appUser = appUser;
            this.loginManager = loginManager;
            this.progressDialog = progressDialog;
        }
        @Override
        protected Object doInBackground(Object[] params) {
            result = GetCompanyFromAppUserPHP(appUser.GetidAppUser());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Moves the dialog to 80 before the background work starts.
            progressDialog.setProgress(80);
        }

        @Override
        protected void onPostExecute(Object o) {
            // On the UI thread, in this order: fill the bar, dismiss the dialog, hand the parsed
            // company to LoginManager, then start the responsable-to-app-user download with the
            // same dialog object.
            progressDialog.setProgress(100);
            progressDialog.dismiss();
            loginManager.setCompanyforAppUser(tempCompany);
            loginManager.DownloadResponsableHasAppUser(progressDialog, appUser);
        }

        /**
         * Posts the app user's id as idAppUser and returns the raw reply, or an empty string when
         * reading fails; storing the companies happens inside this call.
         */
        private String GetCompanyFromAppUserPHP(int idAppUser){
            InputStream is = null;
            String result = "";
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Add values for POST request
            nameValuePairs.add(new BasicNameValuePair("idAppUser",String.valueOf(appUser.GetidAppUser())));

            //http post
            try{
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://api.example/Php/Login/getCompanyByAppUser.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }catch(Exception e){
                Log.e("log_tag","Error in http connection "+e.toString());
            }
            //convert response to string
            try{
                // Same decoding as the responsable task: ISO-8859-1 with the lines joined into one
                // string.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
                StringBuilder sb = new StringBuilder();
                sb.append(reader.readLine());
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result=sb.toString();
                DecodeGetCompany(result);
                Log.i("log_tag_company", "json" + result);
                return result;
            }catch(Exception e){
                Log.e("log_tag","Error converting result "+e.toString());
            }
            return result;
        }

        /**
         * Reuses the single tempCompany for every element. UpdateCompany reads its getters at call
         * time, so each element is still written as its own row. Example: elements with ids 3 and
         * 5 store both rows and leave tempCompany holding company 5. JSON errors are logged, and 1
         * is returned regardless.
         */
        private int DecodeGetCompany(String result){
            try{
                JSONArray jArray = new JSONArray(String.valueOf(result));
                JSONObject json_data;
                for(int n=0;n<jArray.length();n++){
                    json_data = jArray.getJSONObject(n);
                    tempCompany.SetidCompany(json_data.getInt(COLUMN_NAME_COMPANY_ID));
                    tempCompany.SetCompanyName(json_data.getString(COLUMN_NAME_COMPANY_NAME));
                    tempCompany.SetContactEmail(json_data.getString(COLUMN_NAME_CONTACT_EMAIL));
                    tempCompany.SetContactPhone(json_data.getString(COLUMN_NAME_CONTACT_PHONE));
                    tempCompany.SetContactPersonName(json_data.getString(COLUMN_NAME_CONTACT_PERSON_NAME));
                    tempCompany.SetCompanyPhoto(json_data.getString(COLUMN_NAME_COMPANY_PHOTO));
                    UpdateCompany(tempCompany);
                }
            }
            catch(JSONException e){
                Log.e("log_tag", "Error parsing data "+e.toString());
            }
            return 1;
        }
    }
}
