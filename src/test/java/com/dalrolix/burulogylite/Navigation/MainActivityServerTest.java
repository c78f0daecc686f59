/*
 * Robolectric tests that drive the app through AppDriver, then check both the local repositories
 * and the stub backend's recorded state, read as JSON through AppDriver.backendState(). One test
 * marks a user's game as favourite and runs the menu refresh. It then checks that the catalogue
 * arrived locally and that the favourite row reached the backend. The other test checks the
 * version row written when MainActivity opens, first after a user login and then after the
 * responsable path. The row helper is the shared lookup into that backend state.
 */
package com.dalrolix.burulogylite.Navigation;

import com.dalrolix.burulogylite.AppDriver;
import com.dalrolix.burulogylite.BeansRepository.UserHasGameRepository;
import com.dalrolix.burulogylite.Login.LoginManager;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.Level;
import com.dalrolix.burulogylite.beans.UserHasGame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityServerTest {

    private final AppDriver driver = new AppDriver();

    /**
     * Returns the first row of the named backend table whose integer column key equals value, or
     * null when none matches. getInt is called on every row, so a row lacking the key throws a
     * JSONException rather than being skipped. Callers dereference the result directly, so a
     * missing row ends the test with a NullPointerException.
     */
    private static JSONObject row(String table, String key, int value) throws Exception {
        JSONArray rows = AppDriver.backendState().getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getInt(key) == value) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void updateDataDownloadsTheCatalogueAndSendsTheUsersGameRows() throws Exception {
        driver.logIn("luis", "luis123");
        AppUser luis = driver.app.appUserRepository.SelectAppUserByid(2);
        UserHasGame calcula = driver.app.userHasGameRepository.SelectAllUserHasGameByidAppUser(luis).get(0);
        // The favourite flag is saved before the refresh, so the backend check further down shows
        // that the refresh uploads local UserHasGame rows and does not only download.
        calcula.SetFavorite(1);
        UserHasGameRepository.UpdateUserHasGame(calcula);

        driver.menu("Actualizar datos");

        List<String> games = new ArrayList<>();
        for (Game game : driver.app.gameRepository.SelectAllGames()) {
            games.add(game.GetName());
        }
        assertTrue(games.contains("Coordenadas"));
        List<String> levels = new ArrayList<>();
        for (Level level : driver.app.levelRepository.SelectLevelByGameId(18)) {
            levels.add(level.GetLevelName());
        }
        assertTrue(levels.contains("4 Circulos"));
        // Float comparison needs a tolerance, so 0.001 absorbs any rounding in the stored level-up
        // rate.
        assertEquals(0.8f, driver.app.levelRepository.SelectLevelById(123).GetLevelUpRate(), 0.001f);
        assertEquals("Cálculo", driver.app.cognitiveFunctionsRepository.SelectCognitiveFunctionByid(1).GetName());
        assertEquals(2, driver.app.gameHasCognitiveFunctionsRepository.SelectConcreteGameHasCognitiveFunctionsList(4).size());

        JSONArray sent = AppDriver.backendState().getJSONArray("UserHasGame");
        boolean favourite = false;
        for (int i = 0; i < sent.length(); i++) {
            JSONObject r = sent.getJSONObject(i);
            // The |= keeps the flag true once any row matches, so the order in which the rows were
            // sent does not matter.
            favourite |= r.getInt("idAppUser") == 2 && r.getInt("idGame") == 33 && r.getInt("Favorite") == 1;
        }
        assertTrue(favourite);
    }

    @Test
    public void openingMainReportsTheVersionWithTheSignedOwnerId() throws Exception {
        driver.logIn("ana", "ana123");
        // The two lookups differ only in the sign of idPavo: 1 after the plain user login, -1
        // after continuing as the responsable.
        assertEquals("1.0.1", row("VersionName", "idPavo", 1).getString("idVersion"));

        driver.storeResponsable("rosa", "rosa123");
        driver.start(LoginManager.class);
        driver.tap("Continuar como responsable");
        assertTrue(driver.current() instanceof MainActivity);
        assertEquals("1.0.1", row("VersionName", "idPavo", -1).getString("idVersion"));
    }
}
