/*
 * Base class for loading a list page by page in the background: subclasses supply search, which
 * fetches one page, and getAdapter, which presents the results. Each request method sets the page
 * token on the shared SearchParams and calls execSearch. execSearch runs search on an AsyncTask
 * and starts a timer on a Handler. The single listener then gets onReceiveList for a non-null
 * result, onError for a null one (which includes any exception), or onTimeout if the timer fires
 * first, in which case the task is cancelled.
 */
package sgw.seegoatworks.android.app.floattube.models;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.util.List;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.views.SearchAbstractAdapter;
import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

public class AsyncListModel {
    /**
     * Page tokens read by hasNext, hasPrevious and the next and previous requests. Nothing in this
     * class assigns them.
     */
    protected String nextToken;
    protected String previousToken;
    protected String token;
    protected Context context;
    protected String appName;
    protected String apiKey;
    /**
     * Holds one of the MODE_ constants given to the constructor, for subclasses to read.
     */
    protected int mode;

    public static final int MODE_KEYWORD = 0;
    public static final int MODE_POPULAR = 1;

    private ListInteractionListener listener;
    private AsyncTask<SearchParams, Object, List> requestTask;
    private SearchParams searchParams;
    /**
     * True from execSearch until the task finishes or is cancelled. Only requestNextList checks
     * it.
     */
    private boolean requestExecuting;
    /**
     * Delay in milliseconds before a request is treated as timed out. It is read each time
     * execSearch schedules the timer, so setTimeout affects later requests.
     */
    private int timeout;

    /**
     * Returning null here makes every request on the base class end in onError.
     */
    protected List search(SearchParams params) throws Exception {
        return null;
    }

    public SearchAbstractAdapter getAdapter(List list) {
        return null;
    }

    public AsyncListModel(Context context, int asyncListMode, SearchParams searchParams) {
        this.context = context;
        timeout = context.getResources().getInteger(R.integer.search_category_timeout);
        appName = context.getString(R.string.app_name);
        apiKey = YouTubeConfig.getApiKey();
        this.searchParams = searchParams;
        mode = asyncListMode;
    }

    public void requestList() {
        // A null page token asks for the first page.
        this.searchParams.pageToken = null;
        execSearch();
    }

    public void requestNextList() {
        // A footer reached again while the next page still loads sends no second request.
        if(requestExecuting) return;
        this.searchParams.pageToken = nextToken;
        execSearch();
    }

    /**
     * Unlike requestNextList, this does not wait for a running request to finish.
     */
    public void requestPreviousList() {
        this.searchParams.pageToken = previousToken;
        execSearch();
    }

    private void execSearch() {
        requestExecuting = true;
        final Runnable requestTimeout = new Runnable() {
            public void run() {
                // The task is cancelled before onTimeout is called, so its onPostExecute can no
                // longer deliver a result after the timeout has been reported.
                cancelRequest();
                if(listener != null)listener.onTimeout();
            }
        };
        // The Handler is bound to the calling thread's Looper, so the request methods must run on
        // a thread with a Looper, in practice the main thread, which AsyncTask.execute also
        // requires.
        final Handler handler = new Handler();
        handler.postDelayed(requestTimeout, timeout);
        AsyncTask<SearchParams, Object, List> task = new AsyncTask<SearchParams, Object, List>() {
            @Override
            protected List doInBackground(SearchParams... params) {
                List list = null;
                try {
                    // An exception is logged and leaves list null, which onPostExecute reports as
                    // onError.
                    list = search(params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }

            @Override
            protected void onPostExecute(List list) {
                super.onPostExecute(list);
                // The timer is removed first so that a late timeout cannot follow a delivered
                // result.
                handler.removeCallbacks(requestTimeout);
                requestExecuting = false;
                if(list == null) {
                    if(listener != null)listener.onError();
                } else {
                    if(listener != null)listener.onReceiveList(list);
                }
            }

            @Override
            protected void onCancelled(List list) {
                // The cancellation path also removes the timer, so a cancelled request produces no
                // listener call at all.
                handler.removeCallbacks(requestTimeout);
                super.onCancelled(list);
            }
        };

        // The task reads the shared searchParams, so the pageToken set by the caller decides which
        // page it fetches.
        task.execute(searchParams);
        requestTask = task;
    }

    public void cancelRequest() {
        if(requestTask != null) {
            // cancel(true) may interrupt the worker thread, and onCancelled then runs instead of
            // onPostExecute.
            requestTask.cancel(true);
            requestTask = null;
        }
        // Clearing the flag allows the next requestNextList to go ahead.
        requestExecuting = false;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean hasNext() {
        return nextToken != null;
    }

    public boolean hasPrevious() {
        return previousToken != null;
    }

    public void setListener(ListInteractionListener listener) {
        this.listener = listener;
    }

    public interface ListInteractionListener {
        void onReceiveList(List list);

        void onTimeout();

        void onError();
    }

}
