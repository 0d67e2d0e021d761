/*
 * Declares the blocking calls of the web API: each method is one request, taking ids, a string
 * named data and request body objects by position, with @Rest naming the default root and Gson as
 * the converter. Many signatures carry two long user ids whose order varies from method to method,
 * so a swapped pair still compiles and sends the wrong ids. Paging calls share count, since and
 * start, and several calls end with category, action and label strings. The last three methods let
 * a caller replace the template or the root.
 */
package com.alriza.api;

import org.androidannotations.annotations.rest.Rest;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The blocking client of the web API, for the older screens: TmApiInterface_ implements it with
 * Spring's RestTemplate, and TmApiClient_ hands it out. Unlike the Retrofit TmApiInterface, the
 * signed-in user and the access token are passed to every call that needs them.
 */
@Rest(rootUrl = "https://api.alriza.com/2", converters = GsonHttpMessageConverter.class)
public interface TmApiRestInterface {

    /**
     * Takes only an AuthUser body, with no user id or data string, unlike most calls here.
     */
    com.alriza.api.reponses.AuthResponse authSession(com.alriza.api.models.AuthUser data);

    void deleteComment(long environment, long user, String data, long addedId);

    /**
     * The longest delete: environment, user, data, then category, action, label and a guid;
     * deleteEnvironmentGuid removes by guid without an environment id.
     */
    void deleteEnvironment(long environment, long user, String data, String category, String action, String label, String guid);

    void deleteEnvironmentGuid(long user, String data, String guid);

    /**
     * Session user and data come first, then the target user and access; getUser takes the reverse
     * order, target user before session user.
     */
    void deleteFollowers(long sessionUser_id, String data, long user, String access);

    void deleteSwipeVote(long environment, long user, String data, String category, String action, String label);

    /**
     * Target user first, session user second, a message string last.
     */
    void deleteUser(long user, long sessionUser_id, String data, String message);

    void deleteVote(long environment, long user, String data, String category, String action, String label);

    void flagContent(long user, String data, com.alriza.api.models.FlagContent flag);

    void followAll(long user, String data, String since);

    com.alriza.api.reponses.users.FollowersPostResponse followPlace(long user, String data, long place);

    void generateThumb(long user, String data, long environment);

    /**
     * Takes no ids at all, like getBlogs and getPopularTags; getComments and getTagSuggestions
     * need only one string.
     */
    com.alriza.api.reponses.AdsResponse getAds();

    com.alriza.api.reponses.AppUpdatesResponse getAppUpdates(long session_user_id, String data);

    com.alriza.api.reponses.users.BlogsResponse getBlogs();

    com.alriza.api.reponses.CommentsResponse getComments(String element);

    com.alriza.api.reponses.users.UsersConnectionsGetResponse getConnections(long user, long sessionUser_id, String data, String category, String action, String label);

    /**
     * getEnvironment and incrementEnvironmentView take the same five values in the same order, so
     * one call's arguments fit the other.
     */
    com.alriza.api.reponses.environments.EnvironmentGetResponse getEnvironment(long environment, long user, String data, String access, String androidId);

    com.alriza.api.reponses.CommentsResponse getEnvironmentComments(long environment);

    com.alriza.api.reponses.votes.VotesGetResponse getFaves(long environment, long user, String data);

    /**
     * getFeatured, getPopular, getTrending and getUserPlaces take user, start, count, with start
     * before count, while the stream calls put count before since and start; two swapped ints
     * still compile.
     */
    com.alriza.api.reponses.PlacesResponse getFeatured(long user, int start, int count);

    com.alriza.api.reponses.ActivitiesResponse getFeaturedTagStream(int tagId, int count, String since, int start, long session_user_id, String data, String category, String action, String label);

    /**
     * Both features calls take the target user before the session user; the Splash one drops start
     * and adds splash, androidId, model and captureType.
     */
    com.alriza.api.reponses.users.FeaturesResponse getFeaturesWithFlags(long user, long session_user_id, String data, int start);

    com.alriza.api.reponses.users.FeaturesResponse getFeaturesWithFlagsSplash(long user, long session_user_id, String data, int splash, String androidId, String model, String captureType);

    /**
     * getFollowerSuggestions, getFollowers, getFollowing and getNotifications take the session
     * user and data first, then the target user where there is one, then count before start.
     */
    com.alriza.api.reponses.users.SuggestionsGetResponse getFollowerSuggestions(long sessionUser_id, String data, int count, String since, int start);

    com.alriza.api.reponses.users.FollowersGetResponse getFollowers(long sessionUser_id, String data, long user, int count, int start);

    com.alriza.api.reponses.users.FollowingGetResponse getFollowing(long sessionUser_id, String data, long user, int count, int start);

    com.alriza.api.reponses.ActivitiesResponse getFollowingStream(String type, int count, String since, int start, long session_user_id, String data, String version, String blogTime);

    com.alriza.api.reponses.users.GuidsResponse getGuids(long sessionUser_id, String data, long user);

    com.alriza.api.reponses.HeatmapResponse getHeatmap(long user);

    com.alriza.api.reponses.LocationsResponse getLocations(long user);

    com.alriza.api.reponses.users.UserMessagesResponse getMessage(long user, String type);

    com.alriza.api.reponses.LocationsResponse getMiles(long user);

    /**
     * The same parameters as getFollowingStream, with lat and lng inserted after start.
     */
    com.alriza.api.reponses.ActivitiesResponse getNearbyStream(String type, int count, String since, int start, double lat, double lng, long session_user_id, String data, String version, String blogTime);

    com.alriza.api.reponses.notifications.NotificationsResponse getNotifications(long sessionUser_id, String data, long user, int count, String since, int start);

    com.alriza.api.reponses.users.PermissionsGetResponse getPermissions(long user, long sessionUser_id, String data);

    com.alriza.api.reponses.users.PlaceGetResponse getPlace(long place, long user);

    com.alriza.api.reponses.ActivitiesResponse getPlaceActivities(long place, long user, int start, int count, String category, String action, String label);

    com.alriza.api.reponses.users.PlaceCountResponse getPlaceCount(long user);

    com.alriza.api.reponses.PlaceStatsResponse getPlaceStats(long place, long user);

    /**
     * Three doubles, lat, lng and radius, are split up by count, distance and start; distance is a
     * String while radius is a double.
     */
    com.alriza.api.reponses.PlacesResponse getPlaces(String type, double lat, double lng, int count, String distance, int start, double radius, String name);

    com.alriza.api.reponses.PlacesResponse getPopular(long user, int start, int count);

    com.alriza.api.reponses.TagsResponse getPopularTags();

    com.alriza.api.reponses.users.ProfilesGetResponse getProfile(String username, long sessionUser_id, String data);

    /**
     * getStream adds streamType ahead of type; getSwipeStream has no type at all but keeps
     * version, showAds, androidId and blogTime in the same order at the end.
     */
    com.alriza.api.reponses.ActivitiesResponse getStream(String streamType, String type, int count, String since, int start, long session_user_id, String data, String version, int showAds, String androidId, String blogTime);

    com.alriza.api.reponses.ActivitiesResponse getSwipeStream(int count, String since, int start, long session_user_id, String data, String version, int showAds, String androidId, String blogTime);

    com.alriza.api.reponses.users.TagNameResponse getTagName(int tagId, long user);

    /**
     * Same parameters, in the same order, as getFeaturedTagStream: tagId first, category, action
     * and label last.
     */
    com.alriza.api.reponses.ActivitiesResponse getTagStream(int tagId, int count, String since, int start, long session_user_id, String data, String category, String action, String label);

    com.alriza.api.reponses.TagSuggestionsResponse getTagSuggestions(String categoryId);

    com.alriza.api.reponses.ActivitiesResponse getTopSwipeStream(long user, String data);

    com.alriza.api.reponses.PlacesResponse getTrending(long user, int start, int count);

    com.alriza.api.reponses.users.UsersUnreadResponse getUnread(long sessionUser_id, String data, long user);

    com.alriza.api.reponses.UnreadCountResponse getUnreadCount(long user, String data);

    com.alriza.api.reponses.users.UsersGetResponse getUser(long user, long sessionUser_id, String data, String category, String action, String label);

    com.alriza.api.reponses.ActivitiesResponse getUserActivities(long user, int count, String since, int start, long session_user_id, String data);

    com.alriza.api.reponses.users.UsersEnvironmentsGetResponse getUserEnvironments(long user);

    com.alriza.api.reponses.users.FeaturesResponse getUserFeatures(long user, long sessionUser_id, String data);

    com.alriza.api.reponses.users.UsersGetResponse getUserFromEmail(String email);

    com.alriza.api.reponses.users.UsersGetResponse getUserFromUsername(String username, long sessionUser_id, String data);

    com.alriza.api.reponses.ActivitiesResponse getUserNongeotagActivities(long user, String data);

    com.alriza.api.reponses.ActivitiesResponse getUserPlaceActivities(long place, long user);

    com.alriza.api.reponses.HeatmapResponse getUserPlaceHeatmap(long place, long user);

    com.alriza.api.reponses.PlacesResponse getUserPlaces(long user, int start, int count);

    /**
     * Two long user ids, user then user_id, ahead of data.
     */
    com.alriza.api.reponses.users.UserPurchasesResponse getUserPurchases(long user, long user_id, String data);

    void incrementEnvironmentView(long environment, long user, String data, String access, String androidId);

    /**
     * A session id comes ahead of the user, then data and gcmRegId.
     */
    void logout(long sessionId, long user, String data, String gcmRegId);

    /**
     * Sends a NotificationId body after the session user, data and target user.
     */
    void markAllAsRead(long sessionUser_id, String data, long user, com.alriza.api.models.NotificationId notification_id);

    /**
     * postAuthSocial, postAuthSocialGoogle and postSessions send only a body, no user id or data,
     * and each returns a SessionsResponse.
     */
    com.alriza.api.reponses.SessionsResponse postAuthSocial(com.alriza.api.models.FbSessionPost post);

    com.alriza.api.reponses.SessionsResponse postAuthSocialGoogle(com.alriza.api.models.GoogleSessionPost post);

    com.alriza.api.reponses.comments.CommentsPostResponse postComments(String element, long user, String data, com.alriza.api.models.Comment comment);

    com.alriza.api.reponses.DumpResponse postDump(String dump);

    com.alriza.api.reponses.comments.CommentsPostResponse postEnvironmentComment(long environment, long user, String data, com.alriza.api.models.Comment comment);

    com.alriza.api.reponses.users.FollowersPostResponse postFollowers(long sessionUser_id, String data, long user, String access);

    /**
     * postGcmRegId and postUserPurchase take the target user before the session user.
     */
    void postGcmRegId(long targetUserId, long sessionUserId, String data, com.alriza.api.models.UserGcm gcm, String category, String action, String label, String androidId);

    com.alriza.api.reponses.SessionsResponse postSessions(com.alriza.api.models.SessionPost post);

    void postShareInfo(long sessionUser_id, String data, long environment, com.alriza.api.models.ShareInfo share);

    com.alriza.api.reponses.votes.VotesPostResponse postSwipeVote(long environment, long user, String data, String category, String action, String label);

    void postUserPurchase(long targetUserId, long sessionUserId, String data, com.alriza.api.models.UserPurchases purchase);

    com.alriza.api.reponses.votes.VotesPostResponse postVote(long environment, long user, String data, String category, String action, String label);

    /**
     * Both search calls take the term and paging first, the session user and token last, and name
     * the token accessToken instead of data.
     */
    com.alriza.api.reponses.ActivitiesResponse searchPanoramas(String term, int count, int start, long sessionUserId, String accessToken);

    com.alriza.api.reponses.search.SearchUsersResponse searchUsers(String term, int count, int start, long sessionUserId, String accessToken);

    /**
     * Two longs, user and userId, then data; sendResetPasswordEmail takes only an email.
     */
    void sendForgotPasswordEmail(long user, long userId, String data);

    void sendResetPasswordEmail(String email);

    /**
     * subscribe is an int, not a boolean.
     */
    void subscribeNotification(long user, String data, int subscribe);

    void unfollowPlace(long user, String data, long place);

    void updateEnvironment(long environment, long user, String data, com.alriza.api.models.EnvironmentEdit environmentEdit);

    /**
     * updatePermissions, updateUser and the three updateUser calls below take the target user,
     * then the session user, then data, then the body.
     */
    void updatePermissions(long user, long sessionUser_id, String data, com.alriza.api.models.Permissions permissions);

    void updatePurchases(long user, String data, com.alriza.api.models.Purchases purchases);

    void updateTags(long environment, long user, String data, com.alriza.api.models.Tags tags);

    void updateUser(long user, long sessionUser_id, String data, com.alriza.api.models.User you);

    void updateUserFacebook(long user, long sessionUser_id, String data, com.alriza.api.models.UserFacebook facebook, String category, String action, String label);

    void updateUserPassword(long user, long sessionUser_id, String data, com.alriza.api.models.UserPassword password);

    com.alriza.api.reponses.users.UsersPutResponse updateUserPublicProfile(long user, long sessionUser_id, String data, com.alriza.api.models.UserPublicProfile public_profile);

    RestTemplate getRestTemplate();

    void setRestTemplate(RestTemplate restTemplate);

    void setRootUrl(String rootUrl);
}
