/*
 * Lists playlists for a mode and query, built on DetailListFragment. In MODE_POPULAR it makes no
 * request and replaces the frame's contents with a centered not-available message. Every other
 * mode loads a PlaylistListModel. Taps and long taps look up a stored behavior for their gesture
 * and share one handler. That handler sends the playlist to SearchActivity to play now or queue,
 * opens SearchActivity's tap menu, or opens a dialog of the playlist's items.
 */
package sgw.seegoatworks.android.app.floattube.fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.api.services.youtube.model.Playlist;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.activities.SearchActivity;
import sgw.seegoatworks.android.app.floattube.fragments.dialogs.PlaylistItemDialogFragment;
import sgw.seegoatworks.android.app.floattube.models.AsyncListModel;
import sgw.seegoatworks.android.app.floattube.models.PlaylistListModel;
import sgw.seegoatworks.android.app.floattube.services.RequestHandler;
import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

public class PlaylistListFragment extends DetailListFragment {
	public static PlaylistListFragment newInstance(int mode, String query) {
		PlaylistListFragment fragment = new PlaylistListFragment();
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
		FrameLayout frameLayout;
		switch (mode) {
			case MODE_POPULAR:
				// This must come before super.onCreateView, since the parent decides there whether
				// to build and start a list request.
				super.dontRequest();
				frameLayout
					= (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
				String descriptionStr
					= getActivity().getText(R.string.notAvailableDescription).toString();
				TextView description = new TextView(getActivity());
				description.setText(descriptionStr);
				description.setGravity(Gravity.CENTER);
				// Whatever the parent view placed in the frame is cleared, so only the message
				// fills it.
				frameLayout.removeAllViews();
				frameLayout.addView(description, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
				break;
			default:
				frameLayout
					= (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
				break;
		}
		return frameLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public AsyncListModel getAsyncListModel(int mode, String query) {
		// Only the query term is set here; mode goes to the model as a separate argument.
		SearchParams searchParams = new SearchParams();
		searchParams.queryTerm = query;
		PlaylistListModel listModel = new PlaylistListModel(getActivity(), mode, searchParams);
		return listModel;
	}

	private void onClickAction(AdapterView<?> parent, View view, final int position,
		final long id, String behavior) {
		// The adapter's items are taken to be Playlist objects, and the id and title read here
		// feed every branch below.
		Playlist playlist = (Playlist) parent.getItemAtPosition(position);
		String playlistId = playlist.getId();
		String playlistTitle = playlist.getSnippet().getTitle();

		// A behavior matching none of the four Config values does nothing. The first three
		// branches cast the host to SearchActivity, so any other host activity would throw
		// ClassCastException.
		if (behavior.equals(Config.SEARCH_LIST_TAP_NOW)) {
			((SearchActivity) getActivity()).sendRequest(RequestHandler.SEND_ID_TYPE_PLAYLIST,
				playlistId, RequestHandler.SEND_ID_BEHAVIOR_PLAY_NOW, 0, playlistTitle);
		} else if (behavior.equals(Config.SEARCH_LIST_TAP_QUEUE)) {
			((SearchActivity) getActivity()).sendRequest(RequestHandler.SEND_ID_TYPE_PLAYLIST,
				playlistId, RequestHandler.SEND_ID_BEHAVIOR_ADD_QUEUE, 0, playlistTitle);
		} else if (behavior.equals(Config.SEARCH_LIST_TAP_DIALOG)) {
			((SearchActivity) getActivity()).showVideoTapMenuDialog(
				RequestHandler.SEND_ID_TYPE_PLAYLIST, playlistId, playlistTitle, view, null);
		} else if (behavior.equals(Config.SEARCH_LIST_TAP_ITEMS)) {
			PlaylistItemDialogFragment dialog
				= PlaylistItemDialogFragment.newInstance(playlistId, playlistTitle);
			// The items dialog is shown on the child fragment manager, so it belongs to this
			// fragment rather than to the activity.
			dialog.show(getChildFragmentManager(), "PlaylistItemDialogFragment");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
		// Taps and long taps share onClickAction. They differ only in the preference key and the
		// DEF_ constant passed to Config.getString.
		String behavior = Config.getString(getActivity(), "playlist_tap_action",
			Config.DEF_PLAYLIST_TAP_ACTION);
		onClickAction(parent, view, position, id, behavior);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
		final long id) {
		String behavior = Config.getString(getActivity(), "playlist_long_tap_action",
			Config.DEF_PLAYLIST_LONG_TAP_ACTION);
		onClickAction(parent, view, position, id, behavior);
		// Returning true marks the long press as consumed, so the list does not also handle it as
		// a click.
		return true;
	}
}
