package dropbox;

import android.content.Context;

import app.features.PrefsStore;

import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.http.StandardHttpRequestor;
import com.dropbox.core.v2.DbxClientV2;
import com.melrodor.android360.dropbox.DropboxClientFactory;

import java.io.IOException;

/**
 * The Dropbox client of the linked account, or null while no account is linked.
 */
public class DropboxUtils {

    public static DbxClientV2 getClient(Context context) {
        String token = DropboxClientFactory.getOAuth2Token(context);
        if (token == null) {
            return null;
        }
        // Like pref_api_url for the app's own API, "pref_dropbox_api_url" sends the Dropbox
        // requests to another server (plain http, e.g. a local one) instead of Dropbox's hosts.
        String apiUrl = PrefsStore.getInstance(context).getString2("pref_dropbox_api_url", null);
        if (apiUrl != null) {
            // Runs on every getClient, so the client gets the token and server read just now.
            DropboxClientFactory.init(token, new ServerRequestor(apiUrl));
        } else {
            DropboxClientFactory.init(token);
        }
        return DropboxClientFactory.getClient();
    }

    /**
     * Sends each request to the given server: the Dropbox host of the url is replaced by it.
     */
    static class ServerRequestor extends HttpRequestor {

        private final String serverUrl;

        ServerRequestor(String serverUrl) {
            // One trailing slash is dropped, so joining with the path gives no "//".
            this.serverUrl = serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl;
        }

        private String toServer(String url) {
            int path = url.indexOf('/', url.indexOf("://") + 3);
            return serverUrl + (path < 0 ? "/" : url.substring(path));
        }

        @Override
        public Response doGet(String url, Iterable<Header> headers) throws IOException {
            return StandardHttpRequestor.INSTANCE.doGet(toServer(url), headers);
        }

        @Override
        public Uploader startPost(String url, Iterable<Header> headers) throws IOException {
            return StandardHttpRequestor.INSTANCE.startPost(toServer(url), headers);
        }

        @Override
        public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
            return StandardHttpRequestor.INSTANCE.startPut(toServer(url), headers);
        }
    }
}
