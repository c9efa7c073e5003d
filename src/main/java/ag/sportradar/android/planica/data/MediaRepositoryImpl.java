/*
 * Loads fun facts and media items from PlanicaService in the app's selected language, each after
 * AuthRepository's session check. getSelectedLanguage asks LocaleManager for the locale chosen for
 * the given Context and passes only its language code to the service.
 */
package ag.sportradar.android.planica.data;

import ag.sportradar.android.planica.constants.LocaleManager;
import ag.sportradar.android.planica.data.api.services.PlanicaService;
import ag.sportradar.android.planica.data.models.media.FunFact;
import ag.sportradar.android.planica.data.models.media.MediaItems;
import ag.sportradar.android.planica.data.repository.AuthRepository;
import ag.sportradar.android.planica.data.repository.MediaRepository;

import android.content.Context;

import io.reactivex.Single;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MediaRepositoryImpl implements MediaRepository {

    @Override
    public Single<List<FunFact>> getFunFacts() {
        Single<List<FunFact>> result = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.getFunFacts(getSelectedLanguage()));

        Intrinsics.checkExpressionValueIsNotNull(result, "authRepository.checkAndU…s(getSelectedLanguage()))");

        return result;
    }

    @Override
    public Single<MediaItems> getMediaItems() {
        Single<MediaItems> result = authRepository
                .checkAndUpdateSession()
                .andThen(planicaService.getMediaItems(getSelectedLanguage()));

        Intrinsics.checkExpressionValueIsNotNull(result, "authRepository.checkAndU…s(getSelectedLanguage()))");

        return result;
    }

    public MediaRepositoryImpl(PlanicaService planicaService,
                               AuthRepository authRepository,
                               Context context) {
        Intrinsics.checkParameterIsNotNull(planicaService, "planicaService");
        Intrinsics.checkParameterIsNotNull(authRepository, "authRepository");
        Intrinsics.checkParameterIsNotNull(context, "context");

        this.planicaService = planicaService;
        this.authRepository = authRepository;
        this.context = context;
    }


    /**
     * This returns only the language part of the locale, with the country dropped; for example, a
     * locale built from "sl" and "SI" gives "sl".
     */
    private final String getSelectedLanguage() {
        String language = LocaleManager.Companion.getSelectedLocale(context).getLanguage();

        Intrinsics.checkExpressionValueIsNotNull(language, "LocaleHelper.getSelectedLocale(context).language");

        return language;
    }


    private final PlanicaService planicaService;

    private final AuthRepository authRepository;

    /**
     * The context is used only for the locale lookup and is held for the object's whole lifetime.
     */
    private final Context context;


}
