/*
 * Drives a logged-in user through a session: after the catalogue download, the session card's
 * start button opens SessionActivity, which lists its games with their durations. Tapping a game
 * opens its description, and completing the session shows the finished notice. Back on the
 * exercise list, the session card's button then reads as finished and is disabled, so the
 * completion outlives the session screen.
 */
package com.dalrolix.burulogylite.Assistant;

import android.widget.Button;

import com.dalrolix.burulogylite.AppDriver;
import com.dalrolix.burulogylite.Games.GameDescritionActivity;
import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.Game;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SessionActivityTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void sessionListsItsGamesOpensThemAndCompletes() {
        driver.logIn("ana", "ana123");
        // The session and its games come from this download; the later taps and text checks need
        // the cards it brings.
        driver.menu("Actualizar datos");
        driver.tap("Sesiones");
        driver.tap("Empezar");

        assertTrue(driver.current() instanceof SessionActivity);
        assertTrue(driver.texts().containsAll(Arrays.asList("Adivina la palabra", "5 minutos", "Memoriza los círculos", "10 minutos")));
        driver.tap("Memoriza los círculos");
        // The description receives the game as a Gson-serialised Game in the "Game" extra;
        // decoding it and comparing the name proves the tapped row opened that game.
        assertEquals("Memoriza los círculos", new Gson().fromJson(
                ((GameDescritionActivity) driver.current()).getIntent().getStringExtra("Game"), Game.class).GetName());
        driver.back();

        driver.tap("Completar sesión");
        assertTrue(driver.texts().contains("Sesión finalizada"));
        driver.back();
        assertTrue(driver.current() instanceof MainActivity);
        driver.tap("Ejercicios");
        driver.tap("Sesiones");
        Button card = driver.current().findViewById(R.id.cardbutton);
        assertEquals("Sesión finalizada", card.getText().toString());
        assertFalse(card.isEnabled());
    }
}
