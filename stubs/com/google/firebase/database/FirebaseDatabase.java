// Stand-in for the Firebase Realtime Database, which is not served here: one tree of values kept
// in memory for the process, read and written through DatabaseReference.
package com.google.firebase.database;

import com.google.gson.JsonObject;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final JsonObject root = new JsonObject();

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
