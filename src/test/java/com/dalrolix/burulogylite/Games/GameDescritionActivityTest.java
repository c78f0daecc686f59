/*
 * Checks the game description screen, reached from the exercise list after login and the catalogue
 * download. It shows the game's name, its description and its cognitive-function labels. Its level
 * button and heart write to the user-game row that the repository holds for the screen's appUser
 * and game, and storedRow reads that row back after each tap. Start and the header launch the game
 * screen by a class name and close the description. A responsable gets the first level, and a
 * notice instead of a favourite.
 */
package com.dalrolix.burulogylite.Games;

import android.content.Intent;

import com.dalrolix.burulogylite.AppDriver;
import com.dalrolix.burulogylite.Login.Login;
import com.dalrolix.burulogylite.Login.LoginManager;
import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.UserHasGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameDescritionActivityTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void descriptionShowsTheGameAndStoresLevelAndFavouriteOfTheAppUser() {
        logInAnaWithCatalogue();
        driver.tap("Memoriza los círculos");
        GameDescritionActivity description = (GameDescritionActivity) driver.current();
        driver.home();
        driver.home();
        assertNotNull(description.ImageViewBackground.getDrawable());

        List<String> texts = driver.texts();
        assertTrue(texts.contains("Memoriza los círculos"));
        assertTrue(texts.contains(description.game.GetGameDescription()));
        assertTrue(texts.contains(description.getString(R.string.cf_memory)));
        assertTrue(texts.contains(description.getString(R.string.cf_perception)));
        assertFalse(texts.contains(description.getString(R.string.cf_numeric)));
        // Before any change, the level button must name the level whose id the stored row holds,
        // so the screen and the database agree.
        assertEquals(driver.app.levelRepository.SelectLevelById(storedRow(description).GetidLevel()).GetLevelName(),
                description.LevelButton.getText().toString());

        driver.tap(R.id.cardbuttonlevel);
        driver.tap("6 Circulos");
        assertEquals("6 Circulos", description.LevelButton.getText().toString());
        // Picking a level writes its id to the row straight away; 54 is the id the stored row
        // holds for "6 Circulos".
        assertEquals(54, storedRow(description).GetidLevel());

        int favourite = storedRow(description).GetFavorite();
        driver.tap(R.id.fabdescriptionview);
        // The favourite flag toggles, so one tap gives 1 - favourite and a second tap restores it:
        // 0 becomes 1, then 0 again.
        assertEquals(1 - favourite, storedRow(description).GetFavorite());
        driver.tap(R.id.fabdescriptionview);
        assertEquals(favourite, storedRow(description).GetFavorite());

        driver.tap("Salir");
        assertTrue(driver.current() instanceof MainActivity);
        // ana had no row for this game: the screen fetches (the backend makes) it, then the heart works
        driver.tap("Calcula el valor");
        description = (GameDescritionActivity) driver.current();
        favourite = storedRow(description).GetFavorite();
        driver.tap(R.id.fabdescriptionview);
        assertEquals(1 - favourite, storedRow(description).GetFavorite());
    }

    @Test
    public void startAndHeaderOpenTheGameScreenByItsName() {
        logInAnaWithCatalogue();
        driver.tap("Calcula el valor");
        // Both the header and the start button start the game for result; the expected name is the
        // game's package followed by its class.
        assertEquals("com.dalrolix.burulogylite.Games.ic_calculevalue.ic_calculevalue", startedBy(R.id.bgheader));
        driver.tap("Calcula el valor");
        assertEquals("com.dalrolix.burulogylite.Games.ic_calculevalue.ic_calculevalue", startedBy(R.id.startGame));

        driver.tap("Forma la palabra");
        driver.tap("Empezar");
        assertTrue(driver.texts().contains("El juego no está disponible. Espera unos días."));
        driver.tap("Salir");
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void responsableSeesTheFirstLevelAndCannotAddFavourites() {
        // LoginManager reads these stored credentials when it starts, so they must be written
        // before driver.start.
        driver.storeResponsable("rosa", "rosa123");
        driver.start(LoginManager.class);
        driver.tap("Continuar como responsable");
        driver.tap("Calcula el valor");
        GameDescritionActivity description = (GameDescritionActivity) driver.current();

        assertEquals("Nivel 1", description.LevelButton.getText().toString());
        driver.tap(R.id.fabdescriptionview);
        assertTrue(driver.texts().contains("Los responsables no pueden añadir favoritos a su lista."));
    }

    private void logInAnaWithCatalogue() {
        driver.logIn("ana", "ana123");
        driver.menu("Actualizar datos");
    }

    private UserHasGame storedRow(GameDescritionActivity description) {
        // Each call queries the repository again, so the result reflects the latest tap on the
        // screen.
        return driver.app.userHasGameRepository.SelectLevelByAppUserAndGame(description.appUser, description.game);
    }

    /** Clicks the view on the description screen and returns the class of the screen it starts; the screen then closes. */
    private String startedBy(int id) {
        // The click bypasses the driver so the started intents can be read from the shadow before
        // the screen settles.
        GameDescritionActivity description = (GameDescritionActivity) driver.current();
        description.findViewById(id).performClick();
        // A start for result is also queued as a plain started activity; popping that entry here
        // keeps later checks from seeing it.
        Intent started = shadowOf(description).getNextStartedActivityForResult().intent;
        shadowOf(description).getNextStartedActivity();
        assertTrue(description.isFinishing());
        // Settling lets the finishing description close, so the driver's current screen moves on
        // for the next step.
        driver.settle();
        return started.getComponent().getClassName();
    }
}
