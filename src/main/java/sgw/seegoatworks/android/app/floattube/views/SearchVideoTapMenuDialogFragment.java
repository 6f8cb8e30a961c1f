/*
 * Shows a frameless, transparent popup menu at a position given in its arguments, then acts on the
 * entry chosen for a search result. The arguments bundle carries type, id and title; the window
 * geometry keys x, y, w, h, diffX, diffY, dialogX and dialogY; and, for playlist items, an index.
 * onCreateView picks the menu strings by type and onActivityCreated places and sizes the window.
 * onItemClick dispatches on the same type to SearchActivity.sendRequest or to a
 * PlaylistItemDialogFragment, then dismisses.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.activities.SearchActivity;
import sgw.seegoatworks.android.app.floattube.fragments.dialogs.PlaylistItemDialogFragment;
import sgw.seegoatworks.android.app.floattube.services.RequestHandler;

public class SearchVideoTapMenuDialogFragment extends DialogFragment  implements AdapterView.OnItemClickListener {
	private String[] menuStrings;
	private String title;
	private String itemId;
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME with theme 0 removes the dialog frame, so only the inflated list shows.
		super.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		Dialog dialog = new Dialog(getActivity());
		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = super.getArguments();
		Dialog dialog = super.getDialog();
		Window window = dialog.getWindow();

		// Bundle.getInt returns 0 for any missing key.
		int touchX = args.getInt("x");
		int touchY = args.getInt("y");
		int w = args.getInt("w");
		int h = args.getInt("h");
		int diffX = args.getInt("diffX");
		int diffY = args.getInt("diffY");
		int dialogX = args.getInt("dialogX");
		int dialogY = args.getInt("dialogY");

		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// Clears FLAG_DIM_BEHIND so the screen behind the menu is not dimmed; with the transparent
		// background, only the list is visible.
		window.setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the three parts
		// simply add up: touch 100, dialog 20 and diff -10 put the menu at x 110.
		window.setGravity(Gravity.LEFT|Gravity.TOP);
		WindowManager.LayoutParams windowParams = window.getAttributes();
		windowParams.x = touchX+dialogX+diffX;
		windowParams.y = touchY+dialogY+diffY;
		windowParams.width = w;
		windowParams.height = h;
		window.setAttributes(windowParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		Activity context = getActivity();
		type = args.getString("type");
		itemId = args.getString("id");
		title = args.getString("title");

		// type must be non-null. video and playlistItem share one menu and playlist has its own;
		// any other type gets an empty list with nothing to click.
		if(type.equals("video") || type.equals("playlistItem")){
			menuStrings = context.getResources().getStringArray(R.array.search_video_tap_menu);
		}
		else if(type.equals("playlist")){
			menuStrings = context.getResources().getStringArray(R.array.search_playlist_tap_menu);
		}
		else{
			menuStrings = new String[]{};
		}

		FrameLayout dialogView = (FrameLayout) inflater.inflate(R.layout.search_dialog_video_tap_list, null);
		ListView listView = (ListView) dialogView.findViewById(R.id.categoryList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				context, android.R.layout.simple_list_item_1, menuStrings);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return dialogView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Menu positions follow the string array chosen in onCreateView, so reordering that array
		// changes which action each row triggers. dismiss runs after every click, whether or not a
		// case handled it.
		if(type.equals("video")){
			onItemClickVideo(parent, view, position, id);
		}
		else if(type.equals("playlist")){
			onItemClickPlaylist(parent, view, position, id);
		}
		else if(type.equals("playlistItem")){
			onItemClickPlaylistItem(parent, view, position, id);
		}
		super.dismiss();
	}

	private void onItemClickVideo(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
			case 0: // Play now
				((SearchActivity)getActivity()).sendRequest(
						RequestHandler.SEND_ID_TYPE_VIDEO,
						itemId,
						RequestHandler.SEND_ID_BEHAVIOR_PLAY_NOW,
						0,
						title);
				break;
		}
	}

	private void onItemClickPlaylist(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
			case 0: // Play
				((SearchActivity)getActivity()).sendRequest(
						RequestHandler.SEND_ID_TYPE_PLAYLIST,
						itemId,
						RequestHandler.SEND_ID_BEHAVIOR_PLAY_NOW,
						0,
						title);
				break;
			case 1: // View Items
			{
				PlaylistItemDialogFragment newFragment;
				// Opens the playlist's items in a second dialog built from itemId and title, shown
				// under the tag playlistItemDialog.
				newFragment = PlaylistItemDialogFragment.newInstance(itemId, title);
				newFragment.show(getActivity().getSupportFragmentManager(), "playlistItemDialog");
				break;
			}
		}
	}

	private void onItemClickPlaylistItem(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
			case 0: // Play Now
			{
				// Sends the playlist type with itemId and passes the index argument where the
				// other play actions pass 0.
				int index = getArguments().getInt("index");
				((SearchActivity)getActivity()).sendRequest(
						RequestHandler.SEND_ID_TYPE_PLAYLIST,
						itemId,
						RequestHandler.SEND_ID_BEHAVIOR_PLAY_NOW,
						index,
						title);
				break;
			}
		}
	}
}
