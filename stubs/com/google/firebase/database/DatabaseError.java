/** Stand-in for Firebase Realtime Database's DatabaseError (not served by Maven Central): the in-memory tree never cancels a listener. */
package com.google.firebase.database;

/**
 * Has no code, message or toException(), unlike Firebase's DatabaseError.
 */
public class DatabaseError {
    private DatabaseError() {
    }
}
