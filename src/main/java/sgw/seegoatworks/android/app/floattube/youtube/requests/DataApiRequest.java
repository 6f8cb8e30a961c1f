/*
 * Keeps one shared YouTube Data API client and hands out the request helpers that use it. Each
 * static factory wraps that shared instance in a new helper, and the helpers read the client, key
 * and app name back through the getters, passing the key on every call themselves. The first
 * factory call fixes the app name and key, because later calls get back the instance already
 * built.
 */
package sgw.seegoatworks.android.app.floattube.youtube.requests;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

public class DataApiRequest {

    /**
     * Created lazily by getInstance and kept for the life of the class; it stays null until the
     * first factory call.
     */
    private static DataApiRequest dataApiRequest = null;

    private YouTube youtube = null;
    private String apiKey = null;
    private String appName = null;

    private DataApiRequest(String appName, String apiKey) {
        this.apiKey = apiKey;
        this.appName = appName;
        // The initializer adds nothing to requests, so the key is never set on the client itself.
        // The root URL comes from the youtube.rootUrl system property when that is set, and
        // otherwise from the library default.
        youtube = new YouTube.Builder(new NetHttpTransport(),
                new JacksonFactory(), new HttpRequestInitializer() {
            public void initialize(HttpRequest request) throws IOException {
            }
        }).setApplicationName(this.appName)
                .setRootUrl(System.getProperty("youtube.rootUrl", YouTube.DEFAULT_ROOT_URL)).build();
    }

    private static DataApiRequest getInstance(String appName, String apiKey) {
        if (dataApiRequest == null) {
            dataApiRequest = new DataApiRequest(appName, apiKey);
        }
        return dataApiRequest;
    }

    public YouTube getYoutube() {
        return youtube;
    }

    public String getAppName() {
        return appName;
    }

    public String getApiKey() {
        return apiKey;
    }

    public static SearchRequest Search(String appName, String apiKey) {
        return new SearchRequest(getInstance(appName, apiKey));
    }

    public static VideosRequest Videos(String appName, String apiKey) {
        return new VideosRequest(getInstance(appName, apiKey));
    }

    public static PlaylistsRequest Playlists(String appName, String apiKey) {
        return new PlaylistsRequest(getInstance(appName, apiKey));
    }

    public static PlaylistItemsRequest PlaylistItems(String appName, String apiKey) {
        return new PlaylistItemsRequest(getInstance(appName, apiKey));
    }

    public static VideoCategoriesRequest VideoCategories(String appName, String apiKey) {
        return new VideoCategoriesRequest(getInstance(appName, apiKey));
    }

}
