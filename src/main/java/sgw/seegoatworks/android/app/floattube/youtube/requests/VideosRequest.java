/*
 * Fetches video details (title, thumbnail, publish date, duration, view count) in three ways: by a
 * comma-joined list of ids, by keyword, and from the most-popular chart for a category. The
 * keyword path makes two calls: a video-only search through SearchRequest, whose ids then feed
 * searchByVideoIds, with the search's page token copied onto the result. PlaylistItemsRequest also
 * calls searchByVideoIds to expand playlist entries.
 */
package sgw.seegoatworks.android.app.floattube.youtube.requests;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;

import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

public class VideosRequest {

    private DataApiRequest dataApiRequest;
    private final String searchPart = "id,snippet,contentDetails,statistics";
    /**
     * Both searchByVideoIds and searchPopularByCategory trim their responses to these fields; the
     * chart also keeps its nextPageToken.
     */
    private final String searchFields = "items(id,snippet/title,snippet/thumbnails/default/url,snippet/publishedAt,contentDetails/duration,statistics/viewCount)";

    public VideosRequest(DataApiRequest dataApiRequest) {
        this.dataApiRequest = dataApiRequest;
    }

    /**
     * Takes ids already joined with commas, such as "a,b". No page size or token is set, so the
     * ids alone decide which videos are requested.
     */
    public VideoListResponse searchByVideoIds(String videoIds) throws IOException {

        String apiKey = dataApiRequest.getApiKey();
        YouTube.Videos.List search = dataApiRequest.getYoutube().videos().list(searchPart);
        search.setFields(searchFields);
        search.setId(videoIds);
        search.setKey(apiKey);

        return search.execute();
    }

    public VideoListResponse searchByKeyword(SearchParams params) throws IOException {

        String appName = dataApiRequest.getAppName();
        String apiKey = dataApiRequest.getApiKey();
        SearchRequest searchRequest = DataApiRequest.Search(appName, apiKey);
        // Changes the type on the caller's params to video, which also selects videoId in the
        // search's fields mask.
        params.type = "video";
        SearchListResponse searchResponse = searchRequest.searchByKeyword(params);

        String nextPageToken = searchResponse.getNextPageToken();
        String videoIds = SearchRequest.makeVideoIdsStrings(searchResponse);

        VideoListResponse videoListResponse = searchByVideoIds(videoIds);
        videoListResponse.setNextPageToken(nextPageToken);
        return videoListResponse;
    }

    public VideoListResponse searchPopularByCategory(SearchParams params) throws IOException {

        String apiKey = dataApiRequest.getApiKey();
        YouTube.Videos.List search = dataApiRequest.getYoutube().videos().list(searchPart);
        // Unlike the id lookup, the chart is paged, so nextPageToken is added in front of the
        // shared mask and the page size and token come from params.
        search.setFields("nextPageToken," + searchFields);
        search.setChart("mostPopular");
        search.setVideoCategoryId(params.categoryId);
        search.setKey(apiKey);
        search.setRegionCode(params.regionCode);
        search.setMaxResults(params.numberOfResult);
        if (params.pageToken != null) {
            search.setPageToken(params.pageToken);
        }

        VideoListResponse videoListResponse = search.execute();
        return videoListResponse;
    }

}
