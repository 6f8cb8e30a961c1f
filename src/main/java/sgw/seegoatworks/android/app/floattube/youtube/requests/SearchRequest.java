/*
 * Runs keyword searches and turns their results into comma-joined id strings for follow-up
 * lookups. searchByKeyword returns only ids and paging data, and which id it keeps depends on
 * params.type. A caller that searched for videos must therefore use makeVideoIdsStrings, and one
 * that searched for playlists must use makePlaylistIdsStrings.
 */
package sgw.seegoatworks.android.app.floattube.youtube.requests;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import java.io.IOException;
import java.util.Iterator;

import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

public class SearchRequest {

    private DataApiRequest dataApiRequest;

    public SearchRequest(DataApiRequest dataApiRequest) {
        this.dataApiRequest = dataApiRequest;
    }

    public SearchListResponse searchByKeyword(SearchParams params) throws IOException {
        YouTube.Search.List search = dataApiRequest.getYoutube().search().list("id");
        // The mask is built from the type: "video" gives items(id/videoId), and "playlist" gives
        // items(id/playlistId).
        search.setFields("nextPageToken,prevPageToken,pageInfo,items(id/" + params.type + "Id)");
        search.setKey(dataApiRequest.getApiKey());
        search.setQ(params.queryTerm);
        search.setType(params.type);
        search.setMaxResults(params.numberOfResult);
        search.setRegionCode(params.regionCode);
        // Without a token the search returns its first page.
        if (params.pageToken != null) {
            search.setPageToken(params.pageToken);
        }
        SearchListResponse searchResponse = search.execute();
        return searchResponse;
    }

    public static String makeVideoIdsStrings(SearchListResponse searchResponse) {
        // The first id is appended bare and each later one after a comma, so ids x, y give "x,y"
        // and an empty result gives an empty string.
        StringBuffer videoIds = new StringBuffer();
        Iterator<SearchResult> itr = searchResponse.getItems().iterator();
        if(itr.hasNext()) {
            videoIds.append(itr.next().getId().getVideoId());
        }
        while(itr.hasNext()) {
            videoIds.append(",");
            videoIds.append(itr.next().getId().getVideoId());
        }
        return videoIds.toString();
    }

    public static String makePlaylistIdsStrings(SearchListResponse searchResponse) {
        StringBuffer playlistIds = new StringBuffer();
        Iterator<SearchResult> itr = searchResponse.getItems().iterator();
        if(itr.hasNext()) {
            playlistIds.append(itr.next().getId().getPlaylistId());
        }
        while(itr.hasNext()) {
            playlistIds.append(",");
            playlistIds.append(itr.next().getId().getPlaylistId());
        }
        return playlistIds.toString();
    }
}
