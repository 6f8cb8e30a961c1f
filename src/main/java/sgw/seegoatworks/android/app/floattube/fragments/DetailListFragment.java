/*
 * Base for fragments that fill a detail frame with a list loaded in the background. onCreate reads
 * mode and query from the arguments written by setArguments(int, String). onCreateView asks the
 * subclass's getAsyncListModel for a model and wraps it in an AsyncListWrapperModel bound to the
 * frame. It routes item clicks, long clicks and request failures back to this fragment, then
 * starts the request. onDestroyView cancels that request, and any failure shows one error dialog.
 */
package sgw.seegoatworks.android.app.floattube.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.fragments.dialogs.OneButtonDialogFragment;
import sgw.seegoatworks.android.app.floattube.models.AsyncListModel;
import sgw.seegoatworks.android.app.floattube.models.AsyncListWrapperModel;

abstract public class DetailListFragment
	extends DetailFragment
	implements AsyncListWrapperModel.OnRequestErrorListener,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private static final String ARG_MODE = "argMode";
	private static final String ARG_QUERY = "argQuery";

	public static final int MODE_KEYWORD = 0x00;
	public static final int MODE_POPULAR = 0x01;

	protected int mode;
	protected String query;

	private AsyncListWrapperModel asyncListWrapperModel;
	/**
	 * Set by dontRequest() and never cleared. While it is true, onCreateView builds no wrapper
	 * model, so asyncListWrapperModel stays null and onDestroyView has nothing to cancel.
	 */
	private boolean dontRequest = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments, mode keeps its field default of 0, which equals MODE_KEYWORD, and
		// query stays null.
		if (getArguments() != null) {
			mode = getArguments().getInt(ARG_MODE);
			query = getArguments().getString(ARG_QUERY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		FrameLayout frameLayout
			= (FrameLayout) super.onCreateView(inflater, container, savedInstanceState);
		if (!dontRequest) {
			asyncListWrapperModel
				= new AsyncListWrapperModel(getActivity(), getAsyncListModel(mode, query), frameLayout);
			asyncListWrapperModel.setOnItemClickListener(this);
			asyncListWrapperModel.setOnItemLongClickListener(this);
			asyncListWrapperModel.setOnRequestErrorListener(this);
			asyncListWrapperModel.requestList();
		}
		return frameLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (asyncListWrapperModel != null) asyncListWrapperModel.cancelRequest();
	}

	public abstract AsyncListModel getAsyncListModel(final int mode, final String query);

	/**
	 * Must be called before this class's onCreateView runs, as PlaylistListFragment does, because
	 * the choice to build and start a request is made there.
	 */
	protected void dontRequest() {
		dontRequest = true;
	}

	public void setArguments(int mode, String query) {
		Bundle args = new Bundle();
		args.putInt(ARG_MODE, mode);
		args.putString(ARG_QUERY, query);
		setArguments(args);
	}

	@Override
	public void onTimeout() {
		// Checking the tag first keeps repeated failures, or a timeout followed by an error, from
		// stacking several copies of the same dialog. onError repeats this exact check.
		if (getActivity().getSupportFragmentManager().findFragmentByTag("OneButtonDialogFragment")
			== null) {
			String descriptionStr
				= getActivity().getText(R.string.error_failure_get_data).toString();
			OneButtonDialogFragment dialog = OneButtonDialogFragment.newInstance(descriptionStr);
			dialog.show(getActivity().getSupportFragmentManager(), "OneButtonDialogFragment");
		}
	}

	@Override
	public void onError() {
		if (getActivity().getSupportFragmentManager().findFragmentByTag("OneButtonDialogFragment")
			== null) {
			String descriptionStr
				= getActivity().getText(R.string.error_failure_get_data).toString();
			OneButtonDialogFragment dialog = OneButtonDialogFragment.newInstance(descriptionStr);
			dialog.show(getActivity().getSupportFragmentManager(), "OneButtonDialogFragment");
		}
	}
}
