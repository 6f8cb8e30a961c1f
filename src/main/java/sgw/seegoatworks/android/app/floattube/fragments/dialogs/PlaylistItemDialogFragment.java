/*
 * Shows a frameless dialog listing the items of one playlist, sized to 80% of the window in each
 * direction. onCreate reads the playlist id and title from the arguments. onCreateView puts the
 * title in a header and builds an AsyncListWrapperModel over a PlaylistItemListModel, which loads
 * the items into the result frame and sends clicks, long clicks and request failures back to this
 * fragment. A tap or long tap runs the action stored in the matching Config setting: play now, add
 * to queue, or open a per-video menu, all through the SearchActivity host. Failures show one error
 * dialog, and destroying the view cancels any request still running.
 */
package sgw.seegoatworks.android.app.floattube.fragments.dialogs;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.activities.SearchActivity;
import sgw.seegoatworks.android.app.floattube.models.AsyncListModel;
import sgw.seegoatworks.android.app.floattube.models.AsyncListWrapperModel;
import sgw.seegoatworks.android.app.floattube.models.PlaylistItemListModel;
import sgw.seegoatworks.android.app.floattube.services.RequestHandler;
import sgw.seegoatworks.android.app.floattube.utils.WindowInfo;
import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

/**
 * A dialog that lists the items of a playlist.
 * Use the {@link PlaylistItemDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PlaylistItemDialogFragment extends DialogFragment implements AsyncListWrapperModel.OnRequestErrorListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static final String TAG = "PlaylistItemDialogFragment";
    /**
     * Argument key under which newInstance stores the playlist id.
     */
    private static final String ARG_PLAYLIST_ID = "argQuery";
    private static final String ARG_TITLE = "argTitle";

    /**
     * Created in each onCreateView and null before that, which is why onDestroyView checks it.
     */
    private AsyncListWrapperModel asyncListWrapperModel;
    /**
     * Filled by setDialogSize. Width and height become the window size; dialogX and dialogY are
     * only passed on to the per-video menu.
     */
    private int dialogWidth;
    private int dialogHeight;
    private int dialogX;
    private int dialogY;
    private String playlistId;
    private String playlistTitle;


    /**
     * @return A new instance of fragment PlaylistItemDialogFragment.
     */
    public static PlaylistItemDialogFragment newInstance(String playlistId, String playlistTitle) {
        PlaylistItemDialogFragment fragment = new PlaylistItemDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_PLAYLIST_ID, playlistId);
        arguments.putString(ARG_TITLE, playlistTitle);
        fragment.setArguments(arguments);
        return fragment;
    }

    public PlaylistItemDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment choose its default theme for the no-frame style.
        setStyle(STYLE_NO_FRAME, 0);
        // Without arguments both fields stay null, and the header then shows empty text.
        if (getArguments() != null) {
            playlistTitle = getArguments().getString(ARG_TITLE);
            playlistId = getArguments().getString(ARG_PLAYLIST_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        LinearLayout dialogView = (LinearLayout) inflater
                .inflate(R.layout.dialog_playlist_item, null);

        TextView playlistTitleTextView = (TextView) dialogView.findViewById(R.id.playlist_title);
        playlistTitleTextView.setText(playlistTitle);

        FrameLayout resultView = (FrameLayout) dialogView.findViewById(R.id.playlist_item_result);
        // The wrapper's constructor puts a progress view into resultView right away, before any
        // data is requested.
        asyncListWrapperModel = new AsyncListWrapperModel(getActivity(), getAsyncListModel(AsyncListModel.MODE_KEYWORD, playlistId), resultView);
        // All three listeners are set before the request starts, because the wrapper copies the
        // click listeners into its ListView when the first page arrives.
        asyncListWrapperModel.setOnItemClickListener(this);
        asyncListWrapperModel.setOnItemLongClickListener(this);
        asyncListWrapperModel.setOnRequestErrorListener(this);
        asyncListWrapperModel.requestList();

        return dialogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before the window attributes are read. Example: a 1080×1920 window gives an
        // 864×1536 dialog.
        setDialogSize(0.8f, 0.8f);

        Dialog dialog = super.getDialog();
        Window window = dialog.getWindow();

        // Only the bits in the mask change, so this clears FLAG_LAYOUT_IN_SCREEN.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // A transparent window background keeps the area around the layout's drawn content
        // unfilled.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        WindowManager.LayoutParams windowParams = window.getAttributes();

        windowParams.width = dialogWidth;
        windowParams.height = dialogHeight;

        window.setAttributes(windowParams);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog built with the activity's theme rather than one chosen through setStyle.
        return new Dialog(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops a result, timeout or error callback from arriving after the
        // dialog's views are gone.
        if (asyncListWrapperModel != null) asyncListWrapperModel.cancelRequest();
    }

    private void setDialogSize(float widthRate, float heightRate) {

        Point wSize = WindowInfo.getWindowSize(getActivity());
        // Each size is the window size times its rate, truncated. The X and Y values are the left
        // and top margins that center a box of that size, about 108 and 192 for a 1080×1920 window
        // at 0.8.
        dialogWidth = (int)(wSize.x * widthRate);
        dialogHeight = (int)(wSize.y * heightRate);
        dialogX = (int)(wSize.x * (1.0f - widthRate) / 2.0f);
        dialogY = (int)(wSize.y * (1.0f - heightRate) / 2.0f);

    }

    /**
     * The query string is used as the playlist id, and the list mode is passed to the list model
     * unchanged.
     */
    public AsyncListModel getAsyncListModel(int asyncListMode, String query) {

        SearchParams searchParams = new SearchParams();
        searchParams.playlistId = query;
        PlaylistItemListModel listModel = new PlaylistItemListModel(getActivity(), asyncListMode, searchParams);

        return listModel;
    }

    private void onClickAction(final AdapterView<?> parent, View view, int position, long id, String behaviour) {
        // The host activity must be a SearchActivity, because every branch casts to it. The row
        // position is sent as the index within the playlist, and a behaviour matching none of the
        // three values does nothing.
        if(behaviour.equals(Config.SEARCH_LIST_TAP_NOW)) {
            ((SearchActivity)getActivity()).sendRequest(RequestHandler.SEND_ID_TYPE_PLAYLIST, playlistId, RequestHandler.SEND_ID_BEHAVIOR_PLAY_NOW, position, playlistTitle);
        }
        else if(behaviour.equals(Config.SEARCH_LIST_TAP_QUEUE)) {
            ((SearchActivity)getActivity()).sendRequest(RequestHandler.SEND_ID_TYPE_PLAYLIST, playlistId, RequestHandler.SEND_ID_BEHAVIOR_ADD_QUEUE, position, playlistTitle);
        }
        else if(behaviour.equals(Config.SEARCH_LIST_TAP_DIALOG)) {
            // The menu receives the centering margins and the tapped row, along with the playlist
            // id, title and row view.
            Bundle args = new Bundle();
            args.putInt("dialogX", dialogX);
            args.putInt("dialogY", dialogY);
            args.putInt("index", position);
            // VideoItemのtapアクション
            ((SearchActivity)getActivity()).showVideoTapMenuDialog("playlistItem", playlistId, playlistTitle, view, args);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps and long taps use the same dispatcher and differ only in which setting, with its
        // own default, chooses the action.
        String behaviour = Config.getString(getActivity(), "video_tap_action", Config.DEF_VIDEO_TAP_ACTION);
        onClickAction(parent, view, position, id, behaviour);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        String behaviour = Config.getString(getActivity(), "video_long_tap_action", Config.DEF_VIDEO_LONG_TAP_ACTION);
        onClickAction(parent, view, position, id, behaviour);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }

    @Override
    public void onTimeout() {
        // The tag check keeps a single error dialog on screen when several requests fail or time
        // out.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("OneButtonDialogFragment") == null) {
            String descriptionStr = getActivity().getText(R.string.error_failure_get_data).toString();
            OneButtonDialogFragment dialog = OneButtonDialogFragment.newInstance(descriptionStr);
            dialog.show(getActivity().getSupportFragmentManager(), "OneButtonDialogFragment");
        }
    }

    @Override
    public void onError() {
        // Handles errors exactly as timeouts are handled, showing the same message and dialog tag.
        if (getActivity().getSupportFragmentManager().findFragmentByTag("OneButtonDialogFragment") == null) {
            String descriptionStr = getActivity().getText(R.string.error_failure_get_data).toString();
            OneButtonDialogFragment dialog = OneButtonDialogFragment.newInstance(descriptionStr);
            dialog.show(getActivity().getSupportFragmentManager(), "OneButtonDialogFragment");
        }
    }
}
