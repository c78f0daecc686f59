/*
 * Keeps the local SQLite schema as CREATE TABLE strings and manages it through Android's
 * SQLiteOpenHelper. The framework calls onCreate when the file has no schema yet and onUpgrade
 * when the stored version is below VERSION. onCreate and dropAndCreate both drop every known table
 * and then build the full current schema through createTables. onUpgrade moves an older file
 * forward one version block at a time. The same DDL strings are used by createTables and by the
 * upgrade steps, so editing one changes both the fresh schema and what older upgrade paths
 * rebuild.
 */
package com.dalrolix.burulogylite.beans;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Each DDL field below is one CREATE TABLE statement with its primary key declared last, and none
 * declares a foreign key. Composite keys, such as (idAppUser, idGame) in UserHasGame, allow only
 * one row per pair. CognitiveFunctionsPhoto has no declared type, which SQLite accepts.
 */
public class BDSqliteHelper extends SQLiteOpenHelper {
    // Definimos nombre de la base de datos y su versión
    public static final int VERSION = 11;
    /**
     * The framework compares VERSION, just above, with the version stored in this file. Raising
     * VERSION runs onUpgrade with the stored value, so a schema change for the new number belongs
     * in a new oldVersion < N block.
     */
    public static final String DB_NAME = "Burulogy_db.sqlite";

    // Definimos las tablas presentes en la base de datos y en caso de ser necesario cada uno de sus campos

    // AppUser
    String sqlAppUser =   "CREATE  TABLE AppUser (" +
            "idAppUser integer NOT NULL " +
            ",  Nickname text" +
            ",  AppPassword text" +
            ",  SubscriptionExpirationDate integer NOT NULL " +
            ",  RegisterDate integer NOT NULL " +
            ", AppUserPhoto text" +
            ",  Activated integer NOT NULL " +
            ",  PRIMARY KEY (idAppUser) " +
            ")";

    //Responsable
    String sqlResponsable = "CREATE  TABLE Responsable (" +
            "idResponsable integer NOT NULL " +
            ",  ResponsableName text " +
            ",  ResponsableEmail text " +
            ",  ResponsablePhone text " +
            ",  Nickname text " +
            ",  AppPassword text " +
            ", ResponsablePhoto text " +
            ", Activated integer " +
            ",  PRIMARY KEY (idResponsable) " +
            ")";


    // Game
    String sqlGame =      "CREATE  TABLE Game (" +
            "idGame integer NOT NULL " +
            ",  Name text" +
            ", GameDescription text" +
            ", GamePhoto text" +
            ",GameBackground text" +
            ", GameIcon text" +
            ", MinuteValuePercentage integer " +
            ",  PRIMARY KEY (idGame) " +
            ")";

    // Level
    String sqlLevel =     "CREATE  TABLE Level (" +
            "idLevel integer NOT NULL " +
            ",  idGame integer NOT NULL " +
            ",  LevelName text" +
            ",  LevelNumber real " +
            ",  LevelUpRate real " +
            ",  LevelDownRate real " +
            ",  MaxClue integer " +
            ",  MinRound integer " +
            ",  PRIMARY KEY (idLevel) " +
            ")";
    // Session
    String sqlSession =   "CREATE  TABLE Session (" +
            "idSession integer NOT NULL " +
            ",  StartDatetime integer " +
            ",  StartTime integer " +
            ",  EndDatetime integer " +
            ",  EndTime integer " +
            ",  PRIMARY KEY (idSession) " +
            ")";
    // Round
    String sqlRound = "CREATE TABLE Round (" +
            "idRound integer NOT NULL" +
            ", idAppUser integer NOT NULL " +
            ", idLevel integer NOT NULL " +
            ", RoundStartDate bigint " +
            ", TimeSeg integer " +
            ", Hit integer " +
            ", isClue integer NOT NULL " +
            ", PRIMARY KEY (idRound) " +
            ")";

    // CognitiveFunctions
    String sqlCognitiveFunctions = "CREATE  TABLE CognitiveFunctions (" +
            "idCognitiveFunctions integer NOT NULL " +
            ",  Name text " +
            ", CognitiveFunctionsPhoto " +
            ", PRIMARY KEY (idCognitiveFunctions) " +
            ")";

    // GameHasCognitiveFunctions
    String sqlGameHasCognitiveFunctions =  "CREATE  TABLE GameHasCognitiveFunctions (" +
            "idGame integer NOT NULL " +
            ",  idCognitiveFunctions integer NOT NULL " +
            ", CognitiveFunctionValuePercentage integer" +
            ", PRIMARY KEY (idGame, idCognitiveFunctions) " +
            ")";


    // Responsable_has_session
    String sqlResponsableHasSession = "CREATE  TABLE Responsable_has_Session (" +
            "idResponsable integer NOT NULL " +
            ",  idSession integer NOT NULL " +
            ",  idAppUser integer NOT NULL " +
            ",  PRIMARY KEY (idResponsable, idSession) " +
            ")";

    // Responsable_has_AppUser
    String sqlResponsableHasAppUser = "CREATE  TABLE Responsable_has_AppUser (" +
            "idResponsable integer NOT NULL " +
            ",  idAppUser integer NOT NULL " +
            ",  idCompany integer NOT NULL " +
            ",  PRIMARY KEY (idResponsable, idAppUser) " +
            ")";


    // Configuration
    String sqlConfiguration = "CREATE TABLE Configuration (" +
            "idConfiguration integer NOT NULL " +
            ", ConfigurationName text " +
            ", ConfigurationValue text" +
            ",  ConfigurationType text" +
            ", PRIMARY KEY (idConfiguration) " +
            ")";

    // Company

    String sqlCompany = "CREATE TABLE Company (" +
            "idCompany integer NOT NULL" +
            ", CompanyName text" +
            ", ContactEmail text" +
            ", ContactPhone text" +
            ", ContactPersonName text" +
            ", CompanyPhoto text" +
            ",  PRIMARY KEY (idCompany)" +
            ")";

// UserHasGame
    String sqlUserHasGame =     "CREATE TABLE UserHasGame (" +
            "idAppUser integer NOT NULL" +
            ", idGame integer NOT NULL" +
            ", idLevel integer NOT NULL" +
            ", Visibility integer NOT NULL" +
            ", Favorite integer" +
            ",  PRIMARY KEY (idAppUser,idGame)" +
            ")";

    // Customer
    String sqlCustomer = "CREATE TABLE Customer (" +
            "idCustomer integer NOT NULL" +
            ", idCompany integer NOT NULL" +
            ", idAppUser integer NOT NULL" +
            ", Name text" +
            ", SurName text" +
            ", IdCardNumber text" +
            ", PostalAddress text" +
            ", PostalCode integer" +
            ", BirthDate integer" +
            ", Gender text" +
            ", Email text" +
            ", Phone1 text" +
            ", Phone2 text" +
            ", AditionalInformation text" +
            ", CivilState text" +
            ",  Deterioration integer" +
            ", Schooling integer, " +
            "PRIMARY KEY (idCustomer)" +
            ")";

    // Schedule
    String sqlSchedule = "CREATE TABLE Schedule (" +
            " idSchedule integer NOT NULL" +
            ", idResponsable integer" +
            ", StartDate text" +
            ", StartTime text" +
            ", Activated integer" +
            ", Visible integer" +
            ", PRIMARY KEY (idSchedule)" +
            ")";

    // Schedule_has_games
    String sqlScheduleHasGame = "CREATE TABLE Schedule_has_Game (" +
            "idSchedule integer NOT NULL" +
            ", idGame integer NOT NULL" +
            ", Time integer NOT NULL" +
            ", PRIMARY KEY (idSchedule, idGame)" +
            ")";


    // AppUserList
    String sqlAppUserList = "CREATE TABLE AppUserList (" +
            "idAppUserList integer NOT NULL" +
            ", Name text NOT NULL" +
            ", idResponsable integer NOT NULL" +
            ", Comments text" +
            ", isPrivate integer" +
            ", PRIMARY KEY (idAppUserList)" +
            ")";

    // AppUserListHasAppUser
    String sqlAppUserListHasAppUser ="CREATE TABLE AppUserList_has_AppUser (" +
            "idAppUserList integer NOT NULL" +
            ", idAppUser integer NOT NULL" +
            ", PRIMARY KEY (idAppUserList, idAppUser)" +
            ")";


    // AppUserlistHasSchedule
    String sqlAppUserListHasSchedule = "CREATE TABLE AppUserList_has_Schedule (" +
            "idAppUserList integer NOT NULL" +
            ", idSchedule integer NOT NULL" +
            ", PRIMARY KEY (idAppUserList, idSchedule)" +
            ")";


    /**
     * Passing null for the cursor factory selects the default cursor. The file is opened, and
     * onCreate or onUpgrade run, only when getWritableDatabase or getReadableDatabase is first
     * called, not here.
     */
    public BDSqliteHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    // En caso de no existir el archivo .sqlite lo crea y crea las tablas correspondientes
    @Override
    public void onCreate(SQLiteDatabase db) {
        // On a new file none of these tables exist, and IF EXISTS lets each drop pass without
        // error. The list also names Play and Company_Has_Responsable, which createTables does not
        // create.
        db.execSQL(
                "DROP TABLE IF EXISTS AppUser");
        db.execSQL(
                "DROP TABLE IF EXISTS Responsable");
        db.execSQL(
                "DROP TABLE IF EXISTS Game");
        db.execSQL(
                "DROP TABLE IF EXISTS Level");
        db.execSQL(
                "DROP TABLE IF EXISTS Session");
        db.execSQL(
                "DROP TABLE IF EXISTS Play");
        db.execSQL(
                "DROP TABLE IF EXISTS Round");
        db.execSQL(
                "DROP TABLE IF EXISTS UserHasGame");
        db.execSQL(
                "DROP TABLE IF EXISTS CognitiveFunctions");
        db.execSQL(
                "DROP TABLE IF EXISTS GameHasCognitiveFunctions");
        db.execSQL(
                "DROP TABLE IF EXISTS Responsable_has_Session");
        db.execSQL(
                "DROP TABLE IF EXISTS Responsable_has_AppUser");
        db.execSQL(
                "DROP TABLE IF EXISTS Configuration");
        db.execSQL(
                "DROP TABLE IF EXISTS Company");
        db.execSQL(
                "DROP TABLE IF EXISTS Company_Has_Responsable");
        db.execSQL(
                "DROP TABLE IF EXISTS Customer");
        db.execSQL(
                "DROP TABLE IF EXISTS Schedule");
        db.execSQL(
                "DROP TABLE IF EXISTS Schedule_has_Game");
        db.execSQL(
                "DROP TABLE IF EXISTS AppUserList");
        db.execSQL(
                "DROP TABLE IF EXISTS AppUserList_has_AppUser");
        db.execSQL(
                "DROP TABLE IF EXISTS AppUserList_has_Schedule");
        // Creation starts only after every drop, so no CREATE meets an existing table of the same
        // name.
        createTables(db);
    }

   // Al actualizar de versión aplica paso a paso los cambios de esquema pendientes desde la versión anterior
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block tests only oldVersion and the blocks run in ascending order, so an old file
        // passes through every later step. From version 3, the blocks for below 4, 5, 6, 7, 8, 10
        // and 11 all run; from version 10, only the last one does. There is no block for below 9,
        // so versions 8 and 9 follow the same path.
        if(oldVersion<2){
            // The default of 0 gives existing Round rows a value. The block for below 3 then
            // rebuilds Round from sqlRound, which lacks remoteidPlay, so a file that starts at
            // version 1 ends without this column.
            String sqlRoundAlterV1 = "ALTER TABLE Round ADD COLUMN `remoteidPlay` integer DEFAULT 0;";
            db.execSQL(sqlRoundAlterV1);
        }
        if(oldVersion<3){
            // Play is only dropped here. No statement in this class recreates it.
            String sqlPlayDrop = "DROP TABLE IF EXISTS Play;";
            db.execSQL(sqlPlayDrop);
            // If any statement in this step throws, the catch logs it and setTransactionSuccessful
            // is skipped. endTransaction then rolls the step back instead of committing it, and
            // onUpgrade continues with the next version block.
            db.beginTransaction();
            try {

                // Removing remoteidPlay takes a rebuild. The rows go to Round2, Round is dropped
                // and recreated from sqlRound, the rows are copied back, and Round2 is dropped.
                String sqlIRoundCopy = "CREATE TABLE Round2 (" +
                        "idRound integer NOT NULL" +
                        ", idAppUser integer NOT NULL " +
                        ", idLevel integer NOT NULL" +
                        ", RoundStartDate bigint " +
                        ", TimeSeg integer " +
                        ", Hit integer " +
                        ", isClue integer NOT NULL " +
                        ", PRIMARY KEY (idRound) " +
                        ");";
                db.execSQL(sqlIRoundCopy);

                // Only the seven named columns are copied, which is what leaves remoteidPlay
                // behind. This column list must exist in both Round2 and sqlRound.
                String sqlRoundInsert = "INSERT INTO Round2 (idRound, idAppUser, idLevel, RoundStartDate , TimeSeg , Hit , isClue) " +
                        "  SELECT idRound, idAppUser, idLevel, RoundStartDate , TimeSeg , Hit , isClue FROM Round ;";
                db.execSQL(sqlRoundInsert);

                String sqlRoundDrop = "DROP TABLE IF EXISTS Round;";
                db.execSQL(sqlRoundDrop);
                // This uses the current sqlRound string. Any column later added to sqlRound must
                // be nullable or have a default, or the copy back below fails for files upgraded
                // from below version 3.
                db.execSQL(sqlRound);

                String sqlRoundInsert2 = "INSERT INTO Round (idRound, idAppUser, idLevel, RoundStartDate , TimeSeg , Hit , isClue) " +
                        "  SELECT idRound, idAppUser, idLevel, RoundStartDate , TimeSeg , Hit , isClue FROM Round2 ;";
                db.execSQL(sqlRoundInsert2);
                String sqlRoundDrop2 = "DROP TABLE IF EXISTS Round2;";
                db.execSQL(sqlRoundDrop2);
                // The step is marked successful only after the copy table is dropped, so a failure
                // at any earlier statement leaves nothing committed.
                db.setTransactionSuccessful();
            }catch (Exception e){
                Log.e("Exception: ",e.getMessage());
            }
            finally {
                db.endTransaction();
            }
        }
        // Rebuilds UserHasGame through the temporary table UserHasGame2, using the same pattern as
        // the Round step above.
        if(oldVersion < 4){
            db.beginTransaction();
            try {

                String sqlIRoundCopy = "CREATE TABLE UserHasGame2 (" +
                        "idAppUser integer NOT NULL" +
                        ", idGame integer NOT NULL" +
                        ", idLevel integer NOT NULL" +
                        ", Visibility integer NOT NULL" +
                        ", Favorite integer, " +
                        "PRIMARY KEY (idAppUser,idGame)" +
                        ");";
                db.execSQL(sqlIRoundCopy);

                // The literal 0 stands in for Favorite, so only idAppUser, idGame, idLevel and
                // Visibility are read from the existing table. Every existing row gets Favorite 0.
                String sqlRoundInsert = "INSERT INTO UserHasGame2 (idAppUser, idGame, idLevel, Visibility, Favorite) " +
                        "  SELECT idAppUser, idGame, idLevel, Visibility, 0 FROM UserHasGame;";
                db.execSQL(sqlRoundInsert);

                String sqlRoundDrop = "DROP TABLE IF EXISTS UserHasGame;";
                db.execSQL(sqlRoundDrop);
                // The copy back names Favorite explicitly, so sqlUserHasGame must keep that
                // column.
                db.execSQL(sqlUserHasGame);

                String sqlRoundInsert2 = "INSERT INTO UserHasGame (idAppUser, idGame, idLevel, Visibility, Favorite) " +
                        " SELECT idAppUser, idGame, idLevel, Visibility, Favorite FROM UserHasGame2;";
                db.execSQL(sqlRoundInsert2);

                String sqlRoundDrop2 = "DROP TABLE IF EXISTS UserHasGame2;";
                db.execSQL(sqlRoundDrop2);
                db.setTransactionSuccessful();
            }catch (Exception e){
                Log.e("Exception: ",e.getMessage());
            }
            finally {
                db.endTransaction();
            }
        }
        if(oldVersion < 5){
            // Customer appears in the schema at this step, so it is just created here. A fresh
            // file gets it from createTables instead.
            db.execSQL(sqlCustomer);
        }
        if(oldVersion < 6){
            // Company_Has_Responsable is dropped, not migrated, so its rows are not carried into
            // any other table.
            String sqlCompanyHasResponsableDrop ="DROP TABLE IF EXISTS Company_Has_Responsable";
            db.execSQL(sqlCompanyHasResponsableDrop);
            db.beginTransaction();
            try {
                String sqlResponsableHasAppUser2 = "CREATE TABLE Responsable_has_AppUser2 (" +
                        "idResponsable integer NOT NULL" +
                        ", idAppUser integer NOT NULL " +
                        ", idCompany integer NOT NULL" +
                        ", PRIMARY KEY (idResponsable, idAppUser) " +
                        ");";
                db.execSQL(sqlResponsableHasAppUser2);

                // Every existing link is assigned idCompany 1, which fills the NOT NULL idCompany
                // column. For example, the row (4, 9) becomes (4, 9, 1).
                String sqlResponsableHasAppUserInsert = "INSERT INTO Responsable_has_AppUser2 (idResponsable, idAppUser, idCompany) " +
                        "SELECT idResponsable, idAppUser, 1 FROM Responsable_has_AppUser ;";
                db.execSQL(sqlResponsableHasAppUserInsert);

                String sqlResponsableHasAppUserDrop = "DROP TABLE IF EXISTS Responsable_has_AppUser;";
                db.execSQL(sqlResponsableHasAppUserDrop);
                // The table is recreated from sqlResponsableHasAppUser, whose (idResponsable,
                // idAppUser) key allows one company per pair.
                db.execSQL(sqlResponsableHasAppUser);

                String sqlResponsableHasAppUserInsert2 = "INSERT INTO Responsable_has_AppUser (idResponsable, idAppUser, idCompany) " +
                        "SELECT idResponsable, idAppUser, idCompany FROM Responsable_has_AppUser2 ;";
                db.execSQL(sqlResponsableHasAppUserInsert2);

                String sqlResponsableHasAppUserDrop2 = "DROP TABLE IF EXISTS Responsable_has_AppUser2;";
                db.execSQL(sqlResponsableHasAppUserDrop2);
                db.setTransactionSuccessful();
            }catch (Exception e){
                Log.e("Exception: ",e.getMessage());
            }
            finally {
                db.endTransaction();
            }
        }
        if(oldVersion < 7){
            // These are plain CREATE statements, so they expect the schedule tables to be absent
            // below version 7. The later blocks drop the tables before creating them again.
            db.execSQL(sqlSchedule);
            db.execSQL(sqlScheduleHasGame);
        }
        if (oldVersion < 8) {
            // These are also plain CREATE statements. A file at version 8 or 9 already has these
            // tables, and the block for below 11 drops them before recreating them.
            db.execSQL(sqlAppUserList);
            db.execSQL(sqlAppUserListHasAppUser);
            db.execSQL(sqlAppUserListHasSchedule);
        }
        // Drops and recreates Schedule and Schedule_has_Game, discarding their rows. For a file
        // below version 7, this repeats what the block for below 7 has just created.
        if (oldVersion < 10) {
            Log.e("DBVersion", "La version vieja es: " + oldVersion);
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS Schedule");
                db.execSQL("DROP TABLE IF EXISTS Schedule_has_Game");
                db.execSQL(sqlSchedule);
                db.execSQL(sqlScheduleHasGame);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e("Exception: ", e.getMessage());
            } finally {
                db.endTransaction();
            }
        }

        // Resets all five schedule and list tables in one transaction. Every row in them is
        // discarded, and each table is rebuilt from its current DDL string. A file at version 7, 8
        // or 9 also runs the Schedule reset in the block above first.
        if (oldVersion < 11) {
            Log.e("DBVersion", "La version vieja es: " + oldVersion);
            db.beginTransaction();
            try {
                db.execSQL("DROP TABLE IF EXISTS Schedule");
                db.execSQL("DROP TABLE IF EXISTS Schedule_has_Game");
                db.execSQL("DROP TABLE IF EXISTS AppUserList");
                db.execSQL("DROP TABLE IF EXISTS AppUserList_has_AppUser");
                db.execSQL("DROP TABLE IF EXISTS AppUserList_has_Schedule");

                // Creation follows all five drops, so no CREATE meets a table that is still
                // present.
                db.execSQL(sqlSchedule);
                db.execSQL(sqlScheduleHasGame);
                db.execSQL(sqlAppUserList);
                db.execSQL(sqlAppUserListHasAppUser);
                db.execSQL(sqlAppUserListHasSchedule);
                db.setTransactionSuccessful();

            } catch (Exception e) {
                Log.e("Exception: ", e.getMessage());
            } finally {
                db.endTransaction();
            }
        }

    }


    /**
     * Runs the same drops and rebuild as onCreate, but as a public method, so other code can reset
     * the whole database to an empty current schema. It starts no transaction of its own and
     * removes every row in each table it drops.
     */
    public void dropAndCreate(SQLiteDatabase db) {
        db.execSQL(
                "DROP TABLE IF EXISTS AppUser");
        db.execSQL(
                "DROP TABLE IF EXISTS Responsable");
        db.execSQL(
                "DROP TABLE IF EXISTS Game");
        db.execSQL(
                "DROP TABLE IF EXISTS Level");
        db.execSQL(
                "DROP TABLE IF EXISTS Session");
        db.execSQL(
                "DROP TABLE IF EXISTS Play");
        db.execSQL(
                "DROP TABLE IF EXISTS Round");
        db.execSQL(
                "DROP TABLE IF EXISTS UserHasGame");
        db.execSQL(
                "DROP TABLE IF EXISTS CognitiveFunctions");
        db.execSQL(
                "DROP TABLE IF EXISTS GameHasCognitiveFunctions");
        db.execSQL(
                "DROP TABLE IF EXISTS Responsable_has_Session");
        db.execSQL(
                "DROP TABLE IF EXISTS Responsable_has_AppUser");
        db.execSQL(
                "DROP TABLE IF EXISTS Configuration");
        db.execSQL(
                "DROP TABLE IF EXISTS Company");
        db.execSQL(
                "DROP TABLE IF EXISTS Company_Has_Responsable");
        db.execSQL(
                "DROP TABLE IF EXISTS Customer");
        db.execSQL(
                "DROP TABLE IF EXISTS Schedule");
        db.execSQL(
                "DROP TABLE IF EXISTS Schedule_has_Game");
        db.execSQL(
                "DROP TABLE IF EXISTS AppUserList");
        db.execSQL(
                "DROP TABLE IF EXISTS AppUserList_has_AppUser");
        db.execSQL(
                "DROP TABLE IF EXISTS AppUserList_has_Schedule");
        createTables(db);
    }


    // Método para la creación de las tablas según las consultas sql mostradas anteriormente
    protected void createTables(SQLiteDatabase db) {


        // Creates 19 tables: each table named in the drop lists except Play and
        // Company_Has_Responsable. A table added here also needs a DROP line in onCreate and
        // dropAndCreate, plus an upgrade block that creates it.
        db.execSQL(sqlAppUser);
        db.execSQL(sqlResponsable);
        db.execSQL(sqlGame);
        db.execSQL(sqlLevel);
        db.execSQL(sqlSession);
        db.execSQL(sqlRound);
        db.execSQL(sqlUserHasGame);
        db.execSQL(sqlCognitiveFunctions);
        db.execSQL(sqlGameHasCognitiveFunctions);
        db.execSQL(sqlResponsableHasSession);
        db.execSQL(sqlResponsableHasAppUser);
        db.execSQL(sqlConfiguration);
        db.execSQL(sqlCompany);
        db.execSQL(sqlCustomer);
        db.execSQL(sqlSchedule);
        db.execSQL(sqlScheduleHasGame);
        db.execSQL(sqlAppUserList);
        db.execSQL(sqlAppUserListHasAppUser);
        db.execSQL(sqlAppUserListHasSchedule);
    }

}
