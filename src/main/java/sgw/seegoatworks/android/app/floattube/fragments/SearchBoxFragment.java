package sgw.seegoatworks.android.app.floattube.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.fragments.dialogs.CategoryListDialogFragment;
import sgw.seegoatworks.android.app.floattube.models.CategoryListModel;
import sgw.seegoatworks.android.app.floattube.views.SearchEditTextView;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnSearchBoxInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SearchBoxFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SearchBoxFragment extends Fragment
	implements View.OnClickListener,
		CategoryListDialogFragment.OnCategoryDialogInteractionListener, View.OnKeyListener {

	public static final String TAG = "SearchBoxFragment";

	/**
	 * インターフェースの実装はこのフラグメントを保持するActivityが持つ
	 */
	private OnSearchBoxInteractionListener mListener;

	private SearchEditTextView queryInputView;

	private final String SEARCH_MODE = "searchMode";
	private final String SEARCH_BOX_TEXT = "searchBoxText";

	public SearchBoxFragment() {
		/* 空のコンストラクター */
	}

	public static SearchBoxFragment newInstance() {
		SearchBoxFragment fragment = new SearchBoxFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement the listener. Otherwise attaching fails with a
		// ClassCastException.
		try {
			/*
			 * コンテナとなるActivityがインターフェースを実装しているかチェックする
			 * このフラグメントを保持するActivityがインターフェースを実装しているか
			 */
			mListener = (OnSearchBoxInteractionListener) activity;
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
		ViewGroup searchBoxViewGroup
			= (ViewGroup) inflater.inflate(R.layout.fragment_search_box, container, false);
		queryInputView = (SearchEditTextView) searchBoxViewGroup.findViewById(R.id.queryInputView);
		queryInputView.setOnKeyListener(this);
		View searchButton = searchBoxViewGroup.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(this);
		View categoryButton = searchBoxViewGroup.findViewById(R.id.categoryButton);
		categoryButton.setOnClickListener(this);
		/* YouTubeカテゴリーIDの取得 */
		CategoryListModel categoryListModel = CategoryListModel.getInstance(getActivity());
		/* カテゴリーリストを要求 */
		categoryListModel.requestCategoryList();
		/* カテゴリーモード */
		queryInputView.setMode(SearchEditTextView.MODE_POPULAR);
		// The box starts in category mode and shows the default category's title. In that mode
		// getQueryValue turns the label back into an id.
		queryInputView.setText(categoryListModel.getDefaultVideoCategory().getSnippet().getTitle());

		return searchBoxViewGroup;
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			queryInputView.setMode(savedInstanceState.getInt(SEARCH_MODE));
			// onViewStateRestored runs after onCreateView, so the saved mode and text replace the
			// defaults set there.
			queryInputView.setText(savedInstanceState.getString(SEARCH_BOX_TEXT));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Mode and text are saved together, because the text is a keyword in MODE_KEYWORD and a
		// category label in MODE_POPULAR.
		outState.putInt(SEARCH_MODE, queryInputView.getMode());
		String searchBoxText = queryInputView.getText().toString();
		outState.putString(SEARCH_BOX_TEXT, searchBoxText);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	/**
	 * MODE_KEYWORD sends a keyword and MODE_POPULAR sends a category id. Any other mode sends
	 * nothing.
	 */
	public void requestSearchValue() {
		switch (queryInputView.getMode()) {
			case SearchEditTextView.MODE_KEYWORD:
				postKeyword();
				break;
			case SearchEditTextView.MODE_POPULAR:
				postCategoryId();
				break;
		}
	}

	/**
	 * This returns an empty string for an unknown mode. In MODE_POPULAR the result is whatever
	 * getIdByLabel returns for the shown label.
	 */
	public String getQueryValue() {
		String query = "";

		switch (queryInputView.getMode()) {
			case SearchEditTextView.MODE_KEYWORD:
				query = queryInputView.getText().toString();
				break;
			case SearchEditTextView.MODE_POPULAR:
				String label = queryInputView.getText().toString();
				query = CategoryListModel.getInstance(getActivity()).getIdByLabel(label);
				break;
		}

		return query;
	}

	private void postKeyword() {
		String str = getQueryValue();

		/*
		 * activityが用意したリスナーメソッド（ハンドラー）を呼び出してフラグメントの処理を伝える
		 *
		 * このフラグメントの処理はこのフラグメントを保持するactivityによって実装される
		 * ここではlistenerにmListenerが存在するかどうかをif文で確認して処理を実行する
		 */
		if (mListener != null) {
			// mListener is null after onDetach, so a search started after detach is dropped.
			mListener.OnSearchBoxInteraction(SearchEditTextView.MODE_KEYWORD, str);
		}
	}

	private void postCategoryId() {
		String str = getQueryValue();

		/*
		 * activityが用意したリスナーメソッド（ハンドラー）を呼び出してフラグメントの処理を伝える
		 *
		 * このフラグメントの処理はこのフラグメントを保持するactivityによって実装される
		 * ここではlistenerにmListenerが存在するかどうかをif文で確認して処理を実行する
		 */
		if (mListener != null) {
			mListener.OnSearchBoxInteraction(SearchEditTextView.MODE_POPULAR, str);
		}
	}

	private void showCategoryListDialog() {
		FragmentManager fragmentManager = getChildFragmentManager();
		//ダイアログがシステム上に複数存在しないよう、すでに存在する場合は削除
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Removing a dialog with the same tag keeps only one dialog showing. The back stack entry
		// lets Back dismiss it.
		Fragment prev = getFragmentManager().findFragmentByTag("YouTubeCategoryListDialogFragment");
		if (prev != null) {
			transaction.remove(prev);
		}
		//フラグメントトランザクションをスタックに保存
		transaction.addToBackStack(null);

		// Create and show the dialog.
		CategoryListDialogFragment dialog = CategoryListDialogFragment.newInstance(queryInputView.getId());
		dialog.show(transaction, "YouTubeCategoryListDialogFragment");
	}

	public int getSearchMode() {
		return queryInputView.getMode();
	}

	public void clearFocus() {
		//EditTextのフォーカスを外す
		queryInputView.setFocusable(false);
		queryInputView.setFocusableInTouchMode(false);
		queryInputView.clearFocus();
	}

	@Override
	public void onClick(View v) {
		clearFocus();
		switch (v.getId()) {
			case R.id.searchButton:
				// The search button forces keyword mode, so a category label still in the box is
				// sent as keyword text.
				queryInputView.setMode(SearchEditTextView.MODE_KEYWORD);
				postKeyword();
				break;
			case R.id.categoryButton:
				showCategoryListDialog();
				break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the ACTION_DOWN of Enter triggers a search, so one press sends one request.
		// Returning true keeps the Enter from reaching the text field.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
			clearFocus();
			requestSearchValue();
			handled = true;
		}
		return handled;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 */
	public interface OnSearchBoxInteractionListener {
		public void OnSearchBoxInteraction(int mode, String query);
	}

	/* YouTubeカテゴリーリスト選択ダイアログ用メソッド */
	@Override
	public void OnCategorySelected(String categoryId, String categoryLabel) {
		// The text and mode are set first so a later getQueryValue resolves the same category. The
		// selected id is passed directly instead of being looked up from the label.
		queryInputView.setText(categoryLabel);
		queryInputView.setMode(SearchEditTextView.MODE_POPULAR);
		if (mListener != null) {
			mListener.OnSearchBoxInteraction(SearchEditTextView.MODE_POPULAR, categoryId);
		}
	}
}
