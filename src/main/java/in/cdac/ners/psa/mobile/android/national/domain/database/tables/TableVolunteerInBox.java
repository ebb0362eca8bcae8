/*
 * Creates the table of emergency signals received by a volunteer, holding victim details,
 * location, the rescuer's status and receive and update times.
 */
package in.cdac.ners.psa.mobile.android.national.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import static in.cdac.ners.psa.mobile.android.national.domain.database.SQLConstants.*;

public class TableVolunteerInBox {
    public static final String NAME = "rescue_inbox";

    public static void onCreate(SQLiteDatabase db) {
        // rescue_inbox_signal_id is TEXT UNIQUE ON CONFLICT REPLACE, so a second insert for the
        // same signal replaces the earlier row. This leaves one row per signal, carrying the
        // newest data and a new _id. Coordinates here are stored as TEXT.
        db.execSQL(
                CREATE_TABLE + NAME + PARENTHESIS_OPEN + BaseColumns._ID + DATA_INT_PK +
                        "rescue_inbox_signal_id" + DATA_TEXT_CONFLICT_REPLACE +
                        "rescue_inbox_victim_name" + DATA_TEXT +
                        "rescue_inbox_victim_age" + DATA_INTEGER +
                        "rescue_inbox_victim_place" + DATA_TEXT +
                        "rescue_inbox_victim_latitude" + DATA_TEXT +
                        "rescue_inbox_victim_longitude" + DATA_TEXT +
                        "rescue_inbox_rescuer_status" + DATA_INTEGER +
                        "rescue_inbox_victim_gender" + DATA_TEXT +
                        "rescue_inbox_victim_location_url" + DATA_TEXT +
                        "rescue_inbox_received_time" + DATA_INTEGER +
                        "rescue_inbox_update_time" + DATA_INTEGER_END
        );
    }


    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
