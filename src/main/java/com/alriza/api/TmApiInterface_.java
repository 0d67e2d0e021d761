/*
 * Turns each operation of a REST API into one blocking RestTemplate exchange, building a URL, an
 * optional JSON body and an expected response type from the method's arguments. Every method
 * follows the same steps. It fills a map from placeholder names to argument values, appends a
 * path-and-query template to rootUrl, and lets exchange substitute each {name} by looking it up in
 * the map, so the order of the puts never matters. Bodies are written and responses read by the
 * single Gson converter that the constructor installs. The two fields are shared by every call, so
 * setRootUrl and setRestTemplate change all requests made after them. Methods with a return type
 * hand back the deserialized body, and void methods discard whatever the server sends.
 */
package com.alriza.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Uses raw generic types throughout, so the compiler checks neither the Accept list, the variable
 * map, the entity nor the response; each return relies on the cast after getBody matching the
 * class handed to exchange. With RestTemplate's default error handler, a 4xx or 5xx status
 * surfaces as an HttpClientErrorException or HttpServerErrorException and a connection failure as
 * a RestClientException. A void method that returns normally therefore means the server answered
 * with a success status.
 */
public final class TmApiInterface_ implements TmApiRestInterface {
    /**
     * Shared by every request. getRestTemplate exposes this same instance and setRestTemplate
     * swaps it, so converters, interceptors or a request factory changed through either path
     * affect every method here.
     */
    private RestTemplate restTemplate = new RestTemplate();
    /**
     * Read through concat at call time, so a value set by setRootUrl applies from the next request
     * on. Every template below starts with "/", which means this prefix should carry no trailing
     * slash; for example getAds joins it with "/ads/" to give ".../2/ads/".
     */
    private String rootUrl = "https://api.alriza.com/2";

    /**
     * Leaves Gson as the only message converter, so every request body is written as JSON and
     * every response body is read as JSON. A response whose content type the Gson converter does
     * not accept cannot be read, and exchange then throws instead of returning a body.
     */
    public TmApiInterface_(Context context) {
        // Clearing first matters because the first converter that can handle a type wins. If the
        // defaults stayed ahead of Gson, a String body such as the one in postDump would be
        // written as raw text by the string converter instead of as a JSON string.
        restTemplate.getMessageConverters().clear();
        GsonHttpMessageConverter converter = new GsonHttpMessageConverter();
        restTemplate.getMessageConverters().add(converter);
    }

    /**
     * Posts the credentials object as a JSON body to /auth-session. There are no URL variables, so
     * it uses the exchange overload without a map. It returns the parsed AuthResponse, and the
     * caller must check for null because the body can be absent when the server sends no content.
     */
    @Override
    public com.alriza.api.reponses.AuthResponse authSession(com.alriza.api.models.AuthUser data) {
        // Setting Accept explicitly to application/json replaces the list exchange would otherwise
        // derive from the converters able to read the response type. Most methods below repeat
        // these four lines for that reason.
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        // Carries the AuthUser as the body. No Content-Type is set here, so the Gson converter
        // supplies it when it writes the object.
        HttpEntity requestEntity = new HttpEntity(data, headers);
        ResponseEntity result = restTemplate.exchange(rootUrl.concat("/auth-session"), HttpMethod.POST, requestEntity,
                com.alriza.api.reponses.AuthResponse.class);
        return (com.alriza.api.reponses.AuthResponse) result.getBody();
    }

    /**
     * Sends a DELETE for one comment under an environment. The comment is picked by added_id in
     * the query string, and the token rides as access_token. Passing a null entity and a null
     * response type sends no body and no Accept header, and any response body is ignored. Example:
     * environment 5, user 9, addedId 3 give
     * ".../environments/5/comments?user_id=9&access_token=...&added_id=3".
     */
    @Override
    public void deleteComment(long environment, long user, String data, long addedId) {
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        urlVariables.put("added_id", addedId);
        // Every {placeholder} in the template needs a key in urlVariables, or exchange throws
        // IllegalArgumentException before anything is sent. Adding a parameter to a template
        // therefore also means adding a put; the reverse is harmless, because extra keys are
        // ignored.
        restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/comments?user_id={user_id}&access_token={access_token}&added_id={added_id}"),
                HttpMethod.DELETE, null, (Class) null, urlVariables);
    }

    /**
     * Deletes an environment by id. The category, action, label and guid arguments travel as the
     * tme_category, tme_action, tme_label and tme_guid query parameters. Note that the map keys
     * differ from the query names: the key "category" fills tme_category. The server decides what
     * those values mean; this method only passes them through as strings.
     */
    @Override
    public void deleteEnvironment(long environment, long user, String data, String category, String action, String label, String guid) {
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        urlVariables.put("action", action);
        urlVariables.put("guid", guid);
        urlVariables.put("label", label);
        urlVariables.put("category", category);
        restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}?user_id={user_id}&access_token={access_token}&tme_category={category}&tme_action={action}&tme_label={label}&tme_guid={guid}"),
                HttpMethod.DELETE, null, (Class) null, urlVariables);
    }

    /**
     * Removes environments by guid rather than by numeric id. There is no environment segment in
     * the path: the guid string goes out as tme_guid, and the user and token identify the caller.
     */
    @Override
    public void deleteEnvironmentGuid(long user, String data, String guid) {
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        urlVariables.put("guid", guid);
        restTemplate.exchange(
                rootUrl.concat("/environments/delete-guids?user_id={user_id}&access_token={access_token}&tme_guid={guid}"),
                HttpMethod.DELETE, null, (Class) null, urlVariables);
    }

    /**
     * The path's {target_user_id} is the user being unfollowed, while the query's user_id carries
     * the session user, filled from the map key session_user_id. Example: sessionUser_id 7 and
     * user 42 give "/users/42/followers?access_token=...&user_id=7&access_type=...". postFollowers
     * posts to the same URL, and only the HTTP verb tells the two apart.
     */
    @Override
    public void deleteFollowers(long sessionUser_id, String data, long user, String access) {
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("access_type", access);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("target_user_id", user);
        restTemplate.exchange(
                rootUrl.concat("/users/{target_user_id}/followers?access_token={access_token}&user_id={session_user_id}&access_type={access_type}"),
                HttpMethod.DELETE, null, (Class) null, urlVariables);
    }

    /**
     * Sends a DELETE to the same URL postSwipeVote posts to, with the same tracking parameters,
     * undoing that vote. No body and no Accept header are sent, and nothing is returned.
     */
    @Override
    public void deleteSwipeVote(long environment, long user, String data, String category, String action, String label) {
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        urlVariables.put("action", action);
        urlVariables.put("label", label);
        urlVariables.put("category", category);
        restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/tinder?access_token={access_token}&user_id={user_id}&tme_category={category}&tme_action={action}&tme_label={label}"),
                HttpMethod.DELETE, null, (Class) null, urlVariables);
    }

    /**
     * Deletes the user whose id fills the path, while the query's user_id is the acting session
     * user. The free-text message is sent as a query parameter, so it becomes part of the URL
     * rather than a body.
     */
    @Override
    public void deleteUser(long user, long sessionUser_id, String data, String message) {
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("user_id", user);
        urlVariables.put("message", message);
        restTemplate.exchange(
                rootUrl.concat("/users/{user_id}?access_token={access_token}&user_id={session_user_id}&message={message}"),
                HttpMethod.DELETE, null, (Class) null, urlVariables);
    }

    /**
     * Sends a DELETE to the votes URL that postVote posts to and getFaves reads. It carries the
     * same tracking parameters and returns nothing.
     */
    @Override
    public void deleteVote(long environment, long user, String data, String category, String action, String label) {
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        urlVariables.put("action", action);
        urlVariables.put("label", label);
        urlVariables.put("category", category);
        restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/votes?access_token={access_token}&user_id={user_id}&tme_category={category}&tme_action={action}&tme_label={label}"),
                HttpMethod.DELETE, null, (Class) null, urlVariables);
    }

    /**
     * Posts a FlagContent object as JSON to "/flag/", with the user and token in the query. The
     * entity wraps only the body, so Content-Type comes from the Gson converter. The null response
     * type means no Accept header is added and any reply body is dropped.
     */
    @Override
    public void flagContent(long user, String data, com.alriza.api.models.FlagContent flag) {
        HttpEntity requestEntity = new HttpEntity(flag);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        restTemplate.exchange(
                rootUrl.concat("/flag/?user_id={user_id}&access_token={access_token}"),
                HttpMethod.POST, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Sends a POST with headers but no body. All input travels in the query, and since goes in as
     * whatever string the caller passes. The result is discarded, so success is known only from
     * the absence of an exception.
     */
    @Override
    public void followAll(long user, String data, String since) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        urlVariables.put("since", since);
        restTemplate.exchange(
                rootUrl.concat("/followers/follow-all-Interesting?user_id={user_id}&access_token={access_token}&since={since}"),
                HttpMethod.POST, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Follows a place by posting with no body to /place-followers, where the place id is a query
     * parameter and not part of the path. It returns the parsed FollowersPostResponse.
     * unfollowPlace sends a DELETE to the identical URL.
     */
    @Override
    public com.alriza.api.reponses.users.FollowersPostResponse followPlace(long user, String data, long place) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        urlVariables.put("place_id", place);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/place-followers?user_id={user_id}&access_token={access_token}&place_id={place_id}"),
                HttpMethod.POST, requestEntity, com.alriza.api.reponses.users.FollowersPostResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.FollowersPostResponse) result.getBody();
    }

    /**
     * Issues a GET whose response body is thrown away, so the request is made only for its effect
     * on the server and its status. A non-2xx status still throws.
     */
    @Override
    public void generateThumb(long user, String data, long environment) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/thumbs?user_id={user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Fetches ads with no user, token or URL variables, using the exchange overload that takes no
     * map. The template therefore must contain no placeholders.
     */
    @Override
    public com.alriza.api.reponses.AdsResponse getAds() {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/ads/"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.AdsResponse.class);
        return (com.alriza.api.reponses.AdsResponse) result.getBody();
    }

    /**
     * Only the session user and token are sent. The map key session_user_id fills the query
     * parameter named user_id.
     */
    @Override
    public com.alriza.api.reponses.AppUpdatesResponse getAppUpdates(long session_user_id, String data) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", session_user_id);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/app-updates?access_token={access_token}&user_id={session_user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.AppUpdatesResponse.class, urlVariables);
        return (com.alriza.api.reponses.AppUpdatesResponse) result.getBody();
    }

    /**
     * Reads the blog list anonymously from "/blog/" with no variables. Like getAds and
     * getPopularTags, it goes through the map-less exchange overload.
     */
    @Override
    public com.alriza.api.reponses.users.BlogsResponse getBlogs() {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/blog/"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.BlogsResponse.class);
        return (com.alriza.api.reponses.users.BlogsResponse) result.getBody();
    }

    /**
     * The element identifier is a String placed straight into the path segment, so its characters
     * become part of the URL path. No token is sent. getEnvironmentComments offers the same
     * response type keyed by a numeric environment id instead.
     */
    @Override
    public com.alriza.api.reponses.CommentsResponse getComments(String element) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("element_id", element);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/comments/{element_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.CommentsResponse.class, urlVariables);
        return (com.alriza.api.reponses.CommentsResponse) result.getBody();
    }

    /**
     * Passes two different user ids. Example: user 42 and sessionUser_id 7 give
     * "/users/42/connections?user_id=7&access_token=...", followed by the three tme_ tracking
     * values taken from category, action and label.
     */
    @Override
    public com.alriza.api.reponses.users.UsersConnectionsGetResponse getConnections(long user, long sessionUser_id, String data, String category, String action, String label) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("user_id", user);
        urlVariables.put("action", action);
        urlVariables.put("label", label);
        urlVariables.put("category", category);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/connections?user_id={session_user_id}&access_token={access_token}&tme_category={category}&tme_action={action}&tme_label={label}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.UsersConnectionsGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.UsersConnectionsGetResponse) result.getBody();
    }

    /**
     * Unlike most GETs here, it passes a null entity. exchange therefore builds the Accept header
     * itself from the media types the Gson converter can read for EnvironmentGetResponse. The
     * query carries access_type and the device id as tme_android_id, the same set
     * incrementEnvironmentView sends to the "/view/" sub-path.
     */
    @Override
    public com.alriza.api.reponses.environments.EnvironmentGetResponse getEnvironment(long environment, long user, String data, String access, String androidId) {
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("access_type", access);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        urlVariables.put("tme_android_id", androidId);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}?user_id={user_id}&access_token={access_token}&access_type={access_type}&tme_android_id={tme_android_id}"),
                HttpMethod.GET, null, com.alriza.api.reponses.environments.EnvironmentGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.environments.EnvironmentGetResponse) result.getBody();
    }

    /**
     * Reads comments for one environment without user or token. The long id is turned into its
     * decimal text in the path, for example 5 gives "/environments/5/comments".
     */
    @Override
    public com.alriza.api.reponses.CommentsResponse getEnvironmentComments(long environment) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("environment_id", environment);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/comments"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.CommentsResponse.class, urlVariables);
        return (com.alriza.api.reponses.CommentsResponse) result.getBody();
    }

    /**
     * Reads the votes collection that postVote and deleteVote change, using a null entity so the
     * Accept header is derived from the converter.
     */
    @Override
    public com.alriza.api.reponses.votes.VotesGetResponse getFaves(long environment, long user, String data) {
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/votes?user_id={user_id}&access_token={access_token}"),
                HttpMethod.GET, null, com.alriza.api.reponses.votes.VotesGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.votes.VotesGetResponse) result.getBody();
    }

    /**
     * Fetches places a page at a time. start and count are boxed ints written as decimal text; for
     * example start 20 and count 10 give "&count=10&start=20". getPopular, getTrending and
     * getUserPlaces use the same paging pair and all parse into PlacesResponse.
     */
    @Override
    public com.alriza.api.reponses.PlacesResponse getFeatured(long user, int start, int count) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/places-alriza/featured?user_id={user_id}&count={count}&start={start}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.PlacesResponse.class, urlVariables);
        return (com.alriza.api.reponses.PlacesResponse) result.getBody();
    }

    /**
     * Takes the same arguments as getTagStream but targets the "feature-tags" path. The int tag id
     * is a query parameter, and since is passed through unchanged alongside the start/count paging
     * values.
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse getFeaturedTagStream(int tagId, int count, String since, int start, long session_user_id, String data, String category, String action, String label) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", session_user_id);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("tag_id", tagId);
        urlVariables.put("action", action);
        urlVariables.put("label", label);
        urlVariables.put("category", category);
        urlVariables.put("since", since);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/activities/feature-tags?tag_id={tag_id}&count={count}&since={since}&start={start}&user_id={session_user_id}&access_token={access_token}&tme_category={category}&tme_action={action}&tme_label={label}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * Shares the "/users/{user_id}/features" path with getFeaturesWithFlagsSplash and
     * getUserFeatures. This variant adds only a start offset to the query.
     */
    @Override
    public com.alriza.api.reponses.users.FeaturesResponse getFeaturesWithFlags(long user, long session_user_id, String data, int start) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", session_user_id);
        urlVariables.put("user_id", user);
        urlVariables.put("start", start);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/features?user_id={session_user_id}&access_token={access_token}&start={start}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.FeaturesResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.FeaturesResponse) result.getBody();
    }

    /**
     * Requests the same features resource with extra device details: the splash flag as an int,
     * the device id as tme_android_id, the model as tme_model and capture_type. The path user and
     * the query session user are again two separate ids.
     */
    @Override
    public com.alriza.api.reponses.users.FeaturesResponse getFeaturesWithFlagsSplash(long user, long session_user_id, String data, int splash, String androidId, String model, String captureType) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", session_user_id);
        urlVariables.put("user_id", user);
        urlVariables.put("capture_type", captureType);
        urlVariables.put("tme_android_id", androidId);
        urlVariables.put("splash", splash);
        urlVariables.put("tme_model", model);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/features?user_id={session_user_id}&access_token={access_token}&splash={splash}&tme_android_id={tme_android_id}&tme_model={tme_model}&capture_type={capture_type}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.FeaturesResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.FeaturesResponse) result.getBody();
    }

    /**
     * Pages through follow suggestions for the session user, whose id fills the query's user_id.
     * The count, since and start values go out unchanged.
     */
    @Override
    public com.alriza.api.reponses.users.SuggestionsGetResponse getFollowerSuggestions(long sessionUser_id, String data, int count, String since, int start) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("since", since);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/followers/interesting?access_token={access_token}&user_id={session_user_id}&count={count}&since={since}&start={start}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.SuggestionsGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.SuggestionsGetResponse) result.getBody();
    }

    /**
     * Lists followers of the target user in the path, seen by the session user in the query, with
     * count/start paging. The URL matches postFollowers and deleteFollowers apart from paging and
     * the verb.
     */
    @Override
    public com.alriza.api.reponses.users.FollowersGetResponse getFollowers(long sessionUser_id, String data, long user, int count, int start) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("target_user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{target_user_id}/followers?access_token={access_token}&user_id={session_user_id}&count={count}&start={start}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.FollowersGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.FollowersGetResponse) result.getBody();
    }

    /**
     * Mirrors getFollowers on the "/following" sub-path and parses into FollowingGetResponse.
     */
    @Override
    public com.alriza.api.reponses.users.FollowingGetResponse getFollowing(long sessionUser_id, String data, long user, int count, int start) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("target_user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{target_user_id}/following?access_token={access_token}&user_id={session_user_id}&count={count}&start={start}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.FollowingGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.FollowingGetResponse) result.getBody();
    }

    /**
     * The version argument fills the query parameter version_360android and blogTime fills
     * blog_time. The map keys are "version" and "blog_time", so renaming a query name means
     * editing only the template, while renaming a key means editing both.
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse getFollowingStream(String type, int count, String since, int start, long session_user_id, String data, String version, String blogTime) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("blog_time", blogTime);
        urlVariables.put("session_user_id", session_user_id);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("type", type);
        urlVariables.put("version", version);
        urlVariables.put("since", since);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/activities/new-following?count={count}&since={since}&type={type}&start={start}&user_id={session_user_id}&access_token={access_token}&version_360android={version}&blog_time={blog_time}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * Fetches the guids of the target user's environments. These are the identifiers
     * deleteEnvironmentGuid and deleteEnvironment accept as strings.
     */
    @Override
    public com.alriza.api.reponses.users.GuidsResponse getGuids(long sessionUser_id, String data, long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("target_user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{target_user_id}/environments/guids?user_id={session_user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.GuidsResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.GuidsResponse) result.getBody();
    }

    /**
     * Reads heat-map data for one user without a token. getUserPlaceHeatmap narrows the same kind
     * of response to a single place.
     */
    @Override
    public com.alriza.api.reponses.HeatmapResponse getHeatmap(long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/places-alriza/heat-map?user_id={user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.HeatmapResponse.class, urlVariables);
        return (com.alriza.api.reponses.HeatmapResponse) result.getBody();
    }

    /**
     * Fetches locations for a user with only the user id in the query.
     */
    @Override
    public com.alriza.api.reponses.LocationsResponse getLocations(long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/locations?user_id={user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.LocationsResponse.class, urlVariables);
        return (com.alriza.api.reponses.LocationsResponse) result.getBody();
    }

    /**
     * The type argument is sent as message_type, and no token accompanies the user id.
     */
    @Override
    public com.alriza.api.reponses.users.UserMessagesResponse getMessage(long user, String type) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        urlVariables.put("message_type", type);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/user-messages?user_id={user_id}&message_type={message_type}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.UserMessagesResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.UserMessagesResponse) result.getBody();
    }

    /**
     * Parses the "/miles" response into the same LocationsResponse class getLocations uses, so
     * both endpoints must return a shape Gson can map onto that class.
     */
    @Override
    public com.alriza.api.reponses.LocationsResponse getMiles(long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/miles?user_id={user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.LocationsResponse.class, urlVariables);
        return (com.alriza.api.reponses.LocationsResponse) result.getBody();
    }

    /**
     * The doubles are boxed and written with Double.toString. For example, lat 51.5 gives "51.5",
     * but a magnitude below 0.001 switches to exponent form, so 0.0001 gives "1.0E-4". The server
     * must accept that notation. The other arguments follow the getFollowingStream pattern.
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse getNearbyStream(String type, int count, String since, int start, double lat, double lng, long session_user_id, String data, String version, String blogTime) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("blog_time", blogTime);
        urlVariables.put("lng", lng);
        urlVariables.put("session_user_id", session_user_id);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("type", type);
        urlVariables.put("version", version);
        urlVariables.put("lat", lat);
        urlVariables.put("since", since);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/activities/nearby?count={count}&since={since}&type={type}&start={start}&lat={lat}&lng={lng}&user_id={session_user_id}&access_token={access_token}&version_360android={version}&blog_time={blog_time}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * Pages the target user's notifications as viewed by the session user. markAllAsRead PUTs to
     * the same URL without paging.
     */
    @Override
    public com.alriza.api.reponses.notifications.NotificationsResponse getNotifications(long sessionUser_id, String data, long user, int count, String since, int start) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("target_user_id", user);
        urlVariables.put("since", since);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{target_user_id}/notifications?access_token={access_token}&user_id={session_user_id}&count={count}&since={since}&start={start}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.notifications.NotificationsResponse.class, urlVariables);
        return (com.alriza.api.reponses.notifications.NotificationsResponse) result.getBody();
    }

    /**
     * Reads the permissions that updatePermissions overwrites. Both methods use the path user plus
     * the session user and token in the query.
     */
    @Override
    public com.alriza.api.reponses.users.PermissionsGetResponse getPermissions(long user, long sessionUser_id, String data) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/permissions?user_id={session_user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.PermissionsGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.PermissionsGetResponse) result.getBody();
    }

    /**
     * Looks up one place on the singular "/place/{place_id}" path. The user goes in the query and
     * no token is sent.
     */
    @Override
    public com.alriza.api.reponses.users.PlaceGetResponse getPlace(long place, long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        urlVariables.put("place_id", place);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/place/{place_id}?user_id={user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.PlaceGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.PlaceGetResponse) result.getBody();
    }

    /**
     * Pages activities at a place, adding the three tme_ tracking values. No token is sent, only
     * the user id.
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse getPlaceActivities(long place, long user, int start, int count, String category, String action, String label) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("action", action);
        urlVariables.put("label", label);
        urlVariables.put("category", category);
        urlVariables.put("place_id", place);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/activities/place?place_id={place_id}&user_id={user_id}&count={count}&start={start}&tme_category={category}&tme_action={action}&tme_label={label}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * Requests a single place count for the user from the "place-count/user" path.
     */
    @Override
    public com.alriza.api.reponses.users.PlaceCountResponse getPlaceCount(long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/places-alriza/place-count/user?user_id={user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.PlaceCountResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.PlaceCountResponse) result.getBody();
    }

    /**
     * Both ids go into the query string of "/places-alriza/view", and nothing identifies the place
     * in the path.
     */
    @Override
    public com.alriza.api.reponses.PlaceStatsResponse getPlaceStats(long place, long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        urlVariables.put("place_id", place);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/places-alriza/view?place_id={place_id}&user_id={user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.PlaceStatsResponse.class, urlVariables);
        return (com.alriza.api.reponses.PlaceStatsResponse) result.getBody();
    }

    /**
     * Searches places anonymously. lat, lng and radius are doubles rendered by Double.toString
     * (radius 0.5 gives "0.5"), while distance, type and name are passed as the caller's strings
     * and count/start page the results.
     */
    @Override
    public com.alriza.api.reponses.PlacesResponse getPlaces(String type, double lat, double lng, int count, String distance, int start, double radius, String name) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("lng", lng);
        urlVariables.put("distance", distance);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("name", name);
        urlVariables.put("type", type);
        urlVariables.put("radius", radius);
        urlVariables.put("lat", lat);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/places/?type={type}&lat={lat}&lng={lng}&count={count}&distance={distance}&start={start}&radius={radius}&name={name}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.PlacesResponse.class, urlVariables);
        return (com.alriza.api.reponses.PlacesResponse) result.getBody();
    }

    /**
     * Shares getFeatured's parameters and response type but reads the "popular" path.
     */
    @Override
    public com.alriza.api.reponses.PlacesResponse getPopular(long user, int start, int count) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/places-alriza/popular?user_id={user_id}&count={count}&start={start}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.PlacesResponse.class, urlVariables);
        return (com.alriza.api.reponses.PlacesResponse) result.getBody();
    }

    /**
     * Fetches popular tags with no variables through the map-less exchange overload.
     */
    @Override
    public com.alriza.api.reponses.TagsResponse getPopularTags() {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/environment-tags/popular"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.TagsResponse.class);
        return (com.alriza.api.reponses.TagsResponse) result.getBody();
    }

    /**
     * Looks a profile up by username in the path. getUserFromUsername sends exactly the same
     * request but parses the reply into UsersGetResponse instead of ProfilesGetResponse.
     */
    @Override
    public com.alriza.api.reponses.users.ProfilesGetResponse getProfile(String username, long sessionUser_id, String data) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("username", username);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/profiles/{username}?access_token={access_token}&user_id={session_user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.ProfilesGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.ProfilesGetResponse) result.getBody();
    }

    /**
     * Returns the live template rather than a copy of its configuration, so changes made through
     * it reach every method in this class.
     */
    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * The streamType argument fills a path segment, so it chooses the endpoint itself: a
     * streamType of "recent" sends the request to "/activities/recent?count=...". showAds is an
     * int flag, and the device id goes out as tme_android_id.
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse getStream(String streamType, String type, int count, String since, int start, long session_user_id, String data, String version, int showAds, String androidId, String blogTime) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("blog_time", blogTime);
        urlVariables.put("session_user_id", session_user_id);
        urlVariables.put("stream_type", streamType);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("tme_android_id", androidId);
        urlVariables.put("type", type);
        urlVariables.put("show_ads", showAds);
        urlVariables.put("version", version);
        urlVariables.put("since", since);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/activities/{stream_type}?count={count}&since={since}&type={type}&start={start}&user_id={session_user_id}&access_token={access_token}&version_360android={version}&show_ads={show_ads}&tme_android_id={tme_android_id}&blog_time={blog_time}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * Uses a fixed stream path, unlike getStream. It sends the same paging, version, ads and
     * device values but no type parameter.
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse getSwipeStream(int count, String since, int start, long session_user_id, String data, String version, int showAds, String androidId, String blogTime) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("blog_time", blogTime);
        urlVariables.put("session_user_id", session_user_id);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("tme_android_id", androidId);
        urlVariables.put("show_ads", showAds);
        urlVariables.put("version", version);
        urlVariables.put("since", since);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/activities/tinder-index?count={count}&since={since}&start={start}&user_id={session_user_id}&access_token={access_token}&version_360android={version}&show_ads={show_ads}&tme_android_id={tme_android_id}&blog_time={blog_time}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * Resolves an int tag id to its name. The id fills the path and the user goes in the query.
     */
    @Override
    public com.alriza.api.reponses.users.TagNameResponse getTagName(int tagId, long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        urlVariables.put("tag_id", tagId);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/tag/{tag_id}/name?user_id={user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.TagNameResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.TagNameResponse) result.getBody();
    }

    /**
     * Takes the same argument list as getFeaturedTagStream but targets "/activities/tags".
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse getTagStream(int tagId, int count, String since, int start, long session_user_id, String data, String category, String action, String label) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", session_user_id);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("tag_id", tagId);
        urlVariables.put("action", action);
        urlVariables.put("label", label);
        urlVariables.put("category", category);
        urlVariables.put("since", since);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/activities/tags?tag_id={tag_id}&count={count}&since={since}&start={start}&user_id={session_user_id}&access_token={access_token}&tme_category={category}&tme_action={action}&tme_label={label}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * The category id is a String sent as category_id. No user or token is included.
     */
    @Override
    public com.alriza.api.reponses.TagSuggestionsResponse getTagSuggestions(String categoryId) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("category_id", categoryId);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/environment-tags/suggest?category_id={category_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.TagSuggestionsResponse.class, urlVariables);
        return (com.alriza.api.reponses.TagSuggestionsResponse) result.getBody();
    }

    /**
     * Fetches a fixed popular stream with only user and token, with no paging.
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse getTopSwipeStream(long user, String data) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/activities/tinder-popular?user_id={user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * Shares getFeatured's parameters and response type, reading the "trending" path.
     */
    @Override
    public com.alriza.api.reponses.PlacesResponse getTrending(long user, int start, int count) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/places-alriza/trending?user_id={user_id}&count={count}&start={start}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.PlacesResponse.class, urlVariables);
        return (com.alriza.api.reponses.PlacesResponse) result.getBody();
    }

    /**
     * Reads the target user's unread state. The path carries the target and the query carries the
     * session user.
     */
    @Override
    public com.alriza.api.reponses.users.UsersUnreadResponse getUnread(long sessionUser_id, String data, long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("target_user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{target_user_id}/unread?access_token={access_token}&user_id={session_user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.UsersUnreadResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.UsersUnreadResponse) result.getBody();
    }

    /**
     * Despite returning UnreadCountResponse, it calls "/following/count" with user and token in
     * the query.
     */
    @Override
    public com.alriza.api.reponses.UnreadCountResponse getUnreadCount(long user, String data) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/following/count?user_id={user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.UnreadCountResponse.class, urlVariables);
        return (com.alriza.api.reponses.UnreadCountResponse) result.getBody();
    }

    /**
     * Uses the same two-id pattern as getConnections on the bare "/users/{user_id}" path, with the
     * tme_ tracking values appended. updateUser and deleteUser address the same URL with other
     * verbs.
     */
    @Override
    public com.alriza.api.reponses.users.UsersGetResponse getUser(long user, long sessionUser_id, String data, String category, String action, String label) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("user_id", user);
        urlVariables.put("action", action);
        urlVariables.put("label", label);
        urlVariables.put("category", category);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{user_id}?access_token={access_token}&user_id={session_user_id}&tme_category={category}&tme_action={action}&tme_label={label}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.UsersGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.UsersGetResponse) result.getBody();
    }

    /**
     * Pages a user's activities. The path holds the profile owner and the query's user_id holds
     * the viewer from session_user_id.
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse getUserActivities(long user, int count, String since, int start, long session_user_id, String data) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", session_user_id);
        urlVariables.put("user_id", user);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("since", since);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/activities?count={count}&since={since}&start={start}&user_id={session_user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * Lists a user's environments by path id with no query string and no token.
     */
    @Override
    public com.alriza.api.reponses.users.UsersEnvironmentsGetResponse getUserEnvironments(long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/environments"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.UsersEnvironmentsGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.UsersEnvironmentsGetResponse) result.getBody();
    }

    /**
     * Calls the same features path as getFeaturesWithFlags, without the start offset.
     */
    @Override
    public com.alriza.api.reponses.users.FeaturesResponse getUserFeatures(long user, long sessionUser_id, String data) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/features?user_id={session_user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.FeaturesResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.FeaturesResponse) result.getBody();
    }

    /**
     * Puts the email address itself into the profile path segment, so "/profiles/{email}" is
     * requested with no query string or token.
     */
    @Override
    public com.alriza.api.reponses.users.UsersGetResponse getUserFromEmail(String email) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("email", email);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/profiles/{email}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.UsersGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.UsersGetResponse) result.getBody();
    }

    /**
     * Sends the same request as getProfile but deserializes into UsersGetResponse. Both classes
     * must match the reply's shape for their callers to see data.
     */
    @Override
    public com.alriza.api.reponses.users.UsersGetResponse getUserFromUsername(String username, long sessionUser_id, String data) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("username", username);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/profiles/{username}?access_token={access_token}&user_id={session_user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.UsersGetResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.UsersGetResponse) result.getBody();
    }

    /**
     * One map key fills two placeholders, so the path id and the query user_id are always equal.
     * Example: user 42 gives "/users/42/nongeotag/activities?user_id=42&access_token=...".
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse getUserNongeotagActivities(long user, String data) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/nongeotag/activities?user_id={user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * Sends both ids as query parameters to "place-user" and takes no paging, unlike
     * getPlaceActivities.
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse getUserPlaceActivities(long place, long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        urlVariables.put("place_id", place);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/activities/place-user?place_id={place_id}&user_id={user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * Returns a heat map limited to one place, with place and user in the query and no token.
     */
    @Override
    public com.alriza.api.reponses.HeatmapResponse getUserPlaceHeatmap(long place, long user) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        urlVariables.put("place_id", place);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/places-alriza/place-heat-map?place_id={place_id}&user_id={user_id}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.HeatmapResponse.class, urlVariables);
        return (com.alriza.api.reponses.HeatmapResponse) result.getBody();
    }

    /**
     * The "type=city" parameter is a literal in the template rather than a variable, so every call
     * sends it. Example: user 3, start 0 and count 20 give
     * "/places-alriza/user?user_id=3&type=city&count=20&start=0".
     */
    @Override
    public com.alriza.api.reponses.PlacesResponse getUserPlaces(long user, int start, int count) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("user_id", user);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/places-alriza/user?user_id={user_id}&type=city&count={count}&start={start}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.PlacesResponse.class, urlVariables);
        return (com.alriza.api.reponses.PlacesResponse) result.getBody();
    }

    /**
     * The first long fills the path and the second, stored under users_user_id, fills the query's
     * user_id. Swapping the two arguments would read another user's purchases as a different
     * caller.
     */
    @Override
    public com.alriza.api.reponses.users.UserPurchasesResponse getUserPurchases(long user, long user_id, String data) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        urlVariables.put("users_user_id", user_id);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/purchases?user_id={users_user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.users.UserPurchasesResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.UserPurchasesResponse) result.getBody();
    }

    /**
     * Sends the same parameters as getEnvironment to the "/view/" sub-path and discards the
     * response. A null entity with a null response type means no Accept header and no body.
     */
    @Override
    public void incrementEnvironmentView(long environment, long user, String data, String access, String androidId) {
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("access_type", access);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        urlVariables.put("tme_android_id", androidId);
        restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/view/?user_id={user_id}&access_token={access_token}&access_type={access_type}&tme_android_id={tme_android_id}"),
                HttpMethod.GET, null, (Class) null, urlVariables);
    }

    /**
     * Sends a DELETE for the session whose id fills the path, passing the push registration id as
     * gcm_reg_id so the server can match it. The Accept header is sent, but the reply body is
     * ignored.
     */
    @Override
    public void logout(long sessionId, long user, String data, String gcmRegId) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        urlVariables.put("session_id", sessionId);
        urlVariables.put("gcm_reg_id", gcmRegId);
        restTemplate.exchange(
                rootUrl.concat("/sessions/{session_id}?user_id={user_id}&access_token={access_token}&gcm_reg_id={gcm_reg_id}"),
                HttpMethod.DELETE, requestEntity, (Class) null, urlVariables);
    }

    /**
     * PUTs a NotificationId body to the notifications URL of the target user. The entity has no
     * headers, so Content-Type comes from the Gson converter and no Accept header is added.
     */
    @Override
    public void markAllAsRead(long sessionUser_id, String data, long user, com.alriza.api.models.NotificationId notification_id) {
        HttpEntity requestEntity = new HttpEntity(notification_id);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("target_user_id", user);
        restTemplate.exchange(
                rootUrl.concat("/users/{target_user_id}/notifications?access_token={access_token}&user_id={session_user_id}"),
                HttpMethod.PUT, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Creates a session from a social login object with no token or URL variables. It returns the
     * SessionsResponse that the caller obtains its token from, like postSessions.
     */
    @Override
    public com.alriza.api.reponses.SessionsResponse postAuthSocial(com.alriza.api.models.FbSessionPost post) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(post, headers);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/auth-social/"),
                HttpMethod.POST, requestEntity, com.alriza.api.reponses.SessionsResponse.class);
        return (com.alriza.api.reponses.SessionsResponse) result.getBody();
    }

    /**
     * Works like postAuthSocial but posts a different body type to the "google/" sub-path. Both
     * parse into SessionsResponse.
     */
    @Override
    public com.alriza.api.reponses.SessionsResponse postAuthSocialGoogle(com.alriza.api.models.GoogleSessionPost post) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(post, headers);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/auth-social/google/"),
                HttpMethod.POST, requestEntity, com.alriza.api.reponses.SessionsResponse.class);
        return (com.alriza.api.reponses.SessionsResponse) result.getBody();
    }

    /**
     * Posts a Comment as JSON to the element addressed by a String id in the path. The token and
     * user go in the query. postEnvironmentComment does the same for numeric environment ids.
     */
    @Override
    public com.alriza.api.reponses.comments.CommentsPostResponse postComments(String element, long user, String data, com.alriza.api.models.Comment comment) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(comment, headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        urlVariables.put("element_id", element);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/comments/{element_id}?access_token={access_token}&user_id={user_id}"),
                HttpMethod.POST, requestEntity, com.alriza.api.reponses.comments.CommentsPostResponse.class, urlVariables);
        return (com.alriza.api.reponses.comments.CommentsPostResponse) result.getBody();
    }

    /**
     * The String body passes through the Gson converter, which writes it as a JSON string literal.
     * The text abc therefore goes out as "abc" with the quotes, and its inner quotes and
     * backslashes are escaped.
     */
    @Override
    public com.alriza.api.reponses.DumpResponse postDump(String dump) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(dump, headers);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/index/dump"),
                HttpMethod.POST, requestEntity, com.alriza.api.reponses.DumpResponse.class);
        return (com.alriza.api.reponses.DumpResponse) result.getBody();
    }

    /**
     * Posts a comment under an environment. The returned CommentsPostResponse is the same type
     * postComments yields.
     */
    @Override
    public com.alriza.api.reponses.comments.CommentsPostResponse postEnvironmentComment(long environment, long user, String data, com.alriza.api.models.Comment comment) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(comment, headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/comments?access_token={access_token}&user_id={user_id}"),
                HttpMethod.POST, requestEntity, com.alriza.api.reponses.comments.CommentsPostResponse.class, urlVariables);
        return (com.alriza.api.reponses.comments.CommentsPostResponse) result.getBody();
    }

    /**
     * Shares the URL of deleteFollowers but uses POST with an Accept header, returning the parsed
     * FollowersPostResponse.
     */
    @Override
    public com.alriza.api.reponses.users.FollowersPostResponse postFollowers(long sessionUser_id, String data, long user, String access) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("access_type", access);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("target_user_id", user);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/{target_user_id}/followers?access_token={access_token}&user_id={session_user_id}&access_type={access_type}"),
                HttpMethod.POST, requestEntity, com.alriza.api.reponses.users.FollowersPostResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.FollowersPostResponse) result.getBody();
    }

    /**
     * The target user fills the path and the session user the query. The UserGcm body is sent as
     * JSON together with the tme_ tracking values and the device id, and the reply is discarded.
     */
    @Override
    public void postGcmRegId(long targetUserId, long sessionUserId, String data, com.alriza.api.models.UserGcm gcm, String category, String action, String label, String androidId) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(gcm, headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUserId);
        urlVariables.put("action", action);
        urlVariables.put("target_user_id", targetUserId);
        urlVariables.put("label", label);
        urlVariables.put("tme_android_id", androidId);
        urlVariables.put("category", category);
        restTemplate.exchange(
                rootUrl.concat("/users/{target_user_id}/gcm?user_id={session_user_id}&access_token={access_token}&tme_category={category}&tme_action={action}&tme_label={label}&tme_android_id={tme_android_id}"),
                HttpMethod.POST, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Starts a session from credentials posted as JSON, with no URL variables.
     */
    @Override
    public com.alriza.api.reponses.SessionsResponse postSessions(com.alriza.api.models.SessionPost post) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(post, headers);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/sessions/"),
                HttpMethod.POST, requestEntity, com.alriza.api.reponses.SessionsResponse.class);
        return (com.alriza.api.reponses.SessionsResponse) result.getBody();
    }

    /**
     * Posts ShareInfo for one environment and ignores the reply. Only the session user and token
     * identify the caller.
     */
    @Override
    public void postShareInfo(long sessionUser_id, String data, long environment, com.alriza.api.models.ShareInfo share) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(share, headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("session_user_id", sessionUser_id);
        restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/shares?user_id={session_user_id}&access_token={access_token}"),
                HttpMethod.POST, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Posts with no body to the swipe-vote URL that deleteSwipeVote also targets, returning the
     * parsed VotesPostResponse.
     */
    @Override
    public com.alriza.api.reponses.votes.VotesPostResponse postSwipeVote(long environment, long user, String data, String category, String action, String label) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        urlVariables.put("action", action);
        urlVariables.put("label", label);
        urlVariables.put("category", category);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/tinder?access_token={access_token}&user_id={user_id}&tme_category={category}&tme_action={action}&tme_label={label}"),
                HttpMethod.POST, requestEntity, com.alriza.api.reponses.votes.VotesPostResponse.class, urlVariables);
        return (com.alriza.api.reponses.votes.VotesPostResponse) result.getBody();
    }

    /**
     * Posts a purchase record for the target user, who fills the path. The session user fills the
     * query, and the reply is ignored.
     */
    @Override
    public void postUserPurchase(long targetUserId, long sessionUserId, String data, com.alriza.api.models.UserPurchases purchase) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(purchase, headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUserId);
        urlVariables.put("target_user_id", targetUserId);
        restTemplate.exchange(
                rootUrl.concat("/users/{target_user_id}/purchases?user_id={session_user_id}&access_token={access_token}"),
                HttpMethod.POST, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Posts with no body to the votes collection that getFaves reads and deleteVote clears. The
     * tracking values are in the query.
     */
    @Override
    public com.alriza.api.reponses.votes.VotesPostResponse postVote(long environment, long user, String data, String category, String action, String label) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        urlVariables.put("action", action);
        urlVariables.put("label", label);
        urlVariables.put("category", category);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/votes?access_token={access_token}&user_id={user_id}&tme_category={category}&tme_action={action}&tme_label={label}"),
                HttpMethod.POST, requestEntity, com.alriza.api.reponses.votes.VotesPostResponse.class, urlVariables);
        return (com.alriza.api.reponses.votes.VotesPostResponse) result.getBody();
    }

    /**
     * The search term is sent as the "name" query parameter with count/start paging, and the
     * session user and token follow.
     */
    @Override
    public com.alriza.api.reponses.ActivitiesResponse searchPanoramas(String term, int count, int start, long sessionUserId, String accessToken) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", accessToken);
        urlVariables.put("session_user_id", sessionUserId);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("term", term);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/search/activities?name={term}&count={count}&start={start}&user_id={session_user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.ActivitiesResponse.class, urlVariables);
        return (com.alriza.api.reponses.ActivitiesResponse) result.getBody();
    }

    /**
     * Sends the same query shape as searchPanoramas against "/search/users", returning
     * SearchUsersResponse.
     */
    @Override
    public com.alriza.api.reponses.search.SearchUsersResponse searchUsers(String term, int count, int start, long sessionUserId, String accessToken) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", accessToken);
        urlVariables.put("session_user_id", sessionUserId);
        urlVariables.put("count", count);
        urlVariables.put("start", start);
        urlVariables.put("term", term);
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/search/users?name={term}&count={count}&start={start}&user_id={session_user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, com.alriza.api.reponses.search.SearchUsersResponse.class, urlVariables);
        return (com.alriza.api.reponses.search.SearchUsersResponse) result.getBody();
    }

    /**
     * Triggers the email with a GET whose body is ignored. The first long fills the path and the
     * second fills the query's user_id through the key users_user_id.
     */
    @Override
    public void sendForgotPasswordEmail(long user, long userId, String data) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        urlVariables.put("users_user_id", userId);
        restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/forgot-password/?user_id={users_user_id}&access_token={access_token}"),
                HttpMethod.GET, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Needs only an email, sent as a query parameter with no token, because the caller has no
     * session at this point.
     */
    @Override
    public void sendResetPasswordEmail(String email) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("email", email);
        restTemplate.exchange(
                rootUrl.concat("/index/reset-password?email={email}"),
                HttpMethod.GET, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Uses the supplied template as is. The Gson-only converter list from the constructor applied
     * only to the original instance, so the caller must configure converters on the replacement.
     */
    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    /**
     * Affects only requests made after this call, since each method reads rootUrl when it builds
     * its URL.
     */
    @Override
    public void setRootUrl(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * Posts with a null entity, so no body and no Accept header are sent. The subscribe flag is an
     * int rendered as decimal text, for example 1 gives "&subscribe=1".
     */
    @Override
    public void subscribeNotification(long user, String data, int subscribe) {
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        urlVariables.put("subscribe", subscribe);
        restTemplate.exchange(
                rootUrl.concat("/permissions/news-letter?user_id={user_id}&access_token={access_token}&subscribe={subscribe}"),
                HttpMethod.POST, null, (Class) null, urlVariables);
    }

    /**
     * Sends a DELETE to the URL followPlace posts to. The place id is in the query, and the reply
     * body is discarded.
     */
    @Override
    public void unfollowPlace(long user, String data, long place) {
        HttpHeaders headers = new HttpHeaders();
        List acceptableMediaTypes = new ArrayList();
        acceptableMediaTypes.add(MediaType.parseMediaType("application/json"));
        headers.setAccept(acceptableMediaTypes);
        HttpEntity requestEntity = new HttpEntity(headers);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        urlVariables.put("place_id", place);
        restTemplate.exchange(
                rootUrl.concat("/place-followers?user_id={user_id}&access_token={access_token}&place_id={place_id}"),
                HttpMethod.DELETE, requestEntity, (Class) null, urlVariables);
    }

    /**
     * PUTs an EnvironmentEdit body to the environment's URL with user and token in the query.
     * Content-Type comes from the Gson converter, and no reply is read.
     */
    @Override
    public void updateEnvironment(long environment, long user, String data, com.alriza.api.models.EnvironmentEdit environmentEdit) {
        HttpEntity requestEntity = new HttpEntity(environmentEdit);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}?user_id={user_id}&access_token={access_token}"),
                HttpMethod.PUT, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Overwrites the target user's permissions with a JSON body, using the same URL getPermissions
     * reads.
     */
    @Override
    public void updatePermissions(long user, long sessionUser_id, String data, com.alriza.api.models.Permissions permissions) {
        HttpEntity requestEntity = new HttpEntity(permissions);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("user_id", user);
        restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/permissions?user_id={session_user_id}&access_token={access_token}"),
                HttpMethod.PUT, requestEntity, (Class) null, urlVariables);
    }

    /**
     * One key fills both the path id and the query user_id, so the purchases are always written
     * for the acting user. Example: user 42 gives
     * "/users/42/purchases?user_id=42&access_token=...".
     */
    @Override
    public void updatePurchases(long user, String data, com.alriza.api.models.Purchases purchases) {
        HttpEntity requestEntity = new HttpEntity(purchases);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("user_id", user);
        restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/purchases?user_id={user_id}&access_token={access_token}"),
                HttpMethod.PUT, requestEntity, (Class) null, urlVariables);
    }

    /**
     * The literal "clear=1" is sent on every call, alongside the Tags body, to the environment's
     * tags URL.
     */
    @Override
    public void updateTags(long environment, long user, String data, com.alriza.api.models.Tags tags) {
        HttpEntity requestEntity = new HttpEntity(tags);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("environment_id", environment);
        urlVariables.put("user_id", user);
        restTemplate.exchange(
                rootUrl.concat("/environments/{environment_id}/tags?user_id={user_id}&access_token={access_token}&clear=1"),
                HttpMethod.PUT, requestEntity, (Class) null, urlVariables);
    }

    /**
     * PUTs a User object to the target user's URL, and the session user in the query identifies
     * who is editing.
     */
    @Override
    public void updateUser(long user, long sessionUser_id, String data, com.alriza.api.models.User you) {
        HttpEntity requestEntity = new HttpEntity(you);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("user_id", user);
        restTemplate.exchange(
                rootUrl.concat("/users/{user_id}?access_token={access_token}&user_id={session_user_id}"),
                HttpMethod.PUT, requestEntity, (Class) null, urlVariables);
    }

    /**
     * PUTs the UserFacebook body to the same URL as updateUser, adding the tme_ tracking values.
     * The body class is the only difference.
     */
    @Override
    public void updateUserFacebook(long user, long sessionUser_id, String data, com.alriza.api.models.UserFacebook facebook, String category, String action, String label) {
        HttpEntity requestEntity = new HttpEntity(facebook);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("user_id", user);
        urlVariables.put("action", action);
        urlVariables.put("label", label);
        urlVariables.put("category", category);
        restTemplate.exchange(
                rootUrl.concat("/users/{user_id}?access_token={access_token}&user_id={session_user_id}&tme_category={category}&tme_action={action}&tme_label={label}"),
                HttpMethod.PUT, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Sends the UserPassword body to the "/password" sub-path of the target user with a PUT.
     */
    @Override
    public void updateUserPassword(long user, long sessionUser_id, String data, com.alriza.api.models.UserPassword password) {
        HttpEntity requestEntity = new HttpEntity(password);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("user_id", user);
        restTemplate.exchange(
                rootUrl.concat("/users/{user_id}/password?access_token={access_token}&user_id={session_user_id}"),
                HttpMethod.PUT, requestEntity, (Class) null, urlVariables);
    }

    /**
     * Sends a POST, not a PUT, to "/users/" with method=put in the query. The target id, token and
     * session user all travel as query parameters, and the reply is parsed into UsersPutResponse.
     */
    @Override
    public com.alriza.api.reponses.users.UsersPutResponse updateUserPublicProfile(long user, long sessionUser_id, String data, com.alriza.api.models.UserPublicProfile public_profile) {
        HttpEntity requestEntity = new HttpEntity(public_profile);
        Map urlVariables = new HashMap();
        urlVariables.put("access_token", data);
        urlVariables.put("session_user_id", sessionUser_id);
        urlVariables.put("user_id", user);
        // The map key session_user_id is used under its own name here, unlike the other methods,
        // which map it onto user_id. The query's user_id therefore carries the target user.
        ResponseEntity result = restTemplate.exchange(
                rootUrl.concat("/users/?user_id={user_id}&access_token={access_token}&session_user_id={session_user_id}&method=put"),
                HttpMethod.POST, requestEntity, com.alriza.api.reponses.users.UsersPutResponse.class, urlVariables);
        return (com.alriza.api.reponses.users.UsersPutResponse) result.getBody();
    }
}
