/*
 * Creates the SQLite table named by NAME, with an autoincrement key and six integer columns
 * describing one emergency request, built from SQLConstants fragments.
 */
package in.cdac.ners.psa.mobile.android.national.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import static in.cdac.ners.psa.mobile.android.national.domain.database.SQLConstants.*;

public class TableEmergency {
    public static final String NAME = "table_configuration";

    /**
     * IF NOT EXISTS means a repeat call on an existing table changes nothing. The string begins
     * "CREATE TABLE IF NOT EXISTS table_configuration(_id INTEGER PRIMARY KEY AUTOINCREMENT,
     * emergency_signal_id INTEGER, ...", and DATA_INTEGER_END on the last column closes it.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(
                CREATE_TABLE + NAME + PARENTHESIS_OPEN + BaseColumns._ID + DATA_INT_PK +
                        "emergency_signal_id" + DATA_INTEGER +
                        "emergency_raised_time" + DATA_INTEGER +
                        "emergency_rescuers_required" + DATA_INTEGER +
                        "emergency_random_number" + DATA_INTEGER +
                        "emergency_service_type_id" + DATA_INTEGER +
                        "emergency_request_status_id" + DATA_INTEGER_END
        );
    }


    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
