/*
 * Routes one chosen circle-count level of the memorize-circles game. The Game and Level arrive as
 * JSON extras in onCreate, and SelectLevel turns the level name into an index from 0 to 6. Only
 * the "4 Circulos" level, index 2, starts the playable G24MainActivity4b; every other listed count
 * sends the user to GameDescritionActivity with a full-version message. A successful result from
 * the playable screen is decoded in onActivityResult. ReturnToDescription relays the hits, misses,
 * Game and Level back to this activity's caller and then closes it.
 */
package com.dalrolix.burulogylite.Games.ic_memorizecircles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrolix.burulogylite.Games.GameDescritionActivity;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.Level;
import com.google.gson.Gson;

public class ic_memorizecircles extends Activity {
    Game game;
    Level level;
    /**
     * Passed to the description screen as a bare JSON string; it does not depend on which circle
     * count was chosen.
     */
    String actualLevel = "Nivel 2";

    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A missing "Game" or "Level" extra leaves the matching field null instead of failing
        // here.
        Bundle extras = getIntent().getExtras();
        String _game = null;
        String _level = null;

        if (extras != null) {
            _game = extras.getString("Game");
            _level = extras.getString("Level");
        }

        if(_game != null)
        {
            Gson gson = new Gson();
            game = gson.fromJson(_game, Game.class);
        }

        if(_level != null)
        {
            Gson gson = new Gson();
            level = gson.fromJson(_level, Level.class);
        }
        SelectLevel();
    }

    public void SelectLevel()
    {
        CharSequence text = "Disponible en la versión completa. Gratuitamente esta disponible el nivel: 4 circulos.";
        Intent intent;
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);

        // Shared by all six locked branches, so it is prepared once before the switch.
        intent = new Intent(this, GameDescritionActivity.class);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(actualLevel));
        int levelNumber = 0;

        // Names map in order: "2 Circulos" to 0 up to "8 Circulos" to 6, so "4 Circulos" becomes
        // 2; an unknown name gives -1, which matches no case, so nothing starts and this activity
        // stays open.
        switch(level.GetLevelName()) {
            case "2 Circulos":
                levelNumber = 0;
                break;
            case "3 Circulos":
                levelNumber = 1;
                break;
            case "4 Circulos":
                levelNumber = 2;
                break;
            case "5 Circulos":
                levelNumber = 3;
                break;
            case "6 Circulos":
                levelNumber = 4;
                break;
            case "7 Circulos":
                levelNumber = 5;
                break;
            case "8 Circulos":
                levelNumber = 6;
                break;
            default:
                levelNumber = -1;
                break;
        }
        switch (levelNumber)
        {
            case 0:
                // Locked count: show the description screen, finish this router and display the
                // toast saying only the four-circle level is free.
                startActivityForResult(intent, 1);
                finish();
                toast.show();
                break;
            case 1:
                startActivityForResult(intent, 1);
                finish();
                toast.show();
                break;
            case 2:
                // The single playable branch sends the original Game and Level and leaves this
                // activity running so the game's score returns here.
                Intent memorizecircles = new Intent(this, G24MainActivity4b.class);
                memorizecircles.putExtra("Game", new Gson().toJson(game));
                memorizecircles.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(memorizecircles, 1);
                break;
            case 3:
                startActivityForResult(intent, 1);
                finish();
                toast.show();
                break;
            case 4:
                startActivityForResult(intent, 1);
                finish();
                toast.show();
                break;
            case 5:
                startActivityForResult(intent, 1);
                finish();
                toast.show();
                break;
            case 6:
                startActivityForResult(intent, 1);
                finish();
                toast.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Bundle extras = null;
        // The inner test always holds once resultCode is RESULT_OK, so requestCode is not what
        // decides this path.
        if(resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK || requestCode == 1) {
                extras = data.getExtras();

                if (extras != null) {
                    String gamestring = extras.getString("Game");
                    String levelstring = extras.getString("Level");

                    // Missing score keys read as 0 through getInt.
                    int buenas = extras.getInt("buenas");
                    int malas = extras.getInt("malas");

                    Game resultGame = null;
                    Level resultLevel = null;

                    // The result's Game and Level are optional; an absent one reaches
                    // ReturnToDescription as null.
                    if(gamestring != null)
                    {
                        Gson gson = new Gson();
                        resultGame = gson.fromJson(gamestring, Game.class);
                    }

                    if(levelstring != null)
                    {
                        Gson gson = new Gson();
                        resultLevel = gson.fromJson(levelstring, Level.class);
                    }

                    ReturnToDescription(buenas, malas, resultGame, resultLevel);
                }
            }
        } else {
            // A level left without its score (a cancel) closes this routing screen too.
            finish();
        }
    }

    public void ReturnToDescription(int buenas, int malas, Game game, Level level)
    {
        Intent intent = new Intent();
        intent.putExtra("buenas", buenas);
        intent.putExtra("malas", malas);
        // A null Game or Level is serialized by Gson as the text null, so the caller always finds
        // both keys.
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The caller receives RESULT_OK together with the scores, and finish returns control to it
        // straight away.
        setResult(RESULT_OK, intent);
        finish();
    }
}
