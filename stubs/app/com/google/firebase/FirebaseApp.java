// Stand-in for Firebase's FirebaseApp: the default app is the running application.
package com.google.firebase;

import android.app.ActivityThread;
import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp sDefault;

    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        Context application = context.getApplicationContext();
        if (sDefault == null || sDefault.mContext != application) {
            sDefault = new FirebaseApp(application);
        }
        return sDefault;
    }

    // The library's start-up provider initializes the default app with the process; so does this.
    public static FirebaseApp getInstance() {
        return initializeApp(ActivityThread.currentApplication());
    }

    public Context getApplicationContext() {
        return mContext;
    }
}
