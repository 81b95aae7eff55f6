// Stand-in for Firebase App Check's FirebaseAppCheck (com.google.firebase:firebase-appcheck, served
// by no registry). It answers a locally made token through the real play-services-tasks Task; with
// the system property "appcheck.fail" set to "true" the task fails instead, as a refused attestation.
package com.google.firebase.appcheck;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAppCheck {
    private static final FirebaseAppCheck INSTANCE = new FirebaseAppCheck();

    public static FirebaseAppCheck getInstance() {
        return INSTANCE;
    }

    public Task<AppCheckToken> getAppCheckToken(boolean forceRefresh) {
        if (Boolean.getBoolean("appcheck.fail")) {
            return Tasks.forException(new Exception("App Check token refused"));
        }
        return Tasks.forResult(new AppCheckToken(UUID.randomUUID().toString()));
    }
}
