/*
 * Runs a timed game in which each round takes one index into four parallel string arrays, shows
 * the four entries on four buttons in shuffled positions, and expects them pressed in array order,
 * first to fourth. onCreate restores the user and the Game and Level passed as JSON extras, then
 * cargaPrograma picks the row while shuffleArray and botonera lay out the buttons. The onClickP
 * handlers judge each press against cuantasVoy and hand off to bienHecho or malHecho, which update
 * the counters and store a Round through InsertRoundIntoSQLite. A self-reposting runnable keeps an
 * mm:ss clock whose elapsed time also sets each Round's duration, and an inactivity runnable
 * pauses that clock until the player taps resume.
 */
package com.dalrolix.burulogylite.Games.ic_chronologicalorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ic_chronologicalorder extends Activity implements View.OnClickListener {
    /**
     * Runs rActividad; actividad() keeps at most one pending copy, so every interaction pushes the
     * pause back by tiempo.
     */
    Handler handlerActividad = new Handler();
    LinearLayout primerLayout;
    TextView tvStream,tvBien,tvMal;
    TextView tvVida,preguntaReanudar;
    /**
     * fila1 to fila4 are parallel: the same index in each gives one round's four items, fila1
     * being the one to press first and fila4 the last.
     */
    String fila1[],fila2[],fila3[],fila4[],tiempo1f,tituloTxt,izena,tiempoTotal;
    int numArray,buttonSlot1,buttonSlot2,buttonSlot3,buttonSlot4,ronda1f;
    ProgressBar mProgressBar;
    LinearLayout lyVida,lyMal;
    /**
     * posicionbt1 to posicionbt4 hold the 1-based row that a button's text was matched to in its
     * click handler.
     */
    int  count2,cualBien,posicionbt1,posicionbt2,posicionbt3,posicionbt4;
    /**
     * Each flag is 1 once the button at that index has been pressed correctly this round;
     * bienHecho uses them to reset the background only on buttons still in play.
     */
    int estoypulsado0,estoypulsado1;
    int estoypulsado2,estoypulsado3;
    int posicion,bari,malPausa;
    List<Round> roundList = new ArrayList<Round>();
    Responsable responsable;
    AppUser appUser;
    Game game;
    Level level;
    Aplicacion app;
    Button b[] = new Button[4];
    /**
     * After shuffling, positionArray[k] is the button index showing fila(k+1); for example
     * {2,0,3,1} puts the first item on b[2] and the last on b[1].
     */
    int[] positionArray = {  0, 1, 2, 3  };
    /**
     * Row indexes already used since the last clear, so no row repeats until every index of fila1
     * has come up.
     */
    List<Integer> numbers = new ArrayList<>();
    int count=1, minute=0;
    int countdown=30;
    /**
     * cuentaMal counts misses since the last correct press, respuestaMaxima is the allowance
     * bienHecho checks it against, vida is lives for the "3 Vidas" level only, and rondas counts
     * rounds loaded.
     */
    int cuentaMal=0,respuestaMaxima=3,vida=3,rondas=0;
    Handler handler = new Handler();
    /**
     * bien and mal are the total hits and misses returned as the result; cuantasVoy is how many
     * items of the current round are placed (0 to 4) and so picks the row expected next; tiempo is
     * the inactivity delay in ms, 90000 being 90 s.
     */
    int bien=0,cuantasVoy=0,mal=0,tiempo=90000;
    String media="-";
    String fechita = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

    private int currentApiVersion; // Full-screen mode
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g18activity_main);

        app = (Aplicacion) getApplication();
        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // An absent "AppUser" key yields the empty-string default, which Gson parses to null,
        // sending control to the fallback below.
        appUser = gson.fromJson(preferences.getString("AppUser", ""), AppUser.class);
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(preferences.getString("Responsable", ""), Responsable.class);//we get the Responsable JSON class from the preferences and we store it in a Responsable class
            if (responsable != null) {
                // With no stored AppUser the id comes from the Responsable, negated, so a
                // Responsable id of 7 gives user id -7.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                // Neither object is stored, so the user id is 0.
                appUser.SetidAppUser(0);
            }
        }

        String gameJSON = null;
        String levelJSON = null;
        // Game and Level arrive as JSON strings; level must end up non-null, because malHecho and
        // InsertRoundIntoSQLite read from it.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameJSON = extras.getString("Game");
            levelJSON = extras.getString("Level");
        }

        if (gameJSON != null) {
            Gson parser = new Gson();
            game = parser.fromJson(gameJSON, Game.class);
        }
        if (levelJSON != null) {
            Gson parser = new Gson();
            level = parser.fromJson(levelJSON, Level.class);
        }


        currentApiVersion = Build.VERSION.SDK_INT;
        // Immersive sticky fullscreen hides the status and navigation bars on KitKat and later;
        // the listener reapplies the same flags whenever the FULLSCREEN bit is cleared.
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }

        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar =(TextView) findViewById(R.id.preguntaReanudar);
        tvStream = (TextView)findViewById(R.id.tvStream);
        mProgressBar =(ProgressBar)findViewById(R.id.progressbar);
        lyVida =(LinearLayout) findViewById(R.id.lyVida);
        lyMal =(LinearLayout) findViewById(R.id.lyMal);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        tvVida = (TextView) findViewById(R.id.tvVida);
        tvBien.setText(" "+ bien);
        b[0] = (Button) findViewById(R.id.tvP1);
        b[1] = (Button) findViewById(R.id.tvP2);
        b[2] = (Button) findViewById(R.id.tvP3);
        b[3] = (Button) findViewById(R.id.tvP4);
        // All four arrays need at least as many entries as fila1, since the row index is drawn
        // from fila1's length.
        fila1=getResources().getStringArray(R.array.G18fila1);
        fila2=getResources().getStringArray(R.array.G18fila2);
        fila3=getResources().getStringArray(R.array.G18fila3);
        fila4=getResources().getStringArray(R.array.G18fila4);
        lyVida.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        tvMal.setText(" " + mal);
        // Must follow the lookups above, because it reads fila1 and sets texts on the four
        // buttons.
        cargaPrograma();

        // Starts the clock from zero elapsed time; updateTimerThread then keeps reposting itself.
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        // Any tap on the game area counts as activity and postpones the pause.
        primerLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                actividad();
            }
        });
        // Resume restarts the clock from now; time before the pause is already banked in
        // timeSwapBuff, so the display carries on where it stopped.
        preguntaReanudar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog, hides the bars again.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public void actividad(){
        // Cancel then repost, so only the latest interaction's countdown can fire.
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    private Runnable rActividad = new Runnable() {

        @Override
        public void run() {
            // Fires after tiempo ms without interaction: swaps the game for the prompt, banks the
            // elapsed time and stops the clock, so paused time never enters the clock or the round
            // durations.
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * Starts a round by resetting per-round state and all buttons, drawing an unused row, then
     * shuffling and labelling the buttons.
     */
    private void cargaPrograma(){
        actividad();
        cuentaMal=0;
        // Restores the allowance for the new round's first item; bienHecho lowers it by one per
        // correct press.
        respuestaMaxima=3;
        rondas++;
        malPausa=0;
        cuantasVoy=0;
        bari=12;
        mProgressBar.setProgress(bari);
        b[0].setBackgroundResource(R.drawable.g11buttonback);
        b[1].setBackgroundResource(R.drawable.g11buttonback);
        b[2].setBackgroundResource(R.drawable.g11buttonback);
        b[3].setBackgroundResource(R.drawable.g11buttonback);
        estoypulsado0=0;
        estoypulsado1=0;
        estoypulsado2=0;
        estoypulsado3=0;
        b[0].setEnabled(true);
        b[1].setEnabled(true);
        b[2].setEnabled(true);
        b[3].setEnabled(true);
        Random rand = new Random();
        // i is fixed at the starting size plus one, so the loop keeps drawing until one new index
        // is added; with five rows and {0,3} used, draws repeat until 1, 2 or 4 comes up.
        for (int i = numbers.size()+1; numbers.size() < i; ) {
            int value = rand.nextInt(fila1.length);
            if(!numbers.contains(value)) {
                numbers.add(value);
                numArray=value;
            }
        }
        // Once every index is used the list is cleared for a fresh cycle, so the row just drawn
        // can come up again next round.
        if(numbers.size() == fila1.length) {
            numbers.clear();
        }

        // shuffleArray also calls botonera, so the button texts are set here.
        shuffleArray(positionArray);
    }

    //Randomizing positions
    void shuffleArray(int[] ar)
    {
        // Fisher-Yates shuffle: each step swaps position i with a random index from 0 to i,
        // permuting the previous round's order in place.
        Random rnd = new Random();
        for (int i = ar.length - 1; i > 0; i--)
        {
            int index = rnd.nextInt(i + 1);
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }
        // Texts are laid out only after the shuffle, so each call of shuffleArray relabels the
        // buttons for the current numArray.
        botonera();
    }

    public void botonera(){
        // Item k (fila k) goes on button positionArray[k-1].
        b[ positionArray[0]].setText(""+fila1[numArray]);
        buttonSlot1 = positionArray[0];
        b[ positionArray[1]].setText(""+fila2[numArray]);
        buttonSlot2 = positionArray[1];
        b[ positionArray[2]].setText(""+fila3[numArray]);
        buttonSlot3 = positionArray[2];
        b[ positionArray[3]].setText(""+fila4[numArray]);
        buttonSlot4 = positionArray[3];

        Log.d("log-tag","pa0: " + positionArray[0] + " pa1: " + positionArray[1] + " pa2: " + positionArray[2] + " pa3: " + positionArray[3]);
    }


    public void onClickP1(View view) {
        actividad();
        // Maps the button text back to its row by string comparison; if two rows hold equal text
        // the earlier row wins, and with no match posicionbt1 keeps its previous value.
        if(b[0].getText().toString().equals(fila1[numArray])){
            posicionbt1=1;
        } else if(b[0].getText().toString().equals(fila2[numArray])){
            posicionbt1=2;
        } else if(b[0].getText().toString().equals(fila3[numArray])){
            posicionbt1=3;
        } else if(b[0].getText().toString().equals(fila4[numArray])){
            posicionbt1=4;
        }
        // A press is correct exactly when its row equals cuantasVoy+1; with two items placed only
        // the button showing fila3 is accepted. A correct button is locked so it can't count
        // twice.
        if (cuantasVoy==0 && posicionbt1 == 1) {
            b[0].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[0].setEnabled(false);
            estoypulsado0=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==1 && posicionbt1 == 2) {
            b[0].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[0].setEnabled(false);
            estoypulsado0=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==2 && posicionbt1 == 3) {
            b[0].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[0].setEnabled(false);
            estoypulsado0=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==3 && posicionbt1 == 4) {
            b[0].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[0].setEnabled(false);
            estoypulsado0=1;
            cuantasVoy++;
            bienHecho();
        } else {
            // A wrong press only turns the button red; it stays enabled and red until the next
            // correct press resets it.
            b[0].setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }
    }

    public void onClickP2(View view) {
        actividad();
        // Same matching and judging as onClickP1, for b[1].
        if(b[1].getText().toString().equals(fila1[numArray])){
            posicionbt2=1;
        } else if(b[1].getText().toString().equals(fila2[numArray])){
            posicionbt2=2;
        } else if(b[1].getText().toString().equals(fila3[numArray])){
            posicionbt2=3;
        } else if(b[1].getText().toString().equals(fila4[numArray])){
            posicionbt2=4;
        }
        if (cuantasVoy==0 && posicionbt2 == 1) {
            b[1].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[1].setEnabled(false);
            estoypulsado1=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==1 && posicionbt2 == 2) {
            b[1].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[1].setEnabled(false);
            estoypulsado1=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==2 && posicionbt2 == 3) {
            b[1].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[1].setEnabled(false);
            estoypulsado1=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==3 && posicionbt2 == 4) {
            b[1].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[1].setEnabled(false);
            estoypulsado1=1;
            cuantasVoy++;
            bienHecho();
        } else {
            b[1].setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }
    }

    public void onClickP3(View view) {
        actividad();
        // Same matching and judging as onClickP1, for b[2].
        if(b[2].getText().toString().equals(fila1[numArray])){
            posicionbt3=1;
        } else if(b[2].getText().toString().equals(fila2[numArray])){
            posicionbt3=2;
        } else if(b[2].getText().toString().equals(fila3[numArray])){
            posicionbt3=3;
        } else if(b[2].getText().toString().equals(fila4[numArray])){
            posicionbt3=4;
        }
        if (cuantasVoy==0 && posicionbt3 == 1) {
            b[2].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[2].setEnabled(false);
            estoypulsado2=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==1 && posicionbt3 == 2) {
            b[2].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[2].setEnabled(false);
            estoypulsado2=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==2 && posicionbt3 == 3) {
            b[2].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[2].setEnabled(false);
            estoypulsado2=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==3 && posicionbt3 == 4) {
            b[2].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[2].setEnabled(false);
            estoypulsado2=1;
            cuantasVoy++;
            bienHecho();
        } else {
            b[2].setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }
    }

    public void onClickP4(View view) {
        actividad();
        // Same matching and judging as onClickP1, for b[3].
        if(b[3].getText().toString().equals(fila1[numArray])){
            posicionbt4=1;
        } else if(b[3].getText().toString().equals(fila2[numArray])){
            posicionbt4=2;
        } else if(b[3].getText().toString().equals(fila3[numArray])){
            posicionbt4=3;
        } else if(b[3].getText().toString().equals(fila4[numArray])){
            posicionbt4=4;
        }
        if (cuantasVoy==0 && posicionbt4 == 1) {
            b[3].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[3].setEnabled(false);
            estoypulsado3=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==1 && posicionbt4 == 2) {
            b[3].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[3].setEnabled(false);
            estoypulsado3=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==2 && posicionbt4 == 3) {
            b[3].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[3].setEnabled(false);
            estoypulsado3=1;
            cuantasVoy++;
            bienHecho();
        } else if (cuantasVoy==3 && posicionbt4 == 4) {
            b[3].setBackgroundResource(R.drawable.g11buttonback_bien);
            b[3].setEnabled(false);
            estoypulsado3=1;
            cuantasVoy++;
            bienHecho();
        } else {
            b[3].setBackgroundResource(R.drawable.g11buttonback_mal);
            malHecho();
        }
    }


    private void bienHecho(){
        // The hit is scored unless the number of wrong presses since the last correct one reaches
        // respuestaMaxima. respuestaMaxima starts at 3 and drops by one with each correct press.
        // So on the first item, 3 or more misses before the hit (a wrong button can be pressed
        // again) mean no point. After three hits it is 0, and the fourth item always scores.
        if(this.cuentaMal<respuestaMaxima || respuestaMaxima==0){
            bien++;
            tvBien.setText(" " + bien);
        }
        System.out.println(this.cuentaMal + " cuenta");
        System.out.println(this.respuestaMaxima + " respuestamax");
        this.cuentaMal=0;
        this.respuestaMaxima--;

        // Clears red marks left by misses on buttons not yet locked.
        if (estoypulsado0 == 0) {
            b[0].setBackgroundResource(R.drawable.g11buttonback);
        }
        if (estoypulsado1 == 0) {
            b[1].setBackgroundResource(R.drawable.g11buttonback);
        }
        if (estoypulsado2 == 0) {
            b[2].setBackgroundResource(R.drawable.g11buttonback);
        }
        if (estoypulsado3 == 0) {
            b[3].setBackgroundResource(R.drawable.g11buttonback);
        }

        // After the fourth item all buttons are locked, and the next round loads one second later.
        if(cuantasVoy==4) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cargaPrograma();
                }

            }, 1000);
        }
        // Every correct press is stored as a Round, including the last of each round.
        InsertRoundIntoSQLite(true);
    }

    private void malHecho(){
        // Misses are counted per item in cuentaMal, which bienHecho resets, and overall in mal.
        cuentaMal++;
        System.out.println("suma mal " + cuentaMal);
        mal++;
        tvMal.setText(" " + mal);
        Vibrator vibi;
        vibi=(Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        vibi.vibrate(100);

        // The first miss of the whole game records its round number and the clock text at that
        // moment.
        if(mal==1){
            ronda1f=rondas;
            tiempo1f=tvStream.getText().toString();
        }
        // Only the level named "3 Vidas" costs a life; under any other name the miss is just
        // counted.
        switch (level.GetLevelName()) {
            case "3 Vidas":
                vida--;
                tvVida.setText(" " + vida );
                // At zero lives the game returns its result and finishes, yet the miss below is
                // still stored.
                if(vida==0){
                    ReturnToDescription();
                }
                if(bari==0){
                    Toast toast1 = Toast.makeText(getApplicationContext(),"OPS! se acabo el tiempo", Toast.LENGTH_SHORT);
                    toast1.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 120);
                    toast1.show();
                }
                break;
        }
        InsertRoundIntoSQLite(false);
    }

    /**
     * Layout-bound handler that ends the game at once with the current counts.
     */
    public void panico(View view) {
        ReturnToDescription();
    }

    @Override
    public void onBackPressed() {
        // Back returns the result the same way instead of just closing.
        ReturnToDescription();
    }

    @Override
    protected void onStop(){
        super.onStop();

        // Stopping always finishes the activity, so the clock is frozen and its final text read
        // first.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Log.d("log-tag", "MYonStop is called");
        tiempoTotal= tvStream.getText().toString();
        finish();
    }

    public void InsertRoundIntoSQLite(Boolean hit) {

        Round round = new Round();
        Calendar mCal = Calendar.getInstance();
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        sourceFormat.setTimeZone(mCal.getTimeZone());
        // Timestamp in the device's local zone as 14 digits, yyyyMMddHHmmss.
        String roundstartdate = sourceFormat.format(mCal.getTime()).toString();


        // Clock in seconds with a fraction, from the last timer tick: 01:05 plus 250 ms gives
        // 65250, then 65.25.
        timeFroga = (mins * 60 + secs) * 1000 + milliseconds;
        timeFroga = timeFroga / 1000;

        round.SetidAppUser(appUser.GetidAppUser());
        round.SetidLevel(level.GetidLevel());
        round.SetRoundStartDate(roundstartdate);
        // Duration since the previous stored press: with LastTime 60.0 this stores 5.25; the first
        // press is measured from 0.
        round.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;

        if (hit == true) {
            round.SetHit(1);
        } else {
            round.SetHit(0);
        }
        round.SetisClue(0);
        // The repository's returned id is narrowed to int and set on the Round.
        int idRound = (int) app.roundRepository.InsertRound(round);
        round.SetidRound(idRound);

        // roundList keeps every Round stored during this session.
        roundList.add(round);
    }
    @Override
    public void onClick(View v) {

    }

    /**
     * Reports through the handler: message 1 if the HTTP request completes within timeout ms,
     * otherwise 0.
     */
    public void IsNetworkAvailable(final Handler handler, final int timeout) {
        final Thread t = new Thread() {
            // volatile because the inner request thread writes it while the outer thread polls it.
            private volatile boolean responded = false;

            @Override
            public void run() {

                new Thread() {
                    @Override
                    public void run() {
                        HttpGet requestForTest = new HttpGet("http://www.google.es");
                        try {
                            // Any exception leaves responded false, so the result becomes 0 once
                            // the timeout passes.
                            new DefaultHttpClient().execute(requestForTest); // can last...
                            responded = true;
                        } catch (Exception e) {
                        }
                    }
                }.start();

                try {
                    int waited = 0; // wait until the request has responded or the timeout has passed
                    // Polls every 100 ms; a timeout of 3000 allows at most 30 waits before giving
                    // up.
                    while (!responded && (waited < timeout)) {
                        sleep(100);
                        if (!responded)
                            waited += 100;
                    }
                } catch (InterruptedException e) {
                } // do nothing
                finally {
                    // In finally, so a result is sent even if the wait is interrupted.
                    if (!responded) {
                        handler.sendEmptyMessage(0);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        };
        t.start();
    }

    public void ReturnToDescription() {
        // Banks the running time and stops the clock before reporting.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", bien);
        returnIntent.putExtra("malas", mal);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);

        // The caller receives the hit and miss counts under "buenas" and "malas", plus the Game
        // and Level as JSON.
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
    /**
     * startTime is the uptime at the last start or resume, timeInMilliseconds the time since then,
     * timeSwapBuff time banked before pauses, and updatedTime their sum.
     */
    private long startTime = 0;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Seconds on the game clock, used by InsertRoundIntoSQLite to compute each Round's duration.
     */
    float LastTime = 0;
    float timeFroga = 0;
    int mins;
    int secs;
    int milliseconds;
    private Handler customHandler = new Handler();

    private Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;
            // From total elapsed ms: 125430 gives secs 125, then mins 2 and secs 5, milliseconds
            // 430, shown as "02:05".
            secs = (int) (updatedTime / 1000);
            mins = secs / 60;
            secs = secs % 60;
            milliseconds = (int) (updatedTime % 1000);
            tvStream.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));
            // Zero delay reposts on every pass of the main looper, so the clock runs until a
            // pause, stop or return removes it.
            customHandler.postDelayed(this, 0);
        }

    };

}
