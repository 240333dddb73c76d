/*
 * Stores diary notes and their images in two tables of the app's SQLite file, and reads tables
 * from a second database opened through a separate helper. Each data method on the local file
 * calls open() first and runs one statement; most call close() before returning, so no connection
 * is held between calls. Table and column names arrive as strings and are concatenated into the
 * SQL, while row values go through ContentValues or bound "?" arguments. The import side has its
 * own connection field, and openImportDB() must run before isTableExists() can report true.
 */
package com.torvavel.note.diary.darlocaldatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Wraps two SQLite files: MyNotes.db, which each data method opens itself, and an imported file
 * opened through openImportDB(). The methods on MyNotes.db are synchronized: the list's load tasks
 * and the UI thread share one instance, and a call must not close the connection another is using.
 */
public class darNotesData {

	public static final String APP_FOLDER = "MyNotesDairy";
	public static final String COPIED_DATABASE_NAME = "MyNotesDairy.db";
	/**
	 * File name the import helper passes to SQLiteOpenHelper, so openImportDB() opens this name in
	 * the app's database directory.
	 */
	public static final String IMPORTED_DATABASE_NAME = "ImportedMyNotesDairy.db";

    public static final String DATABASE_NAME = "MyNotes.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade the next time an existing file is opened.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final String KEY_IMAGE_ID = "image_id";
	public static final String KEY_IMAGE = "notes_image";

	/**
	 * Column shared by both tables; in image_Master it references notes_Master, so removing a note
	 * also removes its images while foreign keys are on, which open() enables.
	 */
	public static final String KEY_NOTES_ID = "notes_id";
	public static final String KEY_NOTES_MONTH = "notes_month";
	public static final String KEY_NOTES_WEEK = "notes_week";
	public static final String KEY_NOTES_YEAR = "notes_year";
	public static final String KEY_NOTES_TITLE = "notes_title";
	public static final String KEY_NOTES_DESCRIPTION = "notes_description";
	public static final String KEY_NOTES_CREATED_DATE = "notes_created_date";
	public static final String KEY_NOTES_UPDATED_DATE = "notes_updated_date";

	public static final String NOTES_MASTER = "notes_Master";
	public static final String IMAGE_MASTER = "image_Master";

	/**
	 * Replaced on every open(); close() only closes whichever connection is stored here at that
	 * moment.
	 */
	private SQLiteDatabase sqLiteDb;
	private final Context context;
	/**
	 * Stays empty unless the two-argument constructor is used.
	 */
	private String importDBFilePath = "";

	private SQLiteDatabase import_sqLiteDb;

    /**
     * Because of ON CONFLICT REPLACE, inserting a row whose notes_id already exists deletes the
     * old row and stores the new one instead of failing, so insertData also works as an overwrite.
     */
    private static final String CREATE_TABLE_NOTES_MASTER = "CREATE TABLE IF NOT EXISTS "+NOTES_MASTER+" ("
            + KEY_NOTES_ID + " TEXT PRIMARY KEY NOT NULL, "
            + KEY_NOTES_WEEK + " TEXT, "
            + KEY_NOTES_MONTH + " TEXT, "
            + KEY_NOTES_YEAR + " TEXT, "
            + KEY_NOTES_TITLE + " TEXT, "
            + KEY_NOTES_DESCRIPTION + " TEXT, "
            + KEY_NOTES_CREATED_DATE + " DATE, "
            + KEY_NOTES_UPDATED_DATE + " DATE,"
            + " UNIQUE(" + KEY_NOTES_ID + ") ON CONFLICT REPLACE);";

    private static final String CREATE_TABLE_IMAGE_MASTER = "CREATE TABLE IF NOT EXISTS "+IMAGE_MASTER+" ("
			+ KEY_IMAGE_ID + " TEXT PRIMARY KEY NOT NULL, "
			+ KEY_NOTES_ID + " TEXT REFERENCES "+ NOTES_MASTER +"("+ KEY_NOTES_ID
			+ ") ON DELETE CASCADE, "
			+ KEY_IMAGE + " BLOB,"
            + " UNIQUE(" + KEY_IMAGE_ID + ") ON CONFLICT REPLACE);";

    public darNotesData(final Context context) {
        this.context = context;
    }

	public darNotesData(final Context context, String importDB)
    {
		this.context = context;
		importDBFilePath = importDB;
    }

	public class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper (final Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate (final SQLiteDatabase db) {
			// Runs only when SQLiteOpenHelper finds no schema version in the file; the IF NOT
			// EXISTS clauses also let resetDatabase reuse these strings.
			db.execSQL(CREATE_TABLE_NOTES_MASTER);
			db.execSQL(CREATE_TABLE_IMAGE_MASTER);
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
			db.execSQL("DROP table IF EXISTS "+ DATABASE_NAME);
			onCreate(db);
		}
    }

	/**
	 * Its callbacks are empty, so this helper never creates or changes tables; whatever the file
	 * holds is read as it is.
	 */
	public class ImportDatabaseHelper extends SQLiteOpenHelper {

		Context myContext;
		String dbPath = "";

		public ImportDatabaseHelper (final Context mcontext, String path) {
			super(mcontext, IMPORTED_DATABASE_NAME, null, DATABASE_VERSION);

			myContext = mcontext;
			dbPath = path;

			try {
				new File(dbPath).exists();
			} catch(SQLiteException e) {
				System.out.println("Database doesn't exist");
			}
		}

		@Override
		public void onCreate (SQLiteDatabase db) { }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
    }

	public synchronized darNotesData open() {
         // A new helper per call means each open() produces a new connection object and overwrites
         // sqLiteDb without closing the previous one, so every open() needs a matching close().
         DatabaseHelper dhandler = new DatabaseHelper(context);

		 sqLiteDb = dhandler.getWritableDatabase();
		 sqLiteDb = dhandler.getReadableDatabase();

		 // The foreign_keys setting lasts only for one connection, so it has to be applied again
		 // after every open.
		 if(!sqLiteDb.isReadOnly()) {
           sqLiteDb.execSQL( "PRAGMA foreign_keys = ON;" );
		 }

		 return this;
	}

	public darNotesData openImportDB() {
		ImportDatabaseHelper importdhandler = new ImportDatabaseHelper(context, importDBFilePath);

		import_sqLiteDb = importdhandler.getWritableDatabase();
		import_sqLiteDb = importdhandler.getReadableDatabase();

		if(!import_sqLiteDb.isReadOnly()) {
			import_sqLiteDb.execSQL( "PRAGMA foreign_keys = ON;" );
		}

		return this;
	}

	/**
	 * The null and isOpen checks make repeated calls, or a call before any open(), do nothing.
	 */
	public synchronized void close() {
		if (sqLiteDb!=null && sqLiteDb.isOpen()) {
			sqLiteDb.close();
		}
	}

	public void closeImportDB() {
		if (import_sqLiteDb!=null && import_sqLiteDb.isOpen()) {
			import_sqLiteDb.close();
		}
	}

    /**
     * Deletes every note and image: both tables are dropped and recreated empty on the same
     * connection.
     */
    public synchronized void resetDatabase () {
         open();
		 sqLiteDb.execSQL("DROP TABLE IF EXISTS "+ NOTES_MASTER);
		 sqLiteDb.execSQL("DROP TABLE IF EXISTS "+ IMAGE_MASTER);

         sqLiteDb.execSQL(CREATE_TABLE_NOTES_MASTER);
		 sqLiteDb.execSQL(CREATE_TABLE_IMAGE_MASTER);

         sqLiteDb.close();
    }

    /**
     * insert() reports failure through its return value, which is not passed on; the caller
     * receives true whenever no exception is thrown.
     */
    public synchronized boolean insertData(String table, ContentValues cv) {
        open();
        sqLiteDb.insert(table, null, cv);
        close();
        return true;
    }

    /**
     * Each "?" in where_str is filled from where_arg in order, e.g. "notes_id = ?" with {"n1"}
     * updates only row n1; a null where_str updates every row.
     */
    public synchronized boolean updateRowData(String table, ContentValues args, String where_str, String[] where_arg) {
            open();
            sqLiteDb.update(table, args, where_str, where_arg);
			close();
         	return true;
    }

    /**
     * With foreign keys on, deleting a notes_Master row also removes the image_Master rows that
     * carry its notes_id.
     */
    public synchronized boolean deleteRowData(String table, String where_str, String[] where_arg)
    {
            open();
		    sqLiteDb.delete(table, where_str, where_arg);
		    close();
		    return true;
    }

    /**
     * INSERT OR REPLACE; for these two tables it matches insertData, since both already replace on
     * a duplicate key.
     */
    public synchronized boolean replaceData(String table, ContentValues cv)
    {
		   open();
           sqLiteDb.replace(table, null, cv);
           close();

           return true;

    }

    /**
     * Reads every row of imp_table from the imported connection; a table missing from that file
     * makes rawQuery throw, which isTableExists() can rule out beforehand.
     */
    public Cursor importNotestData(String imp_table) {

		openImportDB();

        String selectQuery = "SELECT * FROM "+imp_table;
        Cursor cursor = import_sqLiteDb.rawQuery(selectQuery, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }

        close();
        return cursor;
	}

	public synchronized Cursor getGraphSyncCount(String table) {
			open();

			String selectQuery = "";

			Cursor cursor = sqLiteDb.rawQuery(selectQuery, null);

			if(cursor!=null) {
				cursor.moveToFirst();
			}

			close();
			return cursor;

	}

	/**
	 * Rows whose serverIdName column equals objectId, newest first; e.g. secondSortByColumn
	 * "notes_updated_date" puts the last edited note at position 0.
	 */
	public synchronized Cursor getNotesRowData(String table, String serverIdName, String objectId, String secondSortByColumn) {
		open();

		String selectQuery = "SELECT * FROM "+table+" WHERE "+serverIdName+" = ? ORDER BY "+ secondSortByColumn + " DESC";

		Cursor cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(objectId)});

	    // The empty while loop steps past the last row, so the cursor is returned positioned after
	    // the end and the caller must move it before reading.
	    if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
			while (cursor.moveToNext());
	    }
		close();
		return cursor;
	}

	public synchronized Cursor getRowData(String table, String serverIdName, String objectId) {
		open();
		String selectQuery = "SELECT * FROM "+table+" WHERE "+serverIdName+" = ?";
		
		Cursor cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(objectId)});

		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			while (cursor.moveToNext());
		}
		close();
		return cursor;
	}

	/**
	 * Returns the blob of the last matching row, or null when no row matches. image_id is unique,
	 * so image_Master yields at most one row. The cursor and the connection are closed.
	 */
	public synchronized byte[] getNotesImage(String table, String objectId)
    {
        open();

		// Only the table name is a parameter; the column names are fixed, so the table must have
		// notes_image and image_id, as image_Master does.
		final String selectQuery = "SELECT notes_image FROM "+ table +" WHERE image_id=?";
        Cursor cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(objectId)});
        byte[] imgByte = null;  
		
		if (cursor != null && cursor.getCount()>0) {
            cursor.moveToFirst();
			// Each pass overwrites imgByte, so with several matches the last row's blob is
			// returned.
			do {
                imgByte = cursor.getBlob(0);
            } while (cursor.moveToNext());
        }
		if (cursor != null) {
			cursor.close();
		}
		close();
		return imgByte;
    }

    public synchronized Cursor getNotesData(String table, String objectIdName, String objectId) {
        open();
        String selectQuery = "SELECT * FROM "+table+" WHERE "+objectIdName+" = ?";
        
        Cursor cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(objectId)});

		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
            while (cursor.moveToNext());
        }

        // Unlike its neighbours this method does not call close(), so the connection stays open
        // until the next close().
        return cursor;
    }

	public synchronized Cursor getNotesSortData(String table, String sortByColumn, String ascORdesc) {
		open();
		// ascORdesc is appended as is and must be "ASC" or "DESC"; e.g. ("notes_Master",
		// "notes_created_date", "DESC") lists the newest note first.
		String selectQuery = "SELECT * FROM "+table +" ORDER BY "+ sortByColumn +" "+ ascORdesc;

		Cursor cursor = sqLiteDb.rawQuery(selectQuery, null);

		if (cursor != null) {
			// On an empty table moveToFirst() returns false and the cursor holds no row.
			cursor.moveToFirst();
		}

		close();
		return cursor;
	}

	public synchronized Cursor getNotesGroupBySortData(String table, String groupByColumn, String sortByColumn, String ascORdesc) {
		open();
		// SQLite returns one row per distinct groupByColumn value, with the other columns taken
		// from one row of that group; grouping by notes_month gives one row per month.
		String selectQuery = "SELECT * FROM "+table +" GROUP BY "+ groupByColumn +" ORDER BY " +sortByColumn+" "+ascORdesc;

		Cursor cursor = sqLiteDb.rawQuery(selectQuery, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		close();
		return cursor;
	}

	public synchronized Cursor getGraphData(String table, String whereColName, boolean conditionTrue) {
		open();
		String selectQuery = null;

		Cursor cursor = sqLiteDb.rawQuery(selectQuery, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		close();
		return cursor;
	}

	public synchronized Cursor getEventData(String table, String whereColName, String whereColValue, boolean conditionTrue) {
		open();

		String selectQuery = null;
		String[] selectionArgs = null;

		// The filtered form binds whereColValue to its single "?"; the unfiltered form has no
		// placeholder, so selectionArgs stays null.
		if(conditionTrue == true) {
              selectQuery = "SELECT event_id, graph_id, event_title, objectId, event_date, event_created_date, isGrayed, isDeleted FROM "+table+" WHERE "+whereColName+" = ?";
              selectionArgs = new String[]{String.valueOf(whereColValue)};
		} else {
              // The table must contain all eight listed event columns, or rawQuery throws.
              selectQuery = "SELECT event_id, graph_id, event_title, objectId, event_date, event_created_date, isGrayed, isDeleted FROM "+table;
		}

		Cursor cursor = sqLiteDb.rawQuery(selectQuery, selectionArgs);

		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			while (cursor.moveToNext());
		}
		return cursor;
	}

	public synchronized Cursor getEventSortRowData(String table, String whereColName, String whereColValue, String sortByColumnName, String ascORdesc) {
		open();
		String selectQuery = "";

		Cursor cursor = sqLiteDb.rawQuery(selectQuery, null);

		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();
			while (cursor.moveToNext());
		}
		close();
		return cursor;
	}

	public synchronized Cursor getDataCount(String table, String whereCol, String whereValue) {

		Cursor cursor = null;

		// Any exception from opening or querying is printed and swallowed; if rawQuery throws, the
		// method returns null.
		try
		{
			open();
			String selectQuery = "SELECT * FROM "+table+" WHERE "+whereCol+" = ?";
			cursor = sqLiteDb.rawQuery(selectQuery, new String[]{String.valueOf(whereValue)});

			if (cursor != null && cursor.getCount()>0) {
				cursor.moveToFirst();
				while (cursor.moveToNext());
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		close();
		return cursor;
		
	}

	/**
	 * Checks only the imported connection and returns false when it was never opened or is closed,
	 * so openImportDB() has to come first.
	 */
	public boolean isTableExists(String tableName) {
		SQLiteDatabase database = import_sqLiteDb;

		if (tableName == null || database == null || !database.isOpen()) {
			return false;
		}

		// The table name is a bound argument here, so it is matched as a value against
		// sqlite_master.name.
		Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});

		if (!cursor.moveToFirst()) {
			cursor.close();
			return false;
		}

		int count = cursor.getInt(0);
		cursor.close();
		return count > 0;
	}

	public synchronized Cursor getUniqueKeyId(String columnTable ,String uniquerowid) {
		open();
		// Returns the single named column for every row, e.g. every notes_id, with the cursor left
		// past the last row.
		String selectQuery = "SELECT "+uniquerowid+" FROM "+columnTable;
		Cursor cursor = sqLiteDb.rawQuery(selectQuery, null);

		if (cursor != null && cursor.getCount()>0) {
			cursor.moveToFirst();									
			while (cursor.moveToNext());
		}
		close();
		return cursor;
	}

    public synchronized int getNotesCount() {

        open();

        String countQuery = "SELECT  * FROM " + NOTES_MASTER;

        // Counts by loading all rows of notes_Master and reading the cursor's row count; the
        // cursor is closed before the connection.
        Cursor cursor = sqLiteDb.rawQuery(countQuery, null);
        int count = cursor.getCount();

        cursor.close();
        sqLiteDb.close();

        return count;
    }
}
