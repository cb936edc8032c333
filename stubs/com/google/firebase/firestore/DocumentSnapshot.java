/* Stand-in for Firestore's DocumentSnapshot: one document's string fields. */
package com.google.firebase.firestore;

import org.json.JSONObject;

public class DocumentSnapshot {

    private final JSONObject fields;

    DocumentSnapshot(JSONObject fields) {
        this.fields = fields;
    }

    /** The field's text, or null when the document has no such field. */
    public String getString(String field) {
        Object value = fields.opt(field);
        // A field that is not a string gives null here, unlike Firestore, which throws.
        return value instanceof String ? (String) value : null;
    }
}
