/*
 * Creates the table of user profiles, one row per citizen ID, holding personal details, location,
 * region codes and integer flags for rescuer, KYC and verification status.
 */
package in.cdac.ners.psa.mobile.android.national.domain.database.tables;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import static in.cdac.ners.psa.mobile.android.national.domain.database.SQLConstants.*;

public class TableUsers {
    public static final String NAME = "table_user";

    public static void onCreate(SQLiteDatabase db) {
        // citizen_id is UNIQUE ON CONFLICT REPLACE, so inserting a profile with an existing ID
        // deletes the old row and adds the new one, which gets a fresh _id. Latitude, longitude
        // and date of birth are stored as TEXT, so they compare as strings, not numbers.
        db.execSQL(
                CREATE_TABLE + NAME + PARENTHESIS_OPEN
                        + BaseColumns._ID + DATA_INT_PK
                        + "citizen_id" + DATA_TEXT_CONFLICT_REPLACE
                        + "citizen_person_name" + DATA_TEXT
                        + "citizen_mobile_number" + DATA_INTEGER
                        + "citizen_address" + DATA_TEXT
                        + "citizen_place" + DATA_TEXT
                        + "citizen_latitude" + DATA_TEXT
                        + "citizen_longitude" + DATA_TEXT
                        + "citizen_dateofbirth" + DATA_TEXT
                        + "citizen_state_code" + DATA_TEXT
                        + "citizen_gender" + DATA_TEXT
                        + "citizen_guardians" + DATA_TEXT
                        + "citizen_rescuer" + DATA_INTEGER
                        + "citizen_district_code" + DATA_TEXT
                        + "citizen_kyc_available" + DATA_INTEGER
                        + "citizen_verified_user" + DATA_INTEGER_END
        );
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
