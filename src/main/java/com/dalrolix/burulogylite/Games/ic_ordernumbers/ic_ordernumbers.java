/*
 * Routes a chosen level of the number-ordering game to either its playable screen or a
 * locked-level notice. onCreate decodes the Game and Level JSON extras and calls SelectLevel,
 * which maps nine level names to indexes 0 to 8. Only "Aumentando Nivel", index 0, starts
 * ic_order_numbers; the six numbered levels and the timed and lives levels all open
 * GameDescritionActivity, finish this activity and show a full-version toast. After the playable
 * screen returns with RESULT_OK, onActivityResult decodes its hits, misses, Game and Level.
 * ReturnToDescription sends them unchanged to the activity that started this router.
 */
package com.dalrolix.burulogylite.Games.ic_ordernumbers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrolix.burulogylite.Games.GameDescritionActivity;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.Level;
import com.google.gson.Gson;

public class ic_ordernumbers extends Activity {
    Game game;
    Level level;
    /**
     * Used only as the Level extra for the description screen, where it travels as a JSON string,
     * not as a Level.
     */
    String actualLevel = "Nivel 2";

    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The extras are read once; a missing "Game" or "Level" key leaves its field null.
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
        CharSequence text = "Disponible en la versión completa. Gratuitamente esta disponible el nivel: Aumentando Nivel.";
        Intent intent;
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);

        // One description intent serves all eight locked branches, so it is built before the
        // switch.
        intent = new Intent(this, GameDescritionActivity.class);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(actualLevel));
        int levelNumber = 0;

        // "Aumentando Nivel" gives 0, "Nivel 1" to "Nivel 6" give 1 to 6, "30 Segundos" gives 7
        // and "3 Vidas" gives 8; anything else gives -1, which no case handles, so nothing is
        // launched.
        switch(level.GetLevelName()) {
            case "Aumentando Nivel":
                levelNumber = 0;
                break;
            case "Nivel 1":
                levelNumber = 1;
                break;
            case "Nivel 2":
                levelNumber = 2;
                break;
            case "Nivel 3":
                levelNumber = 3;
                break;
            case "Nivel 4":
                levelNumber = 4;
                break;
            case "Nivel 5":
                levelNumber = 5;
                break;
            case "Nivel 6":
                levelNumber = 6;
                break;
            case "30 Segundos":
                levelNumber = 7;
                break;
            case "3 Vidas":
                levelNumber = 8;
                break;
            default:
                levelNumber = -1;
                break;
        }
        switch (levelNumber)
        {
            case 0:
                // The only playable branch forwards the incoming Game and Level and does not
                // finish, so this activity can collect the score.
                Intent ordernumbers = new Intent(this, ic_order_numbers.class);
                ordernumbers.putExtra("Game", new Gson().toJson(game));
                ordernumbers.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(ordernumbers, 1);
                break;
            case 1:
                // Locked level: open the description screen, close this router and show the
                // message that names the free level.
                startActivityForResult(intent, 1);
                finish();
                toast.show();
                break;
            case 2:
                startActivityForResult(intent, 1);
                finish();
                toast.show();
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
            // The timed and lives variants are locked the same way as the numbered levels.
            case 7:
                startActivityForResult(intent, 1);
                finish();
                toast.show();
                break;
            case 8:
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
        // Any other resultCode takes the cancel branch below; inside, the second test is already
        // met.
        if(resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK || requestCode == 1) {
                extras = data.getExtras();

                if (extras != null) {
                    String gamestring = extras.getString("Game");
                    String levelstring = extras.getString("Level");

                    // Absent "buenas" or "malas" keys read as 0.
                    int buenas = extras.getInt("buenas");
                    int malas = extras.getInt("malas");

                    Game resultGame = null;
                    Level resultLevel = null;

                    // Each returned JSON string is decoded only if present, so a missing one is
                    // relayed as null.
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

                    // The game's own returned Game and Level are relayed, not the copies decoded
                    // in onCreate.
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
        // Gson turns a null Game or Level into the text null, so the result always carries both
        // keys.
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Setting RESULT_OK before finish is what lets the caller's onActivityResult read these
        // extras.
        setResult(RESULT_OK, intent);
        finish();
    }
}
