/*
 * Parses comma-, semicolon- and colon-delimited push message text and acts on four kinds. SHOUT
 * alerts are stored in the rescue inbox, sound an alarm and open the alert screen. KYC notices
 * update the local citizen record and send a local broadcast. VINFO ACCEPT notices are stored in
 * the victim inbox and shown when they match the current signal, and SAFE notices mark a rescue
 * complete and show a safe screen. handleMessage chooses the parser by prefix and reports whether
 * the text was one of these kinds, so the caller can fall back to a plain notification. Each
 * parser checks token counts before indexing, skips shapes it does not expect and checks local
 * state first so repeats are ignored; number parse failures propagate to handleMessage, which logs
 * them.
 */
package in.cdac.ners.psa.mobile.android.national.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.enumerations.TransparentAlertActivityTypes;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.ShoutAlertActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.TransparentAlertActivity;
import in.cdac.ners.psa.mobile.android.national.modules.model.RescueInbox;
import in.cdac.ners.psa.mobile.android.national.modules.model.VictimInbox;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class MessageTypeHandler {
    private static final String TAG = MessageTypeHandler.class.getSimpleName();
    /**
     * Both texts must equal the trimmed second ';' field exactly, case included; any other text
     * leaves the citizen record unchanged.
     */
    private static final String KYC_UPLOADED_SUCCESS = "KYC information uploaded successfully";
    private static final String KYC_VERIFIED_SUCCESS = "Your KYC verification is completed";

    /**
     * handleMessage, check message type for SHOUT, KYC, VINFO and SAFE events and take appropriate action
     *
     * @param context   context
     * @param msgString msgString
     * @return true, if message handled else false
     */
    public static boolean handleMessage(Context context, String msgString) {
        boolean isHandled = true;
        // The shortest prefix, "KYC,", is four characters, so anything shorter cannot match and is
        // reported as unhandled.
        if (!TextUtils.isEmpty(msgString) && msgString.length() >= 4) {
            // isHandled stays true when parsing fails, so a malformed known message counts as
            // handled and is not shown as a plain notification. Only NumberFormatException is
            // caught here; other exceptions reach the caller.
            try {
                if (msgString.startsWith("SHOUT,")) {
                    receivedAlertMessage(context, msgString);
                } else if (msgString.startsWith("KYC,")) {
                    kycUploadSuccess(context, msgString);
                } else if (msgString.startsWith("VINFO,")) {
                    acceptedMessage(context, msgString);
                } else if (msgString.startsWith("SAFE,")) {
                    receivedSafeMessage(context, msgString);
                } else {
                    // An unknown prefix returns false so the caller shows the text as an ordinary
                    // notification.
                    isHandled = false;
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "unable to parse message values", e);
            }
        } else {
            isHandled = false;
        }
        return isHandled;
    }

    /*
          message : - KYC,507;KYC information uploaded successfully
        * */
    private static void kycUploadSuccess(Context context, String msgString) {
        // Without a locally stored citizen there is no record to update, so the message is
        // dropped.
        CitizenInfo citizenInfo = DBUtils.getCitizen(context);
        if (citizenInfo == null)
            return;

        // For "KYC,507;KYC information uploaded successfully" the split gives two fields, and
        // field 1, once trimmed, equals KYC_UPLOADED_SUCCESS.
        String[] tokens = msgString.split(";");
        if (tokens.length > 1) {
            //  should be 'KYC information uploaded successfully' or 'Your KYC verification is completed'
            tokens[1] = tokens[1].trim();
            //check for 'KYC information uploaded successfully'
            if ((tokens[1].equals(KYC_UPLOADED_SUCCESS))
            ) {
                // The database update and broadcast happen only the first time; once the flag is
                // set, repeated notices do nothing.
                if (!citizenInfo.isKycAvailable()) {
                    DBUtils.updateKYCUploadedCitizen(context);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent("in.cdac.ners.psa.mobile.android.national.KYC_UPLOADED"));
                }

            } else if (tokens[1].equals(KYC_VERIFIED_SUCCESS)) {
                if (!citizenInfo.isVerifiedUser()) {
                    DBUtils.updateKYCVerifiedCitizen(context);
                    // Verification sends the same KYC_UPLOADED action as the upload branch, so
                    // listeners cannot tell the two apart by action alone.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent("in.cdac.ners.psa.mobile.android.national.KYC_UPLOADED"));
                }

            }
        }


    }

    /**
     * Process ACCEPT Event received from SoS
     *
     * @param context   context
     * @param msgString msgString
     */
    private static void acceptedMessage(Context context, String msgString) {
        // Expects at least five ':' fields: field 0 is a three-part header such as
        // "VINFO,55,ACCEPT", field 1 holds the volunteer name and age, field 2 the contact number
        // and field 4 the map link.
        String[] tokens = msgString.split(":");
        // check if valid token is present or not
        if (tokens.length > 4) {
            String[] headerTokens = tokens[0].split(",");
            // check for correct header token length
            if (headerTokens.length == 3) {
                //check for correct header token value
                if (headerTokens[2].equals("ACCEPT")) {
                    String mobileNumber = "";
                    String name = "";
                    String age = "";
                    String[] nameTokens = tokens[1].split(",");
                    // check for correct volunteer details
                    if (nameTokens.length > 1) {
                        // For field 1 "...olunteer Name(25),x" this yields "Name(25)", then "Name"
                        // and "25)" around '(', and finally age "25" before ')'; any mismatch
                        // leaves name and age empty.
                        String[] nameAge = nameTokens[0].split("olunteer ");
                        if (nameAge.length > 1) {
                            String[] nameAgePair = nameAge[1].split("\\(");
                            // check if age is present
                            if (nameAgePair.length > 1) {
                                name = nameAgePair[0];
                                name = name.trim();
                                String[] ageTokens = nameAgePair[1].split("\\)");
                                if (ageTokens.length > 0) {
                                    age = ageTokens[0];
                                }
                            }
                        }
                    }

                    String[] contactTokens = tokens[2].split(",");
                    // check for contact number
                    if (contactTokens.length > 1) {
                        // The number is the text before the first comma of field 2; without a
                        // comma it stays empty.
                        mobileNumber = contactTokens[0];
                    }
                    // Splitting on ':' removed the colon after the link's scheme, so "http:" is
                    // put back in front of field 4; text after any further colon is not included.
                    String mapLink = "http:" + tokens[4];

                    double lat = 0.0;
                    double lon = 0.0;
                    // Coordinates are read as "lat,lon" from the text between the first and second
                    // '='; if that is missing or not numeric, lat and lon stay 0.0 and processing
                    // continues, because this parse failure is caught locally.
                    String[] urlTokens = tokens[4].split("=");
                    // check for latitude and longitude
                    if (urlTokens.length > 1) {
                        String[] coordinates = urlTokens[1].split(",");
                        // check for latitude and longitude values
                        try {
                            if (coordinates.length == 2) {
                                lat = Double.parseDouble(coordinates[0]);
                                lon = Double.parseDouble(coordinates[1]);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // don't save duplicate entry
                    VictimInbox model = DBUtils.getVictimInboxMessage(context, Long.parseLong(headerTokens[1]), mobileNumber);
                    // The pair of signal id and mobile number is the duplicate key, so the same
                    // volunteer accepting the same signal twice is recorded once.
                    if (model != null) {
                        Log.i(TAG, "for a given signal id " + headerTokens[1] + " mobile number " + mobileNumber + " entry already exist");
                        return;
                    }

                    // insert into database and display
                    VictimInbox victimInbox = new VictimInbox();
                    // As at the lookup above, a non-numeric id or an empty age makes parseLong or
                    // parseInt throw NumberFormatException, which handleMessage catches, so
                    // nothing is stored or shown.
                    victimInbox.setSignalId(Long.parseLong(headerTokens[1]));
                    victimInbox.setRescuerName(name);
                    victimInbox.setRescuerAge(Integer.parseInt(age));
                    victimInbox.setRescuerMobileNumber(mobileNumber);
                    victimInbox.setReceivedTime(System.currentTimeMillis());
                    victimInbox.setRescuerLatitude(lat);
                    victimInbox.setRescuerLongitude(lon);
                    victimInbox.setRescuerLocationUrl(mapLink);

                    // The signal id is compared with current_signal_id (default -1); an acceptance
                    // for any other signal returns here without being saved.
                    long currentRescuerSignalId = PreferencesManager.getLong(context, "current_signal_id", -1);
                    // display only if latest event
                    if (victimInbox.getSignalId() != currentRescuerSignalId) {
                        return;
                    }

                    DBUtils.insertIntoVictimInbox(context, victimInbox);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the caller passes an application
                    // context, not an activity.
                    Intent intent = new Intent(context, TransparentAlertActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("alert_value", TransparentAlertActivityTypes.VOLUNTEER_ACCEPTED.getValue());
                    // The name extra joins name and age as "Name(25)".
                    intent.putExtra("name", name + "(" + age + ")");
                    intent.putExtra("contact_no", mobileNumber);
                    intent.putExtra("map_url", mapLink);
                    intent.putExtra("current_event", true);
                    context.startActivity(intent);
                }
            }
        }
    }


    /**
     * Handles "SAFE,<signal id>;<report>", where the first word of the report carries the victim
     * id after '-'. For example "SAFE,123;AB-45 text" gives signal 123 and victim id "45". A
     * signal already marked safe is ignored; otherwise the rescue record is stamped complete with
     * the current time and the safe alert is opened.
     */
    private static void receivedSafeMessage(Context context, String msgString) {

        String[] tokens = msgString.split(";");
        if (tokens.length > 1) {
            String[] headerTokens = tokens[0].split(",");
            if (headerTokens.length > 1) {
                long signalId = Long.parseLong(headerTokens[1]);
                if (DBUtils.isSignalIdSafe(context, signalId)) {
                    Log.i(TAG, "given signal id " + signalId + " already safe");
                    return;
                }
                // The report must have at least two whitespace-separated words; a one-word report
                // skips the update entirely.
                String[] reportTokens = tokens[1].split("\\s+");
                if (reportTokens.length > 1) {

                    String[] victimIdTokens = reportTokens[0].split("-");
                    if (victimIdTokens.length > 1) {
                        DBUtils.updateRescueMessageAsCompleted(context, signalId, System.currentTimeMillis());
                        context.startActivity(TransparentAlertActivity.getSafeIntent(context, victimIdTokens[1]));

                    }
                }

            }
        }

    }

    /**
     * Process SHOUT Event received from SoS
     *
     * @param context   context
     * @param msgString msgString
     */
    private static void receivedAlertMessage(Context context, String msgString) {
        // Alerts are accepted only while the volunteer switch preference is non-zero and the
        // stored citizen is a verified rescuer; the citizen is read first but checked only after
        // the switch.
        CitizenInfo citizenInfo = DBUtils.getCitizen(context);
        // verify if volunteer is switched on or not

        if (PreferencesManager.getInt(context, "is_volunteer_on", 0) == 0) {
            return;
        }

        //  if citizen details not available in local db or citizen is not a verified rescuer
        if (citizenInfo == null || !citizenInfo.isRescuer() || !citizenInfo.isVerifiedUser()) {
            return;
        }

        String[] tokens = msgString.split(";");

        // A SHOUT needs exactly four ';' fields, for example
        // "SHOUT,77;X-Name(30,F);...n:<link>?q=12.9,77.5;Place:Town"; any other count is dropped.
        if (tokens.length != 4) {
            return;
        }

        {
            //  create RescueInbox
            RescueInbox rescueInbox = new RescueInbox();

            String[] headerTokens = tokens[0].split(",");

            if (headerTokens.length == 2) {
                // A repeated signal id returns before further parsing or the alarm, so each SHOUT
                // rings once.
                long signalId = Long.parseLong(headerTokens[1]);
                rescueInbox.setSignalId(signalId);
                // don't save duplicate entries
                if (DBUtils.isSignalIdInRescueInbox(context, signalId)) {
                    Log.i(TAG, "given signal id " + signalId + " already found");
                    return;
                }
                String[] victimTokens = tokens[1].split("-");
                // check for victim details
                if (victimTokens.length == 2) {
                    // Tracing "X-Name(30,F)": '-' gives "Name(30,F)", '(' gives "Name" and
                    // "30,F)", ')' gives "30,F", and ',' gives age 30 and gender "F"; a
                    // non-numeric age throws, and the alert is not stored.
                    String[] victimDetails = victimTokens[1].split("\\(");
                    if (victimDetails.length == 2) {
                        rescueInbox.setVictimName(victimDetails[0]);
                        String[] ageGenderTokens = victimDetails[1].split("\\)");
                        if (ageGenderTokens.length > 0) {
                            String[] ageAndGender = ageGenderTokens[0].split(",");
                            if (ageAndGender.length == 2) {
                                rescueInbox.setVictimAge(Integer.parseInt(ageAndGender[0]));
                                rescueInbox.setVictimGender(ageAndGender[1]);
                            }
                        }
                    }
                }
                // The link is kept only when splitting on "n:" gives exactly two parts; latitude
                // and longitude then come from the "lat,lon" after "q=".
                String[] locationTokens = tokens[2].split("n:");
                // check for correct map location link
                if (locationTokens.length == 2) {
                    rescueInbox.setVictimLocationUrl(locationTokens[1]);
                    String[] urlTokens = locationTokens[1].split("q=");
                    if (urlTokens.length == 2) {
                        String[] coordinates = urlTokens[1].split(",");
                        if (coordinates.length == 2) {
                            rescueInbox.setVictimLatitude(Double.parseDouble(coordinates[0]));
                            rescueInbox.setVictimLongitude(Double.parseDouble(coordinates[1]));
                        }
                    }
                }
                // The place is the text after the ':' in field 3; a missing name, age, location or
                // place leaves that value unset rather than rejecting the alert.
                String[] placeTokens = tokens[3].split(":");
                // extract victim place
                if (placeTokens.length == 2) {
                    rescueInbox.setVictimPlace(placeTokens[1]);
                }
                // save message only if signal id is valid
                if (rescueInbox.getSignalId() > 0) {
                    // Play emergency alert
                    playAlert(context);
                    // The alarm starts before the row is written, with status 0 and the receipt
                    // time set just before insertion.
                    rescueInbox.setRescuerStatus(0);
                    rescueInbox.setReceivedTime(System.currentTimeMillis());
                    // insert message into database
                    DBUtils.insertInBox(context, rescueInbox);
                    // launch emergency alert activity
                    context.startActivity(ShoutAlertActivity.getIntent(context, rescueInbox.getSignalId()));
                }
            }
        }
    }

    /**
     * Plays Emergency SHOUT Alarm
     *
     * @param context context
     */
    public static void playAlert(Context context) {
        // Raises the music stream to its maximum volume with no UI flags (0), then plays the
        // bundled emergency sound and releases the player when playback completes.
        MediaPlayer mp = MediaPlayer.create(context, R.raw.emergency);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }

}
