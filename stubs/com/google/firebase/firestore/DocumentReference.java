/* Stand-in for Firestore's DocumentReference: see FirebaseFirestore. */
package com.google.firebase.firestore;

import java.util.List;

public class DocumentReference {

    private final List<String> path;

    DocumentReference(List<String> path) {
        this.path = path;
    }

    public CollectionReference collection(String id) {
        // A null ID is not rejected here, unlike Firestore, which throws.
        return new CollectionReference(FirebaseFirestore.append(path, id));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return FirebaseFirestore.listen(path, DocumentSnapshot::new, listener);
    }
}
