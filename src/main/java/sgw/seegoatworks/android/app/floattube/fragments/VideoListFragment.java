/*
 * Lists videos for a mode and query, built on DetailListFragment. Unlike the playlist list, it
 * requests data in every mode, passing the query to a VideosListModel. Taps and long taps each
 * read their own stored behavior and share one handler. That handler plays the video now, queues
 * it, or opens SearchActivity's tap menu.
 */
package sgw.seegoatworks.android.app.floattube.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.api.services.youtube.model.Video;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.activities.SearchActivity;
import sgw.seegoatworks.android.app.floattube.models.AsyncListModel;
import sgw.seegoatworks.android.app.floattube.models.VideosListModel;
import sgw.seegoatworks.android.app.floattube.services.RequestHandler;
import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

public class VideoListFragment extends DetailListFragment {
	public static VideoListFragment newInstance(int mode, String query) {
		VideoListFragment fragment = new VideoListFragment();
		fragment.setArguments(mode, query);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		// There is no dontRequest call here, so the parent always builds and starts the list
		// request.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public AsyncListModel getAsyncListModel(int mode, String query) {
		SearchParams searchParams = new SearchParams();
		searchParams.queryTerm = query;
		// The same query string fills both the keyword field and the category id field. The mode
		// is handed to the model alongside them.
		searchParams.categoryId = query;
		VideosListModel listModel = new VideosListModel(getActivity(), mode, searchParams);
		return listModel;
	}

	private void onClickAction(AdapterView<?> parent, View view, final int position,
		final long id, String behavior) {
		// The adapter's items are taken to be Video objects, and their id and title feed whichever
		// branch matches.
		Video video = (Video) parent.getItemAtPosition(position);
		String videoId = video.getId();
		String videoTitle = video.getSnippet().getTitle();
		// Only three behaviors are handled here. Any other value, such as
		// Config.SEARCH_LIST_TAP_ITEMS, does nothing for a video.
		if (behavior.equals(Config.SEARCH_LIST_TAP_NOW)) {
			((SearchActivity) getActivity()).sendRequest(RequestHandler.SEND_ID_TYPE_VIDEO, videoId,
				RequestHandler.SEND_ID_BEHAVIOR_PLAY_NOW, 0, videoTitle);
		} else if (behavior.equals(Config.SEARCH_LIST_TAP_QUEUE)) {
			((SearchActivity) getActivity()).sendRequest(RequestHandler.SEND_ID_TYPE_VIDEO, videoId,
				RequestHandler.SEND_ID_BEHAVIOR_ADD_QUEUE, 0, videoTitle);
		} else if (behavior.equals(Config.SEARCH_LIST_TAP_DIALOG)) {
			((SearchActivity) getActivity()).showVideoTapMenuDialog(
				RequestHandler.SEND_ID_TYPE_VIDEO, videoId, videoTitle, view, null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
		String behavior = Config.getString(getActivity(), "video_tap_action",
			Config.DEF_VIDEO_TAP_ACTION);
		onClickAction(parent, view, position, id, behavior);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
		final long id) {
		String behavior = Config.getString(getActivity(), "video_long_tap_action",
			Config.DEF_VIDEO_LONG_TAP_ACTION);
		onClickAction(parent, view, position, id, behavior);
		// Returning true consumes the long press, so no click is handled after it.
		return true;
	}
}
