package com.landetia.freestufftimes.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper {


	//The Android's default system path of your application database.
	public static String DB_PATH = "";
	public static String  DB_NAME = "FREE_STUFF.sqlite";



	public static String TABLE_NAME = "STUFF_TABLE";
	
	public static String STUFF_ID= "stuff_id";
	
	public static String STUFF_IS_READ = "stuff_isread";


	public static  String apostrophe = "'";
    public static  String sep = ",";

	private final Context myContext;

	public static SQLiteDatabase _database;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 */

	public DataBaseHelper(Context context) {

		// Version 2, but onCreate and onUpgrade do nothing, so tables come only from the copied
		// asset file.
		super(context, DB_NAME, null, 2);
		// DB_PATH is static and set only here, so openDataBase needs a helper built first; until
		// then the path is empty.
		DB_PATH =  context.getApplicationInfo().dataDir + "/databases/";
		this.myContext = context;
		

	}

	/**
	 * Shares one static connection and reopens it when it is missing or closed.
	 */
	public static SQLiteDatabase openDataBase() throws SQLException {
		if (_database == null) {
			_database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		} else if (!_database.isOpen()){
			_database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		
		return _database;
	}
	
	public static void closeDataBase() {
		if (_database != null) {
			_database.close();
		}
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// Copies the asset only when opening the existing file fails; any file that opens is kept
		// as it is.
		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method an empty database will be created into the
			// default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			try {
				copyDataBase();

			} catch (IOException e) {

				Log.e(DataBaseHelper.class.getSimpleName(), "ERROR: ", e);
				// A copy failure is raised as an Error, not the declared IOException.
				throw new Error("Error copying database");

			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null;
	}
	
	

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	public void copyDataBase() throws IOException {

		// create folder and db, closed before the copy overwrites its file
		myContext.openOrCreateDatabase(DB_PATH + DB_NAME,
                Context.MODE_PRIVATE, null).close();

        //This opens a stream to get the assets database inside the APK

        InputStream myInput;
        try {
            // Looks up the asset by full path first, then falls back to the bare file name.
            myInput = myContext.getAssets().open(DB_PATH + DB_NAME);
        }catch (FileNotFoundException e){
            myInput = myContext.getAssets().open(DB_NAME);
        }
        // Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		OutputStream myOutput = null;
		try {
			// Open the empty db as the output stream
			myOutput = new FileOutputStream(outFileName);

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[2048];
			int length;
			// Copies in 2048-byte chunks until read reports end of stream.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);

			}

			myOutput.flush();
		} finally {
			// Close the streams, also when a read or write fails
			if (myOutput != null) {
				myOutput.close();
			}
			myInput.close();
		}

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * Deletes depth first and stops with false at the first entry that cannot be removed, leaving
	 * the rest in place.
	 */
	public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // The directory is now empty so delete it
        return dir.delete();
    }

}
