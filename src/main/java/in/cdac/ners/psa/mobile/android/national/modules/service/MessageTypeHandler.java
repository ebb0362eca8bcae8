/*
 * Parses incoming text messages from the emergency network and turns them into stored records and
 * screens. handleMessage routes each message by its prefix to one of four parsers: KYC status
 * updates, shout alerts sent to volunteers, volunteer acceptances sent to the victim, and safe
 * notices that close a rescue. Each parser splits the text on fixed separators and checks DBUtils
 * for duplicates or earlier state. It then writes through DBUtils and starts an activity or sends
 * a local broadcast. Once a prefix has matched, a malformed body is dropped without any error
 * reaching the caller.
 */
package in.cdac.ners.psa.mobile.android.national.modules.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
     * Compared with the trimmed second ';' segment of a KYC message; the text must match exactly,
     * including case.
     */
    private static final String KYC_UPLOADED_SUCCESS = "KYC information uploaded successfully";
    private static final String KYC_VERIFIED_SUCCESS = "Your KYC verification is completed";

    /**
     * @param context
     * @param message
     * @return true if the message was handled else false
     */
    public static boolean handleMessage(Context context, String message) {
        // True whenever a known prefix matched, even if the chosen parser later rejects the body,
        // so callers treat the message as consumed.
        boolean isProcessed = false;
        // Empty messages and messages shorter than four characters are never handled.
        if (!TextUtils.isEmpty(message) && message.length() >= 4) {
            if (message.startsWith("SHOUT,")) {
                receivedAlertMessage(context, message);
                isProcessed = true;
            } else if (message.startsWith("KYC,")) {
                kycUploadSuccess(context, message);
                isProcessed = true;
            } else if (message.startsWith("VINFO,")) {
                acceptedMessage(context, message);
                isProcessed = true;
            }else if (message.startsWith("SAFE,")) {
                receivedSafeMessage(context, message);
                isProcessed = true;
            }
        }
        return isProcessed;
    }




    /**
     * KYC uploaded or verified
     *
     * @param context
     * @param message
     */
    private static void kycUploadSuccess(Context context, String message) {
        CitizenInfo citizen = DBUtils.getCitizen(context);
        // Without a stored citizen there is nothing to update, so the message is ignored.
        if (citizen == null) return;
        String[] msg = message.split(";");
        boolean isUpdated = false;
        if (msg.length > 1) {
            msg[1] = msg[1].trim();
            if (msg[1].equals(KYC_UPLOADED_SUCCESS)) {
                // A write happens only on a real state change, so repeated KYC messages neither
                // rewrite the row nor broadcast again.
                if (!citizen.isKycAvailable()) {
                    DBUtils.updateKYCUploadedCitizen(context);
                    isUpdated = true;
                }
            } else if (msg[1].equals(KYC_VERIFIED_SUCCESS)) {
                if (!citizen.isVerifiedUser()) {
                    DBUtils.updateKYCVerifiedCitizen(context);
                    isUpdated = true;
                }
            }
        }
        if (isUpdated) {
            //KYC state changed, notify listeners
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("in.cdac.ners.psa.mobile.android.national.KYC_UPLOADED"));
        }
    }

    /**
     * For Victim. Response from Volunteer.
     * Display Acceptance Dialog . display, Call, Cancel
     *
     * @param context
     * @param message
     */
    private static void acceptedMessage(Context context, String message) {

        // Splitting on ':' also cuts the map URL at its scheme, which is why msg[4] holds the part
        // after 'http:' and more than four segments are required. The header segment is
        // VINFO,<signalId>,ACCEPT, followed by a segment with the volunteer name and age and one
        // that starts with the mobile number.
        String[] msg = message.split(":");
        if (msg.length > 4) {
            String signalId = null, name = "", age = "", mobileNumber = "";
            double latitude = 0, longitude = 0;
            String mapUrl = null;

            String[] headerTokens = msg[0].split(",");
            // The header must have exactly three comma tokens with a digits-only signal id, and
            // only ACCEPT replies are processed.
            if (headerTokens.length == 3 && TextUtils.isDigitsOnly(headerTokens[1])) {
                if (headerTokens[2].equals("ACCEPT")) {
                    signalId = headerTokens[1];
                    String[] nameStrArray = msg[1].split(",");
                    if(nameStrArray.length > 1){
                        // Takes the text after 'olunteer ' and before the first comma. For
                        // example, '...olunteer <name> (42)' gives name '<name>' after trimming
                        // and age '42' from inside the parentheses. Any missing piece leaves the
                        // empty default.
                        String[] nameAge = nameStrArray[0].split("olunteer ");
                        if (nameAge.length > 1) {
                            String[] nameAgePair = nameAge[1].split("\\(");
                            if (nameAgePair.length > 1) {
                                name = nameAgePair[0];
                                name = name.trim();
                                String[] ageStrArray = nameAgePair[1].split("\\)");
                                if (ageStrArray.length > 0) {
                                    age = ageStrArray[0];
                                }
                            }
                        }
                    }


                    String[] mobileStrArray = msg[2].split(",");
                    // The number is kept only if the segment has a comma after it; otherwise
                    // mobileNumber stays empty.
                    if(mobileStrArray.length>1){
                        mobileNumber = mobileStrArray[0];
                    }

                    mapUrl = "http:" + msg[4];

                    // Coordinates come from the text after the first '='. A tail ending
                    // '?q=12.9,77.5' gives latitude 12.9 and longitude 77.5. A parse failure
                    // leaves any value not yet set at 0.
                    String urlSplit[] = msg[4].split("=");
                    if(urlSplit.length > 1){
                        String[] coordinate = urlSplit[1].split(",");
                        try {
                            if (coordinate.length == 2) {
                                latitude = Double.parseDouble(coordinate[0]);
                                longitude = Double.parseDouble(coordinate[1]);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // Duplicates are detected per signal id and volunteer number, so each
                    // volunteer's acceptance is stored and shown only once.
                    VictimInbox victimInbox = DBUtils.getVictimInboxMessage(context, Long.parseLong(signalId), mobileNumber);
                    if (victimInbox != null) {
                        Log.i(TAG, "for a given signal id " + signalId + " mobile number " + mobileNumber + " entry already exist");
                        return;
                    }

                    victimInbox = new VictimInbox();
                    victimInbox.setSignalId(Long.parseLong(signalId));
                    victimInbox.setRescuerName(name);
                    try {
                        // A non-numeric age is printed and left unset without dropping the entry.
                        victimInbox.setRescuerAge(Integer.parseInt(age));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    victimInbox.setRescuerMobileNumber(mobileNumber);
                    victimInbox.setReceivedTime(System.currentTimeMillis());
                    victimInbox.setRescuerLatitude(latitude);
                    victimInbox.setRescuerLongitude(longitude);
                    victimInbox.setRescuerLocationUrl(mapUrl);

                    // Acceptances for any signal other than the one saved as current (default -1)
                    // are built but neither stored nor shown.
                    long currentSignalId = PreferencesManager.getLong(context, "current_signal_id", -1);
                    if(victimInbox.getSignalId() == currentSignalId) {
                        DBUtils.insertIntoVictimInbox(context, victimInbox);

                        Intent intent = new Intent(context, TransparentAlertActivity.class);
                        // The context here is not an activity, so startActivity needs the new-task
                        // flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("alert_value", TransparentAlertActivityTypes.VOLUNTEER_ACCEPTED.getValue());
                        intent.putExtra("name", (name + "(" + age + ")"));
                        intent.putExtra("contact_no", mobileNumber);
                        intent.putExtra("map_url", mapUrl);
                        intent.putExtra("current_event", true);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Response to Volunteer.
     * Response for Safe Message. Achieve the signal ID and display the message . Endcase acknowledgement for Volunteer
     *
     * @param context
     * @param message
     */
    private static void receivedSafeMessage(Context context, String message) {
        // The expected shape is SAFE,<signalId>; followed by a body whose first
        // whitespace-separated token holds the victim name after a '-'.
        String[] msg = message.split(";");
        if (msg.length > 1) {
            String[] msgHeader = msg[0].split(",");
            if(msgHeader.length > 1 && TextUtils.isDigitsOnly(msgHeader[1])) {
                long signalId = Long.parseLong(msgHeader[1]);
                // A safe notice is acted on only for a signal already in the rescue inbox that is
                // neither marked safe nor rejected; each check returns early.
                if (!DBUtils.isSignalIdInRescueInbox(context, signalId)) {
                    Log.i(TAG, "given signal id " + signalId + " already found");
                    Log.e(TAG, "123456 given signal id :" + signalId);
                    return;
                }

                if (DBUtils.isSignalIdSafe(context, signalId)) {
                    Log.i(TAG, "given signal id " + signalId + " already safe");
                    return;
                }

                if (DBUtils.isSignalIdRejected(context, signalId)) {
                    Log.i(TAG, "given signal id " + signalId + " - rejected");
                    return;
                }
                // The body needs at least two tokens. For a body such as 'Victim-<name> is safe',
                // the text after the first '-' in the first token becomes the name shown.
                String[] metaMsg = msg[1].split("\\s+");
                if (metaMsg.length > 1) {
                    String[] victim = metaMsg[0].split("-");
                    if (victim.length > 1) {
                        // Status 3 is stored with the current time before the safe screen opens.
                        DBUtils.updateRescueMessage(context, signalId, System.currentTimeMillis(), 3);
                        context.startActivity(TransparentAlertActivity.getSafeIntent(context, victim[1]));
                    }
                }
            }

        }
    }

    /**
     * Response to Volunteer
     * Response for Alert Message.  Achieve the signal ID and display the message , required information,
     *
     * @param context
     * @param message
     */
    private static void receivedAlertMessage(Context context, String message) {
        CitizenInfo citizenInfo = DBUtils.getCitizen(context);
        // Alerts go only to a stored, verified rescuer whose volunteer flag is on; an absent flag
        // counts as off.
        if (PreferencesManager.getInt(context, "is_volunteer_on", 0) == 0
                || citizenInfo == null
                || !citizenInfo.isRescuer()
                || !citizenInfo.isVerifiedUser()) return;


        String[] msg = message.split(";");
        // Exactly four ';' segments are required: the SHOUT,<signalId> header, victim details,
        // location URL and place.
        if (msg.length == 4) {
            double latitude = 0, longitude = 0;
            RescueInbox rescueInbox = new RescueInbox();

            String[] headerTokens = msg[0].split(",");

            if (headerTokens.length == 2 && TextUtils.isDigitsOnly(headerTokens[1])) {
                long signalId = Long.parseLong(headerTokens[1]);

                rescueInbox.setSignalId(signalId);
                // A signal already in the rescue inbox does not raise the alert again.
                if (DBUtils.isSignalIdInRescueInbox(context, signalId)) {
                    Log.i(TAG, "given signal id " + signalId + " already found");
                    Log.e(TAG, "123456 given signal id :" + signalId);
                    return;
                }

                String[] victimTokens = msg[1].split("-");
                if(victimTokens.length == 2) {//<prefix>-victimName (victimAge,victimGender)
                    // For '<prefix>-<name> (30,F)' this gives name '<name> ' with its trailing
                    // space kept, age 30 and gender 'F'. A bad age is printed and left unset. A
                    // '-' inside the name makes the token count differ from 2, so no victim
                    // details are stored.
                    String[] victimDetails = victimTokens[1].split("\\(");
                    if(victimDetails.length == 2) {
                        rescueInbox.setVictimName(victimDetails[0]);
                        String[] ageNGen = victimDetails[1].split("\\)");
                        if(ageNGen.length > 0) {
                            String[] ageAndGender = ageNGen[0].split(",");
                            if(ageAndGender.length == 2) {
                                try {
                                    rescueInbox.setVictimAge(Integer.parseInt(ageAndGender[0]));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                rescueInbox.setVictimGender(ageAndGender[1]);
                            }
                        }
                    }
                }

                // The URL is the text after 'n:', and the split must give exactly two parts.
                // Latitude and longitude are read after 'q='; for example, 'q=12.9,77.5' gives
                // 12.9 and 77.5.
                String[] urlStrArray = msg[2].split("n:");
                if(urlStrArray.length == 2) {
                    rescueInbox.setVictimLocationUrl(urlStrArray[1]);
                    String[] coordinate = urlStrArray[1].split("q=");
                    if(coordinate.length == 2) {
                        String[] coord = coordinate[1].split(",");
                        if(coord.length == 2) {
                            latitude = Double.parseDouble(coord[0]);
                            longitude = Double.parseDouble(coord[1]);

                            rescueInbox.setVictimLatitude(latitude);
                            rescueInbox.setVictimLongitude(longitude);
                        }
                    }
                }

                String[] place = msg[3].split(":");
                // The place is the text between the first and second ':'. It is stored only when
                // there are at least three parts and the text is not the literal 'null'.
                if (place.length > 2 && !place[1].equals("null")) {
                    rescueInbox.setVictimPlace(place[1]);
                }

                // signalId was parsed from digits, so this check excludes only an id of 0.
                if (rescueInbox.getSignalId() > 0) {
                    // The sound plays first. Then the row is inserted with rescuer status 0 and
                    // the current time, and the alert screen is opened for that signal id.
                    playAlert(context);

                    rescueInbox.setRescuerStatus(0);
                    rescueInbox.setReceivedTime(System.currentTimeMillis());
                    DBUtils.insertInBox(context, rescueInbox);

                    context.startActivity(ShoutAlertActivity.getIntent(context, rescueInbox.getSignalId()));
                }
            }
        }
    }


    /**
     * Sets the music stream to its maximum volume without showing volume UI, then plays the
     * emergency sound once. The player releases itself when playback completes.
     */
    public static void playAlert(Context context) {
        MediaPlayer mp = MediaPlayer.create(context, R.raw.emergency);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        }
    }
}
