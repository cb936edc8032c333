/* Stand-in for Firestore's ListenerRegistration: see FirebaseFirestore. */
package com.google.firebase.firestore;

public interface ListenerRegistration {

    /** The listener is called no more, not even with an answer that is already on its way. */
    void remove();
}
