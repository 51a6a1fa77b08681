// Stand-in for Firebase, which is not served here: nothing is set up beyond the in-memory database
// of com.google.firebase.database.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }
}
