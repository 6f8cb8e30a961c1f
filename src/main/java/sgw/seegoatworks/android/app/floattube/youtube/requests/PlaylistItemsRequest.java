/*
 * Turns one page of a playlist into full video details in two API calls. Playlist items are listed
 * only for their video ids and page token, and those ids are then looked up through VideosRequest.
 * The result is the video response, carrying the playlist page's token and the playlist id so the
 * caller can ask for the next page of the same playlist.
 */
package sgw.seegoatworks.android.app.floattube.youtube.requests;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.VideoListResponse;

import java.io.IOException;
import java.util.Iterator;

import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

public class PlaylistItemsRequest {

    private DataApiRequest dataApiRequest;
    private final String searchPart = "id,snippet,contentDetails";
    private final String searchFields = "items(contentDetails/videoId,snippet/playlistId),nextPageToken";


    public PlaylistItemsRequest(DataApiRequest dataApiRequest) {
        this.dataApiRequest = dataApiRequest;
    }

    public VideoListResponse searchPlayListItems(SearchParams params) throws IOException {

        String appName = dataApiRequest.getAppName();
        String apiKey = dataApiRequest.getApiKey();
        YouTube.PlaylistItems.List search = dataApiRequest.getYoutube().playlistItems().list(searchPart);
        search.setFields(searchFields);
        search.setKey(apiKey);
        search.setPlaylistId(params.playlistId);
        search.setMaxResults(params.numberOfResult);
        search.setPageToken(params.pageToken);
        PlaylistItemListResponse playlistItemResult = search.execute();

        String nextPageToken = playlistItemResult.getNextPageToken();
        // Joins the ids with commas and no trailing comma: items with ids a, b, c give "a,b,c",
        // and no items give an empty string.
        StringBuffer videoIds = new StringBuffer();
        Iterator<PlaylistItem> itr = playlistItemResult.getItems().iterator();
        if(itr.hasNext()) {
            videoIds.append(itr.next().getContentDetails().getVideoId());
        }
        while(itr.hasNext()) {
            videoIds.append(",");
            videoIds.append(itr.next().getContentDetails().getVideoId());
        }

        VideosRequest videosRequest =  DataApiRequest.Videos(appName, apiKey);
        VideoListResponse videoListResponse = videosRequest.searchByVideoIds(videoIds.toString());
        // The videos call uses its own fields mask, which has no page token, so the playlist's
        // token is copied in here. set stores playlistId as an extra key in the response.
        videoListResponse.setNextPageToken(nextPageToken);
        videoListResponse.set("playlistId", params.playlistId);
        return videoListResponse;
    }

}
