/*
 * Stand-in for the Firestore client and its server, which are not served here. The database is one
 * JSON file named by the system property "firestore.data": a collection is an object of documents
 * by ID, and a document is an object whose string values are its fields and whose object values
 * are its subcollections. A listener is called on the main thread when it is added, and again each
 * time dataChanged() says that the file has changed, until it is removed.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String id) {
        return new CollectionReference(append(new ArrayList<String>(), id));
    }

    static List<String> append(List<String> path, String id) {
        List<String> longer = new ArrayList<>(path);
        longer.add(id);
        return longer;
    }

    /** The listeners that are still registered. */
    private static final List<Listening<?>> LISTENING = new ArrayList<>();

    static <T> ListenerRegistration listen(List<String> path, Function<JSONObject, T> snapshot, EventListener<T> listener) {
        Listening<T> listening = new Listening<>(path, snapshot, listener);
        LISTENING.add(listening);
        // The file is read here, on the caller's thread, before listen returns, unlike Firestore,
        // which fetches data in the background.
        listening.answer();
        return listening;
    }

    /**
     * Tells the stand-in that the data file has changed, as the server would tell the client:
     * every listener that is still registered is called again with what the file holds now.
     */
    public void dataChanged() {
        for (Listening<?> listening : new ArrayList<>(LISTENING)) {
            // Every listener is called again even when its part of the file is unchanged, unlike
            // Firestore, which sends a snapshot only when something changed.
            listening.answer();
        }
    }

    private static final class Listening<T> implements ListenerRegistration {

        private final List<String> path;
        private final Function<JSONObject, T> snapshot;
        private final EventListener<T> listener;

        Listening(List<String> path, Function<JSONObject, T> snapshot, EventListener<T> listener) {
            this.path = path;
            this.snapshot = snapshot;
            this.listener = listener;
        }

        /**
         * Reads the file now and calls the listener on the main thread with the snapshot of what it
         * holds at the path (empty where nothing is), or with null and the error when the file
         * can't be read or parsed.
         */
        void answer() {
            T value = null;
            FirebaseFirestoreException error = null;
            try {
                value = snapshot.apply(read(path));
            } catch (FirebaseFirestoreException e) {
                // The listener stays registered after an error here, unlike Firestore, which sends
                // no further events after one.
                error = e;
            }
            final T result = value;
            final FirebaseFirestoreException failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (LISTENING.contains(this)) {
                    listener.onEvent(result, failure);
                }
            });
        }

        @Override
        public void remove() {
            LISTENING.remove(this);
        }
    }

    private static JSONObject read(List<String> path) throws FirebaseFirestoreException {
        String file = System.getProperty("firestore.data");
        if (file == null) {
            throw new FirebaseFirestoreException("The system property firestore.data names no data file");
        }
        JSONObject node;
        try {
            node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new FirebaseFirestoreException("Can't read " + file + ": " + e);
        }
        for (String id : path) {
            node = node.optJSONObject(id);
            if (node == null) {
                return new JSONObject();
            }
        }
        return node;
    }
}
