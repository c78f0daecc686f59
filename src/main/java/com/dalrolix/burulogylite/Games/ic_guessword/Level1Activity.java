/*
 * Runs the word-ordering game in one activity. onCreate loads the player from preferences and the
 * Game and Level from the intent extras, binds the seven letter tiles and starts the first word
 * through Juego. Each tile tap goes through onClickLetra to bienHecho or malHecho, which update
 * the on-screen counts and write one Round per answer. When the last letter is placed, finJuego
 * stops the clock until the end prompt starts another word. A self-reposting runnable drives the
 * elapsed-time display, and a 90 s inactivity runnable pauses it. The hit and miss totals run
 * across all words and go back to the caller through ReturnToDescription.
 */
package com.dalrolix.burulogylite.Games.ic_guessword;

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
 * "Adivina la palabra", level "Nivel 1": the letters of a word from R.array.Palabras_guessword
 * are shuffled on tiles, and the player taps them in the word's order.
 * One answer is one letter tap: a hit when it is the next letter of the word, a miss otherwise.
 */
public class Level1Activity extends Activity {

    Game game;
    Level level;

    Responsable responsable;
    AppUser appUser;
    Aplicacion app;

    TextView Solucion;
    /**
     * Only the first seven children of R.id.Letras are bound. Juego puts one character per tile,
     * so every word in R.array.Palabras_guessword must have at most seven characters.
     */
    TextView[] letrasArray = new TextView[7];
    String palabras[];
    String palabra;
    // Index in palabra of the next letter to tap.
    int posicion;

    /**
     * Session totals, set to 0 once in onCreate. Juego never resets them, so they add up over
     * every word played.
     */
    int bien, mal;
    private int currentApiVersion;
    String tiempoTotal;

    List<Round> roundList;

    /**
     * The last clock reading written by updateTimerThread. InsertRoundIntoSQLite reads these
     * values rather than the clock itself.
     */
    int mins, secs;
    int milliseconds;
    TextView tvStream;
    LinearLayout primerLayout;
    TextView preguntaReanudar, preguntaFinal;
    TextView tvBien, tvMal;
    private Handler customHandler = new Handler();
    /**
     * startTime is the uptime at which the clock last started. timeSwapBuff holds the time banked
     * before the last pause or word end, and the display shows timeSwapBuff plus
     * timeInMilliseconds.
     */
    private long startTime = 0L;
    long timeInMilliseconds = 0L;
    long timeSwapBuff = 0L;
    long updatedTime = 0L;
    /**
     * LastTime is the clock reading, in seconds, at the previous answer. It starts at 0, so the
     * first answer's time counts from the clock's start.
     */
    float LastTime = 0;
    float timeFroga = 0;

    /**
     * Inactivity limit in ms: 90000 is 90 s without a tap before the pause screen appears.
     */
    int tiempo = 90000;

    Handler handlerActividad = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_guessword_level1);
        roundList = new ArrayList<>();

        app = (Aplicacion) getApplication();

        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // With the empty default, Gson returns null, and the branch below handles that case.
        appUser = gson.fromJson(prefs.getString("AppUser", ""), AppUser.class);
        // With no stored AppUser, rounds are filed under the negated id of the stored
        // Responsable, or under 0 when neither is stored.
        if (appUser == null) {
            appUser = new AppUser();
            responsable = gson.fromJson(prefs.getString("Responsable", ""), Responsable.class);
            if (responsable != null) {
                // For example, a Responsable with id 12 gives idAppUser -12.
                appUser.SetidAppUser(responsable.GetidResponsable() * -1);
            } else {
                appUser.SetidAppUser(0);
            }
        }

        // game and level stay null when the extras are missing. InsertRoundIntoSQLite reads
        // level.GetidLevel(), so the launching intent must carry a Level extra.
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
        // Sticky immersive full screen hides the status and navigation bars; these flags exist
        // from KitKat on.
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
        Solucion = (TextView) findViewById(R.id.Solucion);
        LinearLayout letras = (LinearLayout) findViewById(R.id.Letras);
        for (int i = 0; i < letrasArray.length; i++) {
            letrasArray[i] = (TextView) letras.getChildAt(i);
        }
        palabras = getResources().getStringArray(R.array.Palabras_guessword);

        bien = 0;
        mal = 0;
        tvBien.setText("" + bien);
        tvMal.setText("" + mal);

        // Besides showing the first word, Juego also starts the clock and the inactivity
        // countdown.
        Juego();

        // A tap anywhere on the playing area counts as activity and restarts the 90 s countdown.
        primerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actividad();
            }
        });

        // Resetting startTime on resume leaves the paused span uncounted. The time before the
        // pause was already banked into timeSwapBuff by rActividad.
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

        // Tapping the end prompt starts the next word.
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
        // The same flags are set again whenever the window regains focus, so the bars hide again
        // after something else held focus.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Same exit as the back button. It takes a View so that a layout can bind it through onClick.
     */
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
     * Pause: banks the running time into timeSwapBuff and stops the clock. The preguntaReanudar
     * tap restarts it.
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
     * Starts a word by restarting the countdown and the clock, then resetting the tiles. Because
     * timeSwapBuff is kept, the display carries on from the previous word's total instead of
     * starting at 00:00.
     */
    public void Juego() {
        actividad();
        startTime = SystemClock.uptimeMillis();
        customHandler.postDelayed(updateTimerThread, 0);

        estadoInicial();

        // Words are drawn with replacement, so the same word can come up twice in a row.
        palabra = palabras[new Random().nextInt(palabras.length)];
        List<Character> letras = new ArrayList<>();
        for (char letra : palabra.toCharArray()) {
            letras.add(letra);
        }
        // Shuffles again while the tiles would already spell the word.
        String barajadas;
        do {
            Collections.shuffle(letras);
            barajadas = "";
            for (Character letra : letras) {
                barajadas = barajadas + letra;
            }
        } while (barajadas.equals(palabra));
        // Tiles past the word's length stay hidden.
        for (int i = 0; i < letras.size(); i++) {
            letrasArray[i].setText("" + letras.get(i));
            letrasArray[i].setVisibility(View.VISIBLE);
        }
        mostrarSolucion();
    }

    /**
     * GONE rather than INVISIBLE means unused tiles take no space in the row. posicion returns to
     * the word's first letter.
     */
    public void estadoInicial() {
        preguntaFinal.setVisibility(View.INVISIBLE);
        posicion = 0;
        for (TextView letra : letrasArray) {
            letra.setVisibility(View.GONE);
            letra.setTextColor(Color.DKGRAY);
        }
    }

    // Shows the letters found so far and a dash for each one still missing, e.g. "C A _ _".
    private void mostrarSolucion() {
        String texto = "";
        for (int i = 0; i < palabra.length(); i++) {
            // Example: for palabra "SOL" with posicion 1, this builds "S _ _ ", and trim drops the
            // final space.
            texto = texto + (i < posicion ? palabra.charAt(i) : '_') + " ";
        }
        Solucion.setText(texto.trim());
    }

    public void onClickLetra(View view) {
        actividad();
        TextView letra = (TextView) view;
        // The tile's text is compared with the needed letter, not the tile's place. With a
        // repeated letter, any tile holding it is a hit; e.g. "CASA" at posicion 1 accepts either
        // A tile. INVISIBLE keeps the other tiles where they are.
        if (letra.getText().toString().equals("" + palabra.charAt(posicion))) {
            // A placed letter leaves the tiles, and the misses marked in red are cleared.
            letra.setVisibility(View.INVISIBLE);
            for (TextView otra : letrasArray) {
                otra.setTextColor(Color.DKGRAY);
            }
            posicion++;
            mostrarSolucion();
            bienHecho();
        } else {
            // A missed tile stays tappable, and each further tap on it counts as another miss.
            letra.setTextColor(Color.RED);
            malHecho();
        }
    }

    /**
     * Called by bienHecho once posicion reaches the word's length. The hit and miss totals carry
     * over to the next word.
     */
    public void finJuego() {
        // Stops the clock and the inactivity countdown while the end prompt shows.
        timeSwapBuff += timeInMilliseconds;
        customHandler.removeCallbacks(updateTimerThread);
        handlerActividad.removeCallbacks(rActividad);
        preguntaFinal.setVisibility(View.VISIBLE);
    }

    /**
     * Reposts itself with no delay, so the display refreshes continuously while it runs. Example:
     * updatedTime 125430 gives secs 125, then mins 2, secs 5 and milliseconds 430, shown as 02:05.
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
     * The Round is written before the end check, so the word's last letter is stored as a hit as
     * well.
     */
    private void bienHecho() {
        bien = bien + 1;
        tvBien.setText("" + bien);
        InsertRoundIntoSQLite(true);
        if (posicion == palabra.length()) {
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

    /**
     * Leaving the screen finishes the activity. No result is set here, so the caller gets the
     * totals only when ReturnToDescription ran.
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

    /**
     * Writes one row per answer. timeFroga is the clock in seconds: 1 min 5 s 250 ms gives 65250 /
     * 1000 = 65.25. TimeSeg is that minus LastTime, so answers at 65.25 s and 68.75 s store 3.5
     * for the second.
     */
    public void InsertRoundIntoSQLite(Boolean hit) {

        Round roundi = new Round();
        Calendar c = Calendar.getInstance();
        // Timestamp like yyyyMMddHHmmss in the device's time zone, stored as the round's start
        // date.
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
        // The row id returned by the repository is kept on the Round, narrowed to int. roundList
        // collects every Round written by this activity.
        long idRound = app.roundRepository.InsertRound(roundi);
        roundi.SetidRound((int) idRound);

        roundList.add(roundi);
    }

    /**
     * Sets RESULT_OK with the session totals under buenas and malas and the Game and Level as
     * JSON, then finishes.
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
