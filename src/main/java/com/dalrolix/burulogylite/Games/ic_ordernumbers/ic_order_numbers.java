/*
 * Runs the number-ordering game in one activity. onCreate loads the player and the Level, binds
 * the sixteen grid circles row by row and starts a board through Juego. Juego places cantidad
 * distinct numbers on distinct cells and keeps them sorted in Numeros. Each tap goes through
 * onClickCirculo, where a hit removes the smallest number and a miss marks the circle red.
 * bienHecho, malHecho and finJuego handle the counts, the stored Rounds and the board end as the
 * number of circles grows. The elapsed-time display, the 90 s inactivity pause and the result
 * returned by ReturnToDescription share the clock fields below.
 */
package com.dalrolix.burulogylite.Games.ic_ordernumbers;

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
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * "Ordena los números", level "Aumentando Nivel": numbered circles on a 4x4 grid are tapped from
 * the smallest number to the largest; each solved board has one circle more than the last.
 * One answer is one circle tap: a hit when it holds the smallest number left, a miss otherwise.
 */
public class ic_order_numbers extends Activity {

    Game game;
    Level level;

    Responsable responsable;
    AppUser appUser;
    Aplicacion app;

    /**
     * Cell i is row i / 4, column i % 4 of R.id.Tablero; e.g. cell 6 is row 1, column 2.
     */
    TextView[] circulosArray = new TextView[16];
    // Numbers still on the board, smallest first.
    List<Integer> Numeros = new ArrayList<Integer>();
    /**
     * Circles on the next board: 3 at first, then one more after each solved board, up to 16.
     */
    int cantidad = 3;

    /**
     * Session totals, zeroed only in onCreate, so they span every board.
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

    int tiempo = 90000;

    Handler handlerActividad = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_order_numbers);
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
        LinearLayout tablero = (LinearLayout) findViewById(R.id.Tablero);
        for (int i = 0; i < circulosArray.length; i++) {
            circulosArray[i] = (TextView) ((LinearLayout) tablero.getChildAt(i / 4)).getChildAt(i % 4);
            circulosArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickCirculo((TextView) v);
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

        preguntaReanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preguntaReanudar.setVisibility(View.INVISIBLE);
                primerLayout.setVisibility(View.VISIBLE);
                // Resetting startTime on resume leaves the paused span uncounted; rActividad
                // already banked the earlier time.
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
     * Restarts the countdown and the clock, which carries on from timeSwapBuff. It then clears the
     * board and places cantidad numbered circles.
     */
    public void Juego() {
        actividad();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        estadoInicial();

        Random rand = new Random();
        List<Integer> huecos = new ArrayList<Integer>();
        while (huecos.size() < cantidad) {
            int hueco = rand.nextInt(circulosArray.length);
            // Numbers run from 1 to 99. A draw whose cell or number is already taken is dropped
            // whole and drawn again, so each board has distinct numbers on distinct cells.
            int numero = rand.nextInt(99) + 1;
            if (!huecos.contains(hueco) && !Numeros.contains(numero)) {
                huecos.add(hueco);
                Numeros.add(numero);
                circulosArray[hueco].setText("" + numero);
                circulosArray[hueco].setVisibility(View.VISIBLE);
            }
        }
        // Sorting after placing makes Numeros.get(0) the smallest number left; e.g. placing 42, 7
        // and 88 gives [7, 42, 88].
        Collections.sort(Numeros);
    }

    /**
     * Hiding every circle leaves only the cells Juego fills visible, and invisible views get no
     * taps. Numeros is emptied before Juego refills it.
     */
    public void estadoInicial() {
        preguntaFinal.setVisibility(View.INVISIBLE);
        Numeros.clear();
        for (TextView circulo : circulosArray) {
            circulo.setVisibility(View.INVISIBLE);
            circulo.setTextColor(Color.DKGRAY);
        }
    }

    public void onClickCirculo(TextView circulo) {
        actividad();
        // The circle's text was set from its number, so it parses back to that number. With [7,
        // 42, 88], tapping 42 is a miss and tapping 7 is a hit.
        if (Integer.parseInt(circulo.getText().toString()) == Numeros.get(0)) {
            // A right circle leaves the board, and the misses marked in red are cleared.
            circulo.setVisibility(View.INVISIBLE);
            for (TextView otro : circulosArray) {
                otro.setTextColor(Color.DKGRAY);
            }
            Numeros.remove(0);
            bienHecho();
        } else {
            // A missed circle stays on the board and can be tapped again for another miss.
            circulo.setTextColor(Color.RED);
            malHecho();
        }
    }

    /**
     * Called by bienHecho when Numeros is empty. Starting at 3, cantidad reaches 6 after three
     * solved boards.
     */
    public void finJuego() {
        // Stops the clock and the inactivity countdown while the end prompt shows; the next
        // board gets one circle more, up to a full grid.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        if (cantidad < circulosArray.length) {
            cantidad++;
        }
        preguntaFinal.setVisibility(View.VISIBLE);
    }

    /**
     * Reposts itself with no delay. Example: updatedTime 3500 gives secs 3, mins 0 and
     * milliseconds 500, shown as 00:03.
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

    private void bienHecho() {
        bien = bien + 1;
        tvBien.setText("" + bien);
        InsertRoundIntoSQLite(true);
        // Only hits remove numbers, so Numeros empties exactly when every circle on the board has
        // been hit in order.
        if (Numeros.isEmpty()) {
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
     * Writes one row per answer. Clock 2 min 0 s 0 ms gives timeFroga 120.0; with LastTime 118.0,
     * TimeSeg stores 2.0 for this tap.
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
