package com.dalrolix.burulogylite.Settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.Round;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.util.List;

/**
 * Shows the app version and the count of pending rounds, and polls that count until it drops to
 * zero or the screen closes.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{

    //elementos de la configuracion
    Preference appversionPreference;
    Preference PendingRoundsPreference;


    Aplicacion app;

    //handler para el temporizador que comprueba las rondas pendientes.
    private Handler mHandler;
    private int mInterval = 5000;   //5 segundos de latencia
    private boolean mIsRunning;

    int roundCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // The application is taken before super.onCreate, so it is set before any preference work
        // needs it.
        app = (Aplicacion) getActivity().getApplication();
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        //Get preference
        appversionPreference = (Preference) findPreference("appversion");


        appversionPreference.setSummary("1.0.1");


        // This must run before the click listener is set, because it is what assigns
        // PendingRoundsPreference.
        CheckPendingRounds();


        PendingRoundsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                String action = preference.getKey();
                switch(action)
                {
                    case "PendingUploadingRounds":
                        HandlerInternetAvailabilityForUploadPlayAndRound();
                        // Disabled right away so the upload can't be started twice; the next check
                        // enables it again while rounds remain.
                        PendingRoundsPreference.setEnabled(false);
                        return true;
                    default:
                        return false;
                }

            }
        });



        //Inicializamos el temporizador con la periodicidad especificada
        mHandler = new Handler();
        // Runs the first check at once, then every mInterval milliseconds (5000, so 5 seconds).
        startRepeatingTask();
    }


    /**
     * Runnable that periodically checks the pending rounds and stops once there are none
     */
    Runnable mStatusChecker = new Runnable()
    {
        @Override
        public void run()
        {
            // Once stopped, the task returns early without posting itself again, which ends the
            // loop.
            if (!mIsRunning)
                return; //just finish

            try
            {
                CheckPendingRounds();

                // Stopping removes pending callbacks, but the finally block still posts one more
                // run; that run sees mIsRunning false and quits.
                if(roundCount == 0)
                    stopRepeatingTask();


            }
            finally
            {
                // 100% guarantee that this always happens, even if
                // your update method throws an exception
                mHandler.postDelayed(mStatusChecker, mInterval);
            }
        }
    };



    void startRepeatingTask()
    {
        mIsRunning = true;
        mStatusChecker.run();
    }

    void stopRepeatingTask()
    {
        mIsRunning = false;
        mHandler.removeCallbacks(mStatusChecker);
    }


	@Override
	public void onResume() {
        super.onResume();
    }

    // The checks end with the screen, even while rounds remain.
    @Override
    public void onDestroy() {
        stopRepeatingTask();
        super.onDestroy();
    }

    //Upload the information about round response and play information to server
    private void UploadRoundAndPlayInformation()
    {

        // Every stored round is sent, not only the ones just counted.
        List<Round> roundlist = app.roundRepository.SelectAllRounds();
        app.roundRepository.DoPhpInsertRounds(roundlist);

    }



    /**
     * Function for Upload Rounds and Plays.
     * Sube todos los datos de rondas y jugadas si hay conexion a internet en el movil.
     */
    public void HandlerInternetAvailabilityForUploadPlayAndRound()
    {

        // Uploads only if the test page answers within 2000 ms; no internet means nothing happens
        // at all.
        IsNetworkAvailable(new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // 0 means we have no internet 1 means we have internet
                if(msg.what == 1)
                {
                    Log.i("000Hay internet? ", "si, en Play SI");
                    //Upload the information about round response and play information to server
                    UploadRoundAndPlayInformation();
                }
            }
        }, 2000);


    }


    /**
     * Checks whether the test end point answers within the given timeout
     * and reports the result via the given handler.
     */
    public void IsNetworkAvailable(final Handler handler,
                                   final int timeout)
    {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread()
        {
            // Set by the inner thread and read by the outer one, hence volatile; any exception from
            // the request leaves it false, which reports 0.
            private volatile boolean responded = false;

            @Override
            public void run()
            {
                new Thread()
                {
                    @Override
                    public void run()
                    {

                        HttpGet requestForTest = new HttpGet("http://www.vendor.example/test.html");
                        try
                        {
                            DefaultHttpClient defaultClient = new DefaultHttpClient();
                            defaultClient.execute(requestForTest);
                            responded = true;
                            defaultClient.getConnectionManager().shutdown();

                        }
                        catch (Exception e)
                        {
                        }
                    }
                }.start();

                try
                {
                    int waited = 0;
                    while (!responded && (waited < timeout))
                    {
                        sleep(100);
                        if (!responded)
                        {
                            waited += 100;
                        }
                    }
                }
                catch (InterruptedException e)
                {
                } // do nothing
                finally
                {
                    // The finally block makes sure exactly one message is sent, even when the wait
                    // is interrupted.
                    if (!responded)
                    {
                        handler.sendEmptyMessage(0);
                    }
                    else
                    {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }


    private void CheckPendingRounds()
    {
        // Looked up again on every call, so the field always points to the current preference.
        PendingRoundsPreference = (Preference) findPreference("PendingUploadingRounds");
        roundCount = app.roundRepository.SelectRoundsCount();
        Log.i("Com01","Rondas pendientes: "+roundCount);
        if (roundCount==0)
        {
            PendingRoundsPreference.setEnabled(false);
        } else
            PendingRoundsPreference.setEnabled(true);


        // The summary shows the raw count, for example "3" when three rounds are waiting.
        PendingRoundsPreference.setSummary(String.valueOf(roundCount));
    }

    @Override
    public void onSharedPreferenceChanged(android.content.SharedPreferences sharedPreferences, String key)
    {
    }
}
