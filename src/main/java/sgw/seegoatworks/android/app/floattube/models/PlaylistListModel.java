/*
 * Supplies playlist search results to the AsyncListModel base. search builds a playlists request
 * with the configured page size, sends it according to mode, records the response's page tokens
 * and returns its items. getAdapter shows these items with SearchPlaylistAdapter.
 */
package sgw.seegoatworks.android.app.floattube.models;

import android.content.Context;

import com.google.api.services.youtube.model.PlaylistListResponse;

import java.util.List;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.views.SearchAbstractAdapter;
import sgw.seegoatworks.android.app.floattube.views.SearchPlaylistAdapter;
import sgw.seegoatworks.android.app.floattube.youtube.requests.DataApiRequest;
import sgw.seegoatworks.android.app.floattube.youtube.requests.PlaylistsRequest;
import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

/**
 * Playlist search through the Data API; only MODE_KEYWORD sends a request.
 */
public class PlaylistListModel extends AsyncListModel {
	
	public PlaylistListModel(Context context, int mode, SearchParams params) {
		super(context, mode, params);
		// Replaces any timeout the base class set with the search_timeout resource.
		super.setTimeout(context.getResources().getInteger(R.integer.search_timeout));
	}

	@Override
	public SearchAbstractAdapter getAdapter(List list) {
		SearchAbstractAdapter adapter = new SearchPlaylistAdapter(context, 0, list);
		return adapter;
	}

	@Override
	protected List search(SearchParams params) throws Exception {
		List list = null;
		PlaylistsRequest request = DataApiRequest.Playlists(appName, apiKey);
		// number_of_search, or 25 if unset, overwrites params.numberOfResult, so a page size set
		// by the caller is not used.
		int numberOfResult = Config.getInt(context, "number_of_search", 25);
		params.numberOfResult = numberOfResult;
		
		PlaylistListResponse playlistResponse = null;
		switch (mode) {
			case MODE_KEYWORD:
				// search by keyword
				playlistResponse = request.searchByKeyword(params);
				break;
			// Any other mode leaves the response null, so search returns null without a request.
			default :
				playlistResponse = null;
		}
		
		// Tokens change only for a real response, so a null result keeps the previous page tokens.
		if (playlistResponse == null) {
			return list;
		}
		previousToken = playlistResponse.getPrevPageToken();
		nextToken = playlistResponse.getNextPageToken();
		list = playlistResponse.getItems();
		
		return list;
	}

}
