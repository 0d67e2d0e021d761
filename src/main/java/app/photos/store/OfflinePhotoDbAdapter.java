/*
 * Keeps offline photo records in one SQLite table and maps them to and from OfflinePhoto objects.
 * open builds the helper and a writable database, and every query, insert, update and delete then
 * goes through the shared database field. open must therefore run before any of them, and close
 * releases the database again. Reads of whole rows pass through photoFromCursor and writes of
 * whole rows through toContentValues, while updateUploadStatus and updateEnvironment write only a
 * few columns. A schema version change drops and rebuilds the table, losing all rows, and records
 * that in preferences.
 */
package app.photos.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.features.PrefsStore;
import com.alriza.api.models.photopost.Environment;
import com.melrodor.android360.models.OfflinePhoto;
import com.melrodor.android360.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class OfflinePhotoDbAdapter 
{
	/**
	 * Kept from the constructor so that open, which may run many times, can build a new helper
	 * each time.
	 */
	private Context context;
	public static final String KEY_ID = "_id";
	public static final String KEY_FILEPATH = "filepath";
	public static final String KEY_LAT = "lat";
	public static final String KEY_LON = "lng";
	public static final String KEY_TITLE = "title";
	public static final String KEY_DATE = "date";
	
	public static final String KEY_TYPE = "type";
	public static final String KEY_FOV = "fov";
	public static final String KEY_VERTICAL_FOV = "vertical_fov";
	public static final String KEY_YAW = "yaw";
	public static final String KEY_PITCH = "pitch";
	public static final String KEY_ROLL = "roll";
	public static final String KEY_ORIENTATION = "orientation";
	public static final String KEY_CAPTURE_TIME = "capture_time";
	public static final String KEY_STITCH_TIME = "stitch_time";
	public static final String KEY_IS_UPLOADED = "is_uploaded";
	public static final String KEY_IS_UPLOADING_NEW = "is_uploading_new";
	public static final String KEY_GUID = "guid";
	public static final String KEY_MODE = "mode";
	public static final String KEY_EXCESS_ANGLE = "excess_angle";
	public static final String KEY_THUMB_PATH = "thumb_path";
	public static final String KEY_ENV_ID = "environment_id";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_IMAGE_URL = "image_url";
	public static final String KEY_PHOTO_WHERE = "photo_where";
	public static final String KEY_PHOTO_TITLE = "photo_title";
	public static final String KEY_PHOTO_VIEWS = "photo_views";
	public static final String KEY_PHOTO_LIKES = "photo_likes";
	public static final String KEY_PHOTO_COMMENTS = "photo_comments";
	public static final String KEY_SHARE_TWITTER = "share_twitter";
	public static final String KEY_SHARE_FACEBOOK = "share_facebook";
	public static final String KEY_START_X = "start_x";
	public static final String KEY_START_Y = "start_y";
	public static final String KEY_START_SCALE = "start_scale";
	public static final String KEY_WIDTH = "width";
	public static final String KEY_HEIGHT = "height";
	public static final String KEY_CAPTURED_AT = "captured_at";
	public static final String KEY_CAPTURED_SOURCE = "capture_source";
	public static final String KEY_SENSOR_TYPE = "sensor_type";
	public static final String KEY_DISTANCE_FROM_TOP = "distance_from_top";
	public static final String KEY_IS_LOOP = "is_loop";
	public static final String KEY_INTERFACE_TYPE = "interface_type";
	public static final String KEY_PLACE_EXTERNAL_ID = "place_external_id";

	private static final String DATABASE_NAME = "vtcreatorandroid360";
	private static final String DATABASE_TABLE = "offline_photos";
	/**
	 * Any rise of this number makes onUpgrade drop and recreate the table on devices holding an
	 * older version, so all stored rows are lost.
	 */
	private static final int DATABASE_VERSION = 30;

    /**
     * Projection used by every query here. photoFromCursor finds each column by name, and
     * getColumnIndex returns -1 for a name absent from the result, so every column it reads must
     * be listed in this array.
     */
    String[] columns = {KEY_ID, KEY_FILEPATH, KEY_LAT, KEY_LON, KEY_TITLE, KEY_DATE,KEY_IS_UPLOADED,
    		KEY_TYPE,KEY_FOV,KEY_VERTICAL_FOV,KEY_YAW,KEY_PITCH,KEY_ROLL,KEY_CAPTURE_TIME,KEY_STITCH_TIME,
    		KEY_ORIENTATION,KEY_GUID,KEY_MODE,KEY_EXCESS_ANGLE,KEY_THUMB_PATH,KEY_ENV_ID,
    		KEY_ADDRESS,KEY_IMAGE_URL,KEY_PHOTO_WHERE,KEY_PHOTO_VIEWS,KEY_PHOTO_LIKES,KEY_PHOTO_COMMENTS,KEY_PHOTO_TITLE,
    		KEY_SHARE_FACEBOOK,KEY_SHARE_TWITTER,KEY_START_X,KEY_START_Y,KEY_START_SCALE,
    		KEY_WIDTH,KEY_HEIGHT,KEY_CAPTURED_AT,KEY_CAPTURED_SOURCE,KEY_SENSOR_TYPE,KEY_DISTANCE_FROM_TOP,
    		KEY_IS_UPLOADING_NEW,KEY_IS_LOOP,KEY_INTERFACE_TYPE,KEY_PLACE_EXTERNAL_ID
    		};
    
    /**
     * Only stores the context; the database field stays null until open is called.
     */
    public OfflinePhotoDbAdapter(Context ctx) 
    {
    	this.context = ctx;
    }
    
    /**
     * SQLiteOpenHelper calls onCreate when the database file has no schema yet, and onUpgrade when
     * the stored version is below DATABASE_VERSION.
     */
    public static class OfflinePhotoDbHelper extends SQLiteOpenHelper
    {
    	private final Context context;
        OfflinePhotoDbHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) 
        {
        	// Dropping first lets onCreate succeed even when a table of this name already exists.
        	db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        	
            // Angle, time and scale columns are declared text although toContentValues stores
            // numbers in them; photoFromCursor reads them back with getDouble and getFloat. The
            // defaults on is_uploading_new, is_loop and interface_type apply only to inserts that
            // omit those keys, and toContentValues always sets them.
            db.execSQL("create table " + DATABASE_TABLE + " (" + KEY_ID + " integer primary key autoincrement, "
                    + KEY_FILEPATH + " text, " +KEY_LAT + " integer, "
                    + KEY_LON + " integer, "
                    + KEY_TITLE + " text, "
                    + KEY_DATE + " text, "
                    + KEY_TYPE + " text, "
                    + KEY_FOV + " text,"
                    + KEY_VERTICAL_FOV + " text,"
                    + KEY_YAW + " text,"
                    + KEY_PITCH + " text,"
                    + KEY_ROLL + " text,"
                    + KEY_ORIENTATION + " text,"
                    + KEY_CAPTURE_TIME + " text,"
                    + KEY_STITCH_TIME + " text,"
                    + KEY_IS_UPLOADED + " integer,"
                    + KEY_GUID + " text,"
                    + KEY_MODE + " text,"
                    + KEY_EXCESS_ANGLE + " text,"
                    + KEY_THUMB_PATH + " text,"
                    + KEY_ENV_ID + " integer,"
                    + KEY_ADDRESS + " text,"
                    + KEY_IMAGE_URL + " text,"
                    + KEY_PHOTO_WHERE + " text,"
                    + KEY_PHOTO_TITLE + " text,"
                    + KEY_PHOTO_VIEWS + " integer,"
                    + KEY_PHOTO_LIKES + " integer,"
                    + KEY_PHOTO_COMMENTS + " integer,"
                    + KEY_SHARE_TWITTER + " integer,"
                    + KEY_SHARE_FACEBOOK + " integer,"
                    + KEY_START_X + " integer,"
                    + KEY_START_Y + " integer,"
                    + KEY_START_SCALE + " text,"
                    + KEY_WIDTH + " integer,"
                    + KEY_HEIGHT + " integer,"
                    + KEY_CAPTURED_AT + " text,"
                    + KEY_CAPTURED_SOURCE + " text,"
                    + KEY_SENSOR_TYPE + " text,"
                    + KEY_DISTANCE_FROM_TOP + " integer,"
                    + KEY_IS_UPLOADING_NEW + " integer default 0,"
                    + KEY_IS_LOOP + " integer default 0,"
                    + KEY_INTERFACE_TYPE + " text default \"\","
                    + KEY_PLACE_EXTERNAL_ID + " text"
                    + ");")
                    ;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            // There is no step-by-step migration: every version change, whatever the gap, ends in
            // the same drop and rebuild.
            Logger.w("OfflinePhotosDbAdapter", "Upgrading database from version " 
            		+ oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
            
            // Records under the preference key update_db that the table was rebuilt and its rows
            // discarded.
            PrefsStore.getInstance(context).putBoolean("update_db", true);
        }
    }
    
    /**
     * Both fields are null until open runs and are replaced on each later open.
     */
    private OfflinePhotoDbHelper helper;
    private SQLiteDatabase database;
    
    /**
     * Reads the row the cursor is positioned on; the caller moves the cursor and closes it. Flag
     * columns count as true only when they hold exactly 1, so 0, 2 or any other number gives
     * false.
     */
    private OfflinePhoto photoFromCursor(Cursor cursor) {
    	
    	OfflinePhoto op = new OfflinePhoto();
        
    	op.setFilepath(cursor.getString(cursor.getColumnIndex(KEY_FILEPATH)));
    	
    	op.setLat(cursor.getInt(cursor.getColumnIndex(KEY_LAT)));
    	op.setLng(cursor.getInt(cursor.getColumnIndex(KEY_LON)));
        op.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
        op.setTime(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
    	op.setType(cursor.getString(cursor.getColumnIndex(KEY_TYPE)));
    	
    	int isUploaded = cursor.getInt(cursor.getColumnIndex(KEY_IS_UPLOADED));
    	
    	if(isUploaded==1)
    	{
    		op.setIsUploaded(true);
    	}
    	else
    	{
    		op.setIsUploaded(false);
    	}
    	
    	isUploaded = cursor.getInt(cursor.getColumnIndex(KEY_IS_UPLOADING_NEW));
    	if(isUploaded==1)
    	{
    		op.setIsUploadingNew(true);
    	}
    	else
    	{
    		op.setIsUploadingNew(false);
    	}
    	
    	// These columns are declared text, so SQLite converts the stored text to a number for
    	// getDouble; text that is not numeric reads as 0.
    	op.setFov(cursor.getDouble(cursor.getColumnIndex(KEY_FOV)));
    	op.setVerticalFov(cursor.getDouble(cursor.getColumnIndex(KEY_VERTICAL_FOV)));
    	op.setYaw(cursor.getDouble(cursor.getColumnIndex(KEY_YAW)));
    	op.setPitch(cursor.getDouble(cursor.getColumnIndex(KEY_PITCH)));
    	op.setRoll(cursor.getDouble(cursor.getColumnIndex(KEY_ROLL)));
    	
    	op.setOrientation(cursor.getString(cursor.getColumnIndex(KEY_ORIENTATION)));
    	op.setCaptureTime(cursor.getDouble(cursor.getColumnIndex(KEY_CAPTURE_TIME)));
    	op.setStitchTime(cursor.getDouble(cursor.getColumnIndex(KEY_STITCH_TIME)));
    	op.setGuid(cursor.getString(cursor.getColumnIndex(KEY_GUID)));
    	op.setMode(cursor.getString(cursor.getColumnIndex(KEY_MODE)));
    	// Read as long to match the long id that updateEnvironment writes from the environment.
    	op.setEnvironment_id(cursor.getLong(cursor.getColumnIndex(KEY_ENV_ID)));
    	op.setAddress(cursor.getString(cursor.getColumnIndex(KEY_ADDRESS)));
    	op.setShareFacebook(cursor.getInt(cursor.getColumnIndex(KEY_SHARE_FACEBOOK))==1);
    	op.setShareTwitter(cursor.getInt(cursor.getColumnIndex(KEY_SHARE_TWITTER))==1);
    	op.setPhotoTitle(cursor.getString(cursor.getColumnIndex(KEY_PHOTO_TITLE)));
    	op.setPhotoWhere(cursor.getString(cursor.getColumnIndex(KEY_PHOTO_WHERE)));
    	
    	op.setStartX(cursor.getInt(cursor.getColumnIndex(KEY_START_X)));
    	op.setStartY(cursor.getInt(cursor.getColumnIndex(KEY_START_Y)));
    	// The start scale is stored in a text column and converted back here with getFloat.
    	op.setStartScale(cursor.getFloat(cursor.getColumnIndex(KEY_START_SCALE)));
    	
    	op.setWidth(cursor.getInt(cursor.getColumnIndex(KEY_WIDTH)));
    	op.setHeight(cursor.getInt(cursor.getColumnIndex(KEY_HEIGHT)));
    	op.setCapturedAt(cursor.getString(cursor.getColumnIndex(KEY_CAPTURED_AT)));
    	op.setCaptureSource(cursor.getString(cursor.getColumnIndex(KEY_CAPTURED_SOURCE)));
    	op.setSensorType(cursor.getString(cursor.getColumnIndex(KEY_SENSOR_TYPE)));
    	op.setDistanceFromTop(cursor.getInt(cursor.getColumnIndex(KEY_DISTANCE_FROM_TOP)));
    	op.setLoop(cursor.getInt(cursor.getColumnIndex(KEY_IS_LOOP))==1);
    	op.setInterfaceType(cursor.getString(cursor.getColumnIndex(KEY_INTERFACE_TYPE)));
    	op.setPlaceExternalId(cursor.getString(cursor.getColumnIndex(KEY_PLACE_EXTERNAL_ID)));
    	return op;
    }
    
    /**
     * Builds a full row from a photo. The environment id is the photo's own; the other server-side
     * fields are reset: empty image url, zero views, likes and comments. Any update built from
     * this overwrites those values that updateEnvironment set.
     */
    private ContentValues toContentValues(OfflinePhoto op) 
    {	
		 ContentValues initValues = new ContentValues();
		 initValues.put(KEY_FILEPATH, op.getFilepath());
		 initValues.put(KEY_LON, op.getLng());
		 initValues.put(KEY_LAT, op.getLat());
		 initValues.put(KEY_TITLE, op.getTitle());
		 initValues.put(KEY_DATE, op.getTime());
		 initValues.put(KEY_TYPE, op.getType());
		 initValues.put(KEY_FOV, op.getFov());
		 initValues.put(KEY_VERTICAL_FOV, op.getVerticalFov());
		 initValues.put(KEY_YAW, op.getYaw());
		 initValues.put(KEY_PITCH, op.getPitch());
		 initValues.put(KEY_ROLL, op.getRoll());
		 initValues.put(KEY_ORIENTATION, op.getOrientation());
		 initValues.put(KEY_CAPTURE_TIME, op.getCaptureTime());
		 initValues.put(KEY_STITCH_TIME, op.getStitchTime());
		 // Writes 1 or 0 so that the ==1 test in photoFromCursor reads back the same boolean.
		 if(op.getIsUploaded())
		 {
			 initValues.put(KEY_IS_UPLOADED, 1);
		 }
		 else
		 {
			 initValues.put(KEY_IS_UPLOADED, 0);
		 }
		 if(op.getIsUploadingNew())
		 {
			 initValues.put(KEY_IS_UPLOADING_NEW, 1);
		 }
		 else
		 {
			 initValues.put(KEY_IS_UPLOADING_NEW, 0);
		 }
		 
		 initValues.put(KEY_GUID, op.getGuid());
		 initValues.put(KEY_MODE, op.getMode());
		 initValues.put(KEY_ENV_ID, op.getEnvironment_id());
		 initValues.put(KEY_ADDRESS, op.getAddress());
		 initValues.put(KEY_IMAGE_URL, "");
		 initValues.put(KEY_PHOTO_WHERE, op.getPhotoWhere());
		 initValues.put(KEY_PHOTO_TITLE, op.getPhotoTitle());
		 initValues.put(KEY_PHOTO_VIEWS,0);
		 initValues.put(KEY_PHOTO_LIKES,0);
		 initValues.put(KEY_PHOTO_COMMENTS,0);
		 initValues.put(KEY_SHARE_FACEBOOK,op.getShareFacebook());
		 initValues.put(KEY_SHARE_TWITTER,op.getShareTwitter());
		
		 initValues.put(KEY_START_X,op.getStartX());
		 initValues.put(KEY_START_Y,op.getStartY());
		 initValues.put(KEY_START_SCALE,op.getStartScale());
		 initValues.put(KEY_WIDTH,op.getWidth());
		 initValues.put(KEY_HEIGHT,op.getHeight());
		 initValues.put(KEY_CAPTURED_AT,op.getCapturedAt());
		 initValues.put(KEY_CAPTURED_SOURCE,op.getCaptureSource());
		 initValues.put(KEY_SENSOR_TYPE,op.getSensorType());
		 initValues.put(KEY_DISTANCE_FROM_TOP,op.getDistanceFromTop());
		 
		 if(op.isLoop())
		 {
			 initValues.put(KEY_IS_LOOP, 1);
		 }
		 else
		 {
			 initValues.put(KEY_IS_LOOP, 0);
		 }
		 
		 initValues.put(KEY_INTERFACE_TYPE, op.getInterfaceType());
		 initValues.put(KEY_PLACE_EXTERNAL_ID, op.getPlaceExternalId());
		
		 return initValues;
    }
    
    /**
     * Returns rows of type panorama or photosphere, newest _id first. Only rows whose gallery file
     * exists on disk are kept; the others are skipped but stay in the table.
     */
    private ArrayList getPanoramas()
    {
		Cursor cursor = database.query(DATABASE_TABLE, columns, "type='panorama' OR type='photosphere'", 
					   null, null, null, "_id DESC");
		
    	ArrayList<OfflinePhoto> data = new ArrayList<>();

		if (cursor.moveToFirst())
        {        	
	        do 
	        {   		        	
	        	OfflinePhoto op = photoFromCursor(cursor);
	        	
	        	Logger.d("OfflinePhotosDbAdapter","getpanoramas " + op.getGuid() + " cursor id " + cursor.getString(cursor.getColumnIndex("_id")));
		        
        		//is that file there?
        		String path = op.getGalleryFilepath();
        		
        		// A photo without a gallery path is left out, the same as one whose file is gone.
        		if(path!=null)
        		{
	        		File file = new File(path);
	        		
	        		if(file.exists())
	        		{
	        			data.add(op);
	        		}
        		}
		        	
	        } while (cursor.moveToNext());    	 
        }
		
		cursor.close();
	
				
		return data;
    }
    
    /**
     * Writes only server-side fields to every row whose guid matches. Returns true even when no
     * row matched, since the count from update is not checked; false comes only from an exception.
     */
    public boolean updateEnvironment(Environment env, String guid)
    {
    	try{
		 ContentValues initValues = new ContentValues();
		 initValues.put(KEY_ENV_ID, env.getId());
		 initValues.put(KEY_IMAGE_URL, env.getImage_url());
		 initValues.put(KEY_PHOTO_WHERE, env.getPhoto_where());
		 initValues.put(KEY_PHOTO_TITLE, env.getName());
		 initValues.put(KEY_PHOTO_COMMENTS, env.getComments());
		 initValues.put(KEY_PHOTO_VIEWS, env.getViews());
		 initValues.put(KEY_PHOTO_LIKES, env.getLikes());

    	database.update(DATABASE_TABLE, initValues, KEY_GUID + " = ?", new String[] { guid });
        return true;
    	}catch(Exception e)
    	{
    		return false;
    	}
    }
    
    /**
     * Returns the new row id, 0 when a row with the same guid already exists, or -1 when SQLite
     * rejects the insert. AUTOINCREMENT ids start at 1, so 0 never matches a real row; inserting
     * the same guid twice gives an id and then 0.
     */
    public long insertPhoto(OfflinePhoto op) 
    {	
    	OfflinePhoto existingPhoto = findPhoto(KEY_GUID,op.getGuid());
    	
    	if(existingPhoto==null)
    	{
    		ContentValues initValues = toContentValues(op);
    		return database.insert(DATABASE_TABLE, null, initValues);
    	}
    	
    	return 0;
    }

    /**
     * Closing the helper closes its database; the adapter must be opened again before further
     * queries, as refresh does.
     */
    public void close() {
        helper.close();
    }
    
    /**
     * Removes every row but keeps the table; with AUTOINCREMENT, new rows continue from the
     * highest id ever used and do not start over at 1.
     */
    public void deleteAll()
    {
    	database.delete(DATABASE_TABLE, null, null);
    }
    
    /**
     * Returns true whether or not a row had this path; every row sharing the path is deleted.
     */
    public boolean deleteByFilepath(String filePath) {
    	try {
			database.delete(DATABASE_TABLE, KEY_FILEPATH + " = ?", new String[]{filePath});
			return true;	
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
    }
    
    /**
     * Newest rows first. The caller owns the returned cursor and must close it; null means open
     * has not run.
     */
    public Cursor queryAll() 
    {
    	if(database==null)
    		return null;
    	
        return database.query(DATABASE_TABLE, columns, null, null, null, null, "_id DESC");
	}
    

    /**
     * field is joined into the SQL as a column name, while value is bound as a parameter.
     */
    public OfflinePhoto findPhoto(String field, String value) 
    {
    	if(database==null)
    		return null;
    	
    	// value is bound as text; a null value matches the literal text "null"
    	Cursor cursor = database.query(true, DATABASE_TABLE, columns, field + "=?", 
				   new String[] { String.valueOf(value) }, null, null, null, null);
    	// When several rows match, only the first is returned; with no ordering given, which row
    	// comes first is not fixed.
    	if (cursor.moveToFirst())
        {
    		OfflinePhoto op = photoFromCursor(cursor);
    		cursor.close();
    		
    		return op;
        }
    	
    	cursor.close();
    	return null;
    }
    
    /**
     * The id is a long, so it is written straight into the selection text instead of being bound.
     */
    public OfflinePhoto findByEnvironmentId(long envId)
    {
    	Cursor cursor = database.query(true, DATABASE_TABLE, columns, KEY_ENV_ID + "=" + Long.toString(envId), 
				   null, null, null, null, null);
    	if (cursor.moveToFirst())
        {
    		OfflinePhoto op = photoFromCursor(cursor);
    		cursor.close();
    		
    		return op;
        }
    	
    	cursor.close();
    	return null;
    }

    /**
     * Newest rows first; the caller must close the cursor. String.valueOf turns a null type into
     * the text null, which only matches rows whose type is that word.
     */
    public Cursor queryByType(String type) 
    {
    	Cursor result = database.query(DATABASE_TABLE, columns, KEY_TYPE + "=?", 
				   new String[] { String.valueOf(type) }, null, null, "_id DESC");

        return result;
	}
	
	
	/**
	 * Gives an empty list, not null, when the adapter has not been opened, because queryAll then
	 * returns null.
	 */
	public ArrayList getAllPhotos()
	{
	    	ArrayList<OfflinePhoto> data = new ArrayList<>();
    		
    		Cursor cursor = queryAll();
    		
    		if(cursor==null)
    			return data;
	    	
	    	if (cursor.moveToFirst())
	        {
		        do 
		        {   		        	
		        	OfflinePhoto op = photoFromCursor(cursor);
		        
		        	data.add(op);
		        	
		        } while (cursor.moveToNext());    	 
	        }
	    	
	    	cursor.close();
	   
	    	return data;
	}
	
	/**
	 * The type panorama takes a separate path: it also returns photosphere rows and drops those
	 * whose file is missing. Every other type returns all matching rows without checking files.
	 */
	public ArrayList getPhotosByType(String type)
	{
    	ArrayList<OfflinePhoto> data = new ArrayList<>();
    			
    	if("panorama".equals(type))
    	{
    		return getPanoramas();
    	}
    	
		Cursor cursor = queryByType(type);

    	if (cursor.moveToFirst())
        {
	        do 
	        {   		        	
	        	OfflinePhoto op = photoFromCursor(cursor);
	        	
	        	Logger.d("OfflinePhotosDbAdapter","get all photo " + op.getGuid() + " cursor id " + cursor.getString(cursor.getColumnIndex("_id")));
		        	data.add(op);
	        	
	        } while (cursor.moveToNext());    	 
        }
    	
    	cursor.close();
    			
		return data;
	}
    
    /**
     * Each call creates a new helper. The first getWritableDatabase on a device is the point where
     * onCreate or onUpgrade runs, so a schema change can wipe rows here.
     */
    public OfflinePhotoDbAdapter open() 
    {
        helper = new OfflinePhotoDbHelper(context);
        database = helper.getWritableDatabase();
        
    	return this;
    }
    
    /**
     * Despite its name, this overload changes only the two upload flags, located by file path.
     */
    public boolean updatePhoto(OfflinePhoto op) { return updateUploadStatus(op); }

    /**
     * Rewrites the whole row through toContentValues, selecting rows where the column named by key
     * equals value.
     */
    public boolean updatePhoto(OfflinePhoto op, String key, String value) { return updatePhotoWhere(op, key, value); }

    public OfflinePhoto fetchPhoto(String field, String value) { return findPhoto(field, value); }

    /** Closes and opens the database again, after its folder moved. */
    public OfflinePhotoDbAdapter refresh() {
        close();
        return open();
    }

    /**
     * Matches on file path, so every row sharing the photo's path gets the same flags. Returns
     * true even when no row matched.
     */
    public boolean updateUploadStatus(OfflinePhoto op)
    {
    	try{
		 ContentValues initValues = new ContentValues();
		 initValues.put(KEY_IS_UPLOADED,op.getIsUploaded());
		 initValues.put(KEY_IS_UPLOADING_NEW,op.getIsUploadingNew());

    	database.update(DATABASE_TABLE, initValues, KEY_FILEPATH + " = ?", new String[] { op.getFilepath() });
        return true;
    	}catch(Exception e)
    	{
    		return false;
    	}
    }

	/**
	 * keyGuid is joined into the SQL as the column name and photoKeyguid is bound as its value.
	 * For example, passing KEY_GUID and the photo's guid rewrites every column of that guid's row
	 * from op.
	 */
	public boolean updatePhotoWhere(OfflinePhoto op, String keyGuid, String photoKeyguid) 
	{
		try{
			String where = keyGuid + " = ?";

			 ContentValues initValues = toContentValues(op);

	    	database.update(DATABASE_TABLE, initValues, where, new String[] { photoKeyguid });
	        return true;
	    	}catch(Exception e)
	    	{e.printStackTrace();
	    		return false;
	    	}
		
	}

    
}
