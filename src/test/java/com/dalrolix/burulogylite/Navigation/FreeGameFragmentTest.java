/*
 * Checks the exercise list fragment in the main screen after the catalogue download. It covers the
 * order of cards, each bound card's heart against the favourite flag in its user-game row, the
 * search filter, the toast for a paid game, and that tapping a free card opens its description.
 * Cards are matched to games through the adapter's gameList and each child's adapter position, so
 * the checks follow the filtered list.
 */
package com.dalrolix.burulogylite.Navigation;

import android.view.View;

import com.dalrolix.burulogylite.AppDriver;
import com.dalrolix.burulogylite.Games.GameDescritionActivity;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.UserHasGame;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeGameFragmentTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void exercisesShowFreeGamesFirstWithHeartsAndFilterAndOpenByName() {
        driver.logIn("ana", "ana123");
        driver.menu("Actualizar datos");
        FreeGameFragment exercises = (FreeGameFragment) ((MainActivity) driver.current())
                .getSupportFragmentManager().findFragmentById(R.id.flContent);

        // Six free games come first, then three more; clearing the search later must bring back
        // all nine.
        assertEquals(Arrays.asList("Adivina la palabra", "Calcula el valor", "Forma la palabra", "Memoriza los círculos",
                "Orden Cronológico", "Ordena los números", "Compras", "Coordenadas", "La cifra más alta"), names(exercises));
        // At least two of the first bound cards must have a stored user-game row.
        assertTrue(hearts(exercises) >= 2);
        // Scrolling down binds the top cards again, to games without a user-game row: their hearts are empty.
        exercises.mRecyclerView.scrollBy(0, 10000);
        driver.settle();
        // Called only for its per-card heart assertions; the count is not needed after the scroll.
        hearts(exercises);

        driver.current().findViewById(R.id.search_bar_text).requestFocus();
        // Matching ignores case: "MEMO" leaves only the one game whose name contains it.
        driver.type(R.id.search_bar_text, "MEMO");
        assertEquals(Arrays.asList("Memoriza los círculos"), names(exercises));
        driver.type(R.id.search_bar_text, "compras");
        driver.settle();
        driver.tap("Compras");
        // A paid game stays in the list but only shows this toast when tapped.
        assertEquals("Solo disponible en la version de pago.", driver.lastToast());
        driver.type(R.id.search_bar_text, "");
        driver.settle();
        assertEquals(9, names(exercises).size());

        driver.tap("Calcula el valor");
        GameDescritionActivity description = (GameDescritionActivity) driver.current();
        assertEquals("Calcula el valor", new Gson().fromJson(description.getIntent().getStringExtra("Game"), Game.class).GetName());
    }

    /** Checks the heart of each card shown (full only for a favorite) and counts the games with a user-game row. */
    private int hearts(FreeGameFragment exercises) {
        int stored = 0;
        // Only attached child views are checked, so the count depends on how many cards fit on the
        // screen.
        for (int i = 0; i < exercises.mRecyclerView.getChildCount(); i++) {
            View card = exercises.mRecyclerView.getChildAt(i);
            // getChildAdapterPosition maps the view back to its game in the current list, so the
            // check still holds after filtering or scrolling.
            Game game = shown(exercises).get(exercises.mRecyclerView.getChildAdapterPosition(card));
            UserHasGame userHasGame = driver.app.userHasGameRepository.SelectUserHasGame(exercises.appuser, game);
            // getCreatedFromResId gives the mipmap the heart was built from; the game name serves
            // as the assert message.
            int heart = shadowOf(((FreeGameCardAdapter.ViewHolder) exercises.mRecyclerView.getChildViewHolder(card))
                    .cardFavoriteIcon.getDrawable()).getCreatedFromResId();
            assertEquals(game.GetName(), userHasGame != null && userHasGame.GetFavorite() == 1
                    ? R.mipmap.ic_favorite_black_24dp : R.mipmap.ic_favorite_border_black_24dp, heart);
            stored += userHasGame != null ? 1 : 0;
        }
        return stored;
    }

    private static List<Game> shown(FreeGameFragment exercises) {
        // Reads the adapter's gameList, the list the cards are bound from.
        return ((FreeGameCardAdapter) exercises.mRecyclerView.getAdapter()).gameList;
    }

    private static List<String> names(FreeGameFragment exercises) {
        List<String> names = new ArrayList<>();
        for (Game game : shown(exercises)) {
            names.add(game.GetName());
        }
        return names;
    }
}
