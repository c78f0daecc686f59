/*
 * Routes one chosen level of the word-guessing game: the Game and Level arrive as JSON extras,
 * SelectLevel maps the level name to an index, and only the first level opens a playable screen.
 * The other named levels send the user to GameDescritionActivity with a full-version toast. When
 * the playable level returns, onActivityResult decodes its score and JSON. ReturnToDescription
 * then hands them back unchanged to whoever started this activity. No layout is set, so the
 * activity only routes and relays results.
 */
package com.dalrolix.burulogylite.Games.ic_guessword;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrolix.burulogylite.Games.GameDescritionActivity;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.Level;
import com.google.gson.Gson;

public class ic_guessword extends Activity {
    Game game;
    Level level;
    /**
     * Sent to the description screen as a plain JSON string rather than a Level object, and it is
     * the same value whichever locked level was picked.
     */
    String actualLevel = "Nivel 2";

    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Each JSON extra is decoded only when present, so a missing key leaves the matching field
        // null.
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
        CharSequence text = "Disponible en la versión completa. Gratuitamente esta disponible el nivel 1.";
        Intent intent;
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);

        // Built before the level is known so both locked branches can share the same intent.
        intent = new Intent(this, GameDescritionActivity.class);
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(actualLevel));
        int levelNumber = 0;

        // Maps the name to an index: "Nivel 1" gives 0, "Nivel 2" gives 1, "Nivel 3" gives 2, and
        // any other name gives -1, which matches no case below, so nothing is launched.
        switch(level.GetLevelName()) {
            case "Nivel 1":
                levelNumber = 0;
                break;
            case "Nivel 2":
                levelNumber = 1;
                break;
            case "Nivel 3":
                levelNumber = 2;
                break;
            default:
                levelNumber = -1;
                break;
        }
        switch (levelNumber)
        {
            case 0:
                // The only playable branch forwards the original Game and Level and keeps this
                // activity open so the score comes back to onActivityResult.
                Intent level1 = new Intent(this, Level1Activity.class);
                level1.putExtra("Game", new Gson().toJson(game));
                level1.putExtra("Level", new Gson().toJson(level));
                startActivityForResult(level1, 1);
                break;
            case 1:
                // Locked level: open the description screen, close this router, then show the
                // full-version toast.
                startActivityForResult(intent, 1);
                finish();
                toast.show();
                break;
            case 2:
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
        if(resultCode == RESULT_OK) {
            if (resultCode == RESULT_OK || requestCode == 1) {
                // Only a result whose resultCode is RESULT_OK reaches this point; if the returned
                // intent carries no extras, the activity stays open.
                extras = data.getExtras();

                if (extras != null) {
                    String gamestring = extras.getString("Game");
                    String levelstring = extras.getString("Level");

                    // getInt yields 0 when a score key is absent.
                    int buenas = extras.getInt("buenas");
                    int malas = extras.getInt("malas");

                    Game resultGame = null;
                    Level resultLevel = null;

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

                    // The returned Game and Level are passed on as they came back, not the ones
                    // this activity received at start.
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
        // Gson writes a null Game or Level as the JSON text null, so both keys are always present
        // in the result.
        intent.putExtra("Game", new Gson().toJson(game));
        intent.putExtra("Level", new Gson().toJson(level));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // RESULT_OK plus finish makes the score land in the onActivityResult of the screen that
        // launched this router.
        setResult(RESULT_OK, intent);
        finish();
    }
}
