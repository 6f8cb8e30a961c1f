/*
 * Fetches one page of playlist items through the Data API for the AsyncListModel base and shows
 * them with SearchPlaylistItemAdapter; each non-null response also updates the previous and next
 * page tokens.
 */
package sgw.seegoatworks.android.app.floattube.models;

import android.content.Context;

import com.google.api.services.youtube.model.VideoListResponse;

import java.util.List;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.views.SearchAbstractAdapter;
import sgw.seegoatworks.android.app.floattube.views.SearchPlaylistItemAdapter;
import sgw.seegoatworks.android.app.floattube.youtube.requests.DataApiRequest;
import sgw.seegoatworks.android.app.floattube.youtube.requests.PlaylistItemsRequest;
import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

public class PlaylistItemListModel extends AsyncListModel {
	
	public PlaylistItemListModel(Context context, int mode, SearchParams params) {
		super(context, mode, params);
		// Replaces any timeout the base class set with the search_timeout resource.
		super.setTimeout(context.getResources().getInteger(R.integer.search_timeout));
	}

	@Override
	public SearchAbstractAdapter getAdapter(List list) {
		SearchAbstractAdapter adapter = new SearchPlaylistItemAdapter(context, 0, list);
		return adapter;
	}

	@Override
	protected List search(SearchParams params) throws Exception {
		List list = null;
		PlaylistItemsRequest request = DataApiRequest.PlaylistItems(appName, apiKey);
		// The configured number_of_search value, or 25 if it is unset, overwrites any page size
		// already in params.
		int numberOfResult = Config.getInt(context, "number_of_search", 25);
		params.numberOfResult = numberOfResult;
		
		VideoListResponse videoResponse = request.searchPlayListItems(params);
		if (videoResponse == null) {
			// A null response returns null and keeps the tokens of the last successful page.
			return list; // error
		}
		previousToken = videoResponse.getPrevPageToken();
		nextToken = videoResponse.getNextPageToken();
		list = videoResponse.getItems();
		
		return list;
	}

}
