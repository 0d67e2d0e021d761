/*
 * Stores captured raw frames in a single SQLite table and converts between RawFrame objects and
 * rows. A caller constructs the adapter with a Context, calls open to get a writable database,
 * then adds, queries, updates or removes frames, and finally calls close; every data method uses
 * the database field that open sets. The nested helper creates the table and, when the schema
 * version rises, wipes it and records the upgrade in the app preferences. Writes go through one
 * ContentValues builder and reads through one cursor reader, both keyed by the column-name
 * constants.
 */
package com.melrodor.android360.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melrodor.android360.AlriZaPreferences;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

public class RawFramesDbAdapter {

    public static final String KEY_ROWID = "_id";
    public static final String KEY_FILETIME = "filetime";
    public static final String KEY_THUMBPATH = "thumbpath";
    public static final String KEY_LAT = "lat";
    public static final String KEY_LNG = "lng";
    public static final String KEY_YAW = "yaw";
    public static final String KEY_PITCH = "pitch";
    public static final String KEY_ROLL = "roll";
    public static final String KEY_MODE = "mode";
    public static final String KEY_FOV = "fov";
    public static final String KEY_FRAME_WIDTH = "frame_width";
    public static final String KEY_FRAME_HEIGHT = "frame_height";
    public static final String KEY_SENSOR_TYPE = "sensor_type";
    public static final String KEY_IS_STITCHING = "is_stitching";
    public static final String KEY_INTERFACE_TYPE = "interface_type";
    private static final String TAG = "RawFramesDbAdapter";

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static final String DATABASE_NAME = "vtcreatorandroid360rf";
    private static final String DATABASE_TABLE = "raw_frames";
    
    /**
     * Raising this number makes the helper's onUpgrade run on the next open, which drops and
     * recreates the table and loses the stored frames.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * lat and lng are integer columns, while yaw, pitch, roll and fov are text columns that
     * getRawFrameFromCursor reads back with getFloat, relying on SQLite's type conversion.
     */
    private static final String DATABASE_CREATE = "create table raw_frames (_id integer primary key autoincrement, filetime text,mode text,thumbpath text,lat integer,lng integer,yaw text,pitch text,roll text,fov text,frame_width integer,frame_height integer,sensor_type integer,is_stitching integer default 0,interface_type text default \"\");";

   private static final String DATABASE_DROP = "DROP TABLE IF EXISTS raw_frames";

   /**
    * The order here differs from the table definition, which does no harm because rows are read by
    * column name through getColumnIndex, not by position.
    */
   String[] allColumns = new String[] { "_id", "filetime", "thumbpath", "lat", "lng", "yaw", "pitch", "roll","mode","fov","frame_width","frame_height","sensor_type","is_stitching","interface_type" };

    private final Context mCtx;

    public static class DatabaseHelper extends SQLiteOpenHelper {
        
        private Context mCtx;
        
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mCtx = context;
 
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Dropping first lets onUpgrade reuse this method to rebuild the table when it already
            // exists.
            db.execSQL(DATABASE_DROP);
            db.execSQL(DATABASE_CREATE);        
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.w(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // The raw_frames table itself is dropped inside onCreate. After the rebuild, the
            // update_rf_db preference is set to true, recording that an upgrade wiped the stored
            // frames.
            db.execSQL("DROP TABLE IF EXISTS offline_photos");
            onCreate(db);
            AlriZaPreferences prefManager = AlriZaPreferences.getInstance(mCtx);
            prefManager.putBoolean("update_rf_db", true);
        }

    }

    public RawFramesDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

  

    /**
     * Must be called before any query or write, since those use mDb, which stays null until this
     * runs. It returns this so construction and opening can be chained.
     */
    public RawFramesDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    private ContentValues getContentValuesFromRawFrame(RawFrame rawFrame) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_FILETIME, rawFrame.getFileTime());
        initialValues.put(KEY_THUMBPATH, rawFrame.getThumbPath());
        initialValues.put(KEY_MODE, rawFrame.getMode());
        initialValues.put(KEY_LAT, rawFrame.getLat());
        initialValues.put(KEY_LNG, rawFrame.getLng());
        initialValues.put(KEY_YAW, rawFrame.getYaw());
        // Pitch is written here, so inserts and updates keep that column; reads get it back
        // through getFloat.
        initialValues.put(KEY_PITCH, rawFrame.getPitch());
        initialValues.put(KEY_ROLL, rawFrame.getRoll());
        initialValues.put(KEY_FOV, rawFrame.getFov());
        initialValues.put(KEY_FRAME_WIDTH, rawFrame.getFrameWidth());
        initialValues.put(KEY_FRAME_HEIGHT, rawFrame.getFrameHeight());
        initialValues.put(KEY_SENSOR_TYPE, rawFrame.getSensorType());
        initialValues.put(KEY_IS_STITCHING, rawFrame.getIsStitching());
        initialValues.put(KEY_INTERFACE_TYPE, rawFrame.getInterfaceType());
        return initialValues;
    }

   

    /**
     * Expects the cursor to be already positioned on a row; the row id is not copied into the
     * RawFrame.
     */
    private RawFrame getRawFrameFromCursor(Cursor cursor) {
        RawFrame frame = new RawFrame();
        
        
        frame.setFileTime(cursor.getString(cursor.getColumnIndex(KEY_FILETIME)));
        
        frame.setMode(cursor.getString(cursor.getColumnIndex(KEY_MODE)));
        frame.setThumbPath(cursor.getString(cursor.getColumnIndex(KEY_THUMBPATH)));
        frame.setLat(cursor.getInt(cursor.getColumnIndex(KEY_LAT)));
        frame.setLng(cursor.getInt(cursor.getColumnIndex(KEY_LNG)));
        frame.setYaw(cursor.getFloat(cursor.getColumnIndex(KEY_YAW)));
        frame.setPitch(cursor.getFloat(cursor.getColumnIndex(KEY_PITCH)));
        frame.setRoll(cursor.getFloat(cursor.getColumnIndex(KEY_ROLL)));
        frame.setFov(cursor.getFloat(cursor.getColumnIndex(KEY_FOV)));
        frame.setFrameWidth(cursor.getInt(cursor.getColumnIndex(KEY_FRAME_WIDTH)));
        frame.setFrameHeight(cursor.getInt(cursor.getColumnIndex(KEY_FRAME_HEIGHT)));
        frame.setSensorType(cursor.getInt(cursor.getColumnIndex(KEY_SENSOR_TYPE)));
        frame.setIsStitching(cursor.getInt(cursor.getColumnIndex(KEY_IS_STITCHING)));
        frame.setInterfaceType(cursor.getString(cursor.getColumnIndex(KEY_INTERFACE_TYPE)));
        return frame;
    }

    
    public long addRawFrame(RawFrame rawFrame) {
        Logger.d(TAG,"Adding rawFrame");
        ContentValues initialValues = getContentValuesFromRawFrame(rawFrame);
        // Returns the new row id from SQLiteDatabase.insert, or -1 if the insert failed.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    
    public void close() {
        mDbHelper.close();
    }

    
    public void deleteAll() {
        mDb.delete(DATABASE_TABLE, null, null);
    }

    /**
     * Return a Cursor over all raw frames in the database, newest first
     * 
     * @return Cursor over all raw frames
     */
    public Cursor fetchAllFrames() {
        // Row ids come from autoincrement, so descending id order lists the most recently inserted
        // frames first.
        return mDb.query(DATABASE_TABLE, allColumns, null, null, null, null, KEY_ROWID+" DESC");
    }
    
    public Cursor fetchFramesByField(String key, String value){
        // The key goes into the where clause as a column name, while value is bound as an
        // argument. Matches come newest first, as in fetchAllFrames.
        return mDb.query(DATABASE_TABLE, allColumns, key + "=?", new String[] { String.valueOf(value) }, null, null, KEY_ROWID+" DESC");
    }
    
    public RawFrame fetchRawFrame(String key, String value) throws SQLException {

        // The distinct query returns rows in no set order, and only the first is turned into a
        // RawFrame. The cursor is closed on both the found and the not-found paths, and null means
        // no match.
        Cursor mCursor =

        mDb.query(true, DATABASE_TABLE, allColumns, key + "=?", new String[] { String.valueOf(value) },
                null, null, null, null);
        if (mCursor.moveToFirst()) {
            RawFrame rf = getRawFrameFromCursor(mCursor);
            mCursor.close();
            return rf;
        }

        mCursor.close();
        return null;
    }

    /**
     * Returns an empty list when the table has no rows, but null if any exception occurs while
     * querying or reading, so callers must tell these two cases apart.
     */
    public ArrayList<RawFrame> getRawFrames(){
        ArrayList<RawFrame> rawFrames = null;
        try
        {
            rawFrames = new ArrayList<RawFrame>();
            Cursor cursor = fetchAllFrames();
            if (cursor.moveToFirst()) {
                do {
                    
                   RawFrame rf = getRawFrameFromCursor(cursor);
                    rawFrames.add(rf);
                } while (cursor.moveToNext());
            }

            cursor.close();
        
        }
        catch(Exception e)
        {
            e.printStackTrace();
            rawFrames = null;
        }
        
        return rawFrames;
    }
    

    
    public boolean updateRawFrame(RawFrame rawFrame,String key,String value) throws SQLException {
        boolean updated = true;
        try
        {
        // Every column except _id is overwritten from rawFrame for all rows whose key column
        // equals value. True is returned whenever no exception is thrown, even if no row matched.
        String where = key +" = ?"; 
         ContentValues initialValues = getContentValuesFromRawFrame(rawFrame);
        mDb.update(DATABASE_TABLE, initialValues, where,
                new String[] { value});
        }
        catch(Exception e)
        {
            updated = false;
            e.printStackTrace();
        }
        return updated;
    }
    
    public boolean removeRawFrame(RawFrame rawFrame){
        Logger.d(TAG,"Removing rawFrame");
        boolean removed = true;
        try
        {
         // Rows are matched by file time alone, so every row sharing the frame's file time is
         // deleted.
         mDb.delete(DATABASE_TABLE, "filetime = ?", new String[]{rawFrame.getFileTime()});
        }
        catch(Exception e)
        {
            removed = false;
            e.printStackTrace();
        }
        return removed;
        
    }

}
