/* Stand-in for Firestore's QuerySnapshot: the documents of one collection, in document-ID order. */
package com.google.firebase.firestore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Reads documents from a JSON object keyed by document ID and skips values that are not objects;
 * unlike Firestore's class, it offers only iteration.
 */
public class QuerySnapshot implements Iterable<DocumentSnapshot> {

    private final List<DocumentSnapshot> documents = new ArrayList<>();

    QuerySnapshot(JSONObject collection) {
        TreeSet<String> ids = new TreeSet<>();
        collection.keys().forEachRemaining(ids::add);
        for (String id : ids) {
            JSONObject document = collection.optJSONObject(id);
            if (document != null) {
                documents.add(new DocumentSnapshot(document));
            }
        }
    }

    @Override
    public Iterator<DocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
