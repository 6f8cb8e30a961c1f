package sgw.seegoatworks.android.app.floattube.youtube.requests.params;

/**
 * Parameters of one Data API request. Region, language and page size default as
 * YouTubeDataApiWrapper.Configs has them.
 */
public class SearchParams {
    public String queryTerm;
    public String type;
    public String pageToken;
    public String playlistId;
    public String categoryId;
    public String regionCode = "JP";
    public String hl = "ja_JP";
    public long numberOfResult = 25;
}
