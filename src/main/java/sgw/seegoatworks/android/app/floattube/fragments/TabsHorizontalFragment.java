/*
 * Shows two tabs, video list and playlist list, and tracks which one is highlighted. Each tab view
 * is tagged with its name, so selectTab can look the views up by name. It clears the old tab's
 * background and gives the new one the selected drawable. The video tab is selected when the view
 * is built, and a saved name restored afterwards replaces that choice. Clicking a different tab
 * changes the selection and notifies the host activity, which must implement
 * OnTabsInteractionListener.
 */
package sgw.seegoatworks.android.app.floattube.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import sgw.seegoatworks.android.app.floattube.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class TabsHorizontalFragment extends Fragment implements View.OnClickListener {
	/**
	 * These strings act both as view tags and as the names given to the listener and saved in
	 * state.
	 */
	public static String TAB_VIDEO_LIST = "videoList";
	public static String TAB_PLAYLIST_LIST = "playlistList";

	private OnTabsInteractionListener mListener;

	/**
	 * Name of the highlighted tab, null until selectTab first runs in onCreateView.
	 */
	private String selectedTabName;
	private LinearLayout tabViewGroup;

	private final String SELECTED_TAB_NAME = "selectedTabName";


	public TabsHorizontalFragment() {
		/* 空のコンストラクター */
	}

	public static TabsHorizontalFragment newInstance() {
		TabsHorizontalFragment fragment = new TabsHorizontalFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			/*
			 * コンテナとなるActivityがインターフェースを実装しているかチェックする
			 * このフラグメントを保持するActivityがインターフェースを実装しているか
			 */
			mListener = (OnTabsInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
				+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		tabViewGroup
			= (LinearLayout) inflater.inflate(R.layout.fragment_tabs_horizontal, container, false);
		final View videoTab = tabViewGroup.findViewById(R.id.videoTab);
		videoTab.setTag(TAB_VIDEO_LIST);
		videoTab.setOnClickListener(this);
		final View playlistTab = tabViewGroup.findViewById(R.id.playlistTab);
		playlistTab.setTag(TAB_PLAYLIST_LIST);
		playlistTab.setOnClickListener(this);
		/* 初期選択 */
		selectTab(TAB_VIDEO_LIST);

		return tabViewGroup;
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// This runs after onCreateView, so a saved tab name overrides the video tab selected
		// there.
		if (savedInstanceState != null) {
			String tabName = savedInstanceState.getString(SELECTED_TAB_NAME);
			selectTab(tabName);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SELECTED_TAB_NAME, selectedTabName);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onClick(View v) {
		String clickedTagName = (String) v.getTag();
		// Clicking the tab that is already selected does nothing and sends no event.
		if (!(clickedTagName.equals(selectedTabName))) {
			selectTab(clickedTagName);
			/*
			 * activityが用意したリスナーメソッド（ハンドラー）を呼び出してフラグメントの処理を伝える
			 *
			 * このフラグメントの処理はこのフラグメントを保持するactivityによって実装される
			 * ここではlistenerにmListenerが存在するかどうかをif文で確認して処理を実行する
			 */
			if (mListener != null) {
				// The listener is called only after selectTab has updated selectedTabName, so it
				// receives the newly selected name.
				mListener.onSelectedTabInteraction(selectedTabName);
			}
		}
	}

	public void selectTab(String tabName) {
		// Example: with videoList selected, selectTab(playlistList) sets the video tab to
		// transparent, gives the playlist tab the selected background and stores playlistList.
		// Calling it again with playlistList changes nothing. Unlike a click, a direct call never
		// notifies the listener.
		if (!(tabName.equals(selectedTabName))) {
			if (selectedTabName != null) {
				tabViewGroup.findViewWithTag(selectedTabName).setBackgroundColor(Color.TRANSPARENT);
			}
			tabViewGroup.findViewWithTag(tabName)
				.setBackgroundResource(R.drawable.selected_tab_background);
			selectedTabName = tabName;
		}
	}

	/**
	 * Returns null if called before onCreateView has run.
	 */
	public String getSelectedTabName() {
		return selectedTabName;
	}

	/**
	 * このインターフェースはこのフラグメントを保持するActivityに
	 * 実装されていなければならない
	 *
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnTabsInteractionListener {
		public void onSelectedTabInteraction(String tabName);
	}
}
