package ag.sportradar.android.planica.data.api.services;

import ag.sportradar.android.planica.data.api.models.auth.LoginRequest;
import ag.sportradar.android.planica.data.api.models.auth.RegisterRequest;
import ag.sportradar.android.planica.data.api.models.user.TermsRequest;
import ag.sportradar.android.planica.data.api.models.user.UpdateUserRequest;
import ag.sportradar.android.planica.data.models.fis.FisRanking;
import ag.sportradar.android.planica.data.models.group.Group;
import ag.sportradar.android.planica.data.models.leaderboards.LeaderboardItem;
import ag.sportradar.android.planica.data.models.matches.Event;
import ag.sportradar.android.planica.data.models.matches.MatchDetails;
import ag.sportradar.android.planica.data.models.media.FunFact;
import ag.sportradar.android.planica.data.models.media.MediaItems;
import ag.sportradar.android.planica.data.models.user.UserDetails;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Planica public API endpoints
 */
public interface PlanicaService {

    /**
     * Creates a user.
     */
    @Headers("No-Authentication: true")
    @POST("auth/create")
    Completable createUser(@Body RequestBody requestBody);

    /**
     * Registers a user.
     */
    @Headers("No-Authentication: true")
    @POST("auth/register")
    Single<String> registerUser(@Body RegisterRequest registerRequest);

    /**
     * Logs in a user
     */
    @Headers("No-Authentication: true")
    @POST("auth/login")
    Single<String> loginUser(@Body LoginRequest loginRequest);

    /**
     * Renews the authentication token.
     */
    @Headers("No-Authentication: true")
    @POST("auth/renew")
    Single<String> renewToken(@Body RequestBody requestBody);

    /**
     * Get all of the available matches' data
     */
    @GET("data/matches")
    Single<List<Event>> getMatches();

    /**
     * Get data for single match
     */
    @GET("data/match/{id}")
    Single<MatchDetails> getMatchDetails(@Path("id") int matchId);

    /**
     * Get the top leaderboard entries of a match
     */
    @GET("leaderboards/match/{id}/top/50")
    Single<List<LeaderboardItem>> getGlobalMatchLeaderboards(@Path("id") String matchId);

    /**
     * Get the leaderboard entry for the logged in user
     */
    @GET("leaderboards/match/{id}/my")
    Single<LeaderboardItem> getGlobalMatchLeaderboardItemForUser(@Path("id") String matchId);

    /**
     * Get the match leaderboards of the logged in user's groups
     */
    @GET("leaderboards/match/{id}/my/groups")
    Single<LinkedHashMap<String, List<LeaderboardItem>>> getMatchLeaderboardsForGroups(@Path("id") String matchId);

    /**
     * Get events' leaderboard.
     */
    @GET("leaderboards/event/{id}/top/50")
    Single<List<LeaderboardItem>> getGlobalEventLeaderboards(@Path("id") int eventId);

    /**
     * Get the leaderboard entry for the logged in user
     */
    @GET("leaderboards/event/{id}/my")
    Single<LeaderboardItem> getGlobalEventLeaderboardItemForUser(@Path("id") int eventId);

    /**
     * Create a new group
     */
    @PUT("groups/{name}")
    Single<Group> createGroup(@Path("name") String groupName);

    /**
     * Join a group
     */
    @POST("groups/{code}/join")
    Completable joinGroup(@Path("code") String groupCode);

    /**
     * Leave a group
     */
    @POST("groups/{code}/leave")
    Completable leaveGroup(@Path("code") String groupCode);

    /**
     * Get all the groups the current user is a part of
     */
    @GET("groups")
    Single<List<Group>> getGroups();

    /**
     * Get information on a Planica user for currently authenticated user
     */
    @GET("user")
    Single<UserDetails> getUser();

    /**
     * Update information for currently authenticated user
     */
    @POST("user/update")
    Completable updateUser(@Body UpdateUserRequest updateUserRequest);

    /**
     * Applies currently authenticated user the terms agreement status
     */
    @POST("user/terms/agree")
    Completable acceptTerms(@Body TermsRequest termsRequest);

    /**
     * Removes currently authenticated user the terms agreement status
     */
    @POST("user/terms/decline")
    Completable declineTerms();

    /**
     * Agree with personal data sharing (GDPR)
     */
    @POST("user/gdpr/agree")
    Completable agreeWithPersonalDataSharing();

    /**
     * Get all the MediaItems
     */
    @GET("media/{lang}")
    Single<MediaItems> getMediaItems(@Path("lang") String languageCode);

    /**
     * Get all the FunFacts for given language code
     */
    @GET("funfacts/{lang}")
    Single<List<FunFact>> getFunFacts(@Path("lang") String languageCode);

    /**
     * Get all the FIS ranking entries
     */
    @GET("fis/ranking")
    Single<List<FisRanking>> getFisRankings();
}
