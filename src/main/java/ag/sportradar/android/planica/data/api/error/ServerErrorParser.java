package ag.sportradar.android.planica.data.api.error;

import ag.sportradar.android.planica.data.api.models.error.ServerErrorResponse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.HttpException;

/**
 * Parses error responses returned from Retrofit.
 */
public final class ServerErrorParser {

    /**
     * Parses the error and returns [ServerErrorResponse].
     *
     * @param exception The exception thrown by retrofit
     */
    public ServerErrorResponse parse(HttpException exception) throws IOException {
        // Reading the error body with string() consumes it, so a second parse of the same
        // exception has no body to read. Its IOException is why mapError declares IOException.
        ResponseBody errorBody = exception.response().errorBody();
        return parseJson(errorBody != null ? errorBody.string() : null);
    }

    /**
     * Parses error from JSON. Returns null if parsing fails.
     */
    private ServerErrorResponse parseJson(String json) {
        ServerErrorResponse parsedError;
        try {
            // If this throws JsonSyntaxException, the stack trace is printed and null is returned, so mapError falls
            // back to the original throwable.
            parsedError = new Gson().fromJson(json, ServerErrorResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            parsedError = null;
        }
        return parsedError;
    }
}
