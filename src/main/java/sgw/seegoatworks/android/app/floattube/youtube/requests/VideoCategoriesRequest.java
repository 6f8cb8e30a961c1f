/*
 * Fetches the video categories for a region and language, and keeps only those that can be
 * assigned to a video.
 */
package sgw.seegoatworks.android.app.floattube.youtube.requests;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.VideoCategory;
import com.google.api.services.youtube.model.VideoCategoryListResponse;

import java.io.IOException;
import java.util.Iterator;

import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

public class VideoCategoriesRequest {

    private DataApiRequest dataApiRequest;
    private final String searchPart = "id,snippet";
    private final String searchFields = "items(id,snippet/title,snippet/assignable)";


    public VideoCategoriesRequest(DataApiRequest dataApiRequest) {
        this.dataApiRequest = dataApiRequest;
    }

    public VideoCategoryListResponse searchEnableCategories(SearchParams searchParams) throws IOException {
        YouTube.VideoCategories.List search = dataApiRequest.getYoutube().videoCategories().list(searchPart);
        // The mask keeps snippet/assignable, which the filter below reads.
        search.setFields(searchFields);
        search.setKey(dataApiRequest.getApiKey());
        search.setRegionCode(searchParams.regionCode);
        search.setHl(searchParams.hl);
        VideoCategoryListResponse categoryResponse = search.execute();
        // Removing through the iterator changes the response's own item list in place while it is
        // walked. The same response object is returned, with the non-assignable entries gone.
        Iterator<VideoCategory> itr = categoryResponse.getItems().iterator();
        while(itr.hasNext()) {
            VideoCategory item = itr.next();
            if(!item.getSnippet().getAssignable()) {
                itr.remove();
            }
        }
        return categoryResponse;
    }

}
