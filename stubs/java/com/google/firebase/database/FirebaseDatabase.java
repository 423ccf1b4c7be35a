/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database is not
 * served). It serves a JSON tree from a local file: the system property "firebase.database.file",
 * by default stubs/database.json. Only the members that the app calls are here.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
