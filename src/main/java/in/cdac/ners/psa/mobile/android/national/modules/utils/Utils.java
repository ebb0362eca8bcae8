/*
 * Groups stateless Android helpers: unit and time conversion, permission name arrays, network and
 * GPS checks that can show a dialog leading to system settings, notification posting, alert
 * dialogs, date parsing, cursor-to-model mapping, stored server settings, text decryption and JSON
 * checks. Most methods act directly on the caller's Context, so dialogs need a Context that can
 * show windows, and settings screens are started from it. On API 26 and newer, showNotification
 * gets its channel from createChannel. State domain, port and name are kept through
 * PreferencesManager under three private keys. Two static SimpleDateFormat instances are shared by
 * every caller.
 */
package in.cdac.ners.psa.mobile.android.national.modules.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.parsers.Crypter;
import in.cdac.ners.psa.mobile.android.national.modules.model.RescueInbox;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * The Z is a quoted literal, so this pattern prints or expects the letter Z and does not
     * itself shift times to UTC.
     */
    private static final String QUERY_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * Handles plain dates such as 1990-05-17, using the default locale and time zone.
     */
    public static final SimpleDateFormat LEGACY_DATE_FORMATTER_DATE_OF_BIRTH = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Scales by the system display density and truncates toward zero. At density 2.75, 16 dp gives
     * 44 px.
     */
    public static int dpToPx(int dp) {
        return (int)((dp) * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Inverse of dpToPx with the same truncation, so a round trip can lose a unit: 45 px at
     * density 2.75 is 16.36, returned as 16.
     */
    public static int pxToDp(int px) {
        return (int)(px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Hour and minute in 24-hour form, using the default time zone.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * time is in epoch milliseconds. For example, 90,000,000 ms renders as 01:00 in a UTC zone.
     */
    public static String convertTime(long time){
        Date date = new Date(time);
        return sdf.format(date);
    }

    public static String[] getAppPermissions() {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS};

        try {
            // Because TIRAMISU is above Q, the test reduces to SDK_INT being at least TIRAMISU.
            // Index 4 is GET_ACCOUNTS, so on those levels that entry is replaced by
            // POST_NOTIFICATIONS and the array keeps five entries.
            if (Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT && Build.VERSION_CODES.TIRAMISU <= Build.VERSION.SDK_INT) {
                permissions[4] = Manifest.permission.POST_NOTIFICATIONS;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return permissions;
    }

    public static String[] getPhoneGrpPermissionList() {
        String[] permissions = new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE};
        return permissions;
    }

    public static String[] getGprsPermissionList() {
        // Kept apart from getBackgroundGprsPermissionList, unlike the PermissionUtils list of the
        // same name, which bundles fine and background location together.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        return permissions;
    }

    public static String[] getBackgroundGprsPermissionList() {
        String[] permissions = new String[]{ Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        return permissions;
    }

    public static String[] getContactPermissionList() {
        String[] permissions = new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS};
        return permissions;
    }

    /**
     * Returns false when there is no ConnectivityManager, or when no active network is connected
     * or connecting. Only in the second case, and only when isShowAlert is set, a dialog is shown
     * whose OK button opens the system settings screen.
     */
    public static boolean isNetworkAvailable(final Context context, boolean isShowAlert) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm == null)
                return false;


            // getActiveNetworkInfo gives null when no network is up, and the null test below
            // treats that as not connected.
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null &&
                    activeNetwork.isConnectedOrConnecting();

            if (!isConnected) {
                if (isShowAlert) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.txt_network_error_title)
                            .setMessage(context.getResources().getString(R.string.txt_not_network_error))
                            .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                                    context.startActivity(intent);
                                }
                            }).show();
                }
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Only the GPS provider is tested, so a device with network location but GPS turned off counts
     * as unavailable. The optional dialog's OK button opens the location source settings.
     */
    public static boolean isLocationAvailable(final Context context, boolean isShowAlert) {
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (isShowAlert) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.txt_location_error_title)
                            .setMessage(context.getResources().getString(R.string.txt_not_location_error))
                            .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    context.startActivity(intent);
                                }
                            }).show();
                }
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Stops at the first permission that is not granted. A null context or null array gives false,
     * while an empty array gives true because the loop never runs.
     */
    public static boolean hasPermissionGranted(Context context, final String... permissions) {
        if ((context != null) && (permissions != null)) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * When the model already starts with the manufacturer (a case-sensitive match), only the
     * capitalized model is returned; manufacturer Google with model Google Pixel 7 gives Google
     * Pixel 7. Otherwise a labeled line with manufacturer, brand, OS release, SDK level, product
     * and model is built and logged. If an exception is caught before that line is built, the
     * empty string is returned.
     */
    public static String getDeviceDetails() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String details = "";

        try {
            if (model.startsWith(manufacturer)) {
                return capitalize(model);
            } else {
                details =
                        "Manufacturer: " + capitalize(manufacturer) + " Brand: " + Build.BRAND + " OS: " + Build.VERSION.RELEASE + " SDK: " + Build.VERSION.SDK_INT + " Product: " + Build.PRODUCT + " Model: " + model;

                Log.e("details", details);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return details;
    }

    /**
     * Upper-cases the first letter at the start and after each whitespace character. Non-letters
     * before that letter leave the flag set, so "-abc" becomes "-Abc" and "samsung galaxy" becomes
     * "Samsung Galaxy". Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    public static Notification showNotification(int notificationId, Context context, int largeId, String message) {
        // Passes -1 as the sound id, which the main overload reads as no custom sound.
        return showNotification(notificationId, context, largeId, message, -1);
    }

    /**
     * notificationId is the id passed to notify, so posting again with the same value
     * replaces the shown notification. soundId is a raw resource id. Returns null when there is no
     * NotificationManager.
     */
    public static Notification showNotification(int notificationId, Context context, int largeId, String message, int soundId) {
        Intent i = new Intent();
        // The Intent is empty, so the content intent names no target activity. FLAG_CANCEL_CURRENT
        // replaces any earlier PendingIntent with request code 0, and FLAG_IMMUTABLE stops the
        // receiver from filling in the Intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        final Uri soundUri;
        // Any id of zero or more builds an android.resource URI from the package name and the
        // numeric id. The value -1 leaves the URI null, and no sound is set.
        if (soundId > -1) {
            soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + soundId);
        } else {
            soundUri = null;
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return null;
        }
        String channelID = "";
        // From API 26 a channel is needed. Its id and name are both 112, and channelID is read
        // back from the name, so the builder targets the channel just registered. Registering the
        // same id again does not create a second channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = Utils.createChannel();
            channelID = channel.getName().toString();
            if (soundUri != null) {
                // The sound is attached to the channel before registration because on API 26 and
                // newer the channel, not the builder, decides the sound.
                channel.setSound(soundUri, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
            }
            mNotificationManager.createNotificationChannel(channel);
        }

        // Below API 26 channelID stays empty, and the compat builder ignores the channel id on
        // those levels.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("112")
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeId))
                .setContentText(message)
                .setContentIntent(pendingIntent);

        if (soundUri != null) {
            System.out.println("sound file" + soundUri.toString());
            builder.setSound(soundUri);
        }

        builder.setCategory(Notification.CATEGORY_MESSAGE);
        Notification notification = builder.build();

        // Auto-cancel makes a tap on the notification dismiss it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // notificationId is the slot for the post, and the built Notification is also returned to
        // the caller.
        mNotificationManager.notify(notificationId, notification);
        return notification;
    }

    @TargetApi(26)
    private static synchronized NotificationChannel createChannel() {
        String name = "112";
        int importance = NotificationManager.IMPORTANCE_DEFAULT;

        NotificationChannel mChannel = new NotificationChannel(name, name, importance);
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.BLUE);
        return mChannel;
    }

    /**
     * title is a string resource id passed straight to setTitle, while message is resolved with
     * getString first. Any exception while building or showing the dialog is printed and
     * swallowed, so in that case no dialog appears.
     */
    public static void showAlert(Context context, int title, int message, boolean cancelable) {
        try {
            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(context).create();
            alertDialog.setTitle(title);
            alertDialog.setMessage(context.getString(message));
            alertDialog.setCancelable(cancelable);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlert(Context context, int title, int message) {
        // Defaults to a cancelable dialog.
        Utils.showAlert(context, title, message, Boolean.TRUE);
    }

    /**
     * A value of -1 for title or message skips that part, so -1 for both yields a dialog with only
     * the OK button, which just dismisses it. Unlike showAlert, failures here are not caught.
     */
    public static void showAlertDialog(final Context context, int title, int message)
    {
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context)
                .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        dialog.dismiss();
                    }
                })
                .create();
        if (title != -1)
            dialog.setTitle(title);
        if (message != -1)
            dialog.setMessage(context.getString(message));

        dialog.show();
    }

    /**
     * Parses yyyy-MM-dd in the default locale and zone, so 1990-05-17 becomes midnight local time
     * on that day. Only ParseException is caught and turned into null. Matching starts at the
     * beginning of the string, and trailing text is left unread.
     */
    public static Date convertDate(String dob) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return formatter.parse(dob);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Formats through the shared Constants formatter, passing epoch milliseconds, which DateFormat
     * accepts as a Number. A null date gives null.
     */
    public static String dateDisplayFormat(Date date) {

        if (date != null) {
            return Constants.DATE_FORMATTER_DATE_OF_BIRTH.format(date.getTime());
        }

        return null;
    }

    /**
     * Reads only the cursor's current row, so the caller must first move the cursor to a valid
     * position. Every named column must be present, because a missing one gives index -1 and the
     * getter then fails.
     */
    public static RescueInbox convertMessage(Cursor cursor){
        RescueInbox rescueInbox = new RescueInbox();
        rescueInbox.setSignalId(cursor.getLong(cursor.getColumnIndex("rescue_inbox_signal_id")));
        rescueInbox.setVictimName(cursor.getString(cursor.getColumnIndex("rescue_inbox_victim_name")));
        rescueInbox.setVictimAge(cursor.getInt(cursor.getColumnIndex("rescue_inbox_victim_age")));
        rescueInbox.setVictimPlace(cursor.getString(cursor.getColumnIndex("rescue_inbox_victim_place")));
        rescueInbox.setVictimLatitude(cursor.getDouble(cursor.getColumnIndex("rescue_inbox_victim_latitude")));
        rescueInbox.setVictimLongitude(cursor.getDouble(cursor.getColumnIndex("rescue_inbox_victim_longitude")));
        rescueInbox.setRescuerStatus(cursor.getInt(cursor.getColumnIndex("rescue_inbox_rescuer_status")));
        rescueInbox.setVictimGender(cursor.getString(cursor.getColumnIndex("rescue_inbox_victim_gender")));
        rescueInbox.setVictimLocationUrl(cursor.getString(cursor.getColumnIndex("rescue_inbox_victim_location_url")));
        rescueInbox.setReceivedTime(cursor.getLong(cursor.getColumnIndex("rescue_inbox_received_time")));
        rescueInbox.setUpdateTime(cursor.getLong(cursor.getColumnIndex("rescue_inbox_update_time")));
        return rescueInbox;
    }

    /**
     * Keys for the stored state server settings. A setter and its getter must use the same key for
     * a value to round-trip.
     */
    private static final String KEY_STATE_DOMAIN = "state_domain";
    private static final String KEY_STATE_PORT = "state_port";
    private static final String KEY_STATE_NAME = "state_name";

    public static final String getStateDomain(final Context context) {
        return PreferencesManager.getString(context, KEY_STATE_DOMAIN, null);
    }

    public static final void setStateDomain(final Context context, final String domain) {
        PreferencesManager.set(context, KEY_STATE_DOMAIN, domain);
    }

    public static final void setStatePort(final Context context, final int port) {
        PreferencesManager.set(context, KEY_STATE_PORT, port);
    }
    public static final void setStateName(final Context context, final String state) {
        PreferencesManager.set(context, KEY_STATE_NAME, state);
    }
    public static final String getStateName(final Context context) {
        return PreferencesManager.getString(context, KEY_STATE_NAME, null);
    }

    public static final int getStatePort(final Context context) {
        // Falls back to 443 when no port has been stored, while domain and name fall back to null.
        return PreferencesManager.getInt(context, KEY_STATE_PORT, 443);
    }

    /**
     * Returns null when Crypter.decrypt throws one of the five caught crypto exceptions. Other
     * exceptions, including those from a null etext reaching the log calls, propagate to the
     * caller.
     */
    public static String decryptText(String etext){
        String text = null;

        try{
            Log.e("#####", "etext: "+etext.getBytes());
            Log.e("#####", "etext: "+etext.toString().trim());

            String secret="<DECRYPTION_KEY>";
            text = Crypter.decrypt(etext, secret);
        }catch(NoSuchAlgorithmException | BadPaddingException | IllegalBlockSizeException |
               InvalidKeyException | NoSuchPaddingException e){
            e.printStackTrace();
        }

        return text;
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array. "[1,2]" fails as an
     * object, passes as an array and gives true, while a bare "abc" fails both and gives false.
     */
    public static boolean isJSONValid(String json) {
        try {
            new JSONObject(json);
        } catch (JSONException ex1) {
            try {
                new JSONArray(json);
            } catch (JSONException ex2) {
                return false;
            }
        }
        return true;
    }

    public static void hideKeyboard(Activity activity) {
        System.out.println("HIDED");
        View view = activity.getCurrentFocus();
        // Does nothing when no view in the activity has focus, since the window token comes from
        // that focused view.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Maps a rescuer status code to a string resource id, and any code other than the four listed
     * falls back to txt_unknown. The result is an id, not text, so callers resolve it with
     * getString.
     */
    public static int getRescuerStatus(int status){
        int res = R.string.txt_unknown;

        switch (status){
            case Constants.RescuerStatus.ASSIGNED:
                res = R.string.txt_assigned;
                break;

            case Constants.RescuerStatus.ACCEPT:
                res = R.string.txt_accepted;
                break;

            case Constants.RescuerStatus.REJECT:
                res = R.string.txt_rejected;
                break;

            case Constants.RescuerStatus.COMPLETE:
                res = R.string.txt_completed;
                break;
        }

        return res;
    }

    /**
     * Returns a fixed version string. The context argument is not read.
     */
    public static String getVersionName(Context context) {
        return "4.2.2";
    }
}
