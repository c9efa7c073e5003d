/** Stand-in for Firebase Realtime Database (not served by Maven Central): an in-memory JSON tree; stub-only load(JsonObject) resets and seeds it. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private JsonObject root;
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    static {
        load(null);
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public static void load(JsonObject tree) {
        synchronized (INSTANCE) {
            INSTANCE.root = tree == null ? new JsonObject() : tree.deepCopy();
            INSTANCE.listeners.clear();
            JsonObject info = new JsonObject();
            // Fixed at true and never changes, while Firebase's .info/connected follows the
            // connection and starts false.
            info.addProperty("connected", true);
            INSTANCE.root.add(".info", info);
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized JsonElement get(String path) {
        JsonElement node = root;
        // Walks only JSON objects, so a path into an array gives null, while Firebase stores lists
        // as index-keyed children that a path can reach.
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        return node == null ? null : node.deepCopy();
    }

    synchronized void set(String path, JsonElement value) {
        Map<String, JsonElement> before = new HashMap<>();
        for (String listened : listeners.keySet()) before.put(listened, get(listened));
        String[] keys = path.split("/");
        JsonObject parent = root;
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement next = parent.get(keys[i]);
            if (next == null || !next.isJsonObject()) parent.add(keys[i], next = new JsonObject());
            parent = next.getAsJsonObject();
        }
        if (value == null || value.isJsonNull()) parent.remove(keys[keys.length - 1]);
        else parent.add(keys[keys.length - 1], value);
        for (Map.Entry<String, JsonElement> entry : before.entrySet()) {
            JsonElement now = get(entry.getKey());
            if (Objects.equals(entry.getValue(), now)) continue;
            for (ValueEventListener listener : new ArrayList<>(listeners.get(entry.getKey()))) deliver(entry.getKey(), listener, now, true);
        }
    }

    synchronized void addListener(String path, ValueEventListener listener, boolean keep) {
        if (keep) listeners.computeIfAbsent(path, p -> new ArrayList<>()).add(listener);
        deliver(path, listener, get(path), keep);
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null && list.remove(listener) && list.isEmpty()) listeners.remove(path);
    }

    private void deliver(String path, ValueEventListener listener, JsonElement value, boolean onlyIfListening) {
        DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1), value);
        new Handler(Looper.getMainLooper()).post(() -> {
            List<ValueEventListener> list;
            synchronized (this) {
                list = listeners.get(path);
            }
            if (!onlyIfListening || list != null && list.contains(listener)) listener.onDataChange(snapshot);
        });
    }
}
