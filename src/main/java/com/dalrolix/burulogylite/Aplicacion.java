/*
 * Builds the process-wide state that the screens share. onCreate opens one writable SQLite
 * database through BDSqliteHelper and passes it to each repository except GradleVersionRepository,
 * which takes no arguments. Activities reach the repositories by casting getApplication() to this
 * class. The profile is stored as Gson JSON under the keys AppUser, Responsable and Company in one
 * private preferences file named by GetSharedPreferencesName. The game activities read AppUser and
 * Responsable back from that same file.
 */
package com.dalrolix.burulogylite;

import android.app.Application;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.dalrolix.burulogylite.BeansRepository.AppUserListHasAppUserRepository;
import com.dalrolix.burulogylite.BeansRepository.AppUserListHasScheduleRepository;
import com.dalrolix.burulogylite.BeansRepository.AppUserListRepository;
import com.dalrolix.burulogylite.BeansRepository.AppUserRepository;
import com.dalrolix.burulogylite.BeansRepository.CognitiveFunctionsRepository;
import com.dalrolix.burulogylite.BeansRepository.CompanyRepository;
import com.dalrolix.burulogylite.BeansRepository.CustomerRepository;
import com.dalrolix.burulogylite.BeansRepository.GameHasCognitiveFunctionsRepository;
import com.dalrolix.burulogylite.BeansRepository.GameRepository;
import com.dalrolix.burulogylite.BeansRepository.GradleVersionRepository;
import com.dalrolix.burulogylite.BeansRepository.LevelRepository;
import com.dalrolix.burulogylite.BeansRepository.ResponsableHasAppUserRepository;
import com.dalrolix.burulogylite.BeansRepository.ResponsableRepository;
import com.dalrolix.burulogylite.BeansRepository.RoundRepository;
import com.dalrolix.burulogylite.BeansRepository.ScheduleHasGameRepository;
import com.dalrolix.burulogylite.BeansRepository.ScheduleRepository;
import com.dalrolix.burulogylite.BeansRepository.UserHasGameRepository;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.BDSqliteHelper;
import com.dalrolix.burulogylite.beans.Company;
import com.dalrolix.burulogylite.beans.Responsable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Application: opens the local database, holds the repositories and the running tasks, and keeps
 * the signed-in profile (AppUser, Responsable, Company) in the shared preferences.
 */
public class Aplicacion extends Application {

    /**
     * Public so activities can read them directly, as the games do with app.roundRepository. Each
     * is assigned once in onCreate, so none is set before the Application has been created.
     */
    public AppUserRepository appUserRepository;
    public ResponsableRepository responsableRepository;
    public CompanyRepository companyRepository;
    public CustomerRepository customerRepository;
    public ResponsableHasAppUserRepository responsableHasAppUser;
    public AppUserListRepository appUserListRepository;
    public ScheduleRepository scheduleRepository;
    public ScheduleHasGameRepository scheduleHasGameRepository;
    public GameRepository gameRepository;
    public LevelRepository levelRepository;
    public UserHasGameRepository userHasGameRepository;
    public RoundRepository roundRepository;
    public CognitiveFunctionsRepository cognitiveFunctionsRepository;
    public GameHasCognitiveFunctionsRepository gameHasCognitiveFunctionsRepository;
    public GradleVersionRepository gradleVersionRepository;

    public List<AsyncTask> asyncTasksList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        // This single connection is shared by all the repositories built below.
        SQLiteDatabase db = new BDSqliteHelper(this).getWritableDatabase();

        appUserRepository = new AppUserRepository(db);
        responsableRepository = new ResponsableRepository(db);
        companyRepository = new CompanyRepository(db);
        customerRepository = new CustomerRepository(db);
        responsableHasAppUser = new ResponsableHasAppUserRepository(db);
        appUserListRepository = new AppUserListRepository(db);
        scheduleRepository = new ScheduleRepository(db);
        scheduleHasGameRepository = new ScheduleHasGameRepository(db);
        gameRepository = new GameRepository(db);
        levelRepository = new LevelRepository(db);
        userHasGameRepository = new UserHasGameRepository(db);
        roundRepository = new RoundRepository(db);
        cognitiveFunctionsRepository = new CognitiveFunctionsRepository(db);
        gameHasCognitiveFunctionsRepository = new GameHasCognitiveFunctionsRepository(db);
        gradleVersionRepository = new GradleVersionRepository();

        // the download decoders of the lists use the static database of these two
        new AppUserListHasAppUserRepository(db);
        new AppUserListHasScheduleRepository(db);
    }

    /**
     * The one place the preferences file name is defined. StoreSharedPreferences,
     * ResetAllSharedPreferences and the game activities all open the file through it, so they stay
     * on the same file.
     */
    public String GetSharedPreferencesName() {
        return "BurulogyPreferences";
    }

    /**
     * Each non-null argument overwrites its key with its JSON form. A null argument removes that
     * key instead of keeping an old value; e.g. StoreSharedPreferences(user, null, null) leaves
     * only AppUser stored.
     */
    public void StoreSharedPreferences(AppUser appUser, Responsable responsable, Company company) {
        Gson gson = new Gson();
        SharedPreferences.Editor editor = getSharedPreferences(GetSharedPreferencesName(), MODE_PRIVATE).edit();

        if (appUser != null) {
            editor.putString("AppUser", gson.toJson(appUser));
        } else {
            editor.remove("AppUser");
        }
        if (responsable != null) {
            editor.putString("Responsable", gson.toJson(responsable));
        } else {
            editor.remove("Responsable");
        }
        if (company != null) {
            editor.putString("Company", gson.toJson(company));
        } else {
            editor.remove("Company");
        }
        // commit writes synchronously, so a screen that reads the file right after this call sees
        // the new values.
        editor.commit();
    }

    /**
     * Removes only the three profile keys; any other keys in the same file stay.
     */
    public void ResetAllSharedPreferences() {
        getSharedPreferences(GetSharedPreferencesName(), MODE_PRIVATE).edit()
                .remove("AppUser")
                .remove("Responsable")
                .remove("Company")
                .commit();
    }
}
