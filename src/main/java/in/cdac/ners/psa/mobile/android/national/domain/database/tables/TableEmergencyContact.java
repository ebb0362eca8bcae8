/*
 * Creates the table of emergency contacts, each a name and a number, with the number kept unique.
 */
package in.cdac.ners.psa.mobile.android.national.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import static in.cdac.ners.psa.mobile.android.national.domain.database.SQLConstants.*;

public class TableEmergencyContact {
    public static final String NAME = "table_emergency_contact";

    /**
     * The number column is UNIQUE ON CONFLICT IGNORE, so inserting a number already stored keeps
     * the existing row and drops the new one without an error.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(
                CREATE_TABLE + NAME + PARENTHESIS_OPEN + BaseColumns._ID + DATA_INT_PK +
                        "emergency_contact_number" + DATA_INTEGER_CONFLICT_IGNORE +
                        "emergency_contact_name" + DATA_TEXT_END
        );
    }


    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
