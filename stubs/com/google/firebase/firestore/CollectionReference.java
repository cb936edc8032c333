/* Stand-in for Firestore's CollectionReference: see FirebaseFirestore. */
package com.google.firebase.firestore;

import java.util.List;

public class CollectionReference {

    private final List<String> path;

    CollectionReference(List<String> path) {
        this.path = path;
    }

    public DocumentReference document(String id) {
        // A null ID is not rejected here, unlike Firestore, which throws.
        return new DocumentReference(FirebaseFirestore.append(path, id));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return FirebaseFirestore.listen(path, QuerySnapshot::new, listener);
    }
}
