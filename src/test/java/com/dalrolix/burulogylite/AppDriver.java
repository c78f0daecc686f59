package com.dalrolix.burulogylite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as a user would: opens each activity the app starts, delivers
 * results, passes time on the main looper and waits for the app's background tasks. The main
 * looper is only ever run task by task, because the games' clocks repost themselves forever.
 */
public class AppDriver {

    public final Aplicacion app = (Aplicacion) RuntimeEnvironment.getApplication();
    /**
     * Index i of stack, callers and requestCodes describes the same activity, so they are always
     * added and removed together.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Activity> callers = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(app, cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) {
        // A request code of -1 means no result is ever delivered when this activity finishes.
        open(intent, null, -1);
        settle();
        return (T) current();
    }

    /** Logs in from the Login screen as a user types it. */
    public Activity logIn(String user, String password) {
        start(com.dalrolix.burulogylite.Login.Login.class);
        type(R.id.TxtUsername, user);
        type(R.id.TxtPassword, password);
        tap("Entrar");
        return current();
    }

    /** Keeps a responsable's credentials as an earlier responsable session stores them for LoginManager. */
    public void storeResponsable(String nick, String password) {
        app.getSharedPreferences("MisPreferencias", 0).edit()
                .putString("nick", nick)
                .putString("contra", new MCrypt().encryptPassword(password)).commit();
    }

    public Activity current() {
        // This is null once every opened activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void open(Intent intent, Activity caller, int requestCode) {
        if (!stack.isEmpty()) {
            // The old top is paused and stopped before the new one is created, as on a device.
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent)
                    .create().start().postCreate(null).resume().postResume();
            // what ActivityController.visible() does, without its idle()
            controller.get().getWindow().getAttributes().type = 1;
            // Attaching the window by hand avoids idling the main looper, which would never end
            // with the clocks reposting.
            ReflectionHelpers.setField(Activity.class, controller.get(), "mDecor", controller.get().getWindow().getDecorView());
            ReflectionHelpers.callInstanceMethod(Activity.class, controller.get(), "makeVisible");
            stack.add(controller);
            callers.add(caller);
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Passes time until no task runs and no activity opens or closes for a while (30 s at most). */
    public void settle() {
        // The 30 000 ms limit is real time, not looper time. Quiet means 8 rounds in a row, so
        // settling takes at least 800 ms of looper time and about 400 ms of real sleep.
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            passTime(100);
            // Any opened or closed activity, or any running or queued AsyncTask, resets the quiet
            // count.
            boolean busy = follow() | backgroundBusy();
            quiet = busy ? 0 : quiet + 1;
            // The real sleep lets AsyncTask threads finish and post their results to the main
            // looper.
            sleep(50);
        }
    }

    /** Advances the clock and runs the main-looper tasks that have come due. */
    public void passTime(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The clock is not advanced inside the loop, so delayed reposts wait for the next step.
        // The 2000 cap bounds tasks that repost with no delay.
        for (int n = 0; n < 2000 && !looper.isIdle(); n++) {
            looper.runOneTask();
        }
    }

    private static boolean backgroundBusy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** Opens the activities started since the last call and closes the finished ones. */
    private boolean follow() {
        boolean moved = false;
        if (stack.isEmpty()) {
            return false;
        }
        ShadowActivity.IntentForResult started;
        List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
        while ((started = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            // Inserting at the front reverses the retrieval order.
            starts.add(0, started);
            // This drops the same start from the plain started-activity record, keeping the two
            // records in step.
            shadowOf(current()).getNextStartedActivity();
        }
        // The caller and its index are taken before open() pushes new entries onto the stack.
        Activity caller = current();
        int from = stack.size() - 1;
        for (ShadowActivity.IntentForResult s : starts) {
            // FLAG_ACTIVITY_FORWARD_RESULT hands the caller's own result target on to the new screen
            boolean forward = (s.intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0;
            // A forwarded start passes its result to the caller's own caller, under the caller's
            // request code.
            open(s.intent, forward ? callers.get(from) : caller, forward ? requestCodes.get(from) : s.requestCode);
            moved = true;
        }
        // Walking top-down means removing index i never shifts the entries still to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                Activity to = callers.get(i);
                int code = requestCodes.get(i);
                stack.remove(i).pause().stop().destroy();
                callers.remove(i);
                requestCodes.remove(i);
                // A result goes only to a live caller that asked for one (code 0 or more).
                if (to != null && code >= 0 && !to.isFinishing() && !to.isDestroyed()) {
                    shadowOf(to).receiveResult(new Intent(app, activity.getClass()),
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                // The new top is resumed only if the finished one was on top; a top that is itself
                // finishing is removed on a later pass.
                if (wasTop && !stack.isEmpty() && !current().isFinishing()) {
                    stack.get(stack.size() - 1).restart().start().resume();
                }
                moved = true;
            }
        }
        return moved;
    }

    /**
     * Taps the first shown text (of the open dialog, else of the screen) that is the given one: as a
     * row when it sits in a list (dialog items, preferences), else the clickable view holding it.
     */
    public void tap(String text) {
        List<View> views = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dialog views are listed first, so a match in the open dialog wins over the screen.
        if (dialog != null && dialog.isShowing()) {
            all(dialog.getWindow().getDecorView(), views);
        }
        all(current().getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
                View row = view;
                // The climb stops at the direct child of a list, which performItemClick needs as
                // its row.
                while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
                    row = (View) row.getParent();
                }
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int position = list.getPositionForView(row);
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    settle();
                    return;
                }
                // Only the first shown match is considered; outside a list, find() picks the view
                // to click.
                break;
            }
        }
        View view = find(text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on " + current() + ": " + texts());
        }
        view.performClick();
        settle();
    }

    public void tap(int id) {
        View view = current().findViewById(id);
        if (view == null) {
            throw new AssertionError("No view " + id + " on " + current());
        }
        view.performClick();
        settle();
    }

    /** Focuses the field, as a tap on it does, and types the text into it. */
    public void type(int id, String text) {
        TextView field = current().findViewById(id);
        field.requestFocus();
        field.setText(text);
        settle();
    }

    /** Picks the options-menu item (in the screen's toolbar) with the given title. */
    public void menu(String title) {
        Menu menu = toolbar(current().getWindow().getDecorView()).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                settle();
                return;
            }
        }
        throw new AssertionError("No menu item \"" + title + "\" on " + current());
    }

    private static Toolbar toolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = toolbar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What the backend stand-in holds now (it writes target/stubs/state.json after every write). */
    public static JSONObject backendState() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("target/stubs/state.json")), StandardCharsets.UTF_8));
    }

    /** Leaves the app with the home button (the screen stops) and comes back to it. */
    public void home() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        settle();
        // The top may have finished while stopped, and follow() then has already removed it.
        if (stack.contains(top)) {
            top.restart().start().resume();
            settle();
        }
    }

    public void back() {
        current().onBackPressed();
        settle();
    }

    public View find(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View found = find(dialog.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        }
        return find(current().getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return clickable(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View clickable(View view) {
        View v = view;
        while (v != null && !v.isClickable()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // With no clickable ancestor, the text view itself is clicked.
        return v != null ? v : view;
    }

    /** The texts shown on the screen and in the open dialog, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        // Unlike find(), the screen comes before the dialog here.
        collect(current().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence shown = ((TextView) view).getText();
            if (shown.length() == 0) {
                // An empty field shows its hint, so the hint is listed in its place.
                shown = ((TextView) view).getHint();
            }
            if (shown != null && shown.toString().trim().length() > 0) {
                out.add(shown.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws the current screen into a PNG (needs @GraphicsMode(NATIVE) on the test class). */
    public void screenshot(String path) throws IOException {
        View decor = current().getWindow().getDecorView();
        // Math.max(1, ...) keeps createBitmap from being given a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Opens the screen's navigation drawer, as its toolbar button does, and lets it slide in. */
    public void openDrawer() {
        List<View> views = new ArrayList<>();
        all(current().getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof DrawerLayout) {
                ((DrawerLayout) view).openDrawer(GravityCompat.START);
            }
        }
        animate(500);
    }

    /** Passes time frame by frame, drawing the screen each time, so slides and scrolls run on. */
    public void animate(long millis) {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        // The step is 16 ms per frame, so animate(500) draws 32 frames.
        for (long t = 0; t < millis; t += 16) {
            passTime(16);
            current().getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        settle();
    }

    private static void all(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
