package ag.sportradar.android.planica.data.api.error;

import ag.sportradar.android.planica.data.api.models.error.ServerErrorResponse;
import ag.sportradar.android.planica.data.exception.GroupNotFoundException;
import ag.sportradar.android.planica.data.exception.TokenInvalidException;
import ag.sportradar.android.planica.data.exception.UserInGroupException;
import ag.sportradar.android.planica.data.exception.UserInvalidException;
import ag.sportradar.android.planica.data.exception.UserNotAuthorizedException;
import ag.sportradar.android.planica.data.exception.UserNotRegisteredException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Translates throwables thrown from Retrofit to domain specific exceptions.
 *
 * @property serverErrorResponseParser Parser used to parse the response
 */
public final class ServerErrorMapper {

    private final ServerErrorParser parser;

    public ServerErrorMapper(ServerErrorParser serverErrorResponseParser) {
        this.parser = serverErrorResponseParser;
    }

    /**
     * Translates the retrofit error into a domain specific exception.
     *
     * @param throwable The error thrown from Retrofit
     * @return The domain specific exception. [throwable] is returned unchanged if unknown error.
     */
    public Throwable mapError(Throwable throwable) throws IOException {
        // Only an HttpException whose response has an error body is parsed; any other throwable is
        // passed back untouched.
        if (isHttpErrorWithBody(throwable)) {
            // The cast holds because isHttpErrorWithBody has just checked the type.
            ServerErrorResponse response = parser.parse((HttpException) throwable);

            // A null result means the body was not valid for parsing, so the original throwable is
            // returned instead.
            if (response != null && response.getException() != null) {
                return exceptionForName(response.getException(), (Exception) throwable);
            }
        }

        return throwable;
    }

    /**
     * Matches the fully qualified server-side class name exactly; any unknown name returns the
     * given default.
     */
    private Exception exceptionForName(String name, Exception defaultException) {
        switch (name) {
            case "ag.sportradar.triglav.planica.UserNotRegisteredException":
                return new UserNotRegisteredException();
            case "ag.sportradar.triglav.planica.UserNotAuthorizedException":
                return new UserNotAuthorizedException();

            case "ag.sportradar.triglav.planica.TokenInvalidException":
                return new TokenInvalidException();

            case "ag.sportradar.triglav.planica.GroupNotFoundException":
                return new GroupNotFoundException();

            // The server's InvalidUserException maps to the local UserInvalidException, so the two
            // names differ.
            case "ag.sportradar.triglav.planica.InvalidUserException":
                return new UserInvalidException();

            case "ag.sportradar.triglav.planica.UserInGroupException":
                return new UserInGroupException();

            // Keeps the original HttpException, so callers still get the status and response of an
            // unrecognised error.
            default:
                return defaultException;
        }

    }

    /**
     * Checks if the exception was thrown by Http and it has some data in body.
     */
    private boolean isHttpErrorWithBody(Throwable throwable) {
        return (throwable instanceof HttpException) && ((HttpException) throwable).response()
                .errorBody() != null;
    }
}
