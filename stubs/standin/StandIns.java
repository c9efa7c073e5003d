/** Loader of the stand-ins for the services that can't be had (Firebase Auth, Realtime Database, the backend) from one data file. */
package standin;

import backend.BackendStandIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Data: {"auth": {...}, "database": {...}, "backend": {...}}; a missing section loads empty. */
public final class StandIns {
    private StandIns() {
    }

    /** Seeds every stand-in, serves the backend data and points the app at it (system property planica.baseUrl); returns the base URL. */
    public static String load(String json) {
        // Input that is not a JSON object throws IllegalStateException here, and a section that is
        // not an object throws ClassCastException below.
        JsonObject data = new JsonParser().parse(json).getAsJsonObject();
        FirebaseAuth.load(data.getAsJsonObject("auth"));
        FirebaseDatabase.load(data.getAsJsonObject("database"));
        String baseUrl = BackendStandIn.start(data.getAsJsonObject("backend"));
        System.setProperty("planica.baseUrl", baseUrl);
        return baseUrl;
    }

    public static String load(File file) throws IOException {
        return load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
