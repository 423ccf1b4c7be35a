/*
 * Stand-in for the Firebase Realtime Database: reads the local JSON tree when a listener is added
 * and delivers the snapshot on the main looper, as Firebase does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Query {
    private static final Set<ValueEventListener> LISTENERS = Collections.synchronizedSet(new HashSet<ValueEventListener>());
    final String path;
    private final String orderByChild;

    Query(String path, String orderByChild) {
        this.path = path;
        this.orderByChild = orderByChild;
    }

    public Query orderByChild(String childKey) {
        return new Query(path, childKey);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LISTENERS.add(listener);
        // Delivers once only: Firebase calls the listener again on every later change, but this
        // stub never rereads the file for it.
        deliver(listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        LISTENERS.add(listener);
        deliver(listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        LISTENERS.remove(listener);
    }

    private void deliver(final ValueEventListener listener, final boolean once) {
        Object value = null;
        DatabaseError error = null;
        try {
            String file = System.getProperty("firebase.database.file", "stubs/database.json");
            value = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
                value = value instanceof JSONObject ? ((JSONObject) value).opt(key) : null;
            }
        } catch (IOException | JSONException e) {
            error = new DatabaseError(e.toString());
        }
        final DataSnapshot snapshot = new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), value, orderByChild);
        final DatabaseError finalError = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!LISTENERS.contains(listener)) return;
                if (once) LISTENERS.remove(listener);
                if (finalError != null) listener.onCancelled(finalError);
                else listener.onDataChange(snapshot);
            }
        });
    }
}
