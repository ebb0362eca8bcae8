/*
 * Creates the table of rescuer responses received for an emergency signal, holding the rescuer's
 * name, age, phone, location link, coordinates and photo, plus receive and update times.
 */
package in.cdac.ners.psa.mobile.android.national.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import static in.cdac.ners.psa.mobile.android.national.domain.database.SQLConstants.*;

public class TableVictimInBox {
    public static final String NAME = "victim_inbox";

    public static void onCreate(SQLiteDatabase db) {
        // Only _id is keyed and no column carries a UNIQUE constraint, so the same response can be
        // stored more than once. The photo goes in a BLOB column, while the coordinates and both
        // times are INTEGER columns.
        db.execSQL(
                CREATE_TABLE + NAME + PARENTHESIS_OPEN + BaseColumns._ID + DATA_INT_PK +
                        "victim_inbox_id" + DATA_INTEGER +
                        "victim_inbox_signal_id" + DATA_INTEGER +
                        "victim_inbox_rescuer_name" + DATA_TEXT +
                        "victim_inbox_rescuer_age" + DATA_INTEGER +
                        "victim_inbox_rescuer_mobile_number" + DATA_TEXT +
                        "victim_inbox_rescuer_location_url" + DATA_TEXT +
                        "victim_inbox_received_time" + DATA_INTEGER +
                        "victim_inbox_rescuer_photo" + DATA_BLOB +
                        "victim_inbox_rescuer_latitude" + DATA_INTEGER +
                        "victim_inbox_rescuer_longitude" + DATA_INTEGER +
                        "victim_inbox_update_time" + DATA_INTEGER_END
        );
    }


    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
