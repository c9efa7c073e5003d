/*
 * Maps an exception from Firebase sign-in or from the app's own user and group checks to the id of
 * a string resource to show the user. The single static method tests the exception's type and
 * returns an R.string id, keeping no state between calls.
 */
package ag.sportradar.android.planica.constants;

import ag.sportradar.android.planica.data.exception.GroupNotFoundException;
import ag.sportradar.android.planica.data.exception.UserNotAuthorizedException;
import ag.sportradar.android.planica.data.exception.UserNotRegisteredException;

import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseAuthInvalidUserException;
import com.google.firebase.auth.FirebaseAuthUserCollisionException;

import org.jetbrains.annotations.NotNull;

import si.triglav.triglavrekord.R;

public final class LoginErrorMapper {

    public static final LoginErrorMapper INSTANCE = new LoginErrorMapper();

    private LoginErrorMapper(){

    }

    /**
     * Branches are tested top to bottom and the first match wins, so a subclass of a listed
     * exception gets that branch's message. A null argument fails every instanceof test and yields
     * login_generic_error.
     */
    public static final int getErrorMessageRes(@NotNull Exception e){
        int errorMessage = R.string.login_email_invalid_password_error;
        if(e instanceof FirebaseAuthUserCollisionException){
            errorMessage = R.string.login_email_register_user_exists_error;
        } else if(e instanceof FirebaseAuthInvalidCredentialsException || e instanceof FirebaseAuthInvalidUserException || e instanceof UserNotAuthorizedException){
            errorMessage = R.string.login_email_invalid_password_error;
        } else if(e instanceof UserNotRegisteredException){
            errorMessage = R.string.login_email_unknown_user_error;
        } else if(e instanceof GroupNotFoundException){
            errorMessage = R.string.groups_join_exist_error;
        } else {
            errorMessage = R.string.login_generic_error;
        }
        return errorMessage;
    }
}
