/*
 * Routes a game launch by level. It reads a Game and a Level from the starting intent's JSON
 * extras, then opens Level2Activity for "Nivel 2" or, for levels 1, 3, 4 and 5, opens
 * GameDescritionActivity, closes itself and shows a toast. Results from the launched activity come
 * back through onActivityResult, which unpacks the score counts and JSON objects and hands them to
 * ReturnToDescription to pass on as this activity's own result. onCreate must set level before
 * SelectLevel runs, because the switch reads it directly.
 */
package com.dalrolix.burulogylite.Games.ic_calculevalue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrolix.burulogylite.Games.GameDescritionActivity;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.Level;
import com.google.gson.Gson;

public class ic_calculevalue extends Activity {

    // Fields
    Game game;
    Level level;
    /**
     * For every level other than 2, this is sent as the "Level" extra to the description screen,
     * so that screen opens on level 2 whichever level was picked.
     */
    String actualLevel = "Nivel 2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        Bundle b = i.getExtras();
        String jsonGame = null;
        String jsonLevel = null;

        // Either extra may be absent. Each object is parsed only when its JSON string is present;
        // otherwise its field stays null.
        if (b != null) {
            jsonGame = b.getString("Game");
            jsonLevel = b.getString("Level");
        }

        if (jsonGame != null) {
            game = new Gson().fromJson(jsonGame, Game.class);
        }
        if (jsonLevel != null) {
            level = new Gson().fromJson(jsonLevel, Level.class);
        }

        SelectLevel();

    }

    public void SelectLevel() {
        Context context = getApplicationContext();
        CharSequence text = "Disponible en la versión completa. Gratuitamente esta disponible el nivel 2.";
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);

        // The description intent is built up front but is used only by the branches other than
        // level 2. It carries the original game serialized by Gson.
        Intent descritionIntent = new Intent(this, GameDescritionActivity.class);
        descritionIntent.putExtra("Game", new Gson().toJson(game));
        descritionIntent.putExtra("Level", new Gson().toJson(actualLevel));
        // The switch matches the level's name string. A name that matches none of the five cases
        // starts nothing and leaves this activity open.
        switch (level.GetLevelName()) {
            case "Nivel 1":
                startActivityForResult(descritionIntent, 1);
                finish();
                toast.show();
                break;
            case "Nivel 2":
                // For level 2 this activity stays open, waiting under request code 1 for the
                // game's result so it can forward it.
                Intent i = new Intent(this, Level2Activity.class);
                i.putExtra("Game", new Gson().toJson(game));
                i.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(i, 1);
                break;
            case "Nivel 3":
                startActivityForResult(descritionIntent, 1);
                finish();
                toast.show();
                break;
            case "Nivel 4":
                startActivityForResult(descritionIntent, 1);
                finish();
                toast.show();
                break;
            case "Nivel 5":
                startActivityForResult(descritionIntent, 1);
                finish();
                toast.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results marked RESULT_OK are passed on. Any other result, such as a cancel, closes
        // this activity without forwarding anything.
        if (resultCode == RESULT_OK) {

            if (resultCode == RESULT_OK || requestCode == 1) {
                Bundle b = data.getExtras();
                if (b != null) {
                    String jsonGame = b.getString("Game");
                    String jsonLevel = b.getString("Level");
                    // Per Bundle.getInt, the hit and miss counts default to 0 when the returned
                    // extras lack these keys.
                    int aciertos = b.getInt("buenas");
                    int fallos = b.getInt("malas");

                    Game returnedGame = null;
                    Level returnedLevel = null;
                    if (jsonGame != null) {
                        returnedGame = new Gson().fromJson(jsonGame, Game.class);
                    }
                    if (jsonLevel != null) {
                        returnedLevel = new Gson().fromJson(jsonLevel, Level.class);
                    }
                    ReturnToDescription(aciertos, fallos, returnedGame, returnedLevel);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Packs the scores and the re-serialized objects into a RESULT_OK reply for whichever activity
     * started this one, then closes. Gson serializes a null game or level as the JSON text null.
     */
    public void ReturnToDescription(int aciertos, int fallos, Game game, Level level) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("buenas", aciertos);
        returnIntent.putExtra("malas", fallos);
        returnIntent.putExtra("Game", new Gson().toJson(game));
        returnIntent.putExtra("Level", new Gson().toJson(level));
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        setResult(RESULT_OK, returnIntent);
        finish();
    }


}
