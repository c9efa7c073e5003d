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

import c.b.b_2;
import c.b.t;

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
    b_2 createUser(@Body RequestBody requestBody);

    /**
     * Registers a user.
     */
    @Headers("No-Authentication: true")
    @POST("auth/register")
    t<String> registerUser(@Body RegisterRequest registerRequest);

    /**
     * Logs in a user
     */
    @Headers("No-Authentication: true")
    @POST("auth/login")
    t<String> loginUser(@Body LoginRequest loginRequest);

    /**
     * Renews the authentication token.
     */
    @Headers("No-Authentication: true")
    @POST("auth/renew")
    t<String> renewToken(@Body RequestBody requestBody);

    /**
     * Get all of the available matches' data
     */
    @GET("data/matches")
    t<List<Event>> getMatches();

    /**
     * Get data for single match
     */
    @GET("data/match/{id}")
    t<MatchDetails> getMatchDetails(@Path("id") int matchId);

    /**
     * Get the top leaderboard entries of a match
     */
    @GET("leaderboards/match/{id}/top/50")
    t<List<LeaderboardItem>> getGlobalMatchLeaderboards(@Path("id") String matchId);

    /**
     * Get the leaderboard entry for the logged in user
     */
    @GET("leaderboards/match/{id}/my")
    t<LeaderboardItem> getGlobalMatchLeaderboardItemForUser(@Path("id") String matchId);

    /**
     * Get the match leaderboards of the logged in user's groups
     */
    @GET("leaderboards/match/{id}/my/groups")
    t<LinkedHashMap<String, List<LeaderboardItem>>> getMatchLeaderboardsForGroups(@Path("id") String matchId);

    /**
     * Get events' leaderboard.
     */
    @GET("leaderboards/event/{id}/top/50")
    t<List<LeaderboardItem>> getGlobalEventLeaderboards(@Path("id") int eventId);

    /**
     * Get the leaderboard entry for the logged in user
     */
    @GET("leaderboards/event/{id}/my")
    t<LeaderboardItem> getGlobalEventLeaderboardItemForUser(@Path("id") int eventId);

    /**
     * Create a new group
     */
    @PUT("groups/{name}")
    t<Group> createGroup(@Path("name") String groupName);

    /**
     * Join a group
     */
    @POST("groups/{code}/join")
    b_2 joinGroup(@Path("code") String groupCode);

    /**
     * Leave a group
     */
    @POST("groups/{code}/leave")
    b_2 leaveGroup(@Path("code") String groupCode);

    /**
     * Get all the groups the current user is a part of
     */
    @GET("groups")
    t<List<Group>> getGroups();

    /**
     * Get information on a Planica user for currently authenticated user
     */
    @GET("user")
    t<UserDetails> getUser();

    /**
     * Update information for currently authenticated user
     */
    @POST("user/update")
    b_2 updateUser(@Body UpdateUserRequest updateUserRequest);

    /**
     * Applies currently authenticated user the terms agreement status
     */
    @POST("user/terms/agree")
    b_2 acceptTerms(@Body TermsRequest termsRequest);

    /**
     * Removes currently authenticated user the terms agreement status
     */
    @POST("user/terms/decline")
    b_2 declineTerms();

    /**
     * Agree with personal data sharing (GDPR)
     */
    @POST("user/gdpr/agree")
    b_2 agreeWithPersonalDataSharing();

    /**
     * Get all the MediaItems
     */
    @GET("media/{lang}")
    t<MediaItems> getMediaItems(@Path("lang") String languageCode);

    /**
     * Get all the FunFacts for given language code
     */
    @GET("funfacts/{lang}")
    t<List<FunFact>> getFunFacts(@Path("lang") String languageCode);

    /**
     * Get all the FIS ranking entries
     */
    @GET("fis/ranking")
    t<List<FisRanking>> getFisRankings();
}
