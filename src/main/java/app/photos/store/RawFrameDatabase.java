/*
 * Stores raw frame records in one SQLite table, raw_frames, and maps them to and from RawFrame
 * objects. A caller must call open first, which builds the nested helper and its writable
 * database. Every other method uses that shared db field, and close releases it. Writes go through
 * toContentValues; reads go through queryAll or a single-row query and then toRawFrame. The helper
 * creates the table on first use and rebuilds it when the schema version changes.
 */
package app.photos.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.features.PrefsStore;

import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

public class RawFrameDatabase {
 
	// the Activity or Application that is creating an object from this class.
	private final Context context;
 
	// a reference to the database used by this application/object
	private SQLiteDatabase db;
	/**
	 * Set only by open; the query and write methods throw NullPointerException if called before
	 * open.
	 */
	private DbHelper dbHelper;
 
	public RawFrameDatabase(Context _context) {
		context = _context;
	}
 
	// the columns returned by queries on the raw_frames table
	String[] columns = new String[] {"_id", "filetime", "thumbpath", "lat", "lng", "yaw", "pitch", "roll", "mode","fov","frame_width","frame_height","sensor_type","is_stitching","interface_type"};
	/**
	 * Leaves out _id, so inserts get an autoincremented id and updates never change it.
	 */
	private ContentValues toContentValues(RawFrame rawFrame){
		ContentValues vals=new ContentValues();
		vals.put("filetime",rawFrame.getFileTime());
		vals.put("thumbpath",rawFrame.getThumbPath());
		vals.put("mode",rawFrame.getMode());
        vals.put("lat",rawFrame.getLat());
        vals.put("lng",rawFrame.getLng());
		vals.put("yaw",rawFrame.getYaw());
		vals.put("pitch",rawFrame.getPitch());
		vals.put("roll",rawFrame.getRoll());
		vals.put("fov",rawFrame.getFov());
		vals.put("frame_width",rawFrame.getFrameWidth());
		vals.put("frame_height",rawFrame.getFrameHeight());
		vals.put("sensor_type",rawFrame.getSensorType());
		vals.put("is_stitching",rawFrame.getIsStitching());
		vals.put("interface_type",rawFrame.getInterfaceType());
		return vals;
	}
	/**
	 * Reads each value by column name, so every name used here must appear in columns; _id is
	 * selected but not copied into the frame.
	 */
	private RawFrame toRawFrame(Cursor crs){
		RawFrame frame=new RawFrame();
		frame.setFileTime(crs.getString(crs.getColumnIndex("filetime")));

		frame.setMode(crs.getString(crs.getColumnIndex("mode")));
		frame.setThumbPath(crs.getString(crs.getColumnIndex("thumbpath")));
		frame.setLat(crs.getInt(crs.getColumnIndex("lat")));
        frame.setLng(crs.getInt(crs.getColumnIndex("lng")));
        frame.setYaw(crs.getFloat(crs.getColumnIndex("yaw")));
        frame.setPitch(crs.getFloat(crs.getColumnIndex("pitch")));
        frame.setRoll(crs.getFloat(crs.getColumnIndex("roll")));
        frame.setFov(crs.getFloat(crs.getColumnIndex("fov")));
        frame.setFrameWidth(crs.getInt(crs.getColumnIndex("frame_width")));
		frame.setFrameHeight(crs.getInt(crs.getColumnIndex("frame_height")));
		frame.setSensorType(crs.getInt(crs.getColumnIndex("sensor_type")));
		frame.setIsStitching(crs.getInt(crs.getColumnIndex("is_stitching")));
        frame.setInterfaceType(crs.getString(crs.getColumnIndex("interface_type")));
		return frame;
	}

	// insert a new rawFrame
	public long addRawFrame(RawFrame rawFrame) {
		Logger.d("RawFramesDbAdapter","Adding rawFrame");
		ContentValues newRawFrameValues = toContentValues(rawFrame);
 
		// insert the row into the database by creating a new row
		return db.insert("raw_frames", null, newRawFrameValues);
	}
 
	// opening the database
	public RawFrameDatabase open() {
		// A new helper on each call, so refresh gets a fresh connection rather than reusing the
		// closed one.
		dbHelper = new DbHelper(context);
		db = dbHelper.getWritableDatabase();
 
		return this;
	}
 
	/** Closes and opens the database again, after its folder moved. */
	public RawFrameDatabase refresh() {
		close();
		return open();
	}

	// closing the database.
	public void close() {
		// Throws NullPointerException if open was never called; db keeps pointing at the closed
		// database until open runs again.
		dbHelper.close();
	}
 
	// Removes the rows whose file time matches the given rawFrame's file time
	public boolean removeRawFrame(RawFrame rawFrame)
	{
		Logger.d("RawFramesDbAdapter", "Removing rawFrame");
        // Stays true when no row matched; it becomes false only if delete throws.
        Boolean retVal=true;
        try
		{
			db.delete("raw_frames", "filetime = ?",
					new String[] { rawFrame.getFileTime() });
		} catch (Exception e)
		{
			e.printStackTrace();
            retVal=false;
		}
        return retVal;
	}
 
	// deleting all rawFramees
	public void deleteAll() {
		db.delete("raw_frames", null, null);
	}
 
	public Cursor queryAll() {
		// With an autoincrement key, "_id DESC" lists the most recently inserted rows first.
		return db.query("raw_frames", // which table?
		   columns, // what columns?
		   null, // where clause
		   null, // selection arguments.
		   null, // group by
		   null, // having
		   "_id DESC"); // order by
	}
 
	public RawFrame getRawFrameBy(String field, String value) {
		// field is placed into the where clause as written, so it must name a column; value is
		// bound as the argument. With field "filetime", the clause becomes "filetime=?".
		Cursor cursor = db.query(true, "raw_frames", // which table?
		   columns, // what columns?
		   field + "=?", // where clause
		   new String[] { String.valueOf(value) }, // selection arguments
		   null, // group by
		   null, // having
		   null, // order by
		   null); // limit
		// Only the first matching row is returned, and the cursor is closed on both paths.
		if (cursor.moveToFirst())
		{
			RawFrame event = toRawFrame(cursor);
			cursor.close();
			return event;
		}
		else
		{
			// no event to return
			cursor.close();
			return null;
		}
	}
 	// Returns a list of all the raw frames, newest first.
 	public ArrayList getAllRawFrames()
	{
		try
		{
			ArrayList rawFramesList = new ArrayList();
			Cursor cursorMenu = queryAll();
			if (cursorMenu.moveToFirst())
			{
				do
				{
					RawFrame rawFrame = toRawFrame(cursorMenu);
					rawFramesList.add(rawFrame);
				}
				while (cursorMenu.moveToNext());
			}
			cursorMenu.close();
			return rawFramesList;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On any failure, callers get null rather than a partial list.
			return null;
		}
	}
    /**
     * Returns the same newest-first list as getAllRawFrames, minus rows whose file time equals
     * fileTime. Returns null if reading fails.
     */
    public ArrayList getRawFramesExcludingFileTime(String fileTime)
    {
        try
        {
            ArrayList rawFramesList = new ArrayList();
            Cursor cursorMenu = queryAll();
            if (cursorMenu.moveToFirst())
            {
                do
                {
                    RawFrame rawFrame = toRawFrame(cursorMenu);
                    // A null or empty fileTime keeps every row. Given "a", rows with file time "a"
                    // are skipped and all others are kept.
                    if (TextUtils.isEmpty(fileTime) || !(fileTime.equals(rawFrame.getFileTime())))
                    {
                        rawFramesList.add(rawFrame);
                    }

                }
                while (cursorMenu.moveToNext());
            }
            cursorMenu.close();
            return rawFramesList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
	/**
	 * where names the column to match and whereClause is its value. For example, ("filetime", "x")
	 * updates rows where filetime = "x" with every field of rawFrame.
	 */
	public boolean updateRawFrame(RawFrame rawFrame,String where,String whereClause)
	{
		try {
			String where1=where+" = ?";
			ContentValues newRawFrameValues = toContentValues(rawFrame);
			db.update("raw_frames", newRawFrameValues, where1, new String[] { whereClause });
			// Returns true even when no row matched; false only if update throws.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static class DbHelper extends SQLiteOpenHelper 
	{
		private Context context;
		DbHelper(Context context) 
		{
			// SQLiteOpenHelper compares this version, 5, with the one stored in the file and calls
			// onUpgrade when the stored one is lower.
			super(context, "vtcreatorandroid360rf", null, 5);
			this.context=context;
		}
 
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
            // Runs when the database file is first created, and again from onUpgrade; dropping
            // first lets that second path rebuild an existing table.
            db.execSQL("DROP TABLE IF EXISTS raw_frames");
            db.execSQL("create table raw_frames "+
                    "(_id integer primary key autoincrement"+
                    ", filetime text"+
                    ",mode text"+
                    ",thumbpath text"+
					",lat integer"+
					",lng integer"+
					",yaw text"+
					",pitch text"+
					",roll text"+
					",fov text"+
					",frame_width integer"+
					",frame_height integer"+
					",sensor_type integer"+
					",is_stitching integer default 0"+
					",interface_type text default \"\""+
					");");

		}
 
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.w("RawFramesDbAdapter", "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS offline_photos");
			onCreate(db);
			// Sets the "update_rf_db" flag after the rebuild, so other code using PrefsStore can
			// see that the table was recreated.
			PrefsStore.getInstance(context).putBoolean("update_rf_db", true);
		}
	}
}
