/*
 * Stand-in for the Firebase Realtime Database: a location in the local JSON tree.
 */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * The whole tree is local, so there is nothing to keep in sync.
     */
    public void keepSynced(boolean keepSynced) {
    }
}
