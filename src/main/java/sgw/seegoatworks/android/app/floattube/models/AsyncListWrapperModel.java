/*
 * Connects an AsyncListModel to a ListView shown inside a given FrameLayout. The constructor shows
 * a progress view and registers itself as the model's listener. The first page received replaces
 * the progress view with a new ListView sized to the frame's inner area, with a loading footer
 * when more pages exist. When the adapter reports that its footer was reached, the next page is
 * requested. Later pages are appended to the list, and the footer is removed once no next page
 * remains. Timeouts and errors are passed on to the OnRequestErrorListener.
 */
package sgw.seegoatworks.android.app.floattube.models;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.List;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.views.ProgressSmallView;
import sgw.seegoatworks.android.app.floattube.views.ProgressView;
import sgw.seegoatworks.android.app.floattube.views.SearchAbstractAdapter;

public class AsyncListWrapperModel implements AsyncListModel.ListInteractionListener, SearchAbstractAdapter.Listener {

    private Context context;
    private ListView listView;
    /**
     * Loading footer. It exists only if the first page had a next token.
     */
    private ProgressSmallView progressSmallView;
    private FrameLayout parentFrameLayout;
    private AsyncListModel asyncListModel;
    /**
     * Null until the first page arrives. onReceiveList uses this to tell the first page apart from
     * later ones.
     */
    private SearchAbstractAdapter adapter;

    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    private OnRequestErrorListener onRequestErrorListener;

    public interface OnRequestErrorListener {
        void onTimeout();
        void onError();
    }

    /**
     * Shows a progress view in the parent layout and registers itself as the model's listener.
     * Call {@link #requestList()} afterwards to start loading.
     */
    public AsyncListWrapperModel(Context context, AsyncListModel asyncListModel, FrameLayout parentFrameLayout) {
        this.context = context;
        this.asyncListModel = asyncListModel;
        this.parentFrameLayout = parentFrameLayout;
        // The progress view is shown before any request, and it stays until the first page
        // replaces it.
        setProgressIcon();
        // Replaces any listener the model had before, so results, timeouts and errors come here.
        asyncListModel.setListener(this);
    }

    public void requestList() {
        asyncListModel.requestList();
    }

    public void cancelRequest() {
        if(asyncListModel != null)asyncListModel.cancelRequest();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setOnRequestErrorListener(OnRequestErrorListener onRequestErrorListener) {
        this.onRequestErrorListener = onRequestErrorListener;
    }

    private void setProgressIcon() {
        if(parentFrameLayout != null) parentFrameLayout.addView(new ProgressView(context));
    }

    @Override
    public void onReceiveList(List list) {
        // A null list is reported as an error instead of reaching the adapter.
        if(list == null) {
            if(onRequestErrorListener != null)onRequestErrorListener.onError();
        } else {
            if (adapter == null) {
                adapter = asyncListModel.getAdapter(list);
                adapter.setListener(this);
                listView = new ListView(context);
                listView.setVerticalFadingEdgeEnabled(true);
                // A cache color hint of 0 is transparent, so the list has no solid fill while
                // scrolling over the background.
                listView.setCacheColorHint(0);
                listView.setFadingEdgeLength(context.getResources().getDimensionPixelSize(R.dimen.search_list_fading_edge));
                listView.setScrollingCacheEnabled(false);
                // The click listeners are copied only here, so setters called after the first page
                // arrives have no effect on the list.
                listView.setOnItemClickListener(onItemClickListener);
                listView.setOnItemLongClickListener(onItemLongClickListener);
                if (asyncListModel.hasNext()) {
                    progressSmallView = new ProgressSmallView(context);
                    // The footer is added before setAdapter, which older Android versions require.
                    // Passing false makes it unselectable, so tapping the spinner never reaches
                    // the item listeners.
                    listView.addFooterView(progressSmallView, null, false);
                }
                listView.setAdapter(adapter);
                // Removes the progress view, so the list is the frame's only child.
                parentFrameLayout.removeAllViews();
                // Uses the frame's current size minus its padding. Example: a 600 px wide frame
                // with 16 px padding on each side gives a list 568 px wide.
                int width = parentFrameLayout.getWidth() - parentFrameLayout.getPaddingRight() - parentFrameLayout.getPaddingLeft();
                int height = parentFrameLayout.getHeight() - parentFrameLayout.getPaddingTop() - parentFrameLayout.getPaddingBottom();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
                parentFrameLayout.addView(listView, layoutParams);
            } else {
                // Later pages are appended to the existing adapter, and no new ListView is
                // created.
                adapter.addAll(list);
                if (!asyncListModel.hasNext()) {
                    // When the page just appended has no next token, the loading footer is
                    // removed.
                    listView.removeFooterView(progressSmallView);
                }
            }
        }
    }

    @Override
    public void reachedFooter() {
        // Nothing is requested once the last page is loaded. requestNextList also skips while a
        // request is still running, so reaching the footer again only leads to one request.
        if (asyncListModel.hasNext()) {
            asyncListModel.requestNextList();
        }
    }

    @Override
    public void onTimeout() {
        // Timeouts and errors reach the fragment only if an error listener is set; otherwise they
        // are dropped.
        if(onRequestErrorListener != null)onRequestErrorListener.onTimeout();
    }

    @Override
    public void onError() {
        if(onRequestErrorListener != null)onRequestErrorListener.onError();
    }
}
