/*
 * Runs a timed picture-arithmetic puzzle: two rows show an image added to itself with its sum, and
 * the player picks the sum of two different images from three numbered buttons. Each image's value
 * is its index in a resource array, so the sums come straight from the indices chosen by Juego.
 * Every answer goes through bienHecho or malHecho, which save a Round with its elapsed seconds
 * through the application's round repository. One elapsed-time clock is shared by the timer
 * runnable, the inactivity watchdog, finJuego, onStop and ReturnToDescription; each of them banks
 * the running time into timeSwapBuff before stopping the tick. ReturnToDescription ends the screen
 * and hands the hit and miss totals back to the caller.
 */
package com.dalrolix.burulogylite.Games.ic_calculevalue;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.Level;
import com.dalrolix.burulogylite.beans.Responsable;
import com.dalrolix.burulogylite.beans.Round;
import com.google.gson.Gson;
import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class Level2Activity extends AppCompatActivity {

    /**
     * Deserialized from the intent extras in onCreate and serialized again into the result intent
     * by ReturnToDescription.
     */
    Game game;
    Level level;

    /**
     * Read from shared preferences only when no AppUser is stored, to derive a fallback user id.
     */
    Responsable responsable;
    AppUser appUser;


    ImageView
            Imagen1_2, Imagen1_3,
            Imagen2_2, Imagen2_3,
            Imagen4_2, Imagen4_3, Imagen4_4,
            Imagen_pregunta, Imagen3_g;

    TextView
            res1, res2,
            resF1, resF2, resF3,
            text1_2, text1_3, text2_2, text2_3, Pregunta, Pregunta2,
            text4_2, text4_3, Text3_g;

    /**
     * Images for the puzzle; the index of each entry is also its numeric value in the sums.
     */
    TypedArray Imagenes;
    Aplicacion app;

    /**
     * Running totals of right and wrong answers for the whole session, shown in tvBien and tvMal
     * and returned to the caller.
     */
    int bien, mal;
    private int currentApiVersion;
    String tiempoTotal;

    /**
     * Rounds saved during this session, each carrying the id the repository returned.
     */
    List<Round> roundList;




    int mins, secs;
    int milliseconds;
    TextView tvStream;
    TextView tvVida;
    ProgressBar mProgressBar;
    LinearLayout primerLayout;
    LinearLayout lyVida;
    LinearLayout lyMal;
    TextView preguntaReanudar, preguntaFinal;
    TextView tvBien, tvMal;
    /**
     * Drives the clock display through updateTimerThread.
     */
    private Handler customHandler = new Handler();
    /**
     * Uptime at which the current timing stretch began; reset by Juego and by the resume prompt.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * Time banked from earlier stretches, so the clock keeps counting across puzzles and pauses
     * instead of restarting at zero.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Elapsed seconds at the previous saved round, used to work out the time spent on each answer.
     */
    float LastTime=0;
    float timeFroga=0;
    /**
     * Wrong taps in the current puzzle; Juego resets it to zero.
     */
    int cuentaMal=0;

    /**
     * Inactivity timeout in milliseconds, 180000 ms being three minutes.
     */
    int tiempo = 180000;


    Handler handlerActividad = new Handler();


    /**
     * Maps slot numbers 0 to 2 to the answer buttons resF1, resF2 and resF3, so an order value can
     * address a button directly.
     */
    TextView[] respuestasArray = new TextView[3];



    /**
     * Three distinct image indices: the first two are the summed images and the third is shown as
     * the question image.
     */
    ArrayList<Integer> Respuestas = new ArrayList<Integer>();
    /**
     * The two distinct wrong numbers offered next to the right answer.
     */
    ArrayList<Integer> RespuestasMalas = new ArrayList<Integer>();
    /**
     * A random order of slots 0 to 2; entry 0 is the slot holding the right answer and entries 1
     * and 2 hold the wrong ones.
     */
    ArrayList<Integer> RespuestaOrden = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_calculevalue_level2);
        roundList =new ArrayList<>();

        app=(Aplicacion) getApplication();

        SharedPreferences prefs;
        Gson gson =new Gson();
        prefs=getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser=gson.fromJson(prefs.getString("AppUser",""), AppUser.class);

        // With no stored AppUser, the id falls back to the negated responsible id, so an id of 7
        // becomes -7, or to 0 if neither record is stored.
        if (appUser==null) {
            appUser=new AppUser();
            responsable= gson.fromJson(prefs.getString("Responsable",""), Responsable.class);
            if (responsable!=null)
            {
                int id =responsable.GetidResponsable();
                appUser.SetidAppUser(id*-1);
            }
            else
            {
                appUser.SetidAppUser(0);
            }

        }

        String json = null;
        Bundle bundle = this.getIntent().getExtras();

        String json2=null;
        // Game and Level come in as JSON strings; if the bundle or a key is absent, that field
        // stays null.
        if(bundle != null) {
            json = bundle.getString("Game");
            json2=bundle.getString("Level");
        }
        if (json!=null)
        {
            Gson gson2 = new Gson();
            game=gson2.fromJson(json, Game.class);
        }
        if (json2!=null)
        {
            Gson gson2 = new Gson();
            level=gson2.fromJson(json2, Level.class);
        }
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // Hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN );

            final View decorView = getWindow().getDecorView();
            // When the system bars reappear, which clears the fullscreen flag, the immersive flags
            // are set again to hide them.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                // Set the content to appear under the system bars so that the
                                // content doesn't resize when the system bars hide and show.
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                // Hide navigation bar
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                // Hide status bar
                                | View.SYSTEM_UI_FLAG_FULLSCREEN );
                    }
                }
            });
        }


        tvStream=(TextView)findViewById(R.id.tvStream);
        tvVida = (TextView) findViewById(R.id.tvVida);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        lyVida = (LinearLayout) findViewById(R.id.lyVida);
        lyMal = (LinearLayout) findViewById(R.id.lyMal);
        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);

        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        preguntaFinal = (TextView) findViewById(R.id.bukatuta);
        Imagen1_2 = (ImageView) findViewById(R.id.Imagen1_2);
        Imagen1_3 = (ImageView) findViewById(R.id.Imagen1_3);
        Imagen2_2 = (ImageView) findViewById(R.id.Imagen2_2);
        Imagen2_3 = (ImageView) findViewById(R.id.Imagen2_3);
        Imagen4_2 = (ImageView) findViewById(R.id.Imagen4_2);
        Imagen4_3 = (ImageView) findViewById(R.id.Imagen4_3);
        Imagen4_4 = (ImageView) findViewById(R.id.Imagen4_4);
        Imagen_pregunta = (ImageView) findViewById(R.id.Imagen_pregunta);
        res1 = (TextView) findViewById(R.id.res1);
        res2 = (TextView) findViewById(R.id.res2);
        resF1 = (TextView) findViewById(R.id.resF1);
        resF2 = (TextView) findViewById(R.id.resF2);
        resF3 = (TextView) findViewById(R.id.resF3);
        text1_2 = (TextView) findViewById(R.id.text1_2);
        text1_3 = (TextView) findViewById(R.id.text1_3);
        text2_2 = (TextView) findViewById(R.id.text2_2);
        text2_3 = (TextView) findViewById(R.id.text2_3);
        text4_2 = (TextView) findViewById(R.id.text4_2);
        text4_3 = (TextView) findViewById(R.id.text4_3);
        Pregunta = (TextView) findViewById(R.id.Pregunta);
        Pregunta2 = (TextView) findViewById(R.id.Pregunta2);

        // Both totals start at zero for every new screen; they are not read from the caller.
        bien = 0;
        mal = 0;

        tvBien.setText("" + bien);
        tvMal.setText("" + mal);
        respuestasArray[0] = (TextView) findViewById(R.id.resF1);
        respuestasArray[1] = (TextView) findViewById(R.id.resF2);
        respuestasArray[2] = (TextView) findViewById(R.id.resF3);



        Imagenes = getResources().obtainTypedArray(R.array.Imagenes_calculevalues);

        // Sets up the first puzzle and starts both the clock and the inactivity watchdog.
        Juego();


        // A tap anywhere on the game layout counts as activity and pushes the three-minute timeout
        // back.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });


        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // Resuming starts a new timing stretch; the time banked by rActividad stays in
                // timeSwapBuff, so the clock continues from where it stopped.
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });



        // Each answer button first resets the inactivity timeout, then checks whether its own slot
        // is the one stored in RespuestaOrden at index 0.
        resF1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                // A wrong button is disabled and turned red so it can't be counted twice, and the
                // player may go on trying the remaining buttons.
                if (RespuestaOrden.get(0)==0)
                {
                    resF1.setEnabled(false);
                    bienHecho();
                }
                else
                {
                    malHecho();
                    resF1.setTextColor(Color.RED);
                    resF1.setEnabled(false);

                }
            }
        });

        resF2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (RespuestaOrden.get(0)==1)
                {
                    resF2.setEnabled(false);
                    bienHecho();
                }
                else
                {
                    malHecho();
                    resF2.setTextColor(Color.RED);
                    resF2.setEnabled(false);

                }
            }
        });

        resF3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if (RespuestaOrden.get(0)==2)
                {
                    resF3.setEnabled(false);
                    bienHecho();
                }
                else
                {
                    malHecho();
                    resF3.setTextColor(Color.RED);
                    resF3.setEnabled(false);

                }

            }
        });

        // Tapping the end-of-puzzle prompt starts a new puzzle; the resume prompt is hidden so it
        // doesn't stay over the new board.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
                if(preguntaReanudar.getVisibility()==View.VISIBLE){
                    preguntaReanudar.setVisibility(View.INVISIBLE);
                }
                Juego();
            }
        });

    }

    /**
     * Sets the immersive flags again whenever the window regains focus, for example after a dialog
     * closes.
     */
    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus ) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY


                            // Set the content to appear under the system bars so that the
                            // content doesn't resize when the system bars hide and show.
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide navigation bar
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // Hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }


    /**
     * Leaves the game and returns the current totals, the same way as the back button.
     */
    public void panico(View view) {

        ReturnToDescription();
    }


    /**
     * Restarts the inactivity watchdog: any pending timeout is removed first, so only one is
     * queued and it fires three minutes after the latest activity.
     */
    public void actividad() {

        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Runs after three minutes without activity: hides the board, shows the resume prompt and
     * pauses the clock by banking the current stretch.
     */
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {

            preguntaReanudar.setVisibility(View.VISIBLE);
            if (preguntaFinal.getVisibility()==View.VISIBLE){
                preguntaFinal.setVisibility(View.INVISIBLE);
            }
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }

    };



    /**
     * Builds a new puzzle. It resets the watchdog, the miss count and the clock stretch, then
     * calls estadoInicial, which must run first so the three lists start empty before the loops
     * below refill them.
     */
    public void Juego() {
        actividad();
        cuentaMal = 0;

        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        estadoInicial();

        Random rand = new Random();

        // Draws until three distinct indices are found, so no image appears twice in one puzzle.
        while(Respuestas.size()<3) {
                int randomNumber= rand.nextInt(Imagenes.length());
                if(Respuestas.contains(randomNumber)) {
                    continue;
                }
                else {
                    Respuestas.add(randomNumber);
                }
        }

        // Image 0 fills the first row and image 1 the second; the last row shows images 0, 1 and
        // 2, and image 2 is repeated as the question image.
        Imagen1_2.setImageResource(Imagenes.getResourceId(Respuestas.get(0), 0));
        Imagen1_3.setImageResource(Imagenes.getResourceId(Respuestas.get(0), 0));
        Imagen2_2.setImageResource(Imagenes.getResourceId(Respuestas.get(1), 0));
        Imagen2_3.setImageResource(Imagenes.getResourceId(Respuestas.get(1), 0));
        Imagen4_2.setImageResource(Imagenes.getResourceId(Respuestas.get(0), 0));
        Imagen4_3.setImageResource(Imagenes.getResourceId(Respuestas.get(1), 0));
        Imagen4_4.setImageResource(Imagenes.getResourceId(Respuestas.get(2), 0));
        Imagen_pregunta.setImageResource(Imagenes.getResourceId(Respuestas.get(2), 0));





        // Each row's sum is twice the image's index: with indices 3 and 5 the rows show 6 and 10,
        // and the right answer is 3 + 5 = 8.
        int numerazo1=Respuestas.get(0)+Respuestas.get(0);
        res1.setText(""+numerazo1);
        int numerazo2=Respuestas.get(1)+Respuestas.get(1);
        res2.setText(""+numerazo2);
        int numerazo3=Respuestas.get(0)+Respuestas.get(1);
        Log.d("asdfasfasfasfasd", "awsdfasf"+String.valueOf(Respuestas.get(0)));
        Log.d("asdfasfasfasfasd", "awsdfasf"+String.valueOf(Respuestas.get(1)));
        Log.d("asdfasfasfasfasd", "awsdfasf"+numerazo3);
        // Wrong answers lie within 10 of the right one: for 8 the range is -2 to 18, drawn as
        // nextInt(21) - 2, skipping 8 and any value already picked.
        int min=numerazo3-10;
        int max=numerazo3+10;

        Random rand2 = new Random();

        while(RespuestasMalas.size()<2) {
            int randomNumber= rand2.nextInt(max-min+1)+min;
            if(RespuestasMalas.contains(randomNumber)||randomNumber==numerazo3) {
                continue;
            }
            else {
                RespuestasMalas.add(randomNumber);
            }
        }
        Random rand3 = new Random();
        // Draws until the list is a permutation of 0, 1 and 2.
        while(RespuestaOrden.size()<3) {
            int randOrden= rand3.nextInt(3);
            if(RespuestaOrden.contains(randOrden)) {
                continue;
            }
            else {
                RespuestaOrden.add(randOrden);
            }
        }



        // With the order [2, 0, 1], resF3 shows the right answer, resF1 the first wrong number and
        // resF2 the second.
        respuestasArray[RespuestaOrden.get(0)].setText(""+numerazo3);
        respuestasArray[RespuestaOrden.get(1)].setText(""+RespuestasMalas.get(0));
        respuestasArray[RespuestaOrden.get(2)].setText(""+RespuestasMalas.get(1));


    }

    /**
     * Shows every puzzle view, re-enables the answer buttons with gray text undoing the red of
     * earlier misses, and empties the lists Juego fills.
     */
    public void estadoInicial () {


        preguntaFinal.setVisibility(View.INVISIBLE);
        Imagen1_2.setVisibility(View.VISIBLE);
        Imagen1_3.setVisibility(View.VISIBLE);
        text1_2.setVisibility(View.VISIBLE);
        text1_3.setVisibility(View.VISIBLE);
        res1.setVisibility(View.VISIBLE);
        Imagen2_2.setVisibility(View.VISIBLE);
        Imagen2_3.setVisibility(View.VISIBLE);
        text2_2.setVisibility(View.VISIBLE);
        text2_3.setVisibility(View.VISIBLE);
        res2.setVisibility(View.VISIBLE);
        Imagen4_2.setVisibility(View.VISIBLE);
        Imagen4_3.setVisibility(View.VISIBLE);
        Imagen4_4.setVisibility(View.VISIBLE);
        Imagen_pregunta.setVisibility(View.VISIBLE);
        Pregunta2.setVisibility(View.VISIBLE);
        text4_2.setVisibility(View.VISIBLE);
        text4_3.setVisibility(View.VISIBLE);
        Pregunta.setVisibility(View.VISIBLE);
        resF1.setEnabled(true);
        resF1.setVisibility(View.VISIBLE);
        resF2.setEnabled(true);
        resF2.setVisibility(View.VISIBLE);
        resF3.setEnabled(true);
        resF3.setVisibility(View.VISIBLE);
        resF1.setTextColor(Color.GRAY);
        resF2.setTextColor(Color.GRAY);
        resF3.setTextColor(Color.GRAY);

        // The fill loops in Juego only add while a list has fewer than three or two items, so old
        // values left here would carry over into the next puzzle.
        Respuestas.clear();
        RespuestasMalas.clear();
        RespuestaOrden.clear();

    }

    /**
     * Ends the current puzzle: banks and stops the clock, hides the board and shows the prompt
     * that starts the next one.
     */
    public void finJuego(){
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        // Removing the watchdog keeps the resume prompt from replacing the end prompt while the
        // player waits between puzzles.
        handlerActividad.removeCallbacks(rActividad);
        preguntaFinal.setVisibility(View.VISIBLE);
        if(preguntaReanudar.getVisibility()==View.VISIBLE){
            preguntaReanudar.setVisibility(View.INVISIBLE);
        }
        Imagen1_2.setVisibility(View.INVISIBLE);
        Imagen1_3.setVisibility(View.INVISIBLE);
        text1_2.setVisibility(View.INVISIBLE);
        text1_3.setVisibility(View.INVISIBLE);
        res1.setVisibility(View.INVISIBLE);
        Imagen2_2.setVisibility(View.INVISIBLE);
        Imagen2_3.setVisibility(View.INVISIBLE);
        text2_2.setVisibility(View.INVISIBLE);
        text2_3.setVisibility(View.INVISIBLE);
        res2.setVisibility(View.INVISIBLE);
        Imagen4_2.setVisibility(View.INVISIBLE);
        Imagen4_3.setVisibility(View.INVISIBLE);
        Imagen4_4.setVisibility(View.INVISIBLE);
        Imagen_pregunta.setVisibility(View.INVISIBLE);
        Pregunta2.setVisibility(View.INVISIBLE);
        text4_2.setVisibility(View.INVISIBLE);
        text4_3.setVisibility(View.INVISIBLE);
        Pregunta.setVisibility(View.INVISIBLE);
        // The buttons are re-enabled but hidden, so they can't be tapped until estadoInicial shows
        // them again.
        resF1.setEnabled(true);
        resF1.setVisibility(View.INVISIBLE);
        resF2.setEnabled(true);
        resF2.setVisibility(View.INVISIBLE);
        resF3.setEnabled(true);
        resF3.setVisibility(View.INVISIBLE);

    }

    /**
     * Updates the clock text from banked plus current time and posts itself again with no delay,
     * so the display refreshes on each pass of the main-thread queue.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;

            // For 65000 ms banked plus a 2500 ms stretch, updatedTime is 67500, giving 67 seconds,
            // so 1 minute, 7 seconds and 500 ms, shown as "01:07".
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText("" + String.format("%02d", mins) + ":"
                    + String.format("%02d", secs));
            customHandler.postDelayed(this, 0);
        }

    };
    /**
     * With three buttons, two earlier misses leave only the right one, so in that case the puzzle
     * ends without counting or saving a hit.
     */
    private void bienHecho(){
        if(cuentaMal != 2){
            bien = bien + 1;
            tvBien.setText(""+bien);

            InsertRoundIntoSQLite(true);
        }

        finJuego();
    }

    /**
     * Counts the miss both for the puzzle and for the session, and saves it as a round with hit
     * set to 0.
     */
    private void malHecho(){
        cuentaMal = cuentaMal + 1;
        mal = mal + 1;
        tvMal.setText(""+mal);
        InsertRoundIntoSQLite(false);
    }

    /**
     * The back button leaves through ReturnToDescription, so the caller still gets the totals.
     */
    @Override
    public void onBackPressed() {
      ReturnToDescription();
    }

    /**
     * Banks the time, keeps the last clock text in tiempoTotal and finishes the activity, so
     * leaving the screen ends the game instead of keeping it in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        finish();

    }
    @Override
    protected void onPause(){
        super.onPause();
        System.gc();
    }
    /**
     * Saves one answered round through the application's round repository and keeps a copy, with
     * its returned id, in roundList.
     */
    public void InsertRoundIntoSQLite(Boolean hit){

        Round roundi = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String formattedDate = df.format(c.getTime()).toString();
        // Uses the last values the timer wrote: 1 min, 7 s and 500 ms give 67500, then 67.5
        // seconds.
        timeFroga=(mins*60+secs)*1000+milliseconds;
        timeFroga= timeFroga/1000;

        roundi.SetidAppUser(appUser.GetidAppUser());
        roundi.SetidLevel(level.GetidLevel());
        roundi.SetRoundStartDate(formattedDate);
        // The round's time is the gap since the previous saved answer: 67.5 after 60.0 gives 7.5
        // seconds; the first round measures from 0.
        roundi.SetTimeSeg(timeFroga-LastTime);
        LastTime=timeFroga;
        if(hit) roundi.SetHit(1); else roundi.SetHit(0);
        roundi.SetisClue(0);
        // The id the repository returns is cast to int and stored back on the round.
        long idRound=app.roundRepository.InsertRound(roundi);
        roundi.SetidRound((int) idRound);

        roundList.add(roundi);

    }
    // Sends 1 to the handler if the test request answered within timeout ms, otherwise 0
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // The outer thread waits and reports while the inner thread makes the request, so a slow
        // request can't hold up the report past the timeout.
        new Thread() {
            // Volatile so that the waiting thread sees the flag the request thread sets.
            private volatile boolean responded = false;

            @Override
            public void run() {


                // Any exception from the request is swallowed, which leaves responded false and
                // leads to the 0 message.
                new Thread() {
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        try {
                            DefaultHttpClient client = new DefaultHttpClient();
                            client.execute(requestForTest); // can last...
                            responded = true;
                            client.getConnectionManager().shutdown();
                        }
                        catch (Exception e) {
                        }
                    }
                }.start();

                try {
                    int waited = 0;
                    // Polls every 100 ms: with a timeout of 1000 the loop checks about ten times
                    // before giving up.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded ) {
                            waited += 100;
                        }
                    }
                }
                catch (InterruptedException e) {} // do nothing
                finally {
                    // The finally block reports even if the wait is interrupted, using whatever
                    // the flag holds at that moment.
                    if (!responded) { handler.sendEmptyMessage(0); }
                    else { handler.sendEmptyMessage(1); }
                }
            }
        }.start();
    }

    /**
     * Banks and stops the clock, then finishes with RESULT_OK and an intent carrying the totals
     * and the Game and Level as JSON.
     */
    public void ReturnToDescription() {
        Intent intent = null;


        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        intent = new Intent();
        // The caller reads the totals under the keys "buenas" and "malas".
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }



}
