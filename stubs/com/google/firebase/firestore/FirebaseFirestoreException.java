/* Stand-in for Firestore's FirebaseFirestoreException: see FirebaseFirestore. */
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    /**
     * No error code is kept, unlike Firestore's exception, which has getCode().
     */
    FirebaseFirestoreException(String message) {
        super(message);
    }
}
