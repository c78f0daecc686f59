/*
 * Runs a picture-arithmetic puzzle in rounds: four distinct images are drawn from a resource
 * array, and each image stands for its own index as a number. Three equations are shown with their
 * results, and the player picks the result of a fourth from three buttons. Juego builds each round
 * after estadoInicial resets the board; the answer listeners score through bienHecho and malHecho,
 * which store every pick as a Round, and finJuego stops the clock and shows the prompt that starts
 * the next round. A self-reposting Runnable keeps an elapsed clock that survives pauses by banking
 * time in timeSwapBuff, while a second delayed Runnable pauses play after a stretch without input.
 * Leaving through back or panico returns the score and the received Game and Level as the activity
 * result.
 */
package com.dalrolix.burulogylite.Games.ic_calculevalue;

import android.annotation.SuppressLint;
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

public class Level5Activity extends AppCompatActivity {
    private int currentApiVersion;
    //Juegos
    TypedArray Imagenes;
    /**
     * Four distinct indices into Imagenes, drawn by Juego; entries 0..3 act as A, B, C and D in
     * the equations, and each index is also the number its image stands for.
     */
    ArrayList<Integer> Respuestas = new ArrayList<>();
    /**
     * Two distinct wrong values offered next to the correct answer in the current round.
     */
    ArrayList<Integer> RespuestasMalas = new ArrayList<>();
    /**
     * A permutation of the slots 0, 1 and 2; element 0 is the slot holding the correct answer, and
     * each answer listener compares its own slot number with it.
     */
    ArrayList<Integer> RespuestaOrden = new ArrayList<>();
    /**
     * Wrong picks in the current round, reset by Juego and checked by bienHecho before a hit is
     * counted.
     */
    int cuentaMal = 0;
    //Layouts
    LinearLayout primerLayout,lyVida,lyMal;
    //TextViwes
    TextView res1,res2,res3,resF1,resF2,resF3;
    TextView text1_1,text1_2,text1_3,text2_1,text2_2,text2_3,text3_1,text3_2,text4_1,text4_2,text4_3;
    TextView Pregunta,Pregunta2,Text3_g;
    /**
     * Slots 0..2 are filled with resF1..resF3 in onCreate, so values from RespuestaOrden index
     * straight into this array.
     */
    TextView respuestasArray [] = new TextView[3];
    //ImageView
    ImageView Imagen1_1,Imagen1_2,Imagen1_3,Imagen2_1,Imagen2_2,Imagen2_3,Imagen3_1,Imagen3_2,Imagen4_1,Imagen4_2,Imagen4_3,Imagen4_4,Imagen3_g,Imagen_pregunta;
    //Contadores
    TextView tvVida,tvStream,tvBien,tvMal,preguntaFinal,preguntaReanudar;
    //Contadores
    int bien,mal,tiempo=300000;
    String tiempoTotal;
    ProgressBar mProgressBar;
    //Handler
    Handler handlerActividad=new Handler();
    Aplicacion app;
    Responsable responsable;
    AppUser appUser;
    Game game;
    Level level;
    List<Round> roundList = new ArrayList<Round>();
    private Handler customHandler = new Handler();
    //Timer
    private long startTime = 0L;
    /**
     * timeSwapBuff holds time banked from earlier runs of the clock, timeInMilliseconds the run
     * since startTime, and updatedTime their sum, which is what the display shows.
     */
    long timeInMilliseconds = 0L, timeSwapBuff = 0L, updatedTime = 0L;
    /**
     * Elapsed seconds at the last stored round, so each round's duration runs from the previous
     * pick rather than from the round start.
     */
    float LastTime = 0.0f;
    /**
     * secs, mins and milliseconds are written by updateTimerThread and read by
     * InsertRoundIntoSQLite to timestamp a pick.
     */
    int secs;
    int mins;
    int milliseconds;
    //Timer
    float timeFroga = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.ic_calculevalue_level5 );
        app = (Aplicacion) getApplication();
        //Obtetenemos el gson para pasar datos
        Gson gson = new Gson();
        //Traemos perfil usuario
        SharedPreferences userSharedPreferences = getSharedPreferences( app.GetSharedPreferencesName() , MODE_PRIVATE );
        // When no stored AppUser parses, a blank one is made whose id is the stored Responsable id
        // negated, e.g. 7 becomes -7, or 0 when neither record parses.
        appUser = gson.fromJson(userSharedPreferences.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(userSharedPreferences.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * (-1) );
            } else {
                appUser.SetidAppUser( 0 );
            }
        }
        //Traemos el juego
        String GameToConvert = null;
        String LevelToConvert = null;
        Bundle extras = getIntent().getExtras();
        // Without extras, game and level stay null.
        if( extras != null ) {
            GameToConvert = extras.getString( "Game" );
            LevelToConvert = extras.getString( "Level" );
        }
        if( GameToConvert != null )  {
            Gson gsonGame = new Gson();
            game = gsonGame.fromJson( GameToConvert , Game.class );
        }
        if( LevelToConvert != null )  {
            Gson gsonLevel = new Gson();
            level = gsonLevel.fromJson( LevelToConvert , Level.class );
        }
        //Ocultamos Top Bar
        currentApiVersion = Build.VERSION.SDK_INT;
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT)  {
            // Sticky immersive mode hides the status and navigation bars and lays content out
            // behind them.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The fullscreen bit clears when the system shows the bars again, so the same
                    // flags are applied once more to hide them.
                    if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
            });
        }
        //Contadores y barras
        tvStream = (TextView) findViewById( R.id.tvStream );
        tvVida = (TextView) findViewById( R.id.tvVida );
        mProgressBar = (ProgressBar) findViewById( R.id.progressbar );
        lyVida = (LinearLayout) findViewById( R.id.lyVida );
        lyMal = (LinearLayout)findViewById( R.id.lyMal );
        //Ocultas
        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        //FIN Contadores y barras
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView)findViewById(R.id.preguntaReanudar);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        preguntaFinal = (TextView)findViewById(R.id.bukatuta);
        //ImageViews
        Imagen1_1 =(ImageView) findViewById(R.id.Imagen1_1);
        Imagen1_2 =(ImageView) findViewById(R.id.Imagen1_2);
        Imagen1_3 =(ImageView) findViewById(R.id.Imagen1_3);
        Imagen2_1 =(ImageView) findViewById(R.id.Imagen2_1);
        Imagen2_2 =(ImageView) findViewById(R.id.Imagen2_2);
        Imagen2_3 =(ImageView) findViewById(R.id.Imagen2_3);
        Imagen3_1 =(ImageView) findViewById(R.id.Imagen3_1);
        Imagen3_2 =(ImageView) findViewById(R.id.Imagen3_2);
        Imagen4_1 =(ImageView) findViewById(R.id.Imagen4_1);
        Imagen4_2 =(ImageView) findViewById(R.id.Imagen4_2);
        Imagen4_3 =(ImageView) findViewById(R.id.Imagen4_3);
        Imagen4_4 =(ImageView) findViewById(R.id.Imagen4_4);
        Imagen_pregunta =(ImageView) findViewById(R.id.Imagen_pregunta);
        //TextViews
        res1= (TextView) findViewById(R.id.res1);
        res2= (TextView) findViewById(R.id.res2);
        res3= (TextView) findViewById(R.id.res3);
        resF1= (TextView) findViewById(R.id.resF1);
        resF2= (TextView) findViewById(R.id.resF2);
        resF3= (TextView) findViewById(R.id.resF3);
        text1_1=(TextView) findViewById(R.id.text1_1);
        text1_2=(TextView) findViewById(R.id.text1_2);
        text1_3=(TextView) findViewById(R.id.text1_3);
        text2_1=(TextView) findViewById(R.id.text2_1);
        text2_2=(TextView) findViewById(R.id.text2_2);
        text2_3=(TextView) findViewById(R.id.text2_3);
        text3_1=(TextView) findViewById(R.id.text3_1);
        text3_2=(TextView) findViewById(R.id.text3_2);
        text4_1=(TextView) findViewById(R.id.text4_1);
        text4_2=(TextView) findViewById(R.id.text4_2);
        text4_3=(TextView) findViewById(R.id.text4_3);
        Pregunta = (TextView) findViewById(R.id.Pregunta);
        Pregunta2 = (TextView) findViewById(R.id.Pregunta2);
        //Ocultar
        Imagen3_g =(ImageView) findViewById(R.id.Imagen3_g);
        Text3_g=(TextView) findViewById(R.id.text3_g);
        Imagen3_g.setVisibility(View.INVISIBLE);
        Text3_g.setVisibility(View.INVISIBLE);
        //Counters
        bien=0;mal=0;
        tvBien.setText("" + bien);
        tvMal.setText("" + mal);
        //Posiciones
        respuestasArray [0]=(TextView) findViewById(R.id.resF1);
        respuestasArray [1]=(TextView) findViewById(R.id.resF2);
        respuestasArray [2]=(TextView) findViewById(R.id.resF3);

        //Arrays
        Imagenes = getResources().obtainTypedArray(R.array.Imagenes_calculevalues);

        // The first round is built before any listener is attached; the user cannot tap until
        // onCreate returns.
        Juego();
        //////////////LISTENERS/////////////////
        primerLayout.setOnClickListener(new View.OnClickListener() {
            // Any tap on the board pushes back the inactivity pause.
            public void onClick( View v) {
                actividad();
            }
        });
        //boton reanudar
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                //INICIAMOS CRONO
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);

                actividad();
            }
        });
        resF1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();

                // Correct when this is slot 0 of the answer order: the button is disabled and
                // bienHecho ends the round. A wrong pick turns red and is disabled so it cannot be
                // scored twice.
                if (RespuestaOrden.get(0)==0){
                    resF1.setEnabled(false);
                    bienHecho();
                }else {
                    malHecho();
                    resF1.setTextColor(Color.RED);
                    resF1.setEnabled(false);

                }
            }
        });
        resF2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();

                // Same check as resF1, for slot 1.
                if (RespuestaOrden.get(0)==1){
                    resF2.setEnabled(false);
                    bienHecho();
                }else {
                    malHecho();
                    resF2.setTextColor(Color.RED);
                    resF2.setEnabled(false);

                }
            }
        });
        resF3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                actividad();

                // Same check as resF1, for slot 2.
                if (RespuestaOrden.get(0)==2){
                    resF3.setEnabled(false);
                    bienHecho();
                }else {
                    malHecho();
                    resF3.setTextColor(Color.RED);
                    resF3.setEnabled(false);

                }
            }
        });
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the next round, hiding the resume prompt first if the inactivity pause
                // had shown it.
                actividad();
                if ( preguntaReanudar.getVisibility() == View.VISIBLE ) {
                    preguntaReanudar.setVisibility( View.INVISIBLE );
                }
                Juego();
            }
        });
    }
    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus can bring the bars back, so immersive mode is applied again.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)  {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
    //Si no interactuas durante 'tiempo' milisegundos con ningun objeto se para el tiempo y sale el mensaje.
    private Runnable rActividad = new Runnable() {
        public void run() {
            // Paused state: the resume prompt replaces the board and the end-of-round prompt.
            preguntaReanudar.setVisibility(View.VISIBLE);
            if ( preguntaFinal.getVisibility() == View.VISIBLE ) {
                preguntaFinal.setVisibility( View.INVISIBLE );
            }
            primerLayout.setVisibility(View.INVISIBLE);
            //PARAMOS CRONO
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };
    public void actividad(){
        // Cancelling first keeps at most one pause pending, so each call moves the deadline to
        // tiempo ms (300000, five minutes) from now.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad,tiempo);
    }
    public void Juego(){
        actividad();
        cuentaMal =0;
        //INICIAMOS CRONO
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);


        // Must come before the draws: each loop below only adds until its list reaches a size, so
        // leftover entries from the last round would skip the draw.
        estadoInicial();
        Random random = new Random();
        // Draws at random and rejects repeats until four distinct indices are held.
        while (Respuestas.size() <4 ){
            int n = random.nextInt(Imagenes.length());
                if(!Respuestas.contains(n)){
                    Respuestas.add(n);
                }
            }
        //Colocamos las imagenes
        Imagen1_1.setImageResource(Imagenes.getResourceId(Respuestas.get(0),0));
        Imagen1_2.setImageResource(Imagenes.getResourceId(Respuestas.get(0), 0));
        Imagen1_3.setImageResource(Imagenes.getResourceId(Respuestas.get(0),0));

        Imagen2_1.setImageResource(Imagenes.getResourceId(Respuestas.get(0),0));
        Imagen2_2.setImageResource(Imagenes.getResourceId(Respuestas.get(1),0));
        Imagen2_3.setImageResource(Imagenes.getResourceId(Respuestas.get(1),0));

        Imagen3_1.setImageResource(Imagenes.getResourceId(Respuestas.get(1),0));
        Imagen3_2.setImageResource(Imagenes.getResourceId(Respuestas.get(2), 0));

        Imagen4_1.setImageResource(Imagenes.getResourceId(Respuestas.get(2),0));
        Imagen4_2.setImageResource(Imagenes.getResourceId(Respuestas.get(0),0));
        Imagen4_3.setImageResource(Imagenes.getResourceId(Respuestas.get(1),0));
        Imagen4_4.setImageResource(Imagenes.getResourceId(Respuestas.get(3),0));

        Imagen_pregunta.setImageResource(Imagenes.getResourceId(Respuestas.get(3),0));

        // Worked case with A=2, B=5, C=3: row 1 gives 6, row 2 gives 12, row 3 gives 8, and the
        // correct answer is 3 + 2*5 = 13.
        int res1aux = Respuestas.get(0)+Respuestas.get(0)+Respuestas.get(0);
        res1.setText("" + res1aux);
        int res2aux = Respuestas.get(0)+Respuestas.get(1)+Respuestas.get(1);
        res2.setText("" + res2aux);
        int res3aux = Respuestas.get(1)+Respuestas.get(2);
        res3.setText("" + res3aux);
        int rCorrecta = Respuestas.get(2) + (Respuestas.get(0)*Respuestas.get(1));
        System.out.println(rCorrecta+" respuesta");
        Log.d("asdfasfasfasfasd","awsdfasf"+Respuestas.get(2));
        Log.d("asdfasfasfasfasd","awsdfasf"+Respuestas.get(0));
        Log.d("asdfasfasfasfasd","awsdfasf"+Respuestas.get(1));
        Log.d("asdfasfasfasfasd","awsdfasf"+rCorrecta);
        // Wrong answers come from within 10 of the correct one; for 13 that is 3..23, and a small
        // answer such as 4 gives -6..14, so negatives can appear.
        int minValor = rCorrecta-10;int maxValor = rCorrecta+10;

        Random rand = new Random();
        while (RespuestasMalas.size()<2 ){
            // nextInt(21) yields 0..20, shifted up by minValor to cover the whole range;
            // duplicates and the correct value are rejected.
            int n = rand.nextInt((maxValor-minValor)+1 ) + minValor;
            if (!RespuestasMalas.contains(n) && n != rCorrecta) {
                RespuestasMalas.add(n);
            }

        }
        //Colocar sin repetirse
        Random ram = new Random();
        // Rejection sampling again, giving a random order of the three slots.
        while (RespuestaOrden.size()<3 ){
            int m =ram.nextInt(3);
            if(!RespuestaOrden.contains(m)){
                RespuestaOrden.add(m);
            }
        }
        //colocacionRespuesta
        respuestasArray[RespuestaOrden.get(0)].setText(""+rCorrecta);
        respuestasArray[RespuestaOrden.get(1)].setText(""+RespuestasMalas.get(0));
        respuestasArray[RespuestaOrden.get(2)].setText("" + RespuestasMalas.get(1));
    }

    /**
     * Puts the board back for a new round: everything visible, answer buttons enabled and grey
     * again (clearing the red left by wrong picks), and the three lists emptied for Juego.
     */
    public void estadoInicial(){
        preguntaFinal.setVisibility(View.INVISIBLE);
        //Visibles
        Imagen1_1.setVisibility(View.VISIBLE);Imagen1_2.setVisibility(View.VISIBLE);Imagen1_3.setVisibility(View.VISIBLE);
        text1_1.setVisibility(View.VISIBLE);text1_2.setVisibility(View.VISIBLE);text1_3.setVisibility(View.VISIBLE);
        res1.setVisibility(View.VISIBLE);

        Imagen2_1.setVisibility(View.VISIBLE);Imagen2_2.setVisibility(View.VISIBLE);Imagen2_3.setVisibility(View.VISIBLE);
        text2_1.setVisibility(View.VISIBLE);text2_2.setVisibility(View.VISIBLE);text2_3.setVisibility(View.VISIBLE);
        res2.setVisibility(View.VISIBLE);

        Imagen3_1.setVisibility(View.VISIBLE);Imagen3_2.setVisibility(View.VISIBLE);
        text3_1.setVisibility(View.VISIBLE);text3_2.setVisibility(View.VISIBLE);
        res3.setVisibility(View.VISIBLE);

        Imagen4_1.setVisibility(View.VISIBLE);Imagen4_2.setVisibility(View.VISIBLE);Imagen4_3.setVisibility(View.VISIBLE);Imagen4_4.setVisibility(View.VISIBLE);
        Imagen_pregunta.setVisibility(View.VISIBLE);
        Pregunta2.setVisibility(View.VISIBLE);
        text4_1.setVisibility(View.VISIBLE);text4_2.setVisibility(View.VISIBLE);text4_3.setVisibility(View.VISIBLE);
        Pregunta.setVisibility(View.VISIBLE);

        resF1.setEnabled(true); resF1.setVisibility(View.VISIBLE);resF2.setEnabled(true); resF2.setVisibility(View.VISIBLE);resF3.setEnabled(true); resF3.setVisibility(View.VISIBLE);
        //Modificar colores de la respuesta
        resF1.setTextColor(Color.GRAY);
        resF2.setTextColor(Color.GRAY);
        resF3.setTextColor(Color.GRAY);

        Respuestas.clear();RespuestasMalas.clear(); RespuestaOrden.clear();
    }
    //Fin
    public void finJuego(){
        //Parar crono y timer
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        // Cancels the pending pause so it cannot appear over the end-of-round prompt.
        handlerActividad.removeCallbacks(rActividad);
        //volvemos invisibles
        preguntaFinal.setVisibility(View.VISIBLE);
        //ocultar si esta en pantalla la acion de reanudar
        if ( preguntaReanudar.getVisibility() == View.VISIBLE ) {
            preguntaReanudar.setVisibility( View.INVISIBLE );
        }
        Imagen1_1.setVisibility(View.INVISIBLE);Imagen1_2.setVisibility(View.INVISIBLE);Imagen1_3.setVisibility(View.INVISIBLE);
        text1_1.setVisibility(View.INVISIBLE);text1_2.setVisibility(View.INVISIBLE);text1_3.setVisibility(View.INVISIBLE);
        res1.setVisibility(View.INVISIBLE);

        Imagen2_1.setVisibility(View.INVISIBLE);Imagen2_2.setVisibility(View.INVISIBLE);Imagen2_3.setVisibility(View.INVISIBLE);
        text2_1.setVisibility(View.INVISIBLE);text2_2.setVisibility(View.INVISIBLE);text2_3.setVisibility(View.INVISIBLE);
        res2.setVisibility(View.INVISIBLE);

        Imagen3_1.setVisibility(View.INVISIBLE);Imagen3_2.setVisibility(View.INVISIBLE);
        text3_1.setVisibility(View.INVISIBLE);text3_2.setVisibility(View.INVISIBLE);
        res3.setVisibility(View.INVISIBLE);

        Imagen4_1.setVisibility(View.INVISIBLE);Imagen4_2.setVisibility(View.INVISIBLE);Imagen4_3.setVisibility(View.INVISIBLE);Imagen4_4.setVisibility(View.INVISIBLE);

        Imagen_pregunta.setVisibility(View.INVISIBLE);
        Pregunta2.setVisibility(View.INVISIBLE);
        text4_1.setVisibility(View.INVISIBLE);text4_2.setVisibility(View.INVISIBLE);text4_3.setVisibility(View.INVISIBLE);
        Pregunta.setVisibility(View.INVISIBLE);

        // The buttons are left enabled but hidden; estadoInicial makes them visible again.
        resF1.setEnabled(true); resF1.setVisibility(View.INVISIBLE);resF2.setEnabled(true); resF2.setVisibility(View.INVISIBLE);resF3.setEnabled(true); resF3.setVisibility(View.INVISIBLE);

    }
    /**
     * Each wrong button is disabled after one press, so cuentaMal reaches 2 only when both wrong
     * answers were picked first; the correct press then ends the round without a hit or a stored
     * round.
     */
    private void bienHecho(){
        //Sumar y pasar al siguiente.
        if(cuentaMal !=2){
            bien++;tvBien.setText("" + bien);
            InsertRoundIntoSQLite(true);
        }
        finJuego();
    }
    /**
     * Does not end the round; the calling listener disables the button so the player keeps
     * choosing.
     */
    private void malHecho(){
        //Sumar mal

        cuentaMal++;mal++;tvMal.setText("" + mal);
        InsertRoundIntoSQLite( false );
    }
    /**
     * Ignores its View argument and leaves the same way as the back button.
     */
    public void panico( View view ) {
        ReturnToDescription();
    }
    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }
    @Override
    protected void onStop() {
        // Stopping banks the clock, cancels both Runnables, keeps the displayed time in
        // tiempoTotal and finishes, so the activity does not survive being hidden.
        super.onStop();
        //Paro el timer
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        Log.d( "log-tag", "MYonStop is called" );
        tiempoTotal = tvStream.getText().toString();
        finish();
    }
    public void InsertRoundIntoSQLite( Boolean lHit ) {
        Round round = new Round();
        //Generamos fecha
        Calendar calendar = Calendar.getInstance();
        // A 14-digit local timestamp, year first down to seconds, in the calendar's time zone.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDate.setTimeZone(calendar.getTimeZone());
        String lDateString = simpleDate.format(calendar.getTime()).toString();
        //Cojo tiempo actual
        timeFroga = (((mins * 60 + secs)*1000) + milliseconds);
        timeFroga = timeFroga /1000f;
        //Tratamos objeto y lo insertamos
        round.SetidAppUser( appUser.GetidAppUser() );
        round.SetidLevel( level.GetidLevel() );
        round.SetRoundStartDate( lDateString );
        round.SetTimeSeg( timeFroga - LastTime );
        LastTime = timeFroga;
        // Hit is stored as 1 or 0; no clue is used in this level, so isClue is always 0.
        if( lHit ) round.SetHit( 1 ); else round.SetHit( 0 );
        round.SetisClue( 0 );
        // The repository's return value, cast to int, becomes the round id before the round is
        // kept in roundList.
        round.SetidRound( (int) app.roundRepository.InsertRound( round ) );
        //Guardamos en la lista
        roundList.add( round );
    }
    ////CONN INTERNET /////////
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        // ask fo message '0' (not connected) or '1' (connected) on 'handler'
        // the answer must be send before before within the 'timeout' (in milliseconds)

        new Thread() {
            // volatile so the probe thread's write is seen by the polling thread.
            private volatile boolean responded = false;

            @Override
            public void run() {
                // set 'responded' to TRUE if is able to connect with google
                new Thread() {
                    @Override
                    public void run() {
                        // The probe is a plain GET to a public Google host; any exception leaves
                        // responded false.
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        try {
                            new DefaultHttpClient().execute(requestForTest); // can last...
                            // Reached only when execute returns without throwing.
                            responded = true;
                        }
                        catch (Exception e) {
                        }
                    }
                }.start();

                try {
                    // Polls in 100 ms steps and counts whole steps, so a timeout of 250 means
                    // three sleeps, about 300 ms.
                    int waited = 0;
                    while (!responded && waited < timeout) {
                        sleep(100);
                        if (!responded) {
                            waited += 100;
                        }
                    }
                }
                catch (InterruptedException e) {

                }
                finally {
                    // The finally block sends exactly one message even if the wait is interrupted:
                    // 1 if the probe answered, else 0; the probe thread may keep running after
                    // this.
                    handler.sendEmptyMessage(responded ? 1 : 0);
                }
            }
        }.start();
    }

    /**
     * Stops both Runnables, then hands back bien, mal and the received Game and Level as JSON
     * under the same keys they arrived with, and finishes.
     */
    public void ReturnToDescription() {
        //Paro el timer
        timeSwapBuff += timeInMilliseconds;

        customHandler.removeCallbacks( updateTimerThread );
        handlerActividad.removeCallbacks(rActividad);

        // send result to the mother-Activity via "intent"
        Intent result = new Intent();

        result.putExtra( "buenas", bien );
        result.putExtra( "malas", mal );
        Gson gsonGame = new Gson();
        String json = gsonGame.toJson(game);
        result.putExtra( "Game", json );
        Gson gsonLevel = new Gson();
        json = gsonLevel.toJson(level);
        result.putExtra("Level", json);
        // CLEAR_TOP is set on the result intent, which setResult only delivers to the caller.
        result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult( RESULT_OK, result );
        finish();
    }
    /** Runnable to update the current elapsed-time on the screen **/
    private Runnable updateTimerThread = new Runnable()  {
        public void run() {
            // Total time is the banked time plus the current run. For updatedTime = 75300: secs =
            // 75, mins = 1, secs = 15, and milliseconds = 300, so the display shows 01:15.
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime        = timeSwapBuff + timeInMilliseconds;
            secs               = (int) (updatedTime / 1000);
            mins               = secs / 60;
            secs               = secs % 60;
            milliseconds   = (int) (updatedTime % 1000);
            tvStream.setText( "" + String.format("%02d", mins) + ":" + String.format("%02d", secs) );
            // A zero delay reposts at once, so the clock refreshes whenever the main queue is
            // free; Juego and the resume button post it, while finJuego, rActividad, onStop and
            // ReturnToDescription remove it.
            customHandler.postDelayed( this, 0 );
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        // Only a request; the runtime may ignore it.
        System.gc();
    }
}
