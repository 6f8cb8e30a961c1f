/*
 * Supplies video lists to the AsyncListModel base through the Data API videos request, chosen by
 * mode, and shows them with SearchVideoAdapter. search sets the page size from configuration,
 * sends the request, stores the previous and next page tokens from the response and returns its
 * items.
 */
package sgw.seegoatworks.android.app.floattube.models;

import android.content.Context;

import com.google.api.services.youtube.model.VideoListResponse;

import java.util.List;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.views.SearchAbstractAdapter;
import sgw.seegoatworks.android.app.floattube.views.SearchVideoAdapter;
import sgw.seegoatworks.android.app.floattube.youtube.requests.DataApiRequest;
import sgw.seegoatworks.android.app.floattube.youtube.requests.VideosRequest;
import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

/**
 * Video lists in two modes: MODE_KEYWORD searches by keyword, MODE_POPULAR lists the popular
 * videos of a category.
 */
public class VideosListModel extends AsyncListModel {
	
	public VideosListModel(Context context, int mode, SearchParams params) {
		super(context, mode, params);
		// Replaces any timeout the base class set with the search_timeout resource.
		super.setTimeout(context.getResources().getInteger(R.integer.search_timeout));
	}

	@Override
	public SearchAbstractAdapter getAdapter(List list) {
		SearchAbstractAdapter adapter = new SearchVideoAdapter(context, 0, list);
		return adapter;
	}

	@Override
	protected List search(SearchParams params) throws Exception {
		List videoList = null;
		VideosRequest videoRequest = DataApiRequest.Videos(appName, apiKey);
		// number_of_search, or 25 if unset, overwrites params.numberOfResult, so callers cannot
		// set the page size through params.
		int numberOfResult = Config.getInt(context, "number_of_search", 25);
		params.numberOfResult = numberOfResult;
		
		VideoListResponse videoResponse = null;
		switch (mode) {
			case MODE_KEYWORD:
				// search by keyword
				videoResponse = videoRequest.searchByKeyword(params);
				break;
			case MODE_POPULAR:
				// popular videos of a category
				videoResponse = videoRequest.searchPopularByCategory(params);
				break;
			// Other modes send no request and return null, leaving the paging tokens unchanged.
			default :
				videoResponse = null;
		}
		
		// A null response from either request also returns null and leaves the tokens untouched.
		if (videoResponse == null) {
			return videoList;
		}
		// Both tokens are overwritten together with whatever the response holds, so a missing
		// token replaces the previous value.
		previousToken = videoResponse.getPrevPageToken();
		nextToken = videoResponse.getNextPageToken();
		videoList = videoResponse.getItems();
		
		return videoList;
	}

}
