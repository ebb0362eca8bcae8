/*
 * Serves five content URIs under one authority, each backed by the SQLite table of the same name
 * in app112.db, which is opened through AppSQLiteOpenHelper. Every insert, query, update and
 * delete follows the same path: the UriMatcher turns the URI into an integer code, getTableName
 * turns the code into a table name, and the caller's values, selection and sort order pass
 * straight to SQLiteDatabase. Each table path is written three times, in the Uri constants, the
 * matcher registrations and getTableName, and the three must stay in step.
 */
package in.cdac.ners.psa.mobile.android.national.domain.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class AppProvider extends ContentProvider {

    public static final String AUTHORITY = "com.app112.app.provider";
    public static final String URI_PREFIX = "content://" + AUTHORITY + "/";

    public static final Uri URI_USER = Uri.parse(URI_PREFIX + "table_user");
    public static final Uri URI_EMERGENCY = Uri.parse(URI_PREFIX + "table_configuration");
    public static final Uri URI_INBOX = Uri.parse(URI_PREFIX + "rescue_inbox");
    public static final Uri URI_VICTIM_INBOX = Uri.parse(URI_PREFIX + "victim_inbox");
    public static final Uri URI_EMERGENCY_CONTACT = Uri.parse(URI_PREFIX + "table_emergency_contact");

    /**
     * Codes returned by URI_MATCHER.match and read by getTableName; each must be distinct.
     */
    private static final int CONTENT_USERS = 100;
    private static final int CONTENT_EMERGENCY = 101;
    private static final int CONTENT_IN_BOX = 102;
    private static final int CONTENT_VICTIM_IN_BOX = 103;
    private static final int CONTENT_EMERGENCY_CONTACT = 104;

    /**
     * For a URI that was never registered, match returns NO_MATCH (-1), and getTableName maps that
     * to null.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "table_user", CONTENT_USERS);
        URI_MATCHER.addURI(AUTHORITY, "table_configuration", CONTENT_EMERGENCY);
        URI_MATCHER.addURI(AUTHORITY, "rescue_inbox", CONTENT_IN_BOX);
        URI_MATCHER.addURI(AUTHORITY, "victim_inbox", CONTENT_VICTIM_IN_BOX);
        URI_MATCHER.addURI(AUTHORITY, "table_emergency_contact", CONTENT_EMERGENCY_CONTACT);
    }

    private static final String DB_NAME = "app112.db";

    static class Version {
        static final int DB_VERSION_V_1_0 = 1;
    }

    /**
     * Passed to the open helper; raising it makes SQLiteOpenHelper call onUpgrade with the old and
     * new numbers the next time the database is opened.
     */
    private static final int DB_VERSION = Version.DB_VERSION_V_1_0;

    private AppSQLiteOpenHelper mSQLiteOpenHelper;

    @Override
    public boolean onCreate() {
        // Creating the helper does not open the file; it is created or opened on the first
        // getWritableDatabase call.
        mSQLiteOpenHelper = new AppSQLiteOpenHelper(getContext(), DB_NAME, null, DB_VERSION);
        return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        SQLiteDatabase sqLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
        long id = sqLiteDatabase.insert(getTableName(URI_MATCHER.match(uri)), null, contentValues);
        if (id != -1) {
            return ContentUris.withAppendedId(uri, id);
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase sqLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.query(getTableName(URI_MATCHER.match(uri)), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets the cursor be notified of changes to this URI; the step is skipped when the
        // provider has no context.
        if (getContext() != null)
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
        // Returns the number of rows changed; a null selection applies the values to every row of
        // the table.
        return sqLiteDatabase.update(getTableName(URI_MATCHER.match(uri)), contentValues, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
        // Returns the number of rows removed; a null selection deletes every row.
        return sqLiteDatabase.delete(getTableName(URI_MATCHER.match(uri)), selection, selectionArgs);
    }

    /**
     * Public and static so other code can turn a match code into a table name. Any code not
     * listed, NO_MATCH included, gives null.
     */
    public static String getTableName(int contentType) {
        switch (contentType) {
            case CONTENT_USERS:
                return "table_user";
            case CONTENT_EMERGENCY:
                return "table_configuration";
            case CONTENT_IN_BOX:
                return "rescue_inbox";
            case CONTENT_VICTIM_IN_BOX:
                return "victim_inbox";
            case CONTENT_EMERGENCY_CONTACT:
                return "table_emergency_contact";
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
