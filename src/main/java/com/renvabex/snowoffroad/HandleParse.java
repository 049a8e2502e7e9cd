/*
 * Connects a caller that speaks only in integer command codes and strings to a Parse backend,
 * covering scores, truck records, champion flags, game-state backups and user accounts. The
 * dispatchers parseJNI, infoSet and infoGet take a code plus parameters. They post any network
 * work onto a main-looper Handler and return at once. Parse callbacks later write their outcome
 * into static fields, and the caller polls matching "get" codes to read them, with 0 meaning still
 * pending. init must run first, because toasts and file access use the stored context.
 */
package com.renvabex.snowoffroad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.os.HandlerCompat;

import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.LogInCallback;
import com.parse.ParseACL;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.ProgressCallback;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Everything here is static, so the whole process shares one set of result fields, buffers and
 * collection names; two overlapping requests of the same kind overwrite each other's result field.
 */
public class HandleParse {

    /**
     * Keeps the application context rather than the passed one, so no Activity is held by the
     * static field.
     */
    public static void init(Context context)
    {
        Log.w(TAG, "version:" + VER);
        HandleParse.context = context.getApplicationContext();
    }

    /**
     * ret carries a status or value, where most methods use 1 or 2 for success and negatives for
     * failure. data carries an int payload and is empty when there is none.
     */
    public interface Callback {
        void done(int ret, int[] data);
    }

    /**
     * Returns 1 when there is no current user or the current user is anonymous-linked, and 0 only
     * for a signed-up or logged-in user; GS_REGANONY hands this value straight back.
     */
    protected static int isAnonymous() {
        int ret;
        if (ParseAnonymousUtils.isLinked(ParseUser.getCurrentUser())) {
            ret = 1;
        } else {
            if (ParseUser.getCurrentUser() != null) {
                ret = 0;
            } else {
                ret = 1;
            }
        }
        return ret;
    }
    /**
     * Relies on a current user existing; automatic users enabled in setParseAcl make
     * getCurrentUser return one even before sign-up.
     */
    protected static String getUserName() {
        return ParseUser.getCurrentUser().getUsername();
    }
    /**
     * Automatic users make getCurrentUser return an anonymous user before any sign-up. Public read
     * lets other players' truck records be found by loadTruckInfo; passing true also gives the
     * current user access to the objects it creates. The new anonymous user is saved at once, so
     * queries on the current user work from the start.
     */
    protected static void setParseAcl() {
        //anonymous login
        ParseUser.enableAutomaticUser();
        ParseACL defaultACL = new ParseACL();
        defaultACL.setPublicReadAccess(true);
        ParseACL.setDefaultACL(defaultACL, true);
        ParseUser.getCurrentUser().saveInBackground();
    }


    /**
     * Sends level, score and device type to the cloud function "beatPercent", which answers with a
     * decimal fraction as a string. The callback receives that fraction as a whole percentage, or
     * 0 when the call fails.
     */
    protected static void saveLevelScore(int level, int score, Callback callback)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("level", level);
        params.put("devicetype", "Android");
        params.put("score", score);
        ParseCloud.callFunctionInBackground("beatPercent", params, new FunctionCallback<String>() {
            public void done(String ret, ParseException e) {
                int percent = 0;
                if (e == null) {
                    // Moving the point two places right turns a fraction into a percentage; for
                    // "0.8734", that gives 87.34, and intValue truncates it to 87.
                    percent = new java.math.BigDecimal(ret).movePointRight(2).intValue();
                }
                callback.done(percent, new int[0]);
            }
        });
    }
    /**
     * After logOut there is no current user. setParseAcl re-enables automatic users, so a fresh
     * anonymous user becomes current before any query filters on the current user.
     */
    protected static void logOff()
    {
        ParseUser.logOut();
        setParseAcl();
        Toast.makeText(context.getApplicationContext(), "Warning - You just log out or renew the game successfully!", Toast.LENGTH_LONG).show();

    }

    /**
     * Uploads the local file TruckInfo_<level> as a ParseFile, then saves a record in collection
     * that links the file with level, score, truck and wheel indexes and the current user. The
     * callback gets -1 if the file can't be read, the upload fails or the record save fails, and 1
     * only when both saves succeed.
     */
    protected static void saveTruckInfo(final String collection, final int level, final int score, final int truckIndex, final int wheelIndex, final Callback callback)
    {
        String fname = "TruckInfo_" + Integer.toString(level);
        byte[] data = null;
        try {
            FileInputStream fin = context.openFileInput(fname);
            // available() serves as the file length, and the whole file is taken in a single read.
            int length = fin.available();
            data = new byte[length];
            fin.read(data);
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
            data = null;
            // On a read failure the callback fires here and data stays null, so the upload below
            // is skipped and the callback is not called a second time.
            callback.done(-1, new int[0]);
        }

        if(data != null)
        {
            //Save new one
            final ParseFile infoFile = new ParseFile(fname, data);
            // The record is built inside the upload's success callback, so it only ever points at
            // a file that has already been stored.
            infoFile.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException exception) {
                            if(exception == null)
                            {
                                ParseObject info = new ParseObject(collection);
                                info.put("Level", level);

                                info.put("Score", score);
                                info.put("TruckIndex", truckIndex);
                                info.put("WheelIndex", wheelIndex);
                                info.put("DeviceType", "Android");
                                info.put("User", ParseUser.getCurrentUser());
                                info.put("File", infoFile);
                                info.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException exception) {
                                        if(exception == null)
                                        {
                                            callback.done(1, new int[0]);
                                        }
                                        else
                                        {
                                            callback.done(-1, new int[0]);
                                        }
                                    }
                                });
                            }
                            else
                            {
                                callback.done(-1, new int[0]);
                            }
                        }
                    },
                    new ProgressCallback() {
                        // Upload progress is only logged; it does not affect the result code.
                        public void done(Integer percentDone) {
                            Log.d(TAG, "savePercent=" + percentDone.toString());
                        }
                    });
        }
    }

    /**
     * Queries every Android record of the level, highest score first. It picks the first record
     * whose score is below the given score, or the last (lowest) record when none is. For scores
     * 900, 700, 500: a score of 800 skips 900 and picks 700, while 400 skips 900 and 700 and takes
     * 500 as the last. On success the record's file is downloaded over the local
     * TruckInfo_<level>.
     */
    protected static void loadTruckInfo(final String collection, final int level, final int score, final Callback callback)
    {
        //get all of that level, to check the score biggest
        ParseQuery query = ParseQuery.getQuery(collection);
        query.whereEqualTo("Level", level);
        query.whereEqualTo("DeviceType", "Android");
        query.orderByDescending("Score");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> scoreList, ParseException e) {
                ParseObject object = null;
                if (e == null) {
                    int size = scoreList.size();
                    int i = 0;
                    for(Iterator<ParseObject> it = scoreList.iterator(); it.hasNext();i++ )
                    {
                        ParseObject tmp = it.next();
                        // The i != size - 1 test forces the last record to be taken even when its
                        // score is not below the threshold, so a non-empty result always yields a
                        // record.
                        if(tmp.getInt("Score") >= score && i != size - 1)
                        {
                            continue;
                        }
                        else
                        {
                            object = tmp;
                            break;
                        }
                    }
                    //get result
                    //Fetch infomation(truck &wheel index)
                    //Fetch file
                }
                // Reached on a query error or an empty list. An empty list keeps the default -2, a
                // connection failure gives -1, a not-found error gives -2, and any other error
                // gives -3.
                if (object == null) {
                    Log.d(TAG, "The getFirst request failed.");
                    int rRet = -2;
                    if(e != null) {
                        switch (e.getCode()) {
                            case ParseException.CONNECTION_FAILED:
                                rRet = -1;
                                break;
                            case ParseException.OBJECT_NOT_FOUND:
                                rRet = -2;
                                break;
                            default:
                                rRet = -3;
                                break;
                        }
                    }
                    callback.done(rRet, new int[0]);
                } else {
                    // Layout handed to the caller: [0] truck index, [1] wheel index, [2] 1 when
                    // the record belongs to the current user. parseJNI packs these for GS_GETTW.
                    final int[] info = new int[]{0, 0, 0};

                    info[0] = object.getInt("TruckIndex");
                    info[1] = object.getInt("WheelIndex");
                    info[2] = 0;
                    // flag whether the record belongs to the current user
                    ParseUser user1 = (ParseUser) object.get("User");
                    ParseUser user2 = ParseUser.getCurrentUser();
                    // Users are compared by objectId, so a current user with no id yet never
                    // counts as the owner.
                    if(user1 != null && user2 != null)
                    {
                        String id1, id2;
                        id1 = user1.getObjectId();
                        id2 = user2.getObjectId();
                        if(id1 != null && id2 != null  && id1.equals(id2))
                        {
                            info[2] = 1;
                        }
                    }

                    // The download is written under the same TruckInfo_<level> name that
                    // saveTruckInfo reads, so a later save uploads the truck data fetched here.
                    ParseFile file = (ParseFile) (object.get("File"));
                    file.getDataInBackground(new GetDataCallback() {
                        @Override
                        public void done(byte[] data, ParseException exception) {
                            // rRet stays -3 when the local write throws or the error code is
                            // neither of the two listed; info is passed back whatever the outcome.
                            int rRet = -3;
                            if (exception == null) {
                                Log.d(TAG, "get file succ!");
                                String fname = "TruckInfo_" + Integer.toString(level);
                                try {
                                    FileOutputStream fout = context.openFileOutput(fname, Context.MODE_PRIVATE);
                                    fout.write(data);
                                    fout.close();
                                    rRet = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d(TAG, "get file failed!");
                                switch (exception.getCode()) {
                                    case ParseException.CONNECTION_FAILED:
                                        rRet = -1;
                                        break;
                                    case ParseException.OBJECT_NOT_FOUND:
                                        rRet = -2;
                                        break;
                                }
                            }
                            callback.done(rRet, info);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches only the Level and Score keys of the current user's Android records and returns 256
     * flags, where flag[level-1] = 1 marks a level that has a record. For example, level 3 sets
     * index 2. Levels outside 1..256 are ignored. On a query error the flags stay all zero and ret
     * is -1.
     */
    protected static void getChampionInfo(final String collection, final Callback callback)
    {
        final ParseUser user = ParseUser.getCurrentUser();
        ParseQuery query = ParseQuery.getQuery(collection);
        query.include("User");
        query.whereEqualTo("DeviceType", "Android");
        query.whereEqualTo("User", user);
        ArrayList keys = new ArrayList();
        keys.add("Level");
        keys.add("Score");
        query.selectKeys(keys);
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> scoreList, ParseException e) {
                int rRet;
                int[] championFlag = new int[256];

                if (e == null) {
                    int level = 0;
                    int score = 0;
                    for (ParseObject parseObject : scoreList) {
                        level = parseObject.getInt("Level");
                        score = parseObject.getInt("Score");
                        if (level >= 1 && level <= championFlag.length)
                            championFlag[level-1] = 1;
                    }
                    Log.d(TAG, "retrieve champion shatter successfully!");
                    rRet = 1;
                } else {
                    Log.d(TAG, "retrieve champion shatter failed!");
                    rRet = -1;
                }
                callback.done(rRet, championFlag);
            }
        });
    }

    /**
     * Looks up the current user's single Android record in collection. It updates that record if
     * found, or creates one when the lookup reports OBJECT_NOT_FOUND. No result is reported back,
     * and saveInBackground is not awaited.
     */
    protected static void saveGameState(final String collection, final int[] data)
    {
        final ParseUser user = ParseUser.getCurrentUser();
        ParseQuery query = ParseQuery.getQuery(collection);
        query.include("User");
        query.whereEqualTo("DeviceType", "Android");
        query.whereEqualTo("User", user);
        query.getFirstInBackground(new GetCallback<ParseObject>()
        {
            public void done(ParseObject object, ParseException e) {
                if (object == null) {
                    Log.d(TAG, "The getFirst request failed.");
                    if(e.getCode() == ParseException.OBJECT_NOT_FOUND)
                    {
                        ParseObject info = new ParseObject(collection);
                        int index = 0;
                        ArrayList getprod = new ArrayList();
                        // Input layout read from data: [0..63] go to GetProducts, [64] wheel, [65]
                        // truck, [66] coins high part, [67] coins low part, [68..137] the 70
                        // scores. That is 138 ints in all; loadGameState rebuilds the same order.
                        for( int i = 0; i < 64; ++i )
                        {
                            getprod.add(data[index++]);
                        }
                        int wheelIndex = data[index++];
                        int truckIndex = data[index++];

                        // Coins arrive split into two ints and are recombined as high × 10000 +
                        // low; for example, 12 and 3456 give 123456.
                        int tmpCoins = data[index++] * 10000;
                        tmpCoins += data[index++];

                        ArrayList scores = new ArrayList();
                        for(int i = 0; i < 70; ++i) {
                            scores.add(data[index++]);
                        }
                        info.put("DeviceType", "Android");
                        info.put("User", ParseUser.getCurrentUser());
                        info.put("Scores", scores);
                        info.put("WheelIndex", wheelIndex);
                        info.put("TruckIndex", truckIndex);
                        info.put("Coins", tmpCoins);

                        info.put("GetProducts", getprod);
                        info.saveInBackground();
                        Log.d(TAG, "Save game info succ!");
                    }
                } else {
                    //JUST update
                    ArrayList getprod = new ArrayList();
                    int index = 0;
                    for (int i = 0; i < 64; i++) {
                        getprod.add(data[index++]);
                    }
                    int wheelIndex = data[index++];
                    int truckIndex = data[index++];

                    int tmpCoins = data[index++] * 10000;
                    tmpCoins += data[index++];

                    ArrayList scores = new ArrayList();
                    for(int i = 0; i < 70; ++i) {
                        scores.add(data[index++]);
                    }
                    object.put("Scores", scores);
                    object.put("WheelIndex", wheelIndex);
                    object.put("TruckIndex", truckIndex);
                    object.put("Coins", tmpCoins);
                    object.put("GetProducts", getprod);
                    object.saveInBackground();
                    Log.d(TAG, "Save game info succ!");
                }
            }
        });
    }

    /**
     * Reads the current user's record and rebuilds the 138-int layout that saveGameState consumes.
     * Coins are split back into two parts, so 123456 becomes 12 and 3456. The result goes to the
     * callback with 1 on success, or -1 with an all-zero buffer when no record comes back.
     */
    protected static void loadGameState(final String collection, final Callback callback) {
        final ParseUser user = ParseUser.getCurrentUser();
        ParseQuery query = ParseQuery.getQuery(collection);
        query.include("User");
        query.whereEqualTo("DeviceType", "Android");
        query.whereEqualTo("User", user);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            // The buffer and write index live in the callback object, which is created fresh on
            // each call, so intIndex starts at 0 for every load.
            int[] data = new int[1024];
            int intIndex = 0;

            public void done(ParseObject object, ParseException e) {
                int rRet;

                if (object == null) {
                    Log.d(TAG, "The getFirst restore failed.");
                    rRet = -1;
                } else {
                    ArrayList getProd = (ArrayList) object.get("GetProducts");
                    int wheelIndex = object.getInt("WheelIndex");
                    int truckIndex = object.getInt("TruckIndex");
                    int coinsSave = object.getInt("Coins");
                    ArrayList scores = (ArrayList) object.get("Scores");

                    for( int i = 0; i < 64; ++i )
                    {
                        // The casts expect the stored lists to hold integers in the order
                        // saveGameState wrote them.
                        data[intIndex++] = (int)getProd.get(i);
                    }

                    data[intIndex++] = wheelIndex;
                    data[intIndex++] = truckIndex;
                    data[intIndex++] = coinsSave / 10000;
                    data[intIndex++] = coinsSave % 10000;

                    for( int i = 0; i < 70; ++i )
                    {
                        data[intIndex++] = (int)scores.get(i);
                    }

                    rRet = 1;
                    Log.d(TAG, "restore game info succ!");
                }
                // On failure the zero-filled buffer is still delivered; the GS_GSRESTORE callback
                // copies it into usGetInts as well.
                callback.done(rRet, data);
            }

        });
    }

    /**
     * Stores the whole array as one list under GameState, which is all 1024 ints when called with
     * usSetInts. It creates or updates the record by the same rules as saveGameState.
     */
    protected static void saveGameStateSimple(final String collection, final int[] data)
    {
        final ParseUser user = ParseUser.getCurrentUser();
        ParseQuery query = ParseQuery.getQuery(collection);
        query.include("User");
        query.whereEqualTo("DeviceType", "Android");
        query.whereEqualTo("User", user);
        query.getFirstInBackground(new GetCallback<ParseObject>()
        {
            public void done(ParseObject object, ParseException e) {
                if (object == null) {
                    Log.d(TAG, "The getFirst request failed.");
                    if(e.getCode() == ParseException.OBJECT_NOT_FOUND)
                    {
                        ParseObject info = new ParseObject(collection);
                        ArrayList getprod = new ArrayList();
                        for( int i = 0; i < data.length; ++i )
                        {
                            getprod.add(data[i]);
                        }
                        info.put("DeviceType", "Android");
                        info.put("User", ParseUser.getCurrentUser());
                        info.put("GameState", getprod);
                        info.saveInBackground();
                        Log.d(TAG, "Save game info succ!");
                    }
                } else {
                    //JUST update
                    ArrayList getprod = new ArrayList();
                    for( int i = 0; i < data.length; ++i )
                    {
                        getprod.add(data[i]);
                    }
                    object.put("GameState", getprod);
                    object.saveInBackground();
                    Log.d(TAG, "Save game info succ!");
                }
            }
        });
    }

    /**
     * Copies the stored GameState list into a 1024-int buffer. A record without GameState still
     * reports 1 with all zeros, and only a missing record reports -1.
     */
    protected static void loadGameStateSimple(String collection, final Callback callback) {
        final ParseUser user = ParseUser.getCurrentUser();
        ParseQuery query = ParseQuery.getQuery(collection);
        query.include("User");
        query.whereEqualTo("DeviceType", "Android");
        query.whereEqualTo("User", user);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                int rRet;
                int[] data = new int[1024];
                if (object == null) {
                    Log.d(TAG, "The getFirst restore failed.");
                    rRet = -1;
                } else {
                    ArrayList getprod = (ArrayList)object.get("GameState");
                    if(getprod != null)
                    {
                        // The min keeps a stored list longer than the buffer from overrunning it;
                        // a shorter list leaves the remaining entries at 0.
                        int count = Math.min(getprod.size(), data.length);
                        for( int i = 0; i < count; ++i )
                        {
                            data[i] = (int)getprod.get(i);
                        }
                    }
                    rRet = 1;
                    Log.d(TAG, "restore game info succ!");
                }
                callback.done(rRet, data);
            }

        });
    }

    /**
     * First checks whether the username is already taken. Only when the lookup reports
     * OBJECT_NOT_FOUND does it set credentials on the current user object and sign it up, rather
     * than creating a new ParseUser. The callback gets 1 on sign-up success and -1 on every other
     * path, each paired with a toast.
     */
    protected static void register(String username, final String password, final Callback callback)
    {
        ParseQuery<ParseUser> query = ParseUser.getQuery();
        query.whereEqualTo("username", username);
        query.getFirstInBackground(new GetCallback<ParseUser>() {
            @Override
            public void done(ParseUser object, ParseException e) {
                if(object != null)
                {
                    //if username already exist
                    callback.done(-1, new int[0]);
                    Log.d(TAG, "Username existed.");
                    Toast.makeText(context.getApplicationContext(), "Error - Sign up failed! Name available or network error!", Toast.LENGTH_LONG).show();
                }
                else if(e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                    //if username not exist
                    Log.d(TAG, "Username not exist.");
                    ParseUser user = ParseUser.getCurrentUser();
                    user.setUsername(username);
                    user.setPassword(password);
                    user.signUpInBackground(new SignUpCallback() {
                        @Override
                        public void done(ParseException exception) {
                            int regRet;
                            if(exception == null)
                            {
                                Log.d(TAG, "sign up succ.");
                                Toast.makeText(context.getApplicationContext(), "Welcome - Congratulations! You log in successfully!", Toast.LENGTH_LONG).show();
                                regRet = 1;
                            } else {
                                Log.d(TAG, "sign up failed.");
                                Toast.makeText(context.getApplicationContext(), "Error - Sign up failed! Name available or network error!", Toast.LENGTH_LONG).show();

                                regRet = -1;
                            }
                            callback.done(regRet, new int[0]);
                        }
                    });
                } else {
                    //other cases
                    Log.d(TAG, "do not know username info.");
                    Toast.makeText(context.getApplicationContext(), "Error - Sign up failed! Name available or network error!", Toast.LENGTH_LONG).show();

                    callback.done(-1, new int[0]);
                }
            }
        });
    }

    /**
     * Reports 2 on success, apart from register's 1, since both land in the same regResult field
     * read by GS_REGLOGINRET. A user returned together with an error still counts as failure with
     * -1.
     */
    protected static void login(String username, String password, final Callback callback)
    {
        ParseUser.logInInBackground(username, password, new LogInCallback(){
            public void done(ParseUser user, ParseException e) {
                int regRet;
                if (user != null && e == null) {
                    Log.d(TAG, "login successfully");
                    Toast.makeText(context.getApplicationContext(), "Welcome - Congratulations! You log in successfully!", Toast.LENGTH_LONG).show();
                    regRet = 2;
                } else if (user == null) {
                    Log.d(TAG, "username or password invalid");
                    Toast.makeText(context.getApplicationContext(), "Error - Invalid username or password!", Toast.LENGTH_LONG).show();
                    regRet = -1;
                } else {
                    Log.d(TAG, "what is wrong");
                    Toast.makeText(context.getApplicationContext(), "Error - Log in failed!", Toast.LENGTH_LONG).show();
                    regRet = -1;
                }
                callback.done(regRet, new int[0]);
            }
        });
    }

    /**
     * param1 selects the command. Network commands post their work to the main looper and return 1
     * at once. Their callbacks later fill static fields that a companion code reads back, giving 0
     * while pending; for example, GS_LOADINFO is followed by polling GS_GETLOADINFO until it is
     * non-zero, then GS_GETTW. Unmatched codes return the default 1.
     */
    public static int parseJNI(int param1, int param2, int param3) {
        int nRet = 1;
        switch(param1)
        {
            case GS_SAVESCORE:
                // The reset makes GS_GETBEATPER report 0 until the cloud call answers.
                beatPercent = 0;
                handler.post(() -> saveLevelScore(param2, param3, new Callback(){
                    public void done(int ret, int data[])
                    {
                        beatPercent = ret;
                    }
                }));
                break;
            case GS_GETBEATPER:
                // A failed call also leaves 0, so the caller cannot tell "pending" from "failed"
                // through this code.
                if(beatPercent > 0)
                {
                    nRet = beatPercent;
                }
                else
                {
                    nRet = 0;
                }
                break;
            case GS_LOGOFF:
                handler.post(() -> logOff());
                nRet = 1;
                break;
            case GS_SAVEINFO:
                // param2 is the level and param3 the score; the truck and wheel indexes come from
                // an earlier GS_SETTW.
                infoSaveRet = 0;
                handler.post(() -> saveTruckInfo(collectionInfo, param2, param3, infoSaveTruckIndex, infoSaveWheelIndex, new Callback(){
                    public void done(int ret, int data[])
                    {
                        infoSaveRet = ret;
                    }
                }));
                nRet = 1;
                break;
            case GS_GETSAVEINFO:
                nRet = infoSaveRet;
                break;
            case GS_LOADINFO:
                infoLoadRet = 0;
                // param2 is the level and param3 the score threshold used to choose a record.
                handler.post(() -> loadTruckInfo(collectionInfo, param2, param3, new Callback(){
                    public void done(int ret, int data[])
                    {
                        if(data != null && data.length >= 3) {
                            infoTruckIndex = data[0];
                            infoWheelIndex = data[1];
                            infoChampionFlag = data[2];
                        }
                        infoLoadRet = ret;
                    }
                }));
                nRet = 1;
                break;
            case GS_GETLOADINFO:
                nRet = infoLoadRet;
                break;
            case GS_SETTW:
                infoSaveTruckIndex = param2;
                infoSaveWheelIndex = param3;
                nRet = 1;
                break;
            case GS_GETTW:
                // Packs three values into one int as flag × 10000 + truck × 100 + wheel; flag 1,
                // truck 5 and wheel 3 give 10503. Unpacking by hundreds only holds while each
                // index stays below 100.
                nRet = infoChampionFlag * 10000 + infoTruckIndex * 100 + infoWheelIndex;
                break;
            case GS_CHAMUPDATE:
                // This command has no status field; GS_CHAMCHECK reads whatever flags the latest
                // completed query copied in.
                handler.post(() -> getChampionInfo(collectionInfo, new Callback(){
                    public void done(int ret, int data[])
                    {
                        if(data != null) {
                            int size = Math.min(championShatterFlag.length, data.length);
                            for (int i = 0; i < size; ++i) {
                                championShatterFlag[i] = data[i];
                            }
                        }

                    }
                }));
                nRet = 1;
                break;
            case GS_CHAMCHECK:
                // param2 is a 1-based level, matching the level-1 indexing used when the flags
                // were filled.
                nRet = championShatterFlag[param2-1];
                break;
            case GS_GSBACKUP:
                // The usSetInts array itself is passed, so its contents are read when the query
                // completes, not when the command is posted.
                handler.post(() -> saveGameState(collectionState, usSetInts));
                nRet = 1;
                break;
            case GS_GSRESTORE:
                gsrestoreRet = 0;
                handler.post(() -> loadGameState(collectionState, new Callback(){
                    public void done(int ret, int data[])
                    {
                        if(data != null) {
                            int size = Math.min(usGetInts.length, data.length);
                            for (int i = 0; i < size; ++i) {
                                usGetInts[i] = data[i];
                            }
                        }
                        gsrestoreRet = ret;

                    }
                }));
                nRet = 1;
                break;
            case GS_GSCHECK:
                nRet = gsrestoreRet;
                // Clearing after reading reports a finished restore only once; later checks return
                // 0 until another restore completes.
                gsrestoreRet =0;
                break;
            case GS_SETINT:
                // param2 is the index and param3 the value; an index of 1024 or above is ignored.
                if(param2 < usSetInts.length) {
                    usSetInts[param2] = param3;
                    nRet = 1;
                }
                break;
            case GS_GETINT:
                // The index comes from param3 here, while GS_SETINT takes its index from param2.
                if(param3 < usGetInts.length) {
                    nRet = usGetInts[param3];
                }
                break;
            case GS_GSBACKUP_SIMPLE:
                handler.post(() -> saveGameStateSimple(collectionState, usSetInts));
                nRet = 1;
                break;
            case GS_GSRESTORE_SIMPLE:
                gsrestoreRet = 0;
                handler.post(() -> loadGameStateSimple(collectionState, new Callback(){
                    public void done(int ret, int data[])
                    {
                        if(data != null) {
                            int size = Math.min(usGetInts.length, data.length);
                            for (int i = 0; i < size; ++i) {
                                usGetInts[i] = data[i];
                            }
                        }
                        gsrestoreRet = ret;

                    }
                }));
                nRet = 1;
                break;
            case GS_REGANONY:
                nRet =  isAnonymous();
                break;
            case GS_REGLOGINRET:
                // Reads 0 while a register or login is pending, 1 after sign-up, 2 after login,
                // and -1 on failure.
                nRet = regResult;
                break;
            default:
                break;
        }
        return nRet;
    }
    /**
     * Handles commands that carry strings and always returns 1. Register and login outcomes arrive
     * later through GS_REGLOGINRET.
     */
    public static int infoSet(int param1, String param2, String param3) {
        switch(param1)
        {
            case IS_TOAST:

                // The posted lambda keeps this call's own text, shown later on the main looper.
                String toastStr = param2 + " - " + param3;
                handler.post(() -> {
                    Toast.makeText(context.getApplicationContext(), toastStr, Toast.LENGTH_LONG).show();
                });

                break;
            case IS_REGISTER:
                // Resetting to 0 lets the caller's poll tell a pending request from the previous
                // outcome.
                regResult = 0;
                handler.post(() -> register(param2, param3, new Callback(){
                    public void done(int ret, int data[])
                    {
                        regResult = ret;
                    }
                }));
                break;
            case IS_LOGIN:
                regResult = 0;
                handler.post(() -> login(param2, param3, new Callback(){
                    public void done(int ret, int data[])
                    {
                        regResult = ret;
                    }
                }));
                break;
            case IS_SETCOL:
                // param2 names the collection for truck records and champion flags, and param3
                // names the one for game-state backups.
                collectionInfo = param2;
                collectionState = param3;
            default:
                break;
        }
        return 1;
    }
    /**
     * Only IG_USER is served; any other code returns the fixed string "hello".
     */
    public static String infoGet(int param1) {
        switch(param1)
        {
            case IG_USER:
                return getUserName();
            default:
                break;
        }
        return "hello";

    }

    /**
     * Set by init and used for toasts and private file access; it is null until init runs.
     */
    private static Context context;
    /**
     * An async handler on the main looper: posted work is not held back by synchronization
     * barriers, and every Parse request and toast here starts on the main thread.
     */
    private static final Handler handler = HandlerCompat.createAsync(Looper.getMainLooper());

    /**
     * Default collection names, replaced by IS_SETCOL.
     */
    private static String collectionInfo = "MSTruckInfo_v1";
    private static String collectionState = "MSGameInfo";
    /**
     * Result fields written by callbacks and read by parseJNI polls; 0 means no result yet.
     */
    private static int beatPercent = 0;
    private static int infoSaveRet = 0;
    private static volatile int infoLoadRet = 0;
    private static int infoTruckIndex = 0;
    private static int infoWheelIndex = 0;
    private static int infoChampionFlag = 0;
    /**
     * Indexes staged by GS_SETTW for the next GS_SAVEINFO.
     */
    private static int infoSaveTruckIndex = 0;
    private static int infoSaveWheelIndex = 0;

    /**
     * Indexed by level - 1, with 1 where the current user has a truck record for that level.
     */
    private static int championShatterFlag[] = new int[256];

    private static volatile int gsrestoreRet = 0;
    /**
     * usSetInts stages values for a backup through GS_SETINT, and usGetInts receives a restore for
     * GS_GETINT; both match the 1024-int buffers the load methods fill.
     */
    private static int usSetInts[] = new int[1024];
    private static int usGetInts[] = new int[1024];
    private static int regResult = 0;

    private static final String TAG        = "HandleParse";
    private static final String VER        = "0.0.1";

    /***********conmunication information********************/
    //parseJNI
    private static final int GS_SAVESCORE = 4;
    private static final int GS_GETBEATPER = 5;

    private static final int GS_LOGOFF  = 6;
    private static final int GS_SAVEINFO = 7;
    private static final int GS_GETSAVEINFO = 8;

    private static final int GS_LOADINFO = 9;
    private static final int GS_GETLOADINFO  = 10;
    private static final int GS_SETTW  = 11;
    private static final int GS_GETTW = 12;

    private static final int GS_CHAMUPDATE = 13;
    private static final int GS_CHAMCHECK  = 14;

    private static final int GS_GSBACKUP = 15;
    private static final int GS_GSRESTORE = 16;
    private static final int GS_GSCHECK = 17;

    private static final int GS_SETINT  = 18;
    private static final int GS_SETINT2 = 19;
    private static final int GS_GETINT  = 20;
    private static final int GS_REGANONY = 21;
    private static final int GS_REGLOGINRET =  22;
    private static final int GS_GSBACKUP_SIMPLE = 23;
    private static final int GS_GSRESTORE_SIMPLE = 24;
    //info Set & Get
    private static final int IS_TOAST = 1;
    private static final int IS_REGISTER = 2;
    private static final int IS_LOGIN = 3;
    private static final int IS_SETCOL = 4;

    //para Get
    private static final int IG_USER = 1;
}
