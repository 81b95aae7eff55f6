// Stand-in for Firebase App Check's AppCheckToken (com.google.firebase:firebase-appcheck, served by
// no registry): the token string that SecureApiService sends in X-Firebase-AppCheck.
package com.google.firebase.appcheck;

public class AppCheckToken {
    private final String token;

    AppCheckToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
