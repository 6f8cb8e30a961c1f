/*
 * Searches playlists by keyword and returns their details. A search call limited to playlists
 * yields ids and a page token, then one playlists call fetches title, thumbnail, publish date and
 * item count for those ids. The returned response carries the search's page token, so paging
 * follows the search and not the playlists call.
 */
package sgw.seegoatworks.android.app.floattube.youtube.requests;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.SearchListResponse;

import java.io.IOException;

import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

public class PlaylistsRequest {

    private DataApiRequest dataApiRequest;
    private final String searchPart = "id,snippet,contentDetails";
    private final String searchFields = "items(id,snippet/title,snippet/thumbnails/default/url,snippet/publishedAt,contentDetails/itemCount)";


    public PlaylistsRequest(DataApiRequest dataApiRequest) {
        this.dataApiRequest = dataApiRequest;
    }

    public PlaylistListResponse searchByKeyword(SearchParams params) throws IOException {

        String appName = dataApiRequest.getAppName();
        String apiKey = dataApiRequest.getApiKey();
        SearchRequest searchRequest = DataApiRequest.Search(appName, apiKey);
        // Overwrites the type on the caller's params object; SearchRequest also uses that type to
        // pick which id goes in its fields mask.
        params.type = "playlist";
        SearchListResponse searchResponse = searchRequest.searchByKeyword(params);

        String nextPageToken = searchResponse.getNextPageToken();
        String playlistIds = SearchRequest.makePlaylistIdsStrings(searchResponse);

        YouTube.Playlists.List search = dataApiRequest.getYoutube().playlists().list(searchPart);
        search.setFields(searchFields);
        search.setKey(apiKey);
        search.setId(playlistIds);
        PlaylistListResponse playListResponse = search.execute();
        playListResponse.setNextPageToken(nextPageToken);
        return playListResponse;
    }

}
