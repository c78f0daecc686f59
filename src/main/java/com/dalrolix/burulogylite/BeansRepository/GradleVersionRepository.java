/*
 * Reports a user's app version name to the server. DoPhpUpdateGradleVersion starts a background
 * AsyncTask that posts the user id and version name as URL-encoded form fields and discards the
 * reply.
 */
package com.dalrolix.burulogylite.BeansRepository;

import android.os.AsyncTask;
import android.util.Log;

import com.dalrolix.burulogylite.beans.GradleVersion;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;

public class GradleVersionRepository {

    public void DoPhpUpdateGradleVersion(GradleVersion gradleVersion){
        // Each call creates a new task, because an AsyncTask instance can run only once.
        new PHPConnUpdateGradleVersion(gradleVersion).execute();
    }

    private class PHPConnUpdateGradleVersion extends AsyncTask{

        GradleVersion gradleVersion;

        public PHPConnUpdateGradleVersion(GradleVersion _gradleVersion){
            this.gradleVersion = _gradleVersion;
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            connect();

            return null;
        }

        private void connect(){
            //the data to send
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Concatenating with the empty string turns the id into text; both values are sent
            // under the form field names as written.
            nameValuePairs.add(new BasicNameValuePair("idPavo", "" + gradleVersion.GetidUser()));
            nameValuePairs.add(new BasicNameValuePair("idVersion", String.valueOf(gradleVersion.GetversionName())));

            //http post
            try{
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://www.games-server.example/Php/Basics/updateVersionName.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                // Closing the content stream and shutting down the connection manager releases the
                // connection; the response itself is not examined.
                entity.getContent().close();
                httpclient.getConnectionManager().shutdown();
            }
            catch(Exception e) {
                // Failures are only logged and are not reported to the caller.
                Log.e("log_tag", "Error in http connection "+e.toString());
            }
        }

        /**
         * Nothing runs on the UI thread after the post.
         */
        protected void onPostExecute (Object o){

        }

    }
}
