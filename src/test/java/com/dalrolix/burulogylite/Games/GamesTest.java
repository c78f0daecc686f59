/*
 * Each test plays a real round. It reads the game's hidden board by reflection (the word, tile
 * arrays, circle positions and chronology rows) and taps one right and one wrong answer. It then
 * checks the on-screen counters, the Round rows stored in the repository, and the result intent
 * the exit button returns. All helpers share the one driver: play logs in and opens a level, tap
 * clicks and settles, and assertRounds and exit check what the game stored and returned.
 */
package com.dalrolix.burulogylite.Games;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrolix.burulogylite.AppDriver;
import com.dalrolix.burulogylite.Games.ic_calculevalue.Level2Activity;
import com.dalrolix.burulogylite.Games.ic_chronologicalorder.ic_chronologicalorder;
import com.dalrolix.burulogylite.Games.ic_guessword.Level1Activity;
import com.dalrolix.burulogylite.Games.ic_memorizecircles.G24MainActivity4b;
import com.dalrolix.burulogylite.Games.ic_ordernumbers.ic_order_numbers;
import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.Round;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

/**
 * The five free games, each reached as a user does: login, "Actualizar datos", the game's card,
 * its level in the description, "Empezar" (through the game's router where it has one).
 * The games draw at random, so each test reads the board from the game before it answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp") // room for the six free game cards
public class GamesTest {

    /**
     * JUnit creates a new test instance for every test method, so no driver state carries from one
     * test to the next.
     */
    private final AppDriver driver = new AppDriver();

    @Test
    public void guessWordCountsEachLetterTap() {
        Level1Activity game = play("Adivina la palabra", "Nivel 1");
        String palabra = getField(game, "palabra");
        TextView[] letras = getField(game, "letrasArray");

        // A visible tile with the word's first letter is the hit; a visible tile with any letter
        // other than the second is the miss.
        tap(tile(letras, palabra.charAt(0), true));
        tap(tile(letras, palabra.charAt(1), false));

        assertCounts(game, "1", "1");
        // 10 is the level id the rounds are stored under; the hits follow tap order, 1 then 0.
        assertRounds(10, 1, 0);
        exit(game, 1, 1);
    }

    @Test
    public void calculateValueMarksTheSumRightAndTheWrongButtonsRed() {
        Level2Activity game = play("Calcula el valor", "Nivel 2");
        TextView[] botones = getField(game, "respuestasArray");

        tap(sum(game, botones));
        assertCounts(game, "1", "0");
        tap(game.findViewById(R.id.bukatuta));
        // Each wrong button turns red and disables once tapped, and each adds a miss; with two
        // wrong buttons the board shows one hit and two misses.
        for (TextView wrong : wrongSums(game, botones)) {
            tap(wrong);
            assertEquals(Color.RED, wrong.getCurrentTextColor());
            assertFalse(wrong.isEnabled());
        }

        assertCounts(game, "1", "2");
        assertRounds(92, 1, 0, 0);
        exit(game, 1, 2);
    }

    @Test
    public void memorizeCirclesCountsEachCellTapAfterTheCirclesVanish() {
        G24MainActivity4b game = play("Memoriza los círculos", "4 Circulos");
        List<Integer> posiciones = getField(game, "Posiciones");
        ImageView[] celdas = getField(game, "celdas");
        assertEquals(4, posiciones.size());

        // After 3000 ms of simulated time the circles are hidden; the cell at the first position
        // must have lost its drawable before any answer.
        driver.passTime(3000);
        assertNull(celdas[posiciones.get(0)].getDrawable());
        // Finds the lowest cell index that holds no circle: with positions {0, 1, 5, 7} it skips 0
        // and 1 and stops at 2.
        int vacia = 0;
        while (posiciones.contains(vacia)) {
            vacia++;
        }
        tap(celdas[posiciones.get(0)]);
        tap(celdas[vacia]);

        assertCounts(game, "1", "1");
        assertRounds(52, 1, 0);
        exit(game, 1, 1);
    }

    @Test
    public void chronologicalOrderCountsEachPress() {
        ic_chronologicalorder game = play("Orden Cronológico", "Nivel 1");

        // The button showing fila1's event counts as a hit, and the button showing fila3's event
        // as a miss.
        tap(event(game, "fila1"));
        tap(event(game, "fila3"));

        assertCounts(game, "1", "1");
        assertRounds(42, 1, 0);
        exit(game, 1, 1);
    }

    @Test
    public void chronologicalOrderGivesNoPointAfterMoreMissesThanWrongEvents() {
        ic_chronologicalorder game = play("Orden Cronológico", "Nivel 1");
        Button wrong = event(game, "fila3");
        // Four misses on the same wrong button, then the right one: that hit scores nothing,
        // leaving 0 hits and 4 misses.
        for (int miss = 0; miss < 4; miss++) {
            tap(wrong);
        }
        tap(event(game, "fila1"));

        assertCounts(game, "0", "4");
    }

    @Test
    public void chronologicalOrderWithThreeLivesEndsAtTheThirdMiss() {
        ic_chronologicalorder game = play("Orden Cronológico", "3 Vidas");
        Button last = event(game, "fila4");

        // Two misses leave the game open. The third click is made without settling, so the
        // finishing state and the result, with 3 in "malas", can be read before the screen closes.
        tap(last);
        tap(last);
        assertFalse(game.isFinishing());
        last.performClick();

        assertTrue(game.isFinishing());
        assertEquals(3, shadowOf(game).getResultIntent().getIntExtra("malas", -1));
        driver.settle();
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void orderNumbersCountsEachCircleTap() {
        ic_order_numbers game = play("Ordena los números", "Aumentando Nivel");
        TextView[] circulos = getField(game, "circulosArray");
        List<TextView> shown = new ArrayList<>();
        // Only visible circles belong to the board. Their numbers are parsed to find the smallest,
        // which is the hit, and the larger of the other two, which counts as a miss when tapped
        // after it.
        for (TextView circulo : circulos) {
            if (circulo.getVisibility() == View.VISIBLE) {
                shown.add(circulo);
            }
        }
        TextView smallest = shown.get(0);
        for (TextView circulo : shown) {
            if (Integer.parseInt(circulo.getText().toString()) < Integer.parseInt(smallest.getText().toString())) {
                smallest = circulo;
            }
        }
        shown.remove(smallest);
        assertEquals(2, shown.size());
        // With 3, 8 and 5 shown, 3 is tapped first and 8 second.
        TextView larger = Integer.parseInt(shown.get(0).getText().toString()) > Integer.parseInt(shown.get(1).getText().toString()) ? shown.get(0) : shown.get(1);

        tap(smallest);
        tap(larger);

        assertCounts(game, "1", "1");
        assertRounds(123, 1, 0);
        exit(game, 1, 1);
    }

    @Test
    public void leavingALevelForTheHomeScreenClosesItsRouterToo() {
        // Each pair is a game card and the level to open; the assert message names the game, so a
        // failure shows which one left the main list.
        String[][] levels = {{"Adivina la palabra", "Nivel 1"}, {"Calcula el valor", "Nivel 2"},
                {"Memoriza los círculos", "4 Circulos"}, {"Ordena los números", "Aumentando Nivel"}};
        logIn();
        for (String[] level : levels) {
            open(level[0], level[1]);
            driver.home();
            assertTrue(level[0], driver.current() instanceof MainActivity);
        }
    }

    @Test
    public void lockedLevelGoesBackToTheDescriptionWithTheNotice() {
        // Nivel 2 is not free: Empezar does not open the game, and the description stays current
        // with the toast.
        play("Adivina la palabra", "Nivel 2");

        assertTrue(driver.current() instanceof GameDescritionActivity);
        assertEquals("Disponible en la versión completa. Gratuitamente esta disponible el nivel 1.", driver.lastToast());
    }

    /** Logs in as ana, downloads the catalogue, opens the game's description, picks the level and taps Start. */
    private <T extends Activity> T play(String gameName, String levelName) {
        logIn();
        return open(gameName, levelName);
    }

    private void logIn() {
        driver.logIn("ana", "ana123");
        driver.menu("Actualizar datos");
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(String gameName, String levelName) {
        // The order matters: the card opens the description, cardbuttonlevel opens the level list,
        // the name picks the level and Empezar starts it. The cast is unchecked, so a wrong T
        // fails at the caller's assignment.
        driver.tap(gameName);
        driver.tap(R.id.cardbuttonlevel);
        driver.tap(levelName);
        driver.tap("Empezar");
        return (T) driver.current();
    }

    private void tap(View view) {
        // performClick runs the handler at once; settle follows so the next read sees what the
        // click caused.
        view.performClick();
        driver.settle();
    }

    /**
     * Returns the first visible tile whose text equals the letter when same is true, or differs
     * from it when same is false; hidden tiles are skipped.
     */
    private static TextView tile(TextView[] letras, char letra, boolean same) {
        for (TextView tile : letras) {
            if (tile.getVisibility() == View.VISIBLE && tile.getText().toString().equals("" + letra) == same) {
                return tile;
            }
        }
        throw new AssertionError("no tile for " + letra);
    }

    /** The answer button showing the sum of the first two pictures, read from the rows shown (each row is picture + itself). */
    private static TextView sum(Activity game, TextView[] botones) {
        // res1 and res2 each show a picture's value doubled, so halving restores it: 8 and 14 give
        // 4 + 7 = 11.
        int suma = Integer.parseInt(((TextView) game.findViewById(R.id.res1)).getText().toString()) / 2
                + Integer.parseInt(((TextView) game.findViewById(R.id.res2)).getText().toString()) / 2;
        for (TextView boton : botones) {
            if (boton.getText().toString().equals("" + suma)) {
                return boton;
            }
        }
        throw new AssertionError("no button shows " + suma);
    }

    private static List<TextView> wrongSums(Activity game, TextView[] botones) {
        // List.of gives an unmodifiable list, so it is copied into an ArrayList before the right
        // button is removed.
        List<TextView> wrong = new ArrayList<>(List.of(botones));
        wrong.remove(sum(game, botones));
        return wrong;
    }

    /** The chronology button showing the given row's event. */
    private static Button event(ic_chronologicalorder game, String fila) {
        // numArray is used as the index of the current event within the row's array; that text is
        // then matched against the labels of the b buttons.
        String suceso = ((String[]) getField(game, fila))[(Integer) getField(game, "numArray")];
        for (Button boton : (Button[]) getField(game, "b")) {
            if (boton.getText().toString().equals(suceso)) {
                return boton;
            }
        }
        throw new AssertionError("no button shows " + suceso);
    }

    private static void assertCounts(Activity game, String bien, String mal) {
        // Both counters are compared after trim, so surrounding spaces in the view text do not
        // matter.
        assertEquals(bien, ((TextView) game.findViewById(R.id.tvBien)).getText().toString().trim());
        assertEquals(mal, ((TextView) game.findViewById(R.id.tvMal)).getText().toString().trim());
    }

    /** One stored round per answer, in order, with its hit value and the level's id. */
    private void assertRounds(int idLevel, int... hits) {
        // All rounds in the repository are compared, so this relies on no rounds being stored
        // before the game starts.
        List<Round> rounds = driver.app.roundRepository.SelectAllRounds();
        assertEquals(hits.length, rounds.size());
        for (int i = 0; i < hits.length; i++) {
            assertEquals(hits[i], rounds.get(i).GetHit());
            assertEquals(idLevel, rounds.get(i).GetidLevel());
        }
    }

    /** The exit button returns the counts with RESULT_OK, and the user is back on the game list, which shows them. */
    private void exit(Activity game, int buenas, int malas) {
        // The click is made without settling, so the result code and extras are read from the
        // finishing game before the main list takes over.
        driver.find("Salir").performClick();
        Intent result = shadowOf(game).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertEquals(buenas, result.getIntExtra("buenas", -1));
        assertEquals(malas, result.getIntExtra("malas", -1));
        driver.settle();
        assertTrue(driver.current() instanceof MainActivity);
        // The card shows both counts on two lines, for example "Aciertos: 1\nFallos: 2".
        assertTrue(driver.texts().contains("Aciertos: " + buenas + "\nFallos: " + malas));
    }
}
