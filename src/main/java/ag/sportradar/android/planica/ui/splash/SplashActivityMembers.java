/*
 * Field injector for SplashActivity; it assigns whatever AuthRepository it is given, null
 * included, so it has to run before the activity reads authRepository.
 */
package ag.sportradar.android.planica.ui.splash;

import ag.sportradar.android.planica.data.repository.AuthRepository;

/**
 * Static setter that writes the repository into SplashActivity's injected field.
 */
public final class SplashActivityMembers {

    public static void injectAuthRepository(SplashActivity instance, AuthRepository value) {
        instance.authRepository = value;
    }
}
