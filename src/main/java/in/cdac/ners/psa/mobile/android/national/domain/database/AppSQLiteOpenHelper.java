/*
 * Opens the provider's database and hands all schema work to five table classes, passing each the
 * same SQLiteDatabase. onCreate runs when the database file does not exist yet and calls every
 * table's onCreate. onUpgrade passes the old and new versions to every table's onUpgrade in the
 * same fixed order, so each table decides for itself what a version change means.
 */
package in.cdac.ners.psa.mobile.android.national.domain.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.cdac.ners.psa.mobile.android.national.domain.database.tables.TableEmergency;
import in.cdac.ners.psa.mobile.android.national.domain.database.tables.TableEmergencyContact;
import in.cdac.ners.psa.mobile.android.national.domain.database.tables.TableUsers;
import in.cdac.ners.psa.mobile.android.national.domain.database.tables.TableVictimInBox;
import in.cdac.ners.psa.mobile.android.national.domain.database.tables.TableVolunteerInBox;

public class AppSQLiteOpenHelper extends SQLiteOpenHelper {

    /**
     * Package-private, so it can only be built from this package, as AppProvider does.
     */
    AppSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        TableUsers.onCreate(sqLiteDatabase);
        TableEmergency.onCreate(sqLiteDatabase);
        TableVolunteerInBox.onCreate(sqLiteDatabase);
        TableVictimInBox.onCreate(sqLiteDatabase);
        TableEmergencyContact.onCreate(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        TableUsers.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableEmergency.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableVolunteerInBox.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableVictimInBox.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
        TableEmergencyContact.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }
}
