package com.dalrolix.burulogylite;

import android.app.Activity;

import com.dalrolix.burulogylite.Login.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app (README): opens the launcher under Robolectric, prints the texts of the screen
 * and writes target/app-start-0.png. With -Dsteps="..." it then acts as a user, step by step
 * (separated by ';'): "type <view id>=<text>", "tap <text>", "menu <title>", "drawer", "back",
 * "wait <seconds>", printing the screen and writing target/app-start-N.png after each;
 * "stored <nick>=<password>" keeps a responsable's credentials as an earlier session stores them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        driver.start(Login.class);
        show(driver, 0, "start");

        // Both an absent and a blank "steps" property run no steps. Splitting "" would give one
        // empty step, and the switch rejects that as unknown.
        String steps = System.getProperty("steps", "").trim();
        int n = 0;
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            step = step.trim();
            // The first word picks the action. The rest is everything after it, trimmed, so typed
            // text and tap targets may contain spaces.
            String word = step.split(" ", 2)[0];
            String rest = step.substring(word.length()).trim();
            Activity activity = driver.current();
            switch (word) {
                case "type":
                    String[] field = rest.split("=", 2);
                    // The view id is looked up by its resource name in the app's package, e.g.
                    // "type TxtUsername=x". An unknown name gives id 0, and a step without '='
                    // fails on field[1].
                    driver.type(activity.getResources().getIdentifier(field[0], "id", activity.getPackageName()), field[1]);
                    break;
                case "tap":
                    driver.tap(rest);
                    break;
                case "menu":
                    driver.menu(rest);
                    break;
                case "stored":
                    String[] credentials = rest.split("=", 2);
                    driver.storeResponsable(credentials[0], credentials[1]);
                    break;
                case "back":
                    driver.back();
                    driver.animate(500);
                    break;
                case "drawer":
                    driver.openDrawer();
                    break;
                case "wait":
                    // Seconds may be fractional: "wait 1.5" passes 1500 ms and then settles.
                    driver.passTime((long) (Double.parseDouble(rest) * 1000));
                    driver.settle();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown step: " + step);
            }
            // Step screenshots are numbered from 1, since 0 is the launcher, so each step writes
            // its own file.
            show(driver, ++n, step);
        }
    }

    private static void show(AppDriver driver, int n, String step) throws Exception {
        File png = new File("target/app-start-" + n + ".png");
        driver.screenshot(png.getPath());
        System.out.println("== " + step + " -> " + driver.current().getClass().getSimpleName()
                + (driver.lastToast() != null ? "  (toast: " + driver.lastToast() + ")" : ""));
        for (String text : driver.texts()) {
            System.out.println("   " + text);
        }
        System.out.println("   [screen: " + png.getAbsolutePath() + "]");
    }
}
