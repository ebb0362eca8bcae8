/*
 * Receives Firebase Cloud Messaging pushes and passes the body text of each data payload to
 * MessageTypeHandler. When the handler does not take the message, it posts a generic notification
 * that opens HomeActivity. When the registration token changes, it sends the stored last-known
 * token and the local citizen record through SendUpdatedFCMTokenInteractorImpl. The outcome is
 * saved in two PreferencesManager keys that the next update reads back. A separate static entry
 * point fetches Remote Config, with defaults from an XML resource, and shows an update prompt when
 * the remote VERSION_CODE is higher than this build's.
 */
package in.cdac.ners.psa.mobile.android.national.modules.service.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import in.cdac.ners.psa.mobile.android.national.BuildConfig;
import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.SendUpdatedFCMTokenInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.TransparentAlertActivity;
import in.cdac.ners.psa.mobile.android.national.modules.service.MessageTypeHandler;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;

public class FCMService extends FirebaseMessagingService {

    /**
     * Data-payload key that holds the message text; no other entry of the data map is acted on.
     */
    private static final String BODY = "body";
    /**
     * The builder and the channel created on Android O and later both use this id; on those
     * versions a notification posted to a channel that does not exist is not shown.
     */
    private static final String CHANNEL_ID = "112fcmChannel";
    private static final String TAG = FCMService.class.getSimpleName();
    /**
     * Because the id is fixed, each new fallback notification replaces the one before it instead
     * of stacking.
     */
    private static final int NOTIFICATION_ID = 8080;
    /**
     * Minimum number of seconds between Remote Config fetches: 3600 s is one hour, and fetches
     * inside that window are answered from the cached values.
     */
    private static final int FCM_RECONFIG_FREQUENCY_LIMIT = 3600;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String body = remoteMessage.getData().get(BODY);
            Log.d(TAG, "Message data body: " + body);
            if (!TextUtils.isEmpty(body)) {
                // A true result means the handler consumed the message; only false falls through
                // to the generic notification.
                if (!MessageTypeHandler.handleMessage(getApplicationContext(), body)) {
                    //Default behaviour - Either notify in notification bar or app will take it
                    sendNotification(body);
                }
            }
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // A notification payload is only logged here; nothing is shown or dispatched for it.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    @Override
    public void onNewToken(String fcmToken) {
        Log.d(TAG, "Refreshed token: " + fcmToken);
        // If you want to send messages to this application instance or
        // manage this apps subscriptions on the server side, send the
        // FCM registration token to your app server.
        updateFCMTokenToServer();
    }

    /**
     * Works only from stored state: the interactor gets the last saved token and the citizen
     * record, and the token its success callback returns becomes the new saved value.
     */
    public void updateFCMTokenToServer() {
        String lastKnownFCMToken = PreferencesManager.getString(getApplicationContext(), "last_known_fcm_token");
        boolean isLastFCMTokenUpdateSuccess = PreferencesManager.getBoolean(getApplicationContext(), "is_last_fcm_update_success");

        // Citizen record read from the local database; it goes to the interactor together with the
        // token.
        CitizenInfo citizenInfo = DBUtils.getCitizen(getApplicationContext());

        SendUpdatedFCMTokenInteractorImpl tokenInteractor = new SendUpdatedFCMTokenInteractorImpl();
        tokenInteractor.execute(lastKnownFCMToken, citizenInfo, new InteractorCallback<String>() {
            @Override
            public void onSuccess(String fcmToken, int requestId) {
                // On success, the token returned by the interactor becomes the stored
                // last-known token.
                PreferencesManager.set(getApplicationContext(), "last_known_fcm_token", fcmToken);
                PreferencesManager.set(getApplicationContext(), "is_last_fcm_update_success", true);
            }

            @Override
            public void onError(int requestId, String errorMessage, int statusCode) {
                // On failure the saved token is cleared and the flag set to false, so the next
                // update starts from a null last-known token.
                PreferencesManager.set(getApplicationContext(), "last_known_fcm_token", null);
                PreferencesManager.set(getApplicationContext(), "is_last_fcm_update_success", false);
            }
        });
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        // Tapping the notification opens HomeActivity; CLEAR_TOP removes any activities above an
        // existing HomeActivity instead of stacking a new copy.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent fire only once. Apps targeting Android 12 and
        // later must declare FLAG_IMMUTABLE or FLAG_MUTABLE, or creation fails.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.drawable.pin_icon)
                        .setContentTitle(getString(R.string.txt_112_notification))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change the importance the user may
            // have set, so this runs on every notification.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(NOTIFICATION_ID /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Static so that any Context can trigger it; FirebaseApp is initialised first so that
     * getInstance has an app to bind to.
     */
    public static void checkSoftwareVersion(Context context) {
        FirebaseApp.initializeApp(context);
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(FCM_RECONFIG_FREQUENCY_LIMIT)
                .build();
        // The settings and defaults calls are asynchronous and are not awaited before
        // fetchAndActivate starts.
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(R.xml.config_file);
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // The version is compared only after a successful fetch; a failed fetch is logged
                // and shows no prompt.
                if (task.isSuccessful()) {
                    if (task != null) {
                        String result = task.getResult().toString();
                        Log.e("Main Activity", "Config params updated: " + remoteConfig.getString("VERSION_CODE"));
                        long version_code = remoteConfig.getLong("VERSION_CODE");
                        // Version code of this build
                        long app_version = BuildConfig.VERSION_CODE;
                        // Example: a remote VERSION_CODE of 45 on a build with version code 44
                        // launches the update screen; 44 against 44 does nothing.
                        if (app_version < version_code) {
                            context.startActivity(TransparentAlertActivity.getSoftwareUpdateIntent(context));
                        }

                    }
                } else {
                    Log.e("Main Activity", "Config params updated: Fetch failed");
                }
            }
        });
    }
}
