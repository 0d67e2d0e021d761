/*
 * Declares the back end's HTTP endpoints as a Retrofit service interface, which Retrofit turns
 * into a working client. Each method maps its arguments onto one request: @Path values fill the
 * braces in the path, @Query values are appended as query fields, @Body objects go through the
 * configured converter, and @Multipart methods send each @Part as one form-data section. Every
 * method but postP360 returns an RxJava Observable that issues the call when subscribed and emits
 * the decoded response, or an error for a failed call. The interface holds no state, so its
 * methods can be called in any order.
 */
package com.alriza.api;

import com.alriza.api.models.AuthUser;
import com.alriza.api.models.CollectionItems;
import com.alriza.api.models.Comment;
import com.alriza.api.models.DeviceBody;
import com.alriza.api.models.EmailBody;
import com.alriza.api.models.EmptyBody;
import com.alriza.api.models.EnvironmentEdit;
import com.alriza.api.models.FbSessionPost;
import com.alriza.api.models.FlagContent;
import com.alriza.api.models.NotificationId;
import com.alriza.api.models.Permissions;
import com.alriza.api.models.PopularItem;
import com.alriza.api.models.Purchases;
import com.alriza.api.models.SessionPost;
import com.alriza.api.models.Tags;
import com.alriza.api.models.UserFacebook;
import com.alriza.api.models.UserGcm;
import com.alriza.api.models.UserGcmEmpty;
import com.alriza.api.models.UserPublicProfile;
import com.alriza.api.models.UserPurchase;
import com.alriza.api.reponses.ActivitiesResponse;
import com.alriza.api.reponses.AuthResponse;
import com.alriza.api.reponses.BadgesResponse;
import com.alriza.api.reponses.BaseModelResponse;
import com.alriza.api.reponses.BaseResponse;
import com.alriza.api.reponses.CollectionResponse;
import com.alriza.api.reponses.CommentsResponse;
import com.alriza.api.reponses.DataDownloadResponse;
import com.alriza.api.reponses.HeatmapResponse;
import com.alriza.api.reponses.LocationsResponse;
import com.alriza.api.reponses.PhotosPostResponse;
import com.alriza.api.reponses.PlaceStatsResponse;
import com.alriza.api.reponses.ProfilePicPostResponse;
import com.alriza.api.reponses.SearchResponse;
import com.alriza.api.reponses.SessionsResponse;
import com.alriza.api.reponses.StoryResponse;
import com.alriza.api.reponses.SubscriptionsResponse;
import com.alriza.api.reponses.TagSuggestionsResponse;
import com.alriza.api.reponses.UnreadCountResponse;
import com.alriza.api.reponses.environments.EnvironmentGetResponse;
import com.alriza.api.reponses.notifications.NewNotificationsResponse;
import com.alriza.api.reponses.search.SearchUsersResponse;
import com.alriza.api.reponses.users.ConnectionsGetResponse;
import com.alriza.api.reponses.users.FeaturesResponse;
import com.alriza.api.reponses.users.FollowersPostResponse;
import com.alriza.api.reponses.users.GuidsEnvIdResponse;
import com.alriza.api.reponses.users.PermissionsGetResponse;
import com.alriza.api.reponses.users.PlaceCountResponse;
import com.alriza.api.reponses.users.PlaceGetResponse;
import com.alriza.api.reponses.users.TagNameResponse;
import com.alriza.api.reponses.users.UserPurchasesResponse;
import com.alriza.api.reponses.users.UsersGetResponse;
import com.alriza.api.reponses.users.UsersPutResponse;
import com.alriza.api.reponses.votes.VotesGetResponse;
import com.alriza.api.reponses.votes.VotesPostResponse;

import io.reactivex.Completable;
import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * No path here begins with '/', so each is resolved against the base URL, which Retrofit requires
 * to end in '/'; a leading slash would drop any path the base URL carries.
 */
public interface TmApiInterface {

    /**
     * Sends 27 query fields after the fixed client and type pair, and the image as the only form
     * part. A null String field is left out of the URL, but the int, float and double fields are
     * primitives and are always sent, zero included. lat and lng are floats: near 51 degrees a
     * float steps by 2^-18, about 3.8e-6 degrees or roughly 0.4 m of latitude, while
     * getNearbyStream and getPlaces take doubles.
     */
    @Multipart
    @POST("environments?client=android&type=panorama")
    Observable<PhotosPostResponse> uploadPanorama(@Query("photo_title") String photoTitle, @Query("photo_where") String photoWhere,
                                            @Query("share_on") String shareOn, @Query("fov") double fov, @Query("vertical_fov") double verticalFov,
                                            @Query("yaw") double yaw, @Query("pitch") double pitch, @Query("roll") double roll, @Query("guid") String guid,
                                            @Query("mode") String mode, @Query("version") String version, @Query("lat") float lat, @Query("lng") float lng,
                                            @Query("is_baidu") int is_baidu, @Query("address") String address, @Query("captured_at") String captured_at,
                                            @Query("upload_type") String upload_type, @Query("place_name") String place_name, @Query("scale") float scale,
                                            @Query("startx") int startx, @Query("starty") int starty, @Query("is_spherical") int is_spherical,
                                            @Query("distance_from_top") int distance_from_top, @Query("sensor_type") String sensor_type, @Query("bulk") int bulk,
                                            @Query("interface") String interfaceType, @Query("is_private") int isPrivate,
                                            @Part("Filedata\"; filename=\"image.jpg\" ") RequestBody image);

    /**
     * Retrofit writes a part header as form-data; name="<name>", so this part name yields
     * name="Filedata"; filename="image.jpg" followed by the space and closing quote Retrofit
     * appends. That filename is what makes the part a file upload.
     */
    @Multipart
    @POST("users/{user_id}/profile-pic")
    Observable<ProfilePicPostResponse> uploadProfilePic(@Path("user_id") long userId,
                                                        @Part("Filedata\"; filename=\"image.jpg\" ") RequestBody image);

    /**
     * environment_id is a query field here rather than a path segment, as it is elsewhere. The
     * audio part uses the same filename-in-name device as the image uploads.
     */
    @Multipart
    @POST("environments-sound")
    Observable<BaseResponse> uploadPanoramaSound(@Query("environment_id") long environmentId, @Query("looping") int looping,
                                                 @Part("Filedata\"; filename=\"audio.3gp\" ") RequestBody audio);

    /**
     * Same path as updateTags, but this is a POST and lacks the fixed clear=1 flag that the PUT
     * carries.
     */
    @POST("environments/{environment_id}/tags")
    Observable<BaseResponse> uploadPanoramaTags(@Path("environment_id") long environmentId, @Body Tags tags);

    @POST("device")
    Observable<BaseResponse> postDevice(@Body DeviceBody device);

    /**
     * The trailing slash is part of the relative path, so removing it changes the URL the server
     * receives.
     */
    @POST("sessions/")
    Observable<SessionsResponse> postSessions(@Body SessionPost body);

    /**
     * The session id is the only path segment; the user id, token and push registration id ride in
     * the query, and a null gcmRegId is left out.
     */
    @DELETE("new-sessions/{session_id}")
    Observable<BaseResponse> logout(@Path("session_id") long sessionId, @Query("user_id") long userId,
                                    @Query("access_token") String accessToken, @Query("gcm_reg_id") String gcmRegId);

    /**
     * Returns SessionsResponse like postSessions, so both sign-in routes yield the same response
     * type.
     */
    @POST("auth-social/")
    Observable<SessionsResponse> postAuthSocial(@Body FbSessionPost body);

    @Multipart
    @POST("feedback")
    Observable<BaseResponse> postFeedback(@Part("topic") RequestBody topic, @Part("content") RequestBody content,
                                          @Part("user_email") RequestBody userEmail, @Part("send_emails") RequestBody sendEmails);

    /**
     * Takes the same three parts as createCollection, but as a PUT to the collection's own path
     * rather than a POST to the user's list.
     */
    @Multipart
    @PUT("users/{user_id}/collection/{collection_id}")
    Observable<BaseResponse> updateCollection(@Path("user_id") long userId, @Path("collection_id") long collectionId,
                                              @Part("title") RequestBody title, @Part("description") RequestBody description,
                                              @Part("listing") RequestBody listing);

    @Multipart
    @POST("users/{user_id}/collection")
    Observable<BaseResponse> createCollection(@Path("user_id") long userId, @Part("title") RequestBody title,
                                              @Part("description") RequestBody description, @Part("listing") RequestBody listing);

    /**
     * A DELETE carries no body here; both ids are path segments, so neither may be null.
     */
    @DELETE("users/{user_id}/collection/{collection_id}")
    Observable<BaseResponse> deleteCollection(@Path("user_id") long userId, @Path("collection_id") long collectionId);

    @POST("flag")
    Observable<BaseResponse> flagContent(@Body FlagContent flagContent);

    /** Reports a device without a push id: only its phone model (RegistrationWorker). */
    @POST("new-gcm/empty")
    Observable<BaseResponse> postGcmRegIdEmpty(@Query("category") String category, @Query("action") String action,
                                               @Query("label") String label, @Body UserGcmEmpty userGcmEmpty);

    /**
     * Combines a serialized body with three query fields; a null category, action or label is left
     * out of the URL.
     */
    @POST("users/{target_user_id}/new-gcm")
    Observable<BaseResponse> postNewGcmRegId(@Path("target_user_id") long targetUserId, @Body UserGcm userGcm, @Query("category") String category,
                                             @Query("action") String action, @Query("label") String label);

    /**
     * since and blog_time are strings, so a null leaves them out, while count and start are always
     * sent.
     */
    @GET("activities/new-following")
    Observable<BaseModelResponse> getFollowingStream(@Query("type") String streamType, @Query("count") int count, @Query("since") String since,
                                                     @Query("start") int start, @Query("blog_time") String blogTime);

    /**
     * Shares its name with the three-argument getFollowing below, which targets
     * users/{id}/following without since. Java picks an overload by its arguments, so
     * getFollowing(id, 20, 0) reaches the other endpoint.
     */
    @GET("users/{user_id}/following/stream")
    Observable<BaseModelResponse> getFollowing(@Path("user_id") long id, @Query("count") int count, @Query("since") String since, @Query("start") int start);

    /**
     * The id is a String path value that Retrofit encodes, so a '/' becomes %2F instead of a new
     * segment.
     */
    @GET("comments/{element_id}")
    Observable<CommentsResponse> getComments(@Path("element_id") String elementId);

    @POST("environments/{environment_id}/comments")
    Observable<BaseResponse> postEnvironmentComment(@Path("environment_id") long id, @Body Comment comment);

    /**
     * POST and deleteFollowers' DELETE share this path; only the verb decides follow or unfollow.
     */
    @POST("users/{target_user_id}/followers")
    Observable<FollowersPostResponse> postFollowers(@Path("target_user_id") long targetUserId, @Query("access_type") String access_type);

    @DELETE("users/{target_user_id}/followers")
    Observable<BaseResponse> deleteFollowers(@Path("target_user_id") long targetUserId, @Query("access_type") String access_type);

    /**
     * Singular search/user, a different endpoint from searchUsers' search/users, and the term
     * travels as term, not name.
     */
    @GET("search/user")
    Observable<SearchResponse> getSearchUsers(@Query("term") String term);

    /** Panoramas whose name, place, tags or author hold the term, a page of count from start (search fragments). */
    @GET("search/activities")
    Observable<ActivitiesResponse> searchPanoramas(@Query("name") String term, @Query("count") int count, @Query("start") int start,
                                                   @Query("user_id") long sessionUserId, @Query("access_token") String accessToken);

    /** Users whose username or name holds the term, a page of count from start (search fragments). */
    @GET("search/users")
    Observable<SearchUsersResponse> searchUsers(@Query("name") String term, @Query("count") int count, @Query("start") int start,
                                                @Query("user_id") long sessionUserId, @Query("access_token") String accessToken);

    @POST("index/reset-password")
    Observable<BaseResponse> sendResetPasswordEmail(@Body EmailBody email);

    @GET("users/{user_id}/badges")
    Observable<BadgesResponse> getBadges(@Path("user_id") long userId);

    /**
     * Takes no argument, so nothing in this declaration identifies the user.
     */
    @GET("subscriptions")
    Observable<SubscriptionsResponse> getSubscriptions();

    /**
     * POST to the purchases path, where updatePurchases PUTs a Purchases body and getUserPurchases
     * reads.
     */
    @POST("users/{target_user_id}/purchases")
    Observable<BaseResponse> postUserPurchase(@Path("target_user_id") long targetUserId, @Body UserPurchase userPurchase);

    /**
     * getFollowing below has the same shape: count, then start.
     */
    @GET("users/{target_user_id}/followers")
    Observable<ConnectionsGetResponse> getFollowers(@Path("target_user_id") long targetUserId, @Query("count") int count, @Query("start") int start);

    @GET("users/{target_user_id}/following")
    Observable<ConnectionsGetResponse> getFollowing(@Path("target_user_id") long targetUserId, @Query("count") int count, @Query("start") int start);

    /**
     * PUT and getPermissions' GET share this path.
     */
    @PUT("users/{user_id}/permissions")
    Observable<BaseResponse> updatePermissions(@Path("user_id") long userId, @Body Permissions permissions);

    @GET("users/{user_id}/permissions")
    Observable<PermissionsGetResponse> getPermissions(@Path("user_id") long userId);

    /**
     * Here the user id is a query field, whereas getMiles puts it in the path; both return
     * LocationsResponse.
     */
    @GET("locations")
    Observable<LocationsResponse> getLocations(@Query("user_id") long id);

    /**
     * stream_type and type are separate fields, and a null for either drops only that field.
     */
    @GET("activities/nearby")
    Observable<BaseModelResponse> getNearbyStream(@Query("stream_type") String streamType, @Query("type") String type, @Query("count") int count,
                                                  @Query("since") String since, @Query("start") int start, @Query("lat") double lat, @Query("lng") double lng,
                                                  @Query("blog_time") String blogTime);

    /**
     * The Java names differ from the keys sent: unit is sent as distance and searchTerm as name.
     */
    @GET("places")
    Observable<BaseModelResponse> getPlaces(@Query("type") String type, @Query("lat") double lat, @Query("lng") double lng,
                                            @Query("count") int count, @Query("distance") String unit, @Query("start") int start,
                                            @Query("radius") double radius, @Query("name") String searchTerm);

    /**
     * A null shareKey or accessType drops that field and leaves a plain environment request.
     */
    @GET("environments/{environment_id}")
    Observable<EnvironmentGetResponse> getEnvironment(@Path("environment_id") long environmentId, @Query("share_key") String shareKey,
                                                      @Query("access_type") String accessType);

    @PUT("environments/{environment_id}")
    Observable<BaseResponse> updateEnvironment(@Path("environment_id") long environmentId, @Body EnvironmentEdit environmentEdit);

    /**
     * A GET for a view count. Retrofit's RxJava adapter issues a fresh call for each subscription,
     * so subscribing twice sends two views.
     */
    @GET("environments/{environment_id}/view")
    Observable<BaseResponse> incrementEnvironmentView(@Path("environment_id") long environmentId, @Query("access_type") String accessType);

    /**
     * The fixed clear=1 stays in the path, and the tags body follows it.
     */
    @PUT("environments/{environment_id}/tags?clear=1")
    Observable<BaseResponse> updateTags(@Path("environment_id") long environmentId, @Body Tags tags);

    /**
     * The vote endpoints come in pairs: POST adds and DELETE removes, on votes here and on the
     * swipe path below.
     */
    @POST("environments/{environment_id}/votes")
    Observable<VotesPostResponse> postVote(@Path("environment_id") long environmentId, @Query("category") String category,
                                           @Query("action") String action, @Query("label") String label);

    @DELETE("environments/{environment_id}/votes")
    Observable<BaseResponse> deleteVote(@Path("environment_id") long environmentId, @Query("category") String category,
                                        @Query("action") String action, @Query("label") String label);

    @GET("environments/{environment_id}/votes")
    Observable<VotesGetResponse> getFaves(@Path("environment_id") long environmentId);

    /**
     * Same shape as postVote, on the swipe path of the same environment.
     */
    @POST("environments/{environment_id}/tinder")
    Observable<VotesPostResponse> postSwipeVote(@Path("environment_id") long environmentId, @Query("category") String category,
                                                @Query("action") String action, @Query("label") String label);

    @DELETE("environments/{environment_id}/tinder")
    Observable<BaseResponse> deleteSwipeVote(@Path("environment_id") long environmentId, @Query("category") String category,
                                             @Query("action") String action, @Query("label") String label);

    /**
     * show_ads is an int, so it is always sent.
     */
    @GET("activities/tinder-index")
    Observable<BaseModelResponse> getSwipeStream(@Query("count") int count, @Query("since") String since, @Query("start") int start,
                                                 @Query("show_ads") int showAds, @Query("blog_time") String blogTime);

    @GET("activities/tinder-popular")
    Observable<BaseModelResponse> getTopSwipeStream(@Query("count") int count, @Query("since") String since, @Query("start") int start);

    @POST("users/{user_id}/download/migrate")
    Observable<DataDownloadResponse> downloadData(@Path("user_id") long userId, @Body EmptyBody emptyBody);

    @GET("users/{user_id}/download/migrate")
    Observable<DataDownloadResponse> getDownloadDataRequest(@Path("user_id") long userId);

    /**
     * Paged by count and start, with since as an optional string.
     */
    @GET("users/{target_user_id}/new-notifications")
    Observable<NewNotificationsResponse> getNewNotifications(@Path("target_user_id") long targetUserId, @Query("count") int count,
                                                             @Query("since") String since, @Query("start") int start);

    /**
     * Takes no arguments and reads following/count.
     */
    @GET("following/count")
    Observable<UnreadCountResponse> getUnreadCount();

    /**
     * PUT to the path getNewNotifications reads, with a NotificationId body.
     */
    @PUT("users/{target_user_id}/new-notifications")
    Observable<BaseResponse> markAllAsReadNew(@Path("target_user_id") long targetUserId, @Body NotificationId notificationId);

    /**
     * Takes start before count, the reverse of most paged calls here. Both are ints, so swapped
     * arguments still compile and ask for the wrong page.
     */
    @GET("places-alriza/featured")
    Observable<BaseModelResponse> getFeatured(@Query("start") int start, @Query("count") int count);

    @GET("places-alriza/popular")
    Observable<BaseModelResponse> getPopular(@Query("start") int start, @Query("count") int count);

    @GET("places-alriza/trending")
    Observable<BaseModelResponse> getTrending(@Query("start") int start, @Query("count") int count);

    /**
     * Singular place/, a different endpoint from getPlaceStats' places/; the two paths differ by
     * one letter.
     */
    @GET("place/{place_id}")
    Observable<PlaceGetResponse> getPlace(@Path("place_id") long placeId);

    @GET("places/{place_id}")
    Observable<PlaceStatsResponse> getPlaceStats(@Path("place_id") long placeId);

    @POST("places/{place_id}/follow")
    Observable<FollowersPostResponse> followPlace(@Path("place_id") long placeId);

    @DELETE("places/{place_id}/follow")
    Observable<BaseResponse> unfollowPlace(@Path("place_id") long placeId);

    /**
     * specificUserId is sent as target_user_id.
     */
    @GET("places-alriza/place-count/user")
    Observable<PlaceCountResponse> getPlaceCount(@Query("target_user_id") long specificUserId);

    /**
     * start before count again, with the user as a query field.
     */
    @GET("places-alriza/user")
    Observable<BaseModelResponse> getUserPlaces(@Query("target_user_id") long targetUserId,
                                                @Query("start") int start, @Query("count") int count);

    /**
     * The same start-then-count order, but the user id is a path segment.
     */
    @GET("users/{user_id}/following/places")
    Observable<BaseModelResponse> getUserFollowingPlaces(@Path("user_id") long targetUserId,
                                                @Query("start") int start, @Query("count") int count);

    /**
     * A Completable ignores the response body and only completes, or errors when the call fails.
     */
    @POST("p360/contact")
    Completable postP360(@Body EmailBody email);

    /**
     * stream_type is a path segment, so the value picks the endpoint, and Retrofit encodes any '/'
     * inside it.
     */
    @GET("activities/{stream_type}")
    Observable<BaseModelResponse> getStream(@Path("stream_type") String streamType, @Query("type") String type, @Query("count") int count,
                                            @Query("since") String since, @Query("start") int start, @Query("show_ads") int showAds,
                                            @Query("blog_time") String blogTime);

    /**
     * category_id is a String, so a null sends the bare suggest path.
     */
    @GET("environment-tags/suggest")
    Observable<TagSuggestionsResponse> getTagSuggestions(@Query("category_id") String categoryId);

    /**
     * Takes a long id in the path, unlike getComments, which takes a String element id.
     */
    @GET("environments/{environment_id}/comments")
    Observable<CommentsResponse> getEnvironmentComments(@Path("environment_id") long envId);

    @GET("environments/{environment_id}/collections")
    Observable<BaseModelResponse> getEnvironmentCollections(@Path("environment_id") long environmentId);

    /**
     * The user id is the only input.
     */
    @GET("users/{target_user_id}/guids/environments")
    Observable<GuidsEnvIdResponse> getGuidEnvIds(@Path("target_user_id") long targetUserId);

    /**
     * The comment to delete is named by the added_id query field, not by a path segment.
     */
    @DELETE("environments/{environment_id}/comments")
    Observable<BaseResponse> deleteComment(@Path("environment_id") long environmentId, @Query("added_id") long addedId);

    /**
     * A null message leaves out the query field but still sends the DELETE.
     */
    @DELETE("users/{user_id}")
    Observable<BaseResponse> deleteUser(@Path("user_id") long userId, @Query("message") String message);

    @GET("users/{user_id}")
    Observable<UsersGetResponse> getUser(@Path("user_id") long userId, @Query("category") String category,
                                         @Query(value = "action") String action, @Query("label") String label);

    /**
     * getUserFromEmail builds the same profiles/{value} URL, so nothing in the request marks
     * whether the value is a username or an email.
     */
    @GET("profiles/{username}")
    Observable<UsersGetResponse> getUserFromUsername(@Path("username") String username);

    @GET("profiles/{email}")
    Observable<UsersGetResponse> getUserFromEmail(@Path("email") String email);

    /**
     * PUTs to the users/{user_id} path that getUser reads and deleteUser removes.
     */
    @PUT("users/{user_id}")
    Observable<BaseResponse> updateUserFacebook(@Path("user_id") long userId, @Body UserFacebook facebook, @Query("category") String category,
                                                @Query(value = "action") String action, @Query("label") String label);

    /**
     * A POST whose path carries a fixed method=put query and no user id; the body object holds the
     * fields.
     */
    @POST("users?method=put")
    Observable<UsersPutResponse> updateUserPublicProfile(@Body UserPublicProfile userPublicProfile);

    @GET("videos/categories")
    Observable<BaseModelResponse> getVideoCategories();

    /**
     * Pages by offset and limit rather than start and count.
     */
    @GET("videos")
    Observable<BaseModelResponse> getVideos(@Query("offset") int offset, @Query("limit") int limit, @Query("stream_type") String streamType);

    @POST("users/{user_id}/collection/{collection_id}/items")
    Observable<BaseResponse> addCollectionItems(@Path("user_id") long userId, @Path("collection_id") long collectionId,
                                                @Body CollectionItems items);

    /**
     * Four path segments, each encoded; item_type is a String, so it can't be checked against
     * valid types here.
     */
    @DELETE("users/{user_id}/collection/{collection_id}/items/{item_type}/{item_id}")
    Observable<BaseResponse> removeCollectionItem(@Path("user_id") long userId, @Path("collection_id") long collectionId,
                                                  @Path("item_type") String itemType, @Path("item_id") long itemId);

    /**
     * count comes before start here, the reverse of getUserPlaces.
     */
    @GET("users/{user_id}/collection")
    Observable<BaseModelResponse> getUserCollections(@Path("user_id") long userId, @Query("count") int count, @Query("start") int start);

    @GET("users/{user_id}/collection/{collection_id}/items")
    Observable<BaseModelResponse> getCollectionItems(@Path("user_id") long userId, @Path("collection_id") long collectionId,
                                                     @Query("count") int count, @Query("start") int start);

    /**
     * The stream key is an encoded String path segment, as in getCollectionByStreamKey.
     */
    @GET("stories/{stream_key}")
    Observable<StoryResponse> getStoryByStreamKey(@Path("stream_key") String streamKey);

    @GET("collections/{stream_key}")
    Observable<CollectionResponse> getCollectionByStreamKey(@Path("stream_key") String streamKey);

    /**
     * Overloaded with the three-argument form below; both GET the same path, and the other adds
     * the session's user id and token as query fields.
     */
    @GET("users/{user_id}/forgot-password")
    Observable<BaseResponse> sendForgotPasswordEmail(@Path("user_id") long userId);

    /** The older form: the session's user id and token go in the query (ProfilePasswordEditActivity). */
    @GET("users/{user_id}/forgot-password")
    Observable<BaseResponse> sendForgotPasswordEmail(@Path("user_id") long userId, @Query("user_id") long sessionUserId,
                                                     @Query("access_token") String accessToken);

    /**
     * user_id appears twice: the path id names the account whose password changes, and the query
     * id names the session user.
     */
    @PUT("users/{user_id}/password")
    Observable<BaseResponse> updateUserPassword(@Path("user_id") long userId, @Query("user_id") long sessionUserId,
                                                @Query("access_token") String accessToken,
                                                @Body com.alriza.api.models.UserPassword password);

    /**
     * The trailing slash is kept; a null country code leaves out the query field.
     */
    @GET("ads/")
    Observable<BaseModelResponse> getAds(@Query("country") String countryCode);

    @GET("users/{user_id}/purchases")
    Observable<UserPurchasesResponse> getUserPurchases(@Path("user_id") long userId);

    @PUT("users/{user_id}/purchases")
    Observable<BaseResponse> updatePurchases(@Path("user_id") long userId, @Body Purchases purchases);

    /**
     * Same path as getFeaturesWithFlagsSplash, which adds splash and capture_type.
     */
    @GET("users/{user_id}/features")
    Observable<FeaturesResponse> getUserFeatures(@Path("user_id") long userId);

    @GET("users/{user_id}/features")
    Observable<FeaturesResponse> getFeaturesWithFlagsSplash(@Path("user_id") long userId, @Query("splash") int splash,
                                                            @Query("capture_type") String captureType);

    /**
     * Returns AuthResponse, not the SessionsResponse of the sign-in calls above.
     */
    @POST("auth-session")
    Observable<AuthResponse> authSession(@Body AuthUser user);

    /**
     * The tag id is an int path segment.
     */
    @GET("tag/{tag_id}/name")
    Observable<TagNameResponse> getTagName(@Path("tag_id") int tagId);

    /**
     * Selects the tag by id in the query; getTagStream selects it by name in the path.
     */
    @GET("activities/tags")
    Observable<BaseModelResponse> getTagIdStream(@Query("tag_id") int tagId, @Query("count") int count, @Query("since") String since,
                                                 @Query("start") int start, @Query("category") String category, @Query("action") String action,
                                                 @Query("label") String label);

    @GET("tags/{tag_name}/activities")
    Observable<BaseModelResponse> getTagStream(@Path("tag_name") String tagName, @Query("count") int count, @Query("since") String since,
                                               @Query("start") int start, @Query("category") String category, @Query("action") String action,
                                               @Query("label") String label);

    /**
     * The fixed os=android stays after the slash, and tag_id, count, since and start follow it.
     */
    @GET("explore/?os=android")
    Observable<BaseModelResponse> getExploreCategory(@Query("tag_id") int tagId, @Query("count") int count, @Query("since") String since,
                                                     @Query("start") int start);

    /**
     * The place is chosen by query field, with start before count.
     */
    @GET("activities/place")
    Observable<BaseModelResponse> getPlaceActivities(@Query("place_id") long placeId, @Query("start") int start, @Query("count") int count,
                                                     @Query("category") String category, @Query("action") String action, @Query("label") String label);

    /**
     * Adds target_user_id to getPlaceActivities' fields.
     */
    @GET("activities/place-user")
    Observable<BaseModelResponse> getUserPlaceActivities(@Query("place_id") long placeId, @Query("target_user_id") long targetUserId,
                                                         @Query("start") int start, @Query("count") int count, @Query("category") String category,
                                                         @Query("action") String action, @Query("label") String label);

    /**
     * getUserNongeotagActivities below takes the same arguments on a longer path.
     */
    @GET("users/{user_id}/activities")
    Observable<BaseModelResponse> getUserActivities(@Path("user_id") long userId, @Query("count") int count, @Query("since") String since,
                                                    @Query("start") int start);

    @GET("users/{user_id}/nongeotag/activities")
    Observable<BaseModelResponse> getUserNongeotagActivities(@Path("user_id") long userId, @Query("count") int count, @Query("since") String since,
                                                             @Query("start") int start);

    /**
     * Paged by count then start, like the place followers below.
     */
    @GET("places/{place_id}/contributors")
    Observable<ConnectionsGetResponse> getPlaceContributors(@Path("place_id") long placeId, @Query("count") int count, @Query("start") int start);

    @GET("places/{place_id}/followers")
    Observable<ConnectionsGetResponse> getPlaceFollowers(@Path("place_id") long placeId, @Query("count") int count, @Query("start") int start);

    /**
     * No id; since is optional, while count and start are always sent.
     */
    @GET("followers/interesting")
    Observable<ConnectionsGetResponse> getFollowerSuggestions(@Query("count") int count,
                                                              @Query("since") String since, @Query("start") int start);
    /**
     * Returns LocationsResponse, the same type as getLocations.
     */
    @GET("users/{user_id}/miles")
    Observable<LocationsResponse> getMiles(@Path("user_id") long userId);

    /**
     * POST adds and removeFromPopular's DELETE removes, the item named by type and id.
     */
    @POST("admin/popular")
    Observable<BaseResponse> addToPopular(@Body PopularItem popularItem);

    @DELETE("admin/popular/{item_type}/{item_id}")
    Observable<BaseResponse> removeFromPopular(@Path("item_type") String itemType, @Path("item_id") long itemId);

    @POST("followers/follow-all-Interesting")
    Observable<BaseResponse> followAll(@Query("since") String since);

    /**
     * Same parameters as getTagIdStream, on the feature-tags path.
     */
    @GET("activities/feature-tags")
    Observable<BaseModelResponse> getFeaturedTagStream(@Query("tag_id") int tagId, @Query("count") int count, @Query("since") String since,
                                                       @Query("start") int start, @Query("category") String category, @Query("action") String action,
                                                       @Query("label") String label);

    /**
     * Both ids are query fields.
     */
    @GET("places-alriza/place-heat-map")
    Observable<HeatmapResponse> getUserPlaceHeatmap(@Query("place_id") long placeId, @Query("target_user_id") long userId);

    /**
     * The guid is a query field, so a null sends the DELETE without a guid.
     */
    @DELETE("environments/delete-guids")
    Observable<BaseResponse> deleteEnvironmentGuid(@Query("guid") String guid);

    /**
     * Deletes by path id and passes the same category, action and label fields as getUser.
     */
    @DELETE("environments/{environment_id}")
    Observable<BaseResponse> deleteEnvironment(@Path("environment_id") long environmentId,
                                               @Query("category") String category, @Query(value = "action") String action,
                                               @Query("label") String label);
}
