/*
 * Runs the circle-memory game in one activity. onCreate loads the player and the Level, binds the
 * sixteen grid cells row by row and starts a board through Juego. Juego places four circles on
 * distinct random cells; after tiempoMemoria, rOcultar clears the circles and enables the cells.
 * Each tap then goes through onClickCelda to bienHecho or malHecho, which update the counts and
 * store one Round per answer. Finding all four circles calls finJuego, which stops the clock and
 * locks the grid until the end prompt starts another board. A self-reposting runnable shows the
 * elapsed time, and a 90 s inactivity runnable pauses it.
 */
package com.dalrolix.burulogylite.Games.ic_memorizecircles;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.Level;
import com.dalrolix.burulogylite.beans.Responsable;
import com.dalrolix.burulogylite.beans.Round;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * "Memoriza los círculos", level "4 Circulos": four black circles show on a 4x4 grid for
 * tiempoMemoria ms, then vanish, and the player taps the cells where they were.
 * One answer is one cell tap after the circles vanish: a hit on a cell that held a circle, a miss
 * on any other.
 */
public class G24MainActivity4b extends Activity {

    Game game;
    Level level;

    Responsable responsable;
    AppUser appUser;
    Aplicacion app;

    TextView Pregunta;
    ImageView[] celdas = new ImageView[16];
    // Cells that hold a circle in this board.
    List<Integer> Posiciones = new ArrayList<Integer>();
    /**
     * circulos is the number of circles per board. acertados counts those found on the current
     * board, and estadoInicial resets it to 0.
     */
    int circulos = 4, acertados;
    /**
     * How long, in ms, the circles stay visible before rOcultar hides them: 3000 is 3 s.
     */
    int tiempoMemoria = 3000;
    Handler handlerMemoria = new Handler();

    /**
     * Session totals: they are zeroed only in onCreate and add up over every board.
     */
    int bien, mal;
    private int currentApiVersion;
    String tiempoTotal;

    List<Round> roundList;

    int mins, secs;
    int milliseconds;
    TextView tvStream;
    LinearLayout primerLayout;
    TextView preguntaReanudar, preguntaFinal;
    TextView tvBien, tvMal;
    private Handler customHandler = new Handler();
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    /**
     * timeSwapBuff banks the time from before each pause or board end. The display shows it plus
     * the time since startTime.
     */
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * Clock reading, in seconds, at the previous answer; it starts at 0.
     */
    float LastTime = 0;
    float timeFroga = 0;

    /**
     * 90000 ms, i.e. 90 s without a tap, before the pause screen appears.
     */
    int tiempo = 90000;

    Handler handlerActividad = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g24activity_main4b);
        roundList = new ArrayList<>();

        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        // With no stored AppUser, rounds are filed under the negated id of the stored
        // Responsable, or under 0 when neither is stored.
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // level stays null without a Level extra, yet InsertRoundIntoSQLite reads it, so the
        // launching intent must carry one.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("Game") != null) {
                game = gson.fromJson(bundle.getString("Game"), Game.class);
            }
            if (bundle.getString("Level") != null) {
                level = gson.fromJson(bundle.getString("Level"), Level.class);
            }
        }

        currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        tvStream = (TextView) findViewById(R.id.tvStream);
        primerLayout = (LinearLayout) findViewById(R.id.primerLayout);
        preguntaReanudar = (TextView) findViewById(R.id.preguntaReanudar);
        tvBien = (TextView) findViewById(R.id.tvBien);
        tvMal = (TextView) findViewById(R.id.tvMal);
        preguntaFinal = (TextView) findViewById(R.id.bukatuta);
        Pregunta = (TextView) findViewById(R.id.Pregunta);
        LinearLayout tablero = (LinearLayout) findViewById(R.id.Tablero);
        for (int i = 0; i < celdas.length; i++) {
            // A final copy of i, so that each listener reports its own cell index.
            final int celda = i;
            // Cell i is row i / 4, column i % 4 of R.id.Tablero; e.g. cell 9 is row 2, column 1,
            // counting from 0.
            celdas[i] = (ImageView) ((LinearLayout) tablero.getChildAt(i / 4)).getChildAt(i % 4);
            celdas[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCelda(celda);
                }
            });
        }

        bien = 0;
        mal = 0;
        tvBien.setText("" + bien);
        tvMal.setText("" + mal);

        Juego();

        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        // Resetting startTime on resume leaves the paused span uncounted; rActividad already
        // banked the earlier time.
        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                startTime = SystemClock.uptimeMillis();
                customHandler.postDelayed(updateTimerThread, 0);
                actividad();
            }
        });

        // Tapping the end prompt starts the next board.
        preguntaFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Juego();
            }
        });
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again each time the window regains focus.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public void panico(View view) {
        ReturnToDescription();
    }

    /**
     * Restarts the inactivity countdown of tiempo ms; when it runs out the pause screen shows.
     */
    public void actividad() {
        handlerActividad.removeCallbacks(rActividad);
        handlerActividad.postDelayed(rActividad, tiempo);
    }

    /**
     * Pause: banks the running time and stops the clock until preguntaReanudar is tapped.
     */
    private Runnable rActividad = new Runnable() {
        @Override
        public void run() {
            preguntaReanudar.setVisibility(View.VISIBLE);
            primerLayout.setVisibility(View.INVISIBLE);
            timeSwapBuff += timeInMilliseconds;
            customHandler.removeCallbacks(updateTimerThread);
        }
    };

    /**
     * The clock and countdown start before the circles show. The memorising seconds therefore fall
     * into the first answer's TimeSeg, and timeSwapBuff carries the time over from earlier boards.
     */
    public void Juego() {
        actividad();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        estadoInicial();

        Random rand = new Random();
        // Draws until circulos distinct cells are chosen, and a repeated cell is simply drawn
        // again. It needs circulos to be at most 16.
        while (Posiciones.size() < circulos) {
            int randomNumber = rand.nextInt(celdas.length);
            if (!Posiciones.contains(randomNumber)) {
                Posiciones.add(randomNumber);
                celdas[randomNumber].setImageResource(R.drawable.g24circulo);
            }
        }
        // The cells can only be tapped once the circles are hidden.
        handlerMemoria.postDelayed(rOcultar, tiempoMemoria);
    }

    /**
     * Runs once per board, tiempoMemoria ms after Juego. Clearing every image hides the circles,
     * and enabling the cells is what lets taps through.
     */
    private Runnable rOcultar = new Runnable() {
        @Override
        public void run() {
            for (ImageView celda : celdas) {
                celda.setImageDrawable(null);
                celda.setEnabled(true);
            }
            Pregunta.setText(R.string.circles_instructions);
        }
    };

    /**
     * Disabling every cell makes taps during the memorise phase do nothing. Resetting the
     * backgrounds and Posiciones clears the previous board's red misses and circles.
     */
    public void estadoInicial() {
        preguntaFinal.setVisibility(View.INVISIBLE);
        Pregunta.setText(R.string.circles_memorize);
        acertados = 0;
        Posiciones.clear();
        for (ImageView celda : celdas) {
            celda.setImageDrawable(null);
            celda.setBackgroundColor(Color.WHITE);
            celda.setEnabled(false);
        }
    }

    public void onClickCelda(int celda) {
        actividad();
        // Each cell counts once: a found circle shows again, a wrong cell turns red.
        celdas[celda].setEnabled(false);
        // Example: with circles at 2, 7, 9 and 14, a tap on 9 is a hit and a tap on 8 is a miss. A
        // miss keeps its red background until the next board.
        if (Posiciones.contains(celda)) {
            celdas[celda].setImageResource(R.drawable.g24circulo);
            acertados++;
            bienHecho();
        } else {
            celdas[celda].setBackgroundColor(Color.RED);
            malHecho();
        }
    }

    /**
     * Disabling all the cells stops taps on the cells still untouched once every circle has been
     * found.
     */
    public void finJuego() {
        // Stops the clock and the inactivity countdown while the end prompt shows.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        for (ImageView celda : celdas) {
            celda.setEnabled(false);
        }
        preguntaFinal.setVisibility(View.VISIBLE);
    }

    /**
     * Reposts itself with no delay. Example: updatedTime 61000 gives secs 61, then mins 1 and secs
     * 1, shown as 01:01.
     */
    private Runnable updateTimerThread = new Runnable() {

        public void run() {
            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
            updatedTime = timeSwapBuff + timeInMilliseconds;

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
     * Ends the board when acertados reaches circulos. Each cell is disabled after its tap, so no
     * circle is counted twice.
     */
    private void bienHecho() {
        bien = bien + 1;
        tvBien.setText("" + bien);
        InsertRoundIntoSQLite(true);
        if (acertados == circulos) {
            finJuego();
        }
    }

    private void malHecho() {
        mal = mal + 1;
        tvMal.setText("" + mal);
        InsertRoundIntoSQLite(false);
    }

    @Override
    public void onBackPressed() {
        ReturnToDescription();
    }

    @Override
    protected void onStop() {
        super.onStop();
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        Log.d("log-tag", "MYonStop is called");
        tiempoTotal = tvStream.getText().toString();
        finish();
    }

    /**
     * Writes one row per answer. Clock 0 min 12 s 500 ms gives timeFroga 12.5; with LastTime 9.0,
     * TimeSeg stores 3.5 and LastTime becomes 12.5.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round roundi = new Round();
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        df.setTimeZone(c.getTimeZone());
        String formattedDate = df.format(c.getTime());
        timeFroga = (mins * 60 + secs) * 1000 + milliseconds;
        timeFroga = timeFroga / 1000;

        roundi.SetidAppUser(appUser.GetidAppUser());
        roundi.SetidLevel(level.GetidLevel());
        roundi.SetRoundStartDate(formattedDate);
        // Seconds since the previous answer.
        roundi.SetTimeSeg(timeFroga - LastTime);
        LastTime = timeFroga;
        if (hit) roundi.SetHit(1); else roundi.SetHit(0);
        roundi.SetisClue(0);
        // The repository's row id is stored on the Round, narrowed to int, and the Round is kept
        // in roundList.
        long idRound = app.roundRepository.InsertRound(roundi);
        roundi.SetidRound((int) idRound);

        roundList.add(roundi);
    }

    /**
     * Sets RESULT_OK with the totals under buenas and malas and the Game and Level as JSON, then
     * finishes.
     */
    public void ReturnToDescription() {
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);

        Intent intent = new Intent();
        intent.putExtra("buenas", bien);
        intent.putExtra("malas", mal);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
