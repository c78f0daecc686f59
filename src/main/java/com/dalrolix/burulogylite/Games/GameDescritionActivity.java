/*
 * Shows one game's detail screen and starts that game. onCreate reads the game from the "Game"
 * intent extra and the stored user from shared preferences. It then looks up that user's record
 * for the game, shows the game's cognitive-function rows, and calls
 * InitializeGameDescriptionValues to fill in the title, description, images, favourite icon and
 * starting level. The fields actualLevel and userHasGame are shared state: the initializer and the
 * level dialog set actualLevel, and the two launch handlers write it into userHasGame before
 * opening the game class found by name. For a Basque system language, the text comes from switches
 * over the Spanish game and level names.
 */
package com.dalrolix.burulogylite.Games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.BeansRepository.UserHasGameRepository;
import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.GameHasCognitiveFunctions;
import com.dalrolix.burulogylite.beans.Level;
import com.dalrolix.burulogylite.beans.UserHasGame;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity must be started with a "Game" extra holding game JSON. Cognitive-function loading,
 * the initializer, the level dialog and both launch handlers all read game without checking for
 * null.
 */
public class GameDescritionActivity extends AppCompatActivity {
    /**
     * The game being shown. It is set only from the "Game" extra in onCreate and then read by
     * every later step, including the lookup of the game's class name at launch.
     */
    Game game = null;
    /**
     * The level the game will start at. InitializeGameDescriptionValues picks it from the stored
     * record or the first level, the level dialog replaces it, and both launch handlers send it as
     * the "Level" extra and store its id in userHasGame.
     */
    Level actualLevel;
    /**
     * The logged-in user rebuilt from shared preferences, or null. A null value sends every check
     * in this class down the guest branch: no record lookup, no favourite toggle and no saving of
     * the chosen level.
     */
    AppUser appUser;
    /**
     * The header icon and background images. Tapping the background starts the game, and onDestroy
     * clears both and sets the fields to null.
     */
    ImageView ImageViewIcon, ImageViewBackground;
    TextView TextViewTittle, TextViewDescription;
    Aplicacion app;
    /**
     * LevelButton shows the current level's label and opens the level picker, StartGame launches
     * the game, and tv_salir closes the screen.
     */
    Button LevelButton, StartGame,tv_salir;
    /**
     * The user's record for this game from the local repository. It stays null for guests and
     * whenever the repository has no row yet, so the FAB and both launch handlers check it before
     * use.
     */
    UserHasGame userHasGame;
    /**
     * One row per cognitive function plus their container llcognitivefunctions. All eight rows are
     * hidden in onCreate and shown again one by one by loadCognitiveFunctionsIcons.
     */
    LinearLayout iv_ic_perception, iv_ic_numeric, iv_ic_memory, iv_ic_agility, iv_ic_concentration,
            iv_ic_deduction, iv_ic_lenguage, iv_ic_orientation,llcognitivefunctions;
    FloatingActionButton fab;
    CoordinatorLayout clGameDescActivityScrolling;
    NestedScrollView llDescriptionScrolling;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_descrription_activity_scrolling);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar() on the next line returns this toolbar's action bar only after it
        // has been set here, so these two calls must stay in this order.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The application object is cast to Aplicacion. Its repositories and asyncTasksList are
        // used throughout this screen, so the cast has to hold.
        app = (Aplicacion) getApplicationContext();
        ImageViewIcon = (ImageView) findViewById(R.id.iv_game_desc_icon);
        ImageViewBackground = (ImageView) findViewById(R.id.bgheader);
        TextViewTittle = (TextView) findViewById(R.id.tittle);
        TextViewDescription = (TextView) findViewById(R.id.game_description);
        LevelButton = (Button) findViewById(R.id.cardbuttonlevel);
        StartGame = (Button) findViewById(R.id.startGame);
        tv_salir = (Button) findViewById(R.id.tv_salir);
        iv_ic_perception = (LinearLayout) findViewById(R.id.l_perception);
        iv_ic_numeric = (LinearLayout) findViewById(R.id.l_numeric);
        iv_ic_memory = (LinearLayout) findViewById(R.id.l_memory);
        iv_ic_agility = (LinearLayout) findViewById(R.id.l_agility);
        iv_ic_concentration = (LinearLayout) findViewById(R.id.l_concentration);
        iv_ic_deduction = (LinearLayout) findViewById(R.id.l_deduction);
        iv_ic_lenguage = (LinearLayout) findViewById(R.id.l_lenguage);
        iv_ic_orientation = (LinearLayout) findViewById(R.id.l_orientation);
        llcognitivefunctions = (LinearLayout) findViewById(R.id.llcognitivefunctions);
        clGameDescActivityScrolling = (CoordinatorLayout) findViewById(R.id.clGameDescActivityScrolling);
        
        // This is inflated with a null parent, so the NestedScrollView kept here belongs to a
        // separate view tree, not to the one set by setContentView above.
        llDescriptionScrolling = (NestedScrollView) getLayoutInflater().inflate(R.layout.game_description_content_scrolling,null).findViewById(R.id.llDescriptionScrolling);

        // All eight rows start hidden so that only the functions found for this game become
        // visible. loadCognitiveFunctionsIcons only ever switches rows on, never off.
        iv_ic_perception.setVisibility(View.GONE);
        iv_ic_numeric.setVisibility(View.GONE);
        iv_ic_memory.setVisibility(View.GONE);
        iv_ic_agility.setVisibility(View.GONE);
        iv_ic_concentration.setVisibility(View.GONE);
        iv_ic_deduction.setVisibility(View.GONE);
        iv_ic_lenguage.setVisibility(View.GONE);
        iv_ic_orientation.setVisibility(View.GONE);
        // Obtengo y recreo el appUser si lo hay
        SharedPreferences myPrefs = getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // The user is kept as Gson JSON under the "AppUser" key of the application's private
        // preferences file. When it holds no object, fromJson yields null, and that null is what
        // marks a guest below.
        String appUserJSON = myPrefs.getString("AppUser", "");
        Gson gson = new Gson();
        appUser = gson.fromJson(appUserJSON, AppUser.class);

        // The level button opens the level picker dialog. A choice made there replaces actualLevel
        // and relabels this button, and for a logged-in user it is also saved at once.
        LevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowLevelDialogOnClick();
            }
        });

        // The game arrives as JSON in the "Game" extra. Without it, game stays null, and the calls
        // below that read its id need it to be set.
        Bundle extras = getIntent().getExtras();
        String GameJSON = null;
        if (extras != null) {
            GameJSON = extras.getString("Game");
        }
        if (GameJSON != null) {
            game = new Gson().fromJson(GameJSON, Game.class);
        }
        // For a user, the local record decides which repository task starts. With no stored
        // record, UpdateUserHasGame runs with the user and game ids; with one,
        // UploadPreviusDataToServer runs with that record. Both tasks run asynchronously, and
        // nothing in onCreate waits for them.
        if (appUser != null) {

            // The functions block is made visible in both branches, for users and guests alike.
            // Which rows inside it show is decided by loadCognitiveFunctionsIcons.
            llcognitivefunctions.setVisibility(View.VISIBLE);

            // The lookup needs both appUser and game. It must therefore come after the "Game"
            // extra has been read above.
            userHasGame = app.userHasGameRepository.SelectUserHasGame(appUser, game);
            if (userHasGame == null) {
                UpdateUserHasGame(appUser.GetidAppUser(), game.GetidGame());
            }else{
                UploadPreviusDataToServer(userHasGame);
            }

        }else{
            llcognitivefunctions.setVisibility(View.VISIBLE);
        }

        // This must run after game is set, because the functions are looked up by the game's id.
        loadCognitiveFunctionsIcons();

        // Asignamos el click del FAB (favoritos)
        fab = (FloatingActionButton) findViewById(R.id.fabdescriptionview);
        // The favourite toggle. It reads the record again from the repository before flipping, so
        // the toggle starts from the stored value, not from the copy loaded with the screen. The
        // icon, the Favorite field (0 or 1) and the stored row then change together.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A null record means either a guest or a user whose record is not in the
                // repository yet. The else branch tells these apart by appUser and shows a
                // different snackbar for each.
                if (userHasGame != null) {
                    userHasGame = app.userHasGameRepository.SelectUserHasGame(appUser, game);
                    // Only exactly 0 is treated as not a favourite. Any other stored value takes
                    // the else branch and is cleared to 0, with the outline icon.
                    if (userHasGame.GetFavorite() == 0) {

                        // getDrawable(int, Theme) exists only from API 21 (LOLLIPOP). Older
                        // devices use the one-argument form, which loads the same icon without a
                        // theme.
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_white_24dp, getApplicationContext().getTheme()));

                        } else {

                            fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_white_24dp));
                        }


                        // The flag is written back through the repository straight after it
                        // changes, so the next tap's re-read sees the new value and flips it back.
                        userHasGame.SetFavorite(1);

                        app.userHasGameRepository.UpdateUserHasGame(userHasGame);

                        // Snackbar.make walks up from the tapped view to find a parent, stopping
                        // at a CoordinatorLayout when there is one, so passing the FAB itself is
                        // enough.
                        Snackbar.make(view, "Añadido a favoritos", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {

                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                            fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_border_white_24dp, getApplicationContext().getTheme()));
                        } else {
                            fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_border_white_24dp));
                        }

                        userHasGame.SetFavorite(0);

                        app.userHasGameRepository.UpdateUserHasGame(userHasGame);

                        Snackbar.make(view, "Eliminado de favoritos", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                } else {

                    if (appUser == null) {

                        Snackbar.make(view, "Los responsables no pueden añadir favoritos a su lista.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }else{

                        Snackbar.make(view, "Algunos datos no se han descargado aun, vuelve a intenarlo mas adelante.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }

                }
            }
        });
        // Tocar la imagen de fondo lanza los juegos
        ImageViewBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The chosen level is saved into the user's record before the game opens, so
                    // the next visit's InitializeGameDescriptionValues can find it by id. This
                    // step needs actualLevel to be set; that is not the case for a user when the
                    // game has no levels.
                    if (userHasGame != null) {
                        userHasGame.SetidLevel(actualLevel.GetidLevel());
                        app.userHasGameRepository.UpdateUserHasGame(userHasGame);
                    }
                    // The game screen class is found by name: package
                    // "com.dalrolix.burulogylite.Games.", then GetPhoto() twice. For example, a photo
                    // value "Foo" loads com.dalrolix.burulogylite.Games.Foo.Foo. If no such class
                    // exists, the ClassNotFoundException below shows the "not available" snackbar
                    // instead of crashing.
                    Class<?> cls = Class.forName("com.dalrolix.burulogylite.Games." + game.GetPhoto() + "." + game.GetPhoto());
                    Intent intent = new Intent(GameDescritionActivity.this, cls);
                    // The game and level go to the game screen as JSON extras under the same
                    // "Game" and "Level" keys that the score comes back with.
                    intent.putExtra("Game", new Gson().toJson(game));
                    intent.putExtra("Level", new Gson().toJson(actualLevel));
                    // This screen closes right after starting the game, so it does not stay under
                    // the game screen; the game's score goes on to the screen that opened this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Snackbar.make(v, "El juego no está disponible. Espera unos días.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
        });

        // El boton de empezar tambien lanza los juegos
        StartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // These are the same launch steps as the background-image tap. The level is
                    // saved, the class is resolved from GetPhoto() twice, Game and Level go as
                    // JSON extras, the result is forwarded, and the screen closes.
                    if (userHasGame != null) {
                        userHasGame.SetidLevel(actualLevel.GetidLevel());
                        app.userHasGameRepository.UpdateUserHasGame(userHasGame);
                    }
                    Class<?> cls = Class.forName("com.dalrolix.burulogylite.Games." + game.GetPhoto() + "." + game.GetPhoto());
                    Intent intent = new Intent(GameDescritionActivity.this, cls);
                    intent.putExtra("Game", new Gson().toJson(game));
                    intent.putExtra("Level", new Gson().toJson(actualLevel));
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Snackbar.make(v, "El juego no está disponible. Espera unos días.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            }
        });

        // Boton salir
        tv_salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without calling setResult, so a caller that started it for a
                // result receives RESULT_CANCELED.
                finish();
            }
        });

        // Para efecto de colapsado-expandido
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // A one-space title leaves the collapsing header with nothing visible to draw. The game's
        // name is shown in TextViewTittle instead.
        collapsingToolbar.setTitle(" ");
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.toolbar_back_arrow));
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.toolbar_back_arrow));

        // This runs last in onCreate because it needs game, appUser, fab and LevelButton to be
        // ready. It also replaces the userHasGame field with a fresh lookup.
        InitializeGameDescriptionValues();
    }

    /**
     * Starts the repository's PHPConnInsertRound task for the given record, with this activity as
     * context, then adds it to the application's asyncTasksList. onCreate calls this only when a
     * local record already exists.
     */
    public void UploadPreviusDataToServer(UserHasGame userHasGame){
        UserHasGameRepository.PHPConnInsertRound run = new UserHasGameRepository.PHPConnInsertRound(userHasGame, this);
        run.execute();
        app.asyncTasksList.add(run);
    }
    /**
     * Starts PHPUpdateUserHasGameByAppUserGame for the user and game ids and registers it in
     * asyncTasksList, like the upload task. onCreate calls this when the repository returned no
     * record, and the FAB only sees its outcome through later repository reads.
     */
    public void UpdateUserHasGame(int auID, int gameID) {
        UserHasGameRepository.PHPUpdateUserHasGameByAppUserGame updateUserHasGameByAppUserGame = new UserHasGameRepository
                .PHPUpdateUserHasGameByAppUserGame(this, auID, gameID);
        updateUserHasGameByAppUserGame.execute();
        app.asyncTasksList.add(updateUserHasGameByAppUserGame);
    }
    //Activity Swipe detector para cerrar la actividad al deslizar de izquierda a derecha
    public class ActivitySwipeDetector implements View.OnTouchListener {
        /**
         * Because this is an inner class, the finish() in onLeftToRightSwipe is the enclosing
         * activity's. The listener compares the down and up points of one gesture, and only a
         * mostly horizontal move to the right longer than MIN_DISTANCE closes the screen.
         */
        private Activity activity;
        static final String logTag = "ActivitySwipeDetector";
        private float downX, upX;
        private float downY, upY;
        /**
         * The threshold is in the raw pixel units of getX and getY. The same finger distance
         * therefore counts as longer on a denser screen.
         */
        static final int MIN_DISTANCE = 100;

        public ActivitySwipeDetector(Activity activity) {
            this.activity = activity;
        }

        public void onLeftToRightSwipe() {
             finish();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // Returning true on ACTION_DOWN is what makes the view deliver the rest of the
                // gesture, including ACTION_UP, to this listener.
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();
                    // Each delta is down minus up, so a move to the right gives a negative deltaX.
                    // Example: down at (50, 300) and up at (220, 330) give deltaX -170 and deltaY
                    // -30. Since 170 > 30, 170 > 100 and deltaX < 0, the screen closes.
                    float deltaX = downX - upX;
                    float deltaY = downY - upY;
                    // horizontal swipe detection
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {

                        // A long right-to-left move (positive deltaX) passes this test but not the
                        // next one. It ends at the final return true, so it is consumed with no
                        // action. A 60-pixel move goes to the else branch and is not consumed.
                        if (Math.abs(deltaX) > MIN_DISTANCE) {
                            // left or right
                            if (deltaX < 0) {
                                this.onLeftToRightSwipe();
                                return true;
                            }
                        }else {
                            Log.i(logTag, "Horizontal Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                            return false; // We don't consume the event
                        }
                    }
                    // vertical swipe detection
                    else {
                        // When |deltaX| equals |deltaY| the gesture lands here and counts as
                        // vertical. A vertical move over 100 pixels is consumed; a shorter one is
                        // not.
                        if (Math.abs(deltaY) > MIN_DISTANCE) {
                            // vertical swipes are consumed without any action
                        }else { Log.i(logTag, "Vertical Swipe was only " + Math.abs(deltaX) + " long, need at least " + MIN_DISTANCE);
                            return false; // We don't consume the event
                        }
                    }
                    return true;
                }
            }
            // Events other than down and up, such as ACTION_MOVE, are not consumed.
            return false;
        }
    }

    public void LaunchTutorial() {

    }

    /**
     * Shows the rows for the cognitive functions the repository links to this game. Ids 1 to 8
     * each map to one row: 1 iv_ic_numeric, 2 iv_ic_concentration, 3 iv_ic_perception, 4
     * iv_ic_memory, 5 iv_ic_deduction, 6 iv_ic_agility, 7 iv_ic_lenguage and 8 iv_ic_orientation.
     * Any other id matches no case and changes nothing, and a repeated id just sets the same row
     * visible again.
     */
    private void loadCognitiveFunctionsIcons() {
        Log.i("00000000000000000. ", "Entro? ");
        List<GameHasCognitiveFunctions> gameHasCognitiveFunctionsList = null;


        // The returned list is used without a null check, so the repository must return a list. An
        // empty list leaves every row hidden.
        gameHasCognitiveFunctionsList = app.gameHasCognitiveFunctionsRepository.
                SelectConcreteGameHasCognitiveFunctionsList(game.GetidGame());
        List<Integer> idCogFunctionsList = new ArrayList<Integer>();
        Log.i("00000000000000001. ", "SIZE? " + gameHasCognitiveFunctionsList.size());
        for (int i = 0; i < gameHasCognitiveFunctionsList.size(); i++) {
            idCogFunctionsList.add(gameHasCognitiveFunctionsList.get(i).GetidCognitiveFunctions());
            Log.d("guardo esto: ", "" + gameHasCognitiveFunctionsList.get(i).GetidCognitiveFunctions());
            switch (gameHasCognitiveFunctionsList.get(i).GetidCognitiveFunctions()) {

                case 1:
                    iv_ic_numeric.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    iv_ic_concentration.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    iv_ic_perception.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    iv_ic_memory.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    iv_ic_deduction.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    iv_ic_agility.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    iv_ic_lenguage.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    iv_ic_orientation.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    public void ShowStartPromp() {

    }

    /**
     * Relays a returned result to this screen's caller. It reads the Game and Level JSON plus the
     * "buenas" and "malas" counts from the returned intent, copies them into a new intent, and
     * closes this screen with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The whole condition is true exactly when resultCode is RESULT_OK, whatever the
        // requestCode. Any other result is ignored and the screen stays open.
        if (resultCode == RESULT_OK && (resultCode == RESULT_OK || requestCode == 1)) {
            // data is read without a null check, so an OK result is expected to carry an intent.
            // An intent with no extras is skipped and the screen stays open.
            Bundle extras = data.getExtras();
            if (extras != null) {
                String GameJSON = extras.getString("Game");
                String actualLevelJSON = extras.getString("Level");
                // A missing count reads as 0, the getInt default. For example, a result with only
                // "buenas" 7 relays buenas 7 and malas 0.
                int buenas = extras.getInt("buenas");
                int malas = extras.getInt("malas");
                Game game = null;
                Level actualLevel = null;
                if (GameJSON != null) {
                    game = new Gson().fromJson(GameJSON, Game.class);
                }
                if (actualLevelJSON != null) {
                    actualLevel = new Gson().fromJson(actualLevelJSON, Level.class);
                }
                Intent intent = new Intent();
                intent.putExtra("buenas", buenas);
                intent.putExtra("malas", malas);
                // Gson writes a null object as the text "null". A missing Game or Level therefore
                // still produces an extra, holding that text rather than being absent.
                intent.putExtra("Game", new Gson().toJson(game));
                intent.putExtra("Level", new Gson().toJson(actualLevel));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }


    /**
     * Initializes all game Description Values
     */
    private void InitializeGameDescriptionValues() {

        // Drawables are found through getIdentifier by the names the game stores. A name with no
        // matching drawable in this package gives 0, which is tested here for the background and
        // again at the end of the method.
        int StartResId, BackResId;
        BackResId = getResources().getIdentifier(game.GetGameBackground(), "drawable", getPackageName());
        StartResId = getResources().getIdentifier(game.GetGameIcon(), "drawable", getPackageName());
        // The palette step runs only when a background drawable exists, because decodeResource
        // needs a real id. generate with a listener returns at once and calls onGenerated later.
        if (BackResId != 0) {
            Palette.from(BitmapFactory.decodeResource(getResources(), BackResId)).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    palette.getVibrantColor(getResources().getColor(R.color.deductionPrimary));
                }
            });
        }
        try {
            // getDrawable(0) throws Resources.NotFoundException. A missing icon or background
            // therefore jumps to the catch below, which only logs, and skips the title and
            // description. A missing background is filled in by the fallback at the end of the
            // method; when only the icon is missing, the texts keep whatever the layout holds.
            ImageViewIcon.setImageDrawable(getResources().getDrawable(StartResId));
            ImageViewBackground.setImageDrawable(getResources().getDrawable(BackResId));
            //cambiar el idioma
            String language;
            // The language comes from the system configuration through Resources.getSystem(), not
            // from this app's resources, so it follows the device setting. "eu" is the ISO 639
            // code for Basque.
            Locale locale= Resources.getSystem().getConfiguration().locale ;
            language = locale.getLanguage();
            Log.d("0000000000000", language);
            String gameName;
            gameName = game.GetName();
            Log.d("0000000000003", gameName);
            if (language.equals("eu"))
            {

                // The case keys are the Spanish names as the game stores them and must match
                // exactly, accents and capitals included. An unlisted name falls to the default
                // and shows the placeholder title and text.
                switch (gameName)
                {
                    case "Adivina la palabra":
                        TextViewTittle.setText("Hitza asmatu");
                        TextViewDescription.setText("Ordenatu letrak hitza asmatzeko.");
                        break;

                    case "Adivinanzas":
                        TextViewTittle.setText("Asmakizunak");
                        TextViewDescription.setText("Asmakizuna deszifratu! Zuzentzat daukazun aukeraren gainean sakatu!");
                        break;

                    case "Antónimos":
                        TextViewTittle.setText("Antonimoak");
                        TextViewDescription.setText("Saiatu kontrako esanahia duen hitza asmatzen. Aukeratu antonimo egokia.");
                        break;

                    case "Atención visual":
                        TextViewTittle.setText("Arreta bisuala");
                        TextViewDescription.setText("Argazkian agertzen diren gauzak memorizatzeko denbora bat daukagu, gero irudia desagertu eta honi buruzko galdera bat agertuko da, eta ondo erantzun beharko dugu. Sorte on!");
                        break;

                    case "Calcula el valor":
                        TextViewTittle.setText("Balioa kalkulatu");
                        TextViewDescription.setText("Beharrezko eragiketak egin, irudiaren balioa zein den jakiteko.");
                        break;

                    case "Coloca los símbolos":
                        TextViewTittle.setText("Sinboloak kokatu");
                        TextViewDescription.setText("aaa");
                        break;

                    case "Colores":
                        TextViewTittle.setText("Koloreak");
                        TextViewDescription.setText("Izena eta kolorea bat egiten ez duten laukiaren gainean sakatu ezazu.");
                        break;

                    case "Compras":
                        TextViewTittle.setText("Erosketak");
                        TextViewDescription.setText("Goiko aldean gastatu beharreko diru kopuru bat agertuko da. Eskerraldean dauden produktuak aukeratu goian dagoen diru kopurura heldu arte. Emaitza ondo dagoen baieztzeko karruan sakatu.");
                        break;

                    case "Coordenadas":
                        TextViewTittle.setText("Koordenadak");
                        TextViewDescription.setText("Hitza osatu, koordenatuak jarraituz letrak taulan bilatu.");
                        break;

                    case "Cálculos mentales":
                        TextViewTittle.setText("Eragiketa mentalak");
                        TextViewDescription.setText("Eragiketaren emaitza asmatu ezazu.");
                        break;

                    case "Dominó matemático":
                        TextViewTittle.setText("Domino matematikoa");
                        TextViewDescription.setText("Beheko aldean agertzen diren fitxak goiko aldean dauden hutsunetan jarri behar dituzu, bai bertikalki zein horizontalki gehiketa eginez, adierazten diren emaitzak lortzeko.");
                        break;

                    case "Encuentra el símbolo":
                        TextViewTittle.setText("Ikurra aurkitu");
                        TextViewDescription.setText("Ikurrak buruz ikasi denbora amaitu arte, gero sinbolo bati buruz galdetuko dizute eta non zegoen adierazi beharko duzu.");
                        break;

                    case "Famosos":
                        TextViewTittle.setText("Jende ospetsua");
                        TextViewDescription.setText("Argazkia bat agertuko da eta beheko aldean hainbat aukera, egokia zein den adierazi behar duzu.");
                        break;

                    case "Forma la palabra":
                        TextViewTittle.setText("Hitza sortu");
                        TextViewDescription.setText("Ikutu bi aldeetako zutabeetako hitz zatietan hitza osatzeko.");
                        break;

                    case "Geografía":
                        TextViewTittle.setText("Geografia");
                        TextViewDescription.setText("Herrialde edo autonomi-erkidego bakoitza mapan kokatu.");
                        break;

                    case "La cifra más alta":
                        TextViewTittle.setText("Zifrarik handiena");
                        TextViewDescription.setText("Eragiketa matematikoak egin, laki guztietatik emaitzarik altuena zein den jakiteko.");
                        break;

                    case "La forma solitaria":
                        TextViewTittle.setText("Forma bakartia");
                        TextViewDescription.setText("Irudi asko agertuko dira, horietako bat bakarra izango da, zein den topatu beharko duzu.");
                        break;

                    case "La palabra correcta":
                        TextViewTittle.setText("Hitz zuzena");
                        TextViewDescription.setText("Ikutu egoki idatzita dagoen hitzaren gainean.");
                        break;

                    case "La que no es":
                        TextViewTittle.setText("Zein ez da");
                        TextViewDescription.setText("Ariketa honetan beraien artean erlazio mota bat izango duten hitz batzuk irtengo zaizkizu eta beraien artean erlazioa ez duen aukera topatu beharko duzu.");
                        break;

                    case "Ley de signos":
                        TextViewTittle.setText("Zeinuen legea");
                        TextViewDescription.setText("Zein eragiketa matematikoa egin behar den adierazi behar duzu.");
                        break;

                    case "Lleva la cuenta":
                        TextViewTittle.setText("Eraman kontua");
                        TextViewDescription.setText("aaa");
                        break;

                    case "Localidades":
                        TextViewTittle.setText("Euskal herriak");
                        TextViewDescription.setText("Ezkerrean dagoen zati bat aukeratu eta gero eskuman dagoen beste bat herriaren izena sortuz.");
                        break;

                    case "Mayor o menor":
                        TextViewTittle.setText("Handiagoa edo txikiagoa");
                        TextViewDescription.setText("Atzamarra gora edo behera irristatu, agertzen den zenbakia aurrekoa baina handiagoa edo txikiagoa den adierazteko.");
                        break;

                    case "Memoriza el teléfono":
                        TextViewTittle.setText("Telefonoa buruz ikasi");
                        TextViewDescription.setText("Telefono zenbakia denbora tarte baten buruz ikasi behar duzu. Behin denbora agortuta, zenbakia zen zen gogoratu beharko duzu.");
                        break;

                    case "Memoriza las cartas":
                        TextViewTittle.setText("Kartak buruz ikasi");
                        TextViewDescription.setText("Kartak buruz ikasi. Denbora agortzen denenan, bikote bakoitza non zegoen adierazi beharko duzu.");
                        break;

                    case "Memoriza las formas":
                        TextViewTittle.setText("Formak buruz ikasi");
                        TextViewDescription.setText("Formak buruz ikasi. Behin emandako denbora agortuta, buruz ikasitako forma zein den gogoratu beharko duzu.");
                        break;

                    case "Memoriza las letras":
                        TextViewTittle.setText("Letrak buruz ikasi");
                        TextViewDescription.setText("Pantailan agertzen diren letrak buruz ikasi. Desagertzen direnean ikasitako letrak zein ziren adierazi.");
                        break;

                    case "Memoriza los colores":
                        TextViewTittle.setText("Koloreak buruz ikasi");
                        TextViewDescription.setText("Hasieran agertzen diren koloreak buruz ikasi. Denbora amaitzen denean kolore bakoitza zegoen tokian kokatu beharko duzu.");
                        break;

                    case "Memoriza los círculos":
                        TextViewTittle.setText("Borobilak buruz ikasi");
                        TextViewDescription.setText("Pantailan agertzen diren borobil beltzak buruz ikasi. Behin denbora amaituta, borobil beltzak desagertu egingo dira, eta zeintzuk ziren adierazi beharko duzu.");
                        break;

                    case "Memoriza los números":
                        TextViewTittle.setText("Zenbakiak buruz ikasi");
                        TextViewDescription.setText("Zenbakiak agertzen diren irudia memoriza ezazu.  Denbora agortzen denean, erantzunen artean egokia aukeratu ezazu.");
                        break;

                    case "Monumentos":
                        TextViewTittle.setText("Monumentuak");
                        TextViewDescription.setText("Monumentu baten argazki bat agertuko da eta honen azpian hainbat aukera. Egokia zein den aukeratu beharko duzu.");
                        break;

                    case "Orden Cronológico":
                        TextViewTittle.setText("Ordena kronologikoa");
                        TextViewDescription.setText("Saiatu hitzak ordenatzen orden egokian edo txikienetik handienera.");
                        break;

                    case "Ordena las letras":
                        TextViewTittle.setText("Letrak ordenatu");
                        TextViewDescription.setText("Letrak alfabetikoki ordenatu");
                        break;

                    case "Ordena las palabras":
                        TextViewTittle.setText("Hitzak ordenatu");
                        TextViewDescription.setText("Hitzen ordena burutatu goitik behera. Denbora amaitutakoan, egin klik haien gainean orden egokian.");
                        break;

                    case "Ordena los números":
                        TextViewTittle.setText("Ordenatu zenbakiak");
                        TextViewDescription.setText("Zenbakiak txikitik handira ordenatu borobiletan klikatuz.");
                        break;

                    case "Percepción visual":
                        TextViewTittle.setText("Ikusizko pertzepzioa");
                        TextViewDescription.setText("Saiatu beheko ikurren artean zein den goiko ikurraren berdina asmatzen.");
                        break;

                    case "Puzzle":
                        TextViewTittle.setText("Puzzle");
                        TextViewDescription.setText("Saiatu puzzle zatiak ordenatzen irudia osatzeko.");
                        break;

                    case "Refranes":
                        TextViewTittle.setText("Esaera zaharrak");
                        TextViewDescription.setText("Saiatu esaera jarraitzen duen bezala asmatzen... Zuzena uste duzun aukeraren gainean sakatu!");
                        break;

                    case "Relaciones":
                        TextViewTittle.setText("Erlazioak");
                        TextViewDescription.setText("Aukeratu aukera zuzena goiko adierazpenaren arabera.");
                        break;

                    case "Secuencias":
                        TextViewTittle.setText("Sekuentziak");
                        TextViewDescription.setText("Irudi-sail bat agertzen da, zein den hurrengoa aukeratu behar dugu pantailan erakutsitako sekuentzian.");
                        break;

                    case "Sigue la flecha":
                        TextViewTittle.setText("Jarraitu gezia");
                        TextViewDescription.setText("Irristatu atzamarra geziak adierazten duen norabidean.");
                        break;

                    case "Simón dice":
                        TextViewTittle.setText("Simon dio");
                        TextViewDescription.setText("Memorizatu koloreak eta itxaron sekuentzia amaitu arte. Zure txanda denean pultsatu koloreetan aurrez ikusitako sekuentzia errepikatzeko.");
                        break;

                    case "Sinónimos":
                        TextViewTittle.setText("Sinonimoak");
                        TextViewDescription.setText("Saiatu esanahi berdina duen hitza asmatzen. Aukeratu sinonimo zuzena.");
                        break;

                    case "Sucesos":
                        TextViewTittle.setText("Gertakariak");
                        TextViewDescription.setText("Diru-kantitatearekin batekin hasta zara, aurrera egin ariketa ahala, erosten duzuna eta itzultzen duzuna esango dizkizu. Gero, galdera bat egingo zaizu erosi eta itzulitako guztiaren arabera eta ondo erantzun egin beharko duzu. Zorte asko!");
                        break;

                    case "Símbolos":
                        TextViewTittle.setText("Sinboloak");
                        TextViewDescription.setText("Saiatu pantailako ikurra gogoratzen. Denbora bukatzen denean, bilatu lehenengoa bezalako ikurrak direnak.");
                        break;

                    case "Completa el cuadro":
                        TextViewTittle.setText("Laukia osatu");
                        TextViewDescription.setText("Goiko atalean lauki bat agertuko da, hau adibidea da. Beheko partean hainbat atal agertuko dira, hauetako bi bakarrik osatzen dute laukia, egokiak aukeratu.");
                        break;

                    case "Euskal Herria":
                        TextViewTittle.setText("Euskal Herria");
                        TextViewDescription.setText("Euskal Herriari buruz zenbat dakizu? Zure ezaguera froga ezazu.");
                        break;

                    default:
                        TextViewTittle.setText("Laster ikusgai");
                        TextViewDescription.setText("Laster ikusgai...");
                        break;
                }

            }else
            {
                // For every language other than Basque, the stored name and description are shown
                // unchanged.
                TextViewTittle.setText(game.GetName());
                TextViewDescription.setText(game.GetGameDescription());
            }

        } catch (Exception e) {
            Log.i("Excepcion background", e.toString());
        }

        // The favourite icon comes from a fresh record lookup, which also replaces the userHasGame
        // field that onCreate read. Only a Favorite of exactly 1 gets the filled heart; 0, any
        // other value and a missing record get the outline. For guests the icon is left as the
        // layout sets it.
        if (appUser != null) {

            userHasGame = app.userHasGameRepository.SelectLevelByAppUserAndGame(appUser, game);
            if (userHasGame != null) {
                if (userHasGame.GetFavorite() == 1) {

                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                        fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_white_24dp, getApplicationContext().getTheme()));
                    } else {
                        fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_white_24dp));
                    }
                } else {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_border_white_24dp, getApplicationContext().getTheme()));
                    } else {
                        fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_border_white_24dp));
                    }
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_border_white_24dp, getApplicationContext().getTheme()));
                } else {
                    fab.setImageDrawable(getResources().getDrawable(R.mipmap.ic_favorite_border_white_24dp));
                }
            }
        }

        // Every branch below either walks this list or reads its first element. get(0) needs at
        // least one level. For a user with an empty list the walk never runs, so actualLevel and
        // the button label stay as they were.
        List<Level> LevelList = app.levelRepository.SelectLevelByGameId(game.GetidGame());


        // This repeats the system-language test from above. Basque uses the translated label
        // switches; any other language shows the stored level name.
        Locale locale= Resources.getSystem().getConfiguration().locale ;
        String language;
        language = locale.getLanguage();
        if (language.equals("eu"))     {

            // The walk for a user. Take level ids [10, 11, 12] and a stored idLevel of 11. At i =
            // 0 the ids differ, so actualLevel and the label are set to level 10; at i = 1 they
            // match, actualLevel becomes level 11 and the break ends the loop. With a stored 99 no
            // id matches, every pass resets to level 10, and that is what remains.
            if (appUser != null) {
                for (int i = 0; i < LevelList.size(); i++) {
                    if (userHasGame != null) {
                        if (LevelList.get(i).GetidLevel() == userHasGame.GetidLevel()) {

                            actualLevel = LevelList.get(i);
                            // A name containing "Nivel", including "Aumentando Nivel", gets a
                            // label without the maila prefix. Other names get
                            // getString(R.string.maila) in front, except Normal, Lento and Rapido,
                            // which are translated alone.
                            if (LevelList.get(i).GetLevelName().contains("Nivel")) {
                                switch (LevelList.get(i).GetLevelName()) {
                                    case "Aumentando Nivel":
                                        LevelButton.setText("Zifrarik handiena");
                                        break;

                                    case "Nivel 0":
                                        LevelButton.setText("0 Maila");
                                        break;

                                    case "Nivel 1":
                                        LevelButton.setText("1 Maila");
                                        break;

                                    case "Nivel 2":
                                        LevelButton.setText("2 Maila");
                                        break;

                                    case "Nivel 3":
                                        LevelButton.setText("3 Maila");
                                        break;

                                    case "Nivel 4":
                                        LevelButton.setText("4 Maila");
                                        break;

                                    case "Nivel 5":
                                        LevelButton.setText("5 Maila");
                                        break;

                                    case "Nivel 6":
                                        LevelButton.setText("6 Maila");
                                        break;
                                }
                                // This break comes after the switch, so it leaves the for loop:
                                // the matching level wins and no later index overwrites it.
                                break;
                            } else {
                                switch (LevelList.get(i).GetLevelName()) {
                                    case "Normal":
                                        LevelButton.setText("Normala");
                                        break;
                                    case "Lento":
                                        LevelButton.setText("Motela");
                                        break;
                                    case "2 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 2 Borobil");
                                        break;
                                    case "3 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 3 Borobil");
                                        break;
                                    case "4 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 4 Borobil");
                                        break;
                                    case "5 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 5 Borobil");
                                        break;
                                    case "6 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 6 Borobil");
                                        break;
                                    case "7 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 7 Borobil");
                                        break;
                                    case "8 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 8 Borobil");
                                        break;
                                    case "2 Parejas (Lento)":
                                        LevelButton.setText(getString(R.string.maila) + " 2 bikote (motel)");
                                        break;
                                    case "3 Parejas (Lento)":
                                        LevelButton.setText(getString(R.string.maila) + " 3 bikote (motel)");
                                        break;
                                    case "4 Parejas (Lento)":
                                        LevelButton.setText(getString(R.string.maila) + " 4 bikote (motel)");
                                        break;
                                    case "2 Parejas (Normal)":
                                        LevelButton.setText(getString(R.string.maila) + " 2 bikote (normal)");
                                        break;
                                    case "3 Parejas (Normal)":
                                        LevelButton.setText(getString(R.string.maila) + " 3 bikote (normal)");
                                        break;
                                    case "4 Parejas (Normal)":
                                        LevelButton.setText(getString(R.string.maila) + " 4 bikote (normal)");
                                        break;
                                    case "Rapido":
                                        LevelButton.setText("Azkarra");
                                        break;
                                    case "3 Vidas":
                                        LevelButton.setText(getString(R.string.maila) + " 3 bizitza");
                                        break;
                                    case "30 Segundos":
                                        LevelButton.setText(getString(R.string.maila) + " 30 Segundu");
                                        break;
                                    case "Aumentando Nivel":
                                        LevelButton.setText(getString(R.string.maila) + " Zifrarik handiena");
                                        break;
                                    case "C.Autonomas":
                                        LevelButton.setText(getString(R.string.maila) + " Autonomia Erkidegoak");
                                        break;
                                    case "Europa":
                                        LevelButton.setText(getString(R.string.maila) + " Europa");
                                        break;
                                    case "Nivel 0":
                                        LevelButton.setText("0 Maila");
                                        break;
                                    case "Nivel 1":
                                        LevelButton.setText("1 Maila");
                                        break;
                                    case "Nivel 2":
                                        LevelButton.setText("2 Maila");
                                        break;
                                    case "Nivel 3":
                                        LevelButton.setText("3 Maila");
                                        break;
                                    case "Nivel 4":
                                        LevelButton.setText("4 Maila");
                                        break;
                                    case "Nivel 5":
                                        LevelButton.setText("5 Maila");
                                        break;
                                    case "Nivel 6":
                                        LevelButton.setText("6 Maila");
                                        break;
                                }
                                break;
                            }
                        } else {
                            // No match at this index, so the first level is used for now. A later
                            // matching index overwrites both actualLevel and the label.
                            actualLevel = LevelList.get(0);
                            if (LevelList.get(0).GetLevelName().contains("Nivel")) {
                                switch (LevelList.get(0).GetLevelName()) {
                                    case "Normal":
                                        LevelButton.setText("Normala");
                                        break;
                                    case "Lento":
                                        LevelButton.setText("Motela");
                                        break;
                                    case "2 Circulos":
                                        LevelButton.setText("2 Borobil");
                                        break;
                                    case "3 Circulos":
                                        LevelButton.setText("3 Borobil");
                                        break;
                                    case "4 Circulos":
                                        LevelButton.setText("4 Borobil");
                                        break;
                                    case "5 Circulos":
                                        LevelButton.setText("5 Borobil");
                                        break;
                                    case "6 Circulos":
                                        LevelButton.setText("6 Borobil");
                                        break;
                                    case "7 Circulos":
                                        LevelButton.setText("7 Borobil");
                                        break;
                                    case "8 Circulos":
                                        LevelButton.setText("8 Borobil");
                                        break;
                                    case "2 Parejas (Lento)":
                                        LevelButton.setText("2 bikote (motel)");
                                        break;
                                    case "3 Parejas (Lento)":
                                        LevelButton.setText("3 bikote (motel)");
                                        break;
                                    case "4 Parejas (Lento)":
                                        LevelButton.setText("4 bikote (motel)");
                                        break;
                                    case "2 Parejas (Normal)":
                                        LevelButton.setText("2 bikote (normal)");
                                        break;
                                    case "3 Parejas (Normal)":
                                        LevelButton.setText("3 bikote (normal)");
                                        break;
                                    case "4 Parejas (Normal)":
                                        LevelButton.setText("4 bikote (normal)");
                                        break;
                                    case "Rapido":
                                        LevelButton.setText("Azkarra");
                                        break;
                                    case "3 Vidas":
                                        LevelButton.setText("3 bizitza");
                                        break;
                                    case "30 Segundos":
                                        LevelButton.setText("30 Segundu");
                                        break;
                                    case "Aumentando Nivel":
                                        LevelButton.setText("Zifrarik handiena");
                                        break;
                                    case "C.Autonomas":
                                        LevelButton.setText("Autonomia Erkidegoak");
                                        break;
                                    case "Europa":
                                        LevelButton.setText("Europa");
                                        break;
                                    case "Nivel 0":
                                        LevelButton.setText("0 Maila");
                                        break;
                                    case "Nivel 1":
                                        LevelButton.setText("1 Maila");
                                        break;
                                    case "Nivel 2":
                                        LevelButton.setText("2 Maila");
                                        break;
                                    case "Nivel 3":
                                        LevelButton.setText("3 Maila");
                                        break;
                                    case "Nivel 4":
                                        LevelButton.setText("4 Maila");
                                        break;
                                    case "Nivel 5":
                                        LevelButton.setText("5 Maila");
                                        break;
                                    case "Nivel 6":
                                        LevelButton.setText("6 Maila");
                                        break;
                                }

                            } else {
                                switch (LevelList.get(0).GetLevelName()) {
                                    case "Normal":
                                        LevelButton.setText("Normala");
                                        break;
                                    case "Lento":
                                        LevelButton.setText("Motela");
                                        break;
                                    case "2 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 2 Borobil");
                                        break;
                                    case "3 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 3 Borobil");
                                        break;
                                    case "4 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 4 Borobil");
                                        break;
                                    case "5 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 5 Borobil");
                                        break;
                                    case "6 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 6 Borobil");
                                        break;
                                    case "7 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 7 Borobil");
                                        break;
                                    case "8 Circulos":
                                        LevelButton.setText(getString(R.string.maila) + " 8 Borobil");
                                        break;
                                    case "2 Parejas (Lento)":
                                        LevelButton.setText(getString(R.string.maila) + " 2 bikote (motel)");
                                        break;
                                    case "3 Parejas (Lento)":
                                        LevelButton.setText(getString(R.string.maila) + " 3 bikote (motel)");
                                        break;
                                    case "4 Parejas (Lento)":
                                        LevelButton.setText(getString(R.string.maila) + " 4 bikote (motel)");
                                        break;
                                    case "2 Parejas (Normal)":
                                        LevelButton.setText(getString(R.string.maila) + " 2 bikote (normal)");
                                        break;
                                    case "3 Parejas (Normal)":
                                        LevelButton.setText(getString(R.string.maila) + " 3 bikote (normal)");
                                        break;
                                    case "4 Parejas (Normal)":
                                        LevelButton.setText(getString(R.string.maila) + " 4 bikote (normal)");
                                        break;
                                    case "Rapido":
                                        LevelButton.setText("Azkarra");
                                        break;
                                    case "3 Vidas":
                                        LevelButton.setText(getString(R.string.maila) + " 3 bizitza");
                                        break;
                                    case "30 Segundos":
                                        LevelButton.setText(getString(R.string.maila) + " 30 Segundu");
                                        break;
                                    case "Aumentando Nivel":
                                        LevelButton.setText(getString(R.string.maila) + " Zifrarik handiena");
                                        break;
                                    case "C.Autonomas":
                                        LevelButton.setText(getString(R.string.maila) + " Autonomia Erkidegoak");
                                        break;
                                    case "Europa":
                                        LevelButton.setText(getString(R.string.maila) + " Europa");
                                        break;
                                    case "Nivel 0":
                                        LevelButton.setText("0 Maila");
                                        break;
                                    case "Nivel 1":
                                        LevelButton.setText("1 Maila");
                                        break;
                                    case "Nivel 2":
                                        LevelButton.setText("2 Maila");
                                        break;
                                    case "Nivel 3":
                                        LevelButton.setText("3 Maila");
                                        break;
                                    case "Nivel 4":
                                        LevelButton.setText("4 Maila");
                                        break;
                                    case "Nivel 5":
                                        LevelButton.setText("5 Maila");
                                        break;
                                    case "Nivel 6":
                                        LevelButton.setText("6 Maila");
                                        break;
                                }

                            }
                        }
                    } else {
                        // A user with no record starts at the first level. Every pass of the loop
                        // repeats this same assignment, so the outcome does not depend on the list
                        // length.
                        actualLevel = LevelList.get(0);
                        if (LevelList.get(0).GetLevelName().contains("Nivel")) {
                            switch (LevelList.get(0).GetLevelName()) {
                                case "Normal":
                                    LevelButton.setText("Normala");
                                    break;
                                case "Lento":
                                    LevelButton.setText("Motela");
                                    break;
                                case "2 Circulos":
                                    LevelButton.setText("2 Borobil");
                                    break;
                                case "3 Circulos":
                                    LevelButton.setText("3 Borobil");
                                    break;
                                case "4 Circulos":
                                    LevelButton.setText("4 Borobil");
                                    break;
                                case "5 Circulos":
                                    LevelButton.setText("5 Borobil");
                                    break;
                                case "6 Circulos":
                                    LevelButton.setText("6 Borobil");
                                    break;
                                case "7 Circulos":
                                    LevelButton.setText("7 Borobil");
                                    break;
                                case "8 Circulos":
                                    LevelButton.setText("8 Borobil");
                                    break;
                                case "2 Parejas (Lento)":
                                    LevelButton.setText("2 bikote (motel)");
                                    break;
                                case "3 Parejas (Lento)":
                                    LevelButton.setText("3 bikote (motel)");
                                    break;
                                case "4 Parejas (Lento)":
                                    LevelButton.setText("4 bikote (motel)");
                                    break;
                                case "2 Parejas (Normal)":
                                    LevelButton.setText("2 bikote (normal)");
                                    break;
                                case "3 Parejas (Normal)":
                                    LevelButton.setText("3 bikote (normal)");
                                    break;
                                case "4 Parejas (Normal)":
                                    LevelButton.setText("4 bikote (normal)");
                                    break;
                                case "Rapido":
                                    LevelButton.setText("Azkarra");
                                    break;
                                case "3 Vidas":
                                    LevelButton.setText("3 bizitza");
                                    break;
                                case "30 Segundos":
                                    LevelButton.setText("30 Segundu");
                                    break;
                                case "Aumentando Nivel":
                                    LevelButton.setText("Zifrarik handiena");
                                    break;
                                case "C.Autonomas":
                                    LevelButton.setText("Autonomia Erkidegoak");
                                    break;
                                case "Europa":
                                    LevelButton.setText("Europa");
                                    break;
                                case "Nivel 0":
                                    LevelButton.setText("0 Maila");
                                    break;
                                case "Nivel 1":
                                    LevelButton.setText("1 Maila");
                                    break;
                                case "Nivel 2":
                                    LevelButton.setText("2 Maila");
                                    break;
                                case "Nivel 3":
                                    LevelButton.setText("3 Maila");
                                    break;
                                case "Nivel 4":
                                    LevelButton.setText("4 Maila");
                                    break;
                                case "Nivel 5":
                                    LevelButton.setText("5 Maila");
                                    break;
                                case "Nivel 6":
                                    LevelButton.setText("6 Maila");
                                    break;
                            }

                        } else {
                            switch (LevelList.get(0).GetLevelName()) {
                                case "Normal":
                                    LevelButton.setText("Normala");
                                    break;
                                case "Lento":
                                    LevelButton.setText("Motela");
                                    break;
                                case "2 Circulos":
                                    LevelButton.setText(getString(R.string.maila) + " 2 Borobil");
                                    break;
                                case "3 Circulos":
                                    LevelButton.setText(getString(R.string.maila) + " 3 Borobil");
                                    break;
                                case "4 Circulos":
                                    LevelButton.setText(getString(R.string.maila) + " 4 Borobil");
                                    break;
                                case "5 Circulos":
                                    LevelButton.setText(getString(R.string.maila) + " 5 Borobil");
                                    break;
                                case "6 Circulos":
                                    LevelButton.setText(getString(R.string.maila) + " 6 Borobil");
                                    break;
                                case "7 Circulos":
                                    LevelButton.setText(getString(R.string.maila) + " 7 Borobil");
                                    break;
                                case "8 Circulos":
                                    LevelButton.setText(getString(R.string.maila) + " 8 Borobil");
                                    break;
                                case "2 Parejas (Lento)":
                                    LevelButton.setText(getString(R.string.maila) + " 2 bikote (motel)");
                                    break;
                                case "3 Parejas (Lento)":
                                    LevelButton.setText(getString(R.string.maila) + " 3 bikote (motel)");
                                    break;
                                case "4 Parejas (Lento)":
                                    LevelButton.setText(getString(R.string.maila) + " 4 bikote (motel)");
                                    break;
                                case "2 Parejas (Normal)":
                                    LevelButton.setText(getString(R.string.maila) + " 2 bikote (normal)");
                                    break;
                                case "3 Parejas (Normal)":
                                    LevelButton.setText(getString(R.string.maila) + " 3 bikote (normal)");
                                    break;
                                case "4 Parejas (Normal)":
                                    LevelButton.setText(getString(R.string.maila) + " 4 bikote (normal)");
                                    break;
                                case "Rapido":
                                    LevelButton.setText("Azkarra");
                                    break;
                                case "3 Vidas":
                                    LevelButton.setText(getString(R.string.maila) + " 3 bizitza");
                                    break;
                                case "30 Segundos":
                                    LevelButton.setText(getString(R.string.maila) + " 30 Segundu");
                                    break;
                                case "Aumentando Nivel":
                                    LevelButton.setText(getString(R.string.maila) + " Zifrarik handiena");
                                    break;
                                case "C.Autonomas":
                                    LevelButton.setText(getString(R.string.maila) + " Autonomia Erkidegoak");
                                    break;
                                case "Europa":
                                    LevelButton.setText(getString(R.string.maila) + " Europa");
                                    break;
                                case "Nivel 0":
                                    LevelButton.setText("0 Maila");
                                    break;
                                case "Nivel 1":
                                    LevelButton.setText("1 Maila");
                                    break;
                                case "Nivel 2":
                                    LevelButton.setText("2 Maila");
                                    break;
                                case "Nivel 3":
                                    LevelButton.setText("3 Maila");
                                    break;
                                case "Nivel 4":
                                    LevelButton.setText("4 Maila");
                                    break;
                                case "Nivel 5":
                                    LevelButton.setText("5 Maila");
                                    break;
                                case "Nivel 6":
                                    LevelButton.setText("6 Maila");
                                    break;
                            }

                        }
                    }
                }
            }else{
                // The guest path always uses the first level. In Basque, a name without "Nivel" is
                // shown after the maila prefix exactly as stored, without going through the
                // translation switch.
                actualLevel = LevelList.get(0);
                if (LevelList.get(0).GetLevelName().contains("Nivel")) {
                    switch (LevelList.get(0).GetLevelName()) {
                        case "Normal":
                            LevelButton.setText("Normala");
                            break;
                        case "Lento":
                            LevelButton.setText("Motela");
                            break;
                        case "2 Circulos":
                            LevelButton.setText("2 Borobil");
                            break;
                        case "3 Circulos":
                            LevelButton.setText("3 Borobil");
                            break;
                        case "4 Circulos":
                            LevelButton.setText("4 Borobil");
                            break;
                        case "5 Circulos":
                            LevelButton.setText("5 Borobil");
                            break;
                        case "6 Circulos":
                            LevelButton.setText("6 Borobil");
                            break;
                        case "7 Circulos":
                            LevelButton.setText("7 Borobil");
                            break;
                        case "8 Circulos":
                            LevelButton.setText("8 Borobil");
                            break;
                        case "2 Parejas (Lento)":
                            LevelButton.setText("2 bikote (motel)");
                            break;
                        case "3 Parejas (Lento)":
                            LevelButton.setText("3 bikote (motel)");
                            break;
                        case "4 Parejas (Lento)":
                            LevelButton.setText("4 bikote (motel)");
                            break;
                        case "2 Parejas (Normal)":
                            LevelButton.setText("2 bikote (normal)");
                            break;
                        case "3 Parejas (Normal)":
                            LevelButton.setText("3 bikote (normal)");
                            break;
                        case "4 Parejas (Normal)":
                            LevelButton.setText("4 bikote (normal)");
                            break;
                        case "Rapido":
                            LevelButton.setText("Azkarra");
                            break;
                        case "3 Vidas":
                            LevelButton.setText("3 bizitza");
                            break;
                        case "30 Segundos":
                            LevelButton.setText("30 Segundu");
                            break;
                        case "Aumentando Nivel":
                            LevelButton.setText("Zifrarik handiena");
                            break;
                        case "C.Autonomas":
                            LevelButton.setText("Autonomia Erkidegoak");
                            break;
                        case "Europa":
                            LevelButton.setText("Europa");
                            break;
                        case "Nivel 0":
                            LevelButton.setText("0 Maila");
                            break;
                        case "Nivel 1":
                            LevelButton.setText("1 Maila");
                            break;
                        case "Nivel 2":
                            LevelButton.setText("2 Maila");
                            break;
                        case "Nivel 3":
                            LevelButton.setText("3 Maila");
                            break;
                        case "Nivel 4":
                            LevelButton.setText("4 Maila");
                            break;
                        case "Nivel 5":
                            LevelButton.setText("5 Maila");
                            break;
                        case "Nivel 6":
                            LevelButton.setText("6 Maila");
                            break;
                    }

                }else{
                    // Example: a first level named "Europa" shows the maila string, a space, then
                    // "Europa".
                    LevelButton.setText(getString(R.string.maila) + " " + LevelList.get(0).GetLevelName());
                }
            }
        }else {
            // Outside Basque, every branch shows the stored level name. The choice of level
            // follows the same walk as the Basque branch: the matching id for a user with a
            // record, otherwise the first level.
            if (appUser != null) {
                for (int i = 0; i < LevelList.size(); i++) {
                    if (userHasGame != null) {
                        if (LevelList.get(i).GetidLevel() == userHasGame.GetidLevel()) {

                            actualLevel = LevelList.get(i);
                            if (LevelList.get(i).GetLevelName().contains("Nivel")) {
                                LevelButton.setText(LevelList.get(i).GetLevelName());
                                break;
                            } else {
                                LevelButton.setText(LevelList.get(i).GetLevelName());
                                break;
                            }
                        } else {
                            actualLevel = LevelList.get(0);
                            if (LevelList.get(0).GetLevelName().contains("Nivel")) {
                                LevelButton.setText(LevelList.get(0).GetLevelName());
                            } else {
                                LevelButton.setText(LevelList.get(0).GetLevelName());
                            }
                        }
                    } else {
                        actualLevel = LevelList.get(0);
                        if (LevelList.get(0).GetLevelName().contains("Nivel")) {
                            LevelButton.setText(LevelList.get(0).GetLevelName());
                        } else {
                            LevelButton.setText(LevelList.get(0).GetLevelName());
                        }
                    }
                }
            } else {
                // A guest always starts at the first level, which again needs a non-empty list.
                actualLevel = LevelList.get(0);
                if (LevelList.get(0).GetLevelName().contains("Nivel")) {
                    LevelButton.setText(LevelList.get(0).GetLevelName());
                } else {
                    LevelButton.setText(LevelList.get(0).GetLevelName());
                }

            }
        }

        // cambiar color icono flecha atrás
        Drawable upArrow = getResources().getDrawable(R.mipmap.ic_arrow_back_black_24dp);
        // SRC_ATOP tints the arrow's opaque pixels with toolbar_back_arrow and keeps its
        // transparent ones. That is the same color given to the collapsing toolbar title in
        // onCreate.
        upArrow.setColorFilter(getResources().getColor(R.color.toolbar_back_arrow), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


        // Si el juego no tiene nada especificado, estas son las líneas que ponen el valor por defecto
        BackResId = getResources().getIdentifier(game.GetGameBackground(), "drawable", getPackageName());

        if (BackResId == 0)
        {
            ImageViewIcon.setImageDrawable(getResources().getDrawable(R.drawable.icd_proximamente));
            ImageViewBackground.setImageDrawable(getResources().getDrawable(R.drawable.gbd_proximamente));
            TextViewTittle.setText(game.GetName());
            TextViewDescription.setText("Proximamente...");
        }

        LaunchTutorial();
    }

    /**
     * Shows a Dialog with all the levels related to the game
     */
    public void ShowLevelDialogOnClick() {

        // Builds the dialog rows from the current game's levels in the order the repository
        // returns them. Each level adds exactly one entry to both name lists, so the tapped index
        // which selects the same level in LevelList and in LevelNames.
        Locale locale= Resources.getSystem().getConfiguration().locale ;
        String language;
        language = locale.getLanguage();
        AlertDialog.Builder builder = new AlertDialog.Builder(GameDescritionActivity.this);
        final CharSequence[] items;
        // This is final so the click listener below can read it. LevelNames is also read there,
        // which works because it is assigned only once.
        final List<Level> LevelList;
        // LevelNames keeps the stored names, and these drive the label switches in the click
        // handler whatever language the rows were shown in. GameLevels holds the Basque row text.
        List<String> LevelNames;
        List<String> GameLevels = new ArrayList<String>();
        // The list is read fresh from the repository each time the dialog opens, separately from
        // the list InitializeGameDescriptionValues used.
        LevelList = app.levelRepository.SelectLevelByGameId(game.GetidGame());
        LevelNames = new ArrayList<String>();

        for (int i = 0; i < LevelList.size(); i++) {
            LevelNames.add(LevelList.get(i).GetLevelName());
            // Only names listed here get a Basque entry; a name without a case is shown as it
            // stands, so the Basque list lines up with LevelList.
            switch (LevelList.get(i).GetLevelName()){
                case "Normal":
                    GameLevels.add("Normala");
                    break;
                case "Lento":
                    GameLevels.add("Motela");
                    break;
                case "2 Circulos":
                    GameLevels.add("2 Borobil");
                    break;
                case "3 Circulos":
                    GameLevels.add("3 Borobil");
                    break;
                case "4 Circulos":
                    GameLevels.add("4 Borobil");
                    break;
                case "5 Circulos":
                    GameLevels.add("5 Borobil");
                    break;
                case "6 Circulos":
                    GameLevels.add("6 Borobil");
                    break;
                case "7 Circulos":
                    GameLevels.add("7 Borobil");
                    break;
                case "8 Circulos":
                    GameLevels.add("8 Borobil");
                    break;
                case "2 Parejas (Lento)":
                    GameLevels.add("2 bikote (motel)");
                    break;
                case "3 Parejas (Lento)":
                    GameLevels.add("3 bikote (motel)");
                    break;
                case "4 Parejas (Lento)":
                    GameLevels.add("4 bikote (motel)");
                    break;
                case "2 Parejas (Normal)":
                    GameLevels.add("2 bikote (normal)");
                    break;
                case "3 Parejas (Normal)":
                    GameLevels.add("3 bikote (normal)");
                    break;
                case "4 Parejas (Normal)":
                    GameLevels.add("4 bikote (normal)");
                    break;
                case "Rapido":
                    GameLevels.add("Azkarra");
                    break;
                case "3 Vidas":
                    GameLevels.add("3 bizitza");
                    break;
                case "30 Segundos":
                    GameLevels.add("30 Segundu");
                    break;
                case "Aumentando Nivel":
                    GameLevels.add("Zifrarik handiena");
                    break;
                case "C.Autonomas":
                    GameLevels.add("Autonomia Erkidegoak");
                    break;
                case "Europa":
                    GameLevels.add("Europa");
                    break;
                case "Nivel 0":
                    GameLevels.add("0 Maila");
                    break;
                case "Nivel 1":
                    GameLevels.add("1 Maila");
                    break;
                case "Nivel 2":
                    GameLevels.add("2 Maila");
                    break;
                case "Nivel 3":
                    GameLevels.add("3 Maila");
                    break;
                case "Nivel 4":
                    GameLevels.add("4 Maila");
                    break;
                case "Nivel 5":
                    GameLevels.add("5 Maila");
                    break;
                case "Nivel 6":
                    GameLevels.add("6 Maila");
                    break;
                default:
                    GameLevels.add(LevelList.get(i).GetLevelName());
                    break;
            }
        }
        // The array is sized from LevelNames in both branches. GameLevels always has the same
        // count, so toArray fills the array exactly.
        if (language.equals("eu"))     {
            items = GameLevels.toArray(new CharSequence[LevelNames.size()]);
        }else
        {
            items = LevelNames.toArray(new CharSequence[LevelNames.size()]);
        }


        builder.setTitle(R.string.what_level);
        // setItems gives a plain list that dismisses itself on a tap and passes the tapped row
        // index as which.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // actualLevel changes first, before any label or saving. The next launch therefore
                // uses the chosen level even if the label switch below has no case for its name.
                actualLevel = LevelList.get(which);
                Log.d("00000000000001111100", String.valueOf(actualLevel));
                // The test and the switches use the stored Spanish name. In Basque, a "Nivel" name
                // with no case, for example "Nivel 7", leaves the button text as it was. Other
                // languages copy the stored name.
                if (LevelNames.get(which).contains("Nivel")) {
                    Log.d("00000000000001111110", LevelNames.get(which));
                    Locale locale= Resources.getSystem().getConfiguration().locale ;
                    String language;
                    language = locale.getLanguage();
                    Log.d("00000000000001111111", language);
                    if (language.equals("eu"))                    {
                switch (LevelNames.get(which)) {
                    case "Aumentando Nivel":
                        LevelButton.setText("Zifrarik handiena");
                        break;

                    case "Nivel 0":
                        LevelButton.setText("0 Maila");
                        break;

                    case "Nivel 1":
                        LevelButton.setText("1 Maila");
                        break;

                    case "Nivel 2":
                        LevelButton.setText("2 Maila");
                        break;

                    case "Nivel 3":
                        LevelButton.setText("3 Maila");
                        break;

                    case "Nivel 4":
                        LevelButton.setText("4 Maila");
                        break;

                    case "Nivel 5":
                        LevelButton.setText("5 Maila");
                        break;

                    case "Nivel 6":
                        LevelButton.setText("6 Maila");
                        break;

                }}else {
                        Log.d("00000000000001111112", language);
                        LevelButton.setText(LevelNames.get(which));
                    }

                } else {
                    Locale locale= Resources.getSystem().getConfiguration().locale ;
                    String language;
                    language = locale.getLanguage();
                    Log.d("00000000000001111113", language);
                    // In Basque, names without "Nivel" get the maila prefix, except Normal, Lento
                    // and Rapido. An unlisted name leaves the button text unchanged.
                    if (language.equals("eu"))                    {
                        switch (LevelNames.get(which)) {
                            case "Normal":
                                LevelButton.setText("Normala");
                                break;
                            case "Lento":
                                LevelButton.setText("Motela");
                                break;
                            case "2 Circulos":
                                LevelButton.setText(getString(R.string.maila) + " 2 Borobil");
                                break;
                            case "3 Circulos":
                                LevelButton.setText(getString(R.string.maila) + " 3 Borobil");
                                break;
                            case "4 Circulos":
                                LevelButton.setText(getString(R.string.maila) + " 4 Borobil");
                                break;
                            case "5 Circulos":
                                LevelButton.setText(getString(R.string.maila) + " 5 Borobil");
                                break;
                            case "6 Circulos":
                                LevelButton.setText(getString(R.string.maila) + " 6 Borobil");
                                break;
                            case "7 Circulos":
                                LevelButton.setText(getString(R.string.maila) + " 7 Borobil");
                                break;
                            case "8 Circulos":
                                LevelButton.setText(getString(R.string.maila) + " 8 Borobil");
                                break;
                            case "2 Parejas (Lento)":
                                LevelButton.setText(getString(R.string.maila) + " 2 bikote (motel)");
                                break;
                            case "3 Parejas (Lento)":
                                LevelButton.setText(getString(R.string.maila) + " 3 bikote (motel)");
                                break;
                            case "4 Parejas (Lento)":
                                LevelButton.setText(getString(R.string.maila) + " 4 bikote (motel)");
                                break;
                            case "2 Parejas (Normal)":
                                LevelButton.setText(getString(R.string.maila) + " 2 bikote (normal)");
                                break;
                            case "3 Parejas (Normal)":
                                LevelButton.setText(getString(R.string.maila) + " 3 bikote (normal)");
                                break;
                            case "4 Parejas (Normal)":
                                LevelButton.setText(getString(R.string.maila) + " 4 bikote (normal)");
                                break;
                            case "Rapido":
                                LevelButton.setText("Azkarra");
                                break;
                            case "3 Vidas":
                                LevelButton.setText(getString(R.string.maila) + " 3 bizitza");
                                break;
                            case "30 Segundos":
                                LevelButton.setText(getString(R.string.maila) + " 30 Segundu");
                                break;
                            case "Aumentando Nivel":
                                LevelButton.setText(getString(R.string.maila) + " Zifrarik handiena");
                                break;
                            case "C.Autonomas":
                                LevelButton.setText(getString(R.string.maila) + " Autonomia Erkidegoak");
                                break;
                            case "Europa":
                                LevelButton.setText(getString(R.string.maila) + " Europa");
                                break;
                        }  }else
                    {
                        Log.d("00000000000001111114", language);
                        LevelButton.setText(LevelNames.get(which));}

                }


                //Actualizamos Level y Visibilidad
                if (appUser != null) {

                    // For a user, the choice is stored at once as a new record built from the user
                    // id, the level's game id, the level id and visibility 1. The userHasGame
                    // field is not touched here; the launch handlers write actualLevel into it
                    // later.
                    UserHasGame GLV = new UserHasGame();

                    GLV.SetidAppUser(appUser.GetidAppUser());
                    GLV.SetidGame(LevelList.get(which).GetidGame());
                    GLV.SetidLevel(LevelList.get(which).GetidLevel());
                    GLV.SetVisibility(1);
                    // This goes through the same repository method the FAB and the launch handlers
                    // use.
                    app.userHasGameRepository.UpdateUserHasGame(GLV);
                }
            }
        });

        final AlertDialog alert = builder.create();

        alert.show();

    }

    public void ShowLevelPromp() {

    }
    public void ShowFABPromp() {

    }

    // Gestiona los clicks del menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // action_settings is consumed with no action. Any other item goes to the superclass.
        switch (id) {
            case R.id.action_settings:
                return true;
            case android.R.id.home:
                // FLAG_ACTIVITY_CLEAR_TOP: when MainActivity is already in the task, every
                // activity above it, this one included, is finished and MainActivity comes to the
                // front. This branch itself does not call finish().
                Intent intent = new Intent(GameDescritionActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public void ShowExitPromp() {

    }
    @Override
    public void onBackPressed() {
        // Ends the screen the same way tv_salir does, without calling setResult.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Images are cleared when the screen is destroyed, so a screen left and shown again keeps
        // them; the views are unbound before their fields are set to null.
        ImageViewIcon.setImageBitmap(null);
        ImageViewIcon.setImageDrawable(null);
        // setImageDrawable(null) has already removed the image at this point, so unbindDrawables
        // here only clears the background drawable's callback.
        unbindDrawables(ImageViewIcon);
        // The fields are null after this, so nothing may use ImageViewIcon or ImageViewBackground
        // once the screen has been destroyed.
        ImageViewIcon = null;
        ImageViewBackground.setImageBitmap(null);
        ImageViewBackground.setImageDrawable(null);
        unbindDrawables(ImageViewBackground);
        ImageViewBackground = null;
    }

    /**
     * Unbinds all the drawables of a view and its children
     */
    public static void unbindDrawables(View view) {
        // A null view is ignored, so callers can pass a field that may already have been cleared.
        if (view == null) return;

        // Clearing the callback detaches the drawable from the view it would otherwise call back
        // to for redraws.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        // No view is both an ImageView and a ViewGroup, so after the background step a view takes
        // at most one of these two branches.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
                imageView.setImageDrawable(null);
            }

        } else if (view instanceof ViewGroup) {

            // Children are unbound depth first, before the group itself is emptied. Every
            // descendant's drawables are therefore released before the descendants are removed.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            try {
                // AdapterView throws UnsupportedOperationException from removeAllViews, so its
                // children are dropped by clearing the adapter instead. Any exception from either
                // call is caught and ignored, and the walk goes on.
                if (view instanceof AdapterView) {
                    ((AdapterView) view).setAdapter(null);
                } else {
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Unbinds all the drawables of a view and its children
     */
    public static void unbindDrawables2(View view) {
        // Runs the same walk as unbindDrawables, step for step. It recurses into itself, so a
        // single call never mixes the two methods.
        if (view == null) return;

        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
                imageView.setImageDrawable(null);
            }

        } else if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables2(((ViewGroup) view).getChildAt(i));
            }
            try {
                if (view instanceof AdapterView) {
                    ((AdapterView) view).setAdapter(null);
                } else {
                    ((ViewGroup) view).removeAllViews();
                }
            } catch (Exception e) {

            }
        }
    }


    public void LoadView (){

    }
}
