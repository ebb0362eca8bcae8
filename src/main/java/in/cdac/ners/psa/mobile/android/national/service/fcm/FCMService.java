/*
 * Receives push messages and token refreshes. The "body" text of each data payload goes to
 * MessageTypeHandler, and only text it does not handle is posted as a system notification that
 * opens HomeActivity; notification payloads are only logged. On a token refresh, the stored token
 * and the citizen record are sent to the server through an interactor. Its callbacks either save
 * the returned token with a success flag in preferences or clear both on error.
 */
package in.cdac.ners.psa.mobile.android.national.service.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.cdac.ners.psa.mobile.android.national.R;
import in.cdac.ners.psa.mobile.android.national.domain.database.DBUtils;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.callback.InteractorCallback;
import in.cdac.ners.psa.mobile.android.national.domain.interactor.interactorimpl.SendUpdatedFCMTokenInteractorImpl;
import in.cdac.ners.psa.mobile.android.national.domain.repository.api.model.CitizenInfo;
import in.cdac.ners.psa.mobile.android.national.modules.home.activity.HomeActivity;
import in.cdac.ners.psa.mobile.android.national.modules.utils.PreferencesManager;
import in.cdac.ners.psa.mobile.android.national.service.MessageTypeHandler;

public class FCMService extends FirebaseMessagingService {

    private static final String TAG = FCMService.class.getSimpleName();

    /**
     * Used both to build notifications and, from Android O, to create the channel they are posted
     * to.
     */
    private static final String CHANNEL_ID = "112fcmChannel";

    /**
     * One fixed id means each new notification replaces the previous one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 8080;

    private static final String BODY = "body";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with no data payload, or with an empty or missing body, post nothing.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String bodyString = remoteMessage.getData().get(BODY);
            Log.d(TAG, "Message data body: " + bodyString);
            // check for message and do action required
            if (!TextUtils.isEmpty(bodyString)) {
                if (!MessageTypeHandler.handleMessage(getApplicationContext(), bodyString)) {
                    sendNotification(bodyString);
                }
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        updateFCMTokenToServer();
    }

    public void updateFCMTokenToServer() {
        // The value sent is the one stored under last_known_fcm_token, not the token passed to
        // onNewToken.
        String token = PreferencesManager.getString(getApplicationContext(), "last_known_fcm_token");
        PreferencesManager.getBoolean(getApplicationContext(), "is_last_fcm_update_success");

        CitizenInfo citizenInfo = DBUtils.getCitizen(getApplicationContext());

        new SendUpdatedFCMTokenInteractorImpl().execute(token, citizenInfo, new InteractorCallback<String>() {
            @Override
            public void onSuccess(String fcmToken, int requestId) {
                // On success the token returned by the interactor is saved and the update is
                // marked successful.
                PreferencesManager.set(getApplicationContext(), "last_known_fcm_token", fcmToken);
                PreferencesManager.set(getApplicationContext(), "is_last_fcm_update_success", true);
            }

            @Override
            public void onError(int requestId, String message, int statusCode) {
                // On failure both preferences are reset, so a later call reads null as the stored
                // token.
                PreferencesManager.set(getApplicationContext(), "last_known_fcm_token", null);
                PreferencesManager.set(getApplicationContext(), "is_last_fcm_update_success", false);
            }
        });

    }

    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire only once, and FLAG_IMMUTABLE stops the
        // sender from changing it; CLEAR_TOP brings an existing HomeActivity forward by closing
        // the activities above it.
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
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels exist only from Android O, and creating one that already exists leaves it
        // unchanged, so repeating this for each notification has no further effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
}
