// Stand-in for the Firebase Realtime Database, which is not served here: a path in the in-memory
// tree of FirebaseDatabase. Objects are stored as their Gson tree; null removes the value.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        for (String part : path.split("/")) {
            if (!part.isEmpty()) this.path.add(part);
        }
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(database, String.join("/", path) + "/" + childPath);
    }

    /**
     * Writes at once through Gson and returns nothing, unlike Firebase, which returns a Task.
     */
    public void setValue(Object value) {
        JsonElement tree = new Gson().toJsonTree(value);
        synchronized (database) {
            JsonObject parent = database.root;
            for (String part : path.subList(0, path.size() - 1)) {
                if (!(parent.get(part) instanceof JsonObject)) parent.add(part, new JsonObject());
                parent = parent.getAsJsonObject(part);
            }
            String last = path.get(path.size() - 1);
            if (tree.isJsonNull()) parent.remove(last);
            else parent.add(last, tree);
        }
    }

    /**
     * Never calls onCancelled in this stub, unlike Firebase, which calls it when a read is
     * refused.
     */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement value;
        synchronized (database) {
            value = database.root;
            for (String part : path) {
                value = value instanceof JsonObject ? ((JsonObject) value).get(part) : null;
            }
            if (value != null) value = value.deepCopy();
        }
        DataSnapshot snapshot = new DataSnapshot(value);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }
}
