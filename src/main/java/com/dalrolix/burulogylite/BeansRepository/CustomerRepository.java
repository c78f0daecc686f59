/*
 * Keeps a local SQLite table of customers in step with a server. Rows are written column by column
 * from a Customer. UpdateCustomer matches on idCustomer and falls back to InsertCustomer when
 * nothing matched, and SelectCustomerByAppUser reads rows back by column position.
 * RunConnectionAppUserByidCompany starts a background task that posts the company id, joins the
 * response into one string, parses it as a JSON array and upserts each element through the outer
 * class's database, then hands control back to the CompanyChooser on the UI thread. Network, parse
 * and storage errors are logged and swallowed, so the chooser is called either way.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.Login.CompanyChooser;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Company;
import com.dalrolix.burulogylite.beans.Customer;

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

public class CustomerRepository {
    /**
     * Set once by the constructor and used by every query here, including the upserts done by the
     * inner download task, which reaches it through its enclosing instance.
     */
    private SQLiteDatabase db;
    public static final String TABLE_NAME = "Customer";
    public static final String COLUMN_NAME_ID_CUSTOMER = "idCustomer";
    public static final String COLUMN_NAME_ID_COMPANY = "idCompany";
    public static final String COLUMN_NAME_ID_APPUSER = "idAppUser";
    public static final String COLUMN_NAME_NAME= "Name";
    public static final String COLUMN_NAME_SURNAME= "SurName";
    public static final String COLUMN_NAME_ID_CARD_NUMBER = "IdCardNumber";
    public static final String COLUMN_NAME_POSTAL_ADDRESS= "PostalAddress";
    public static final String COLUMN_NAME_POSTAL_CODE= "PostalCode";
    public static final String COLUMN_NAME_BIRTH_DATE= "BirthDate";
    public static final String COLUMN_NAME_GENDER = "Gender";

    public static final String COLUMN_NAME_EMAIL = "Email";
    public static final String COLUMN_NAME_PHONE1 = "Phone1";
    public static final String COLUMN_NAME_PHONE2= "Phone2";
    public static final String COLUMN_NAME_ADITIONAL_INFORMATION= "AditionalInformation";
    public static final String COLUMN_NAME_CIVIL_STATE= "CivilState";
    public static final String COLUMN_NAME_DETERIORATION= "Deterioration";
    public static final String COLUMN_NAME_SCHOOLING = "Schooling";


    /**
     * The order of this array fixes the cursor positions read in SelectCustomerByAppUser: index 0
     * is idCustomer, 7 is PostalCode and 16 is Schooling. Adding or reordering a column here means
     * shifting every getInt/getString index there.
     */
    String[] columns = {
            COLUMN_NAME_ID_CUSTOMER,
            COLUMN_NAME_ID_COMPANY,
            COLUMN_NAME_ID_APPUSER,
            COLUMN_NAME_NAME,
            COLUMN_NAME_SURNAME,
            COLUMN_NAME_ID_CARD_NUMBER,
            COLUMN_NAME_POSTAL_ADDRESS,
            COLUMN_NAME_POSTAL_CODE,
            COLUMN_NAME_BIRTH_DATE,
            COLUMN_NAME_GENDER,
            COLUMN_NAME_EMAIL,
            COLUMN_NAME_PHONE1,
            COLUMN_NAME_PHONE2,
            COLUMN_NAME_ADITIONAL_INFORMATION,
            COLUMN_NAME_CIVIL_STATE,
            COLUMN_NAME_DETERIORATION,
            COLUMN_NAME_SCHOOLING

    };

    /**
     * Constructor
     * @param database
     */
    public CustomerRepository(SQLiteDatabase database) {
        // The handle is only stored; nothing in this class opens or closes it, so it must stay
        // open for as long as this repository or its download task uses it.
        db = database;
    }


    /**
     * Insert and return the row ID where it was inserted
     * @param aCustomer
     */
    public long InsertCustomer(final Customer aCustomer){
        // idCustomer is written explicitly, so the local row carries the same id as the Customer
        // object. SQLiteDatabase.insert returns -1 instead of throwing when the insert fails, and
        // that value is passed straight back to the caller.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME_ID_CUSTOMER, aCustomer.getIdCustomer());
        contentValues.put(COLUMN_NAME_ID_COMPANY, aCustomer.getIdCompany());
        contentValues.put(COLUMN_NAME_ID_APPUSER, aCustomer.getIdAppUser());
        contentValues.put(COLUMN_NAME_NAME, aCustomer.getName());
        contentValues.put(COLUMN_NAME_SURNAME, aCustomer.getSurName());
        contentValues.put(COLUMN_NAME_ID_CARD_NUMBER, aCustomer.getIdCardNumber());
        contentValues.put(COLUMN_NAME_POSTAL_ADDRESS, aCustomer.getPostalAddress());
        contentValues.put(COLUMN_NAME_POSTAL_CODE, aCustomer.getPostalCode());
        contentValues.put(COLUMN_NAME_BIRTH_DATE, aCustomer.getBirthDate());
        contentValues.put(COLUMN_NAME_GENDER, aCustomer.getGender());
        contentValues.put(COLUMN_NAME_EMAIL, aCustomer.getEmail());
        contentValues.put(COLUMN_NAME_PHONE1, aCustomer.getPhone1());
        contentValues.put(COLUMN_NAME_PHONE2, aCustomer.getPhone2());
        contentValues.put(COLUMN_NAME_ADITIONAL_INFORMATION, aCustomer.getAditionalInformation());
        contentValues.put(COLUMN_NAME_CIVIL_STATE, aCustomer.getCivilState());
        contentValues.put(COLUMN_NAME_DETERIORATION, aCustomer.getDeterioration());
        contentValues.put(COLUMN_NAME_SCHOOLING, aCustomer.getSchooling());

        return db.insert(TABLE_NAME,null,contentValues);
    }



    /**
     * Update, inserting the customer when no row was updated
     * @param aCustomer
     */
    public void UpdateCustomer(final Customer aCustomer){
        // Builds the same seventeen values as InsertCustomer; both lists must be changed together
        // when a column is added.
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_NAME_ID_CUSTOMER, aCustomer.getIdCustomer());
        contentValues.put(COLUMN_NAME_ID_COMPANY, aCustomer.getIdCompany());
        contentValues.put(COLUMN_NAME_ID_APPUSER, aCustomer.getIdAppUser());
        contentValues.put(COLUMN_NAME_NAME, aCustomer.getName());
        contentValues.put(COLUMN_NAME_SURNAME, aCustomer.getSurName());
        contentValues.put(COLUMN_NAME_ID_CARD_NUMBER, aCustomer.getIdCardNumber());
        contentValues.put(COLUMN_NAME_POSTAL_ADDRESS, aCustomer.getPostalAddress());
        contentValues.put(COLUMN_NAME_POSTAL_CODE, aCustomer.getPostalCode());
        contentValues.put(COLUMN_NAME_BIRTH_DATE, aCustomer.getBirthDate());
        contentValues.put(COLUMN_NAME_GENDER, aCustomer.getGender());
        contentValues.put(COLUMN_NAME_EMAIL, aCustomer.getEmail());
        contentValues.put(COLUMN_NAME_PHONE1, aCustomer.getPhone1());
        contentValues.put(COLUMN_NAME_PHONE2, aCustomer.getPhone2());
        contentValues.put(COLUMN_NAME_ADITIONAL_INFORMATION, aCustomer.getAditionalInformation());
        contentValues.put(COLUMN_NAME_CIVIL_STATE, aCustomer.getCivilState());
        contentValues.put(COLUMN_NAME_DETERIORATION, aCustomer.getDeterioration());
        contentValues.put(COLUMN_NAME_SCHOOLING, aCustomer.getSchooling());
        // The id is passed as a bound argument rather than concatenated into the clause.
        String where = COLUMN_NAME_ID_CUSTOMER + " =? ";
        String [] whereArgs = {String.valueOf(aCustomer.getIdCustomer())};
        int result = db.update(TABLE_NAME, contentValues, where, whereArgs);
        // update returns the number of rows changed, so 0 means no row has this idCustomer yet and
        // the customer is inserted instead; the insert's row id is not used.
        if (result == 0){
            InsertCustomer(aCustomer);
        }
    }

    

    /**
     * Select One Customer by his AppUser
     * @return the Customer 
     */
    public Customer SelectCustomerByAppUser(final AppUser aAppUser){
        // When no row matches, this freshly constructed Customer is returned as is rather than
        // null, so callers get an object with default field values.
        Customer result = new Customer();
        String where = COLUMN_NAME_ID_APPUSER + " =? ";
        String[] whereargs = {String.valueOf(aAppUser.GetidAppUser())};
        // Rows come back sorted by Name ignoring case, which decides which row wins in the loop
        // below.
        Cursor cursor = db.query(TABLE_NAME,
                columns,
                where,
                whereargs,
                null,
                null,
                COLUMN_NAME_NAME + " COLLATE NOCASE ASC");

        if(cursor.getCount() > 0){
            if (cursor.moveToFirst()){
                // Each row overwrites the same object, so with several customers for one app user
                // the result is the last by name: rows named "ana" and "Bea" return Bea.
                do
                {
                    // Positions 0 to 16 follow the columns array; PostalCode, BirthDate,
                    // Deterioration and Schooling are read as ints, the other non-id fields as
                    // strings.
                    result.setIdCustomer(cursor.getInt(0));
                    result.setIdCompany(cursor.getInt(1));
                    result.setIdAppUser(cursor.getInt(2));
                    result.setName(cursor.getString(3));
                    result.setSurName(cursor.getString(4));
                    result.setIdCardNumber(cursor.getString(5));
                    result.setPostalAddress(cursor.getString(6));
                    result.setPostalCode(cursor.getInt(7));
                    result.setBirthDate(cursor.getInt(8));
                    result.setGender(cursor.getString(9));
                    result.setEmail(cursor.getString(10));
                    result.setPhone1(cursor.getString(11));
                    result.setPhone2(cursor.getString(12));
                    result.setAditionalInformation(cursor.getString(13));
                    result.setCivilState(cursor.getString(14));
                    result.setDeterioration(cursor.getInt(15));
                    result.setSchooling(cursor.getInt(16));
                }while (cursor.moveToNext());
            }
        }

        // Closed before returning, including when no rows matched.
        cursor.close();
        return result;
    }

    /**
     * Downloads the customers of a company from the server and stores them locally
     */
    public void RunConnectionAppUserByidCompany(ProgressDialog aPro, Company aCompany, CompanyChooser companyChooser) {
        // execute returns at once; the download and storage finish later on a worker thread, and
        // the only completion signal is GoToUserChooser in onPostExecute.
        ConnectionCustomersByidCompany Connection = new ConnectionCustomersByidCompany(aPro, aCompany, companyChooser);
        Connection.execute();
    }

    /**
     * An inner, non-static class, so DecodeGetCustomers can call UpdateCustomer on the outer
     * repository's database.
     */
    public class ConnectionCustomersByidCompany extends AsyncTask<Object, Object, Object> {
        ProgressDialog progressDialog ;
        Company company;
        CompanyChooser companyChooser;
        /**
         * Receives the joined response text in doInBackground; onPostExecute's own parameter of
         * the same name hides it and receives the null that doInBackground returns.
         */
        String result;
        public ConnectionCustomersByidCompany(ProgressDialog aPro, Company aCompany, CompanyChooser aCompanyChooser) {
            company = aCompany;
            companyChooser = aCompanyChooser;
            progressDialog = aPro;
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            // Download, decoding and the SQLite writes all run here, off the UI thread.
            result = GetCustomerFromPHP(company);

            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts, moving the shared dialog to
            // 80.
            progressDialog.setProgress(80);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Called after doInBackground whether or not any customers were stored, since every
            // failure there is caught and only logged.
            companyChooser.GoToUserChooser(company);
        }

        private String GetCustomerFromPHP(Company company)
        {
            InputStream is = null;
            // This local shadows the task's result field; it stays empty when reading the response
            // fails.
            String result = "";
            // The request body carries a single form field, idCompany, holding the company's id.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            //http post
            nameValuePairs.add(new BasicNameValuePair(COLUMN_NAME_ID_COMPANY,String.valueOf(company.GetidCompany())));

            try{
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.app-backend.example/Php/Login/GetCustomersByidCompany.php");
                // The pairs are sent URL-encoded as the POST body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            }
            catch(Exception e)
            {
                // On any failure here the stream stays null, so the next block throws while
                // building its reader and logs a conversion error instead of parsing.
                Log.e("log_tag", "Error in http connection "+e.toString());
            }
            //convert response to string
            try{
                // Bytes are decoded as ISO-8859-1, one char per byte, with an 8-char read buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),8);
                StringBuilder sb = new StringBuilder();
                // The first line is appended before the loop and later lines are joined with no
                // separator, so a multi-line response becomes one line; for an empty body readLine
                // returns null and the text "null" is appended.
                sb.append(reader.readLine());

                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                result=sb.toString();
                reader.close();


                // Decoding and storing happen before the log call; JSON errors are handled inside
                // DecodeGetCustomers, so this catch sees read failures and runtime errors from the
                // database writes.
                DecodeGetCustomers(result);
                Log.i("log_tag_responsable", "json"+result);

            }
            catch(Exception e){
                Log.e("log_tag", "Error converting result "+e.toString());
            }

            // Returns the joined response, or an empty string if reading failed.
            return result;
        }

        private int DecodeGetCustomers(String jsonResult){
            try {
                Customer customer;
                // String.valueOf leaves a String unchanged; the text must be a JSON array at its
                // top level or the constructor throws JSONException.
                JSONArray jArray = new JSONArray(String.valueOf(jsonResult));
                // Each element is upserted on its own with no surrounding transaction, so if
                // element 3 fails to parse, elements 0 to 2 stay stored.
                for(int i=0; i < jArray.length();i++) {

                    JSONObject json_data = jArray.getJSONObject(i);

                    customer = new Customer();
                    /**
                     *Variables from callback
                     */
                    customer.setIdCustomer(json_data.getInt(COLUMN_NAME_ID_CUSTOMER));
                    // getInt and getString throw JSONException when a key is missing, and getInt
                    // also when the value can't be read as a number, which ends the whole loop.
                    customer.setIdCompany(json_data.getInt(COLUMN_NAME_ID_COMPANY));
                    customer.setIdAppUser(json_data.getInt(COLUMN_NAME_ID_APPUSER));
                    customer.setName(json_data.getString(COLUMN_NAME_NAME));
                    customer.setSurName(json_data.getString(COLUMN_NAME_SURNAME));
                    customer.setIdCardNumber(json_data.getString(COLUMN_NAME_ID_CARD_NUMBER));
                    customer.setPostalAddress(json_data.getString(COLUMN_NAME_POSTAL_ADDRESS));
                    customer.setPostalCode(json_data.getInt(COLUMN_NAME_POSTAL_CODE));
                    customer.setBirthDate(json_data.getInt(COLUMN_NAME_BIRTH_DATE));
                    customer.setGender(json_data.getString(COLUMN_NAME_GENDER));
                    customer.setEmail(json_data.getString(COLUMN_NAME_EMAIL));
                    customer.setPhone1(json_data.getString(COLUMN_NAME_PHONE1));
                    customer.setPhone2(json_data.getString(COLUMN_NAME_PHONE2));
                    customer.setAditionalInformation(json_data.getString(COLUMN_NAME_ADITIONAL_INFORMATION));
                    customer.setCivilState(json_data.getString(COLUMN_NAME_CIVIL_STATE));
                    customer.setDeterioration(json_data.getInt(COLUMN_NAME_DETERIORATION));
                    customer.setSchooling(json_data.getInt(COLUMN_NAME_SCHOOLING));
                    /**
                     * Updates the list from SQLite
                     */
                    UpdateCustomer(customer);
                }
            } catch (JSONException e) {
                // Only logged; the task carries on to onPostExecute as if the download had
                // succeeded.
                Log.e("log_tag", "Error parsing data "+e.toString());
            }
            // Returns 1 on both the success and the error path.
            return 1;
        }
    }



}
