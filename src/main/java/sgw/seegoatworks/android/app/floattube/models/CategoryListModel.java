/*
 * Loads the YouTube video category list once in the background and shares it as a cached list
 * adapter and a title-to-id map. setCategoryList puts a loading entry in the given ListView and,
 * if no request is running, calls requestCategoryList. That starts an AsyncTask and a timeout
 * posted on a Handler. On success, onPostExecute cancels the timeout, builds the adapter with a
 * default category first, gives it to the waiting ListView and fills the map read by getIdByLabel.
 * If the timeout fires first, the task is cancelled and the waiting view shows an error entry; the
 * adapter stays null, so the next setCategoryList call requests again.
 */
package sgw.seegoatworks.android.app.floattube.models;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ListView;

import com.google.api.services.youtube.model.VideoCategory;
import com.google.api.services.youtube.model.VideoCategoryListResponse;
import com.google.api.services.youtube.model.VideoCategorySnippet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.youtube.requests.DataApiRequest;
import sgw.seegoatworks.android.app.floattube.youtube.requests.VideoCategoriesRequest;
import sgw.seegoatworks.android.app.floattube.youtube.requests.params.SearchParams;

public class CategoryListModel {
	
	/**
	 * Set once by getInstance and never cleared.
	 */
	private static CategoryListModel myInstance;
	
	private Context context;
	
	/**
	 * Delay in milliseconds, as passed to Handler.postDelayed, before a pending request is
	 * abandoned.
	 */
	private int timeout;
	
	private CategoryListAdapter categoryAdapter;
	
	private AsyncTask<String, Object, Object> requestTask;
	
	/**
	 * True from the start of requestCategoryList until success or timeout; it keeps
	 * setCategoryList from starting a second request.
	 */
	private boolean requestExecuting;
	
	/**
	 * The view waiting for the result; only the latest caller is kept, so an earlier view keeps
	 * its loading entry.
	 */
	private ListView requestListView;
	
	/**
	 * Category title to id, where a repeated title keeps the last id; null until the first
	 * successful response.
	 */
	private HashMap<String, String> categoryMap;

	private CategoryListModel(Context context) {
		this.context = context;
		timeout = context.getResources().getInteger(R.integer.search_category_timeout);
	}

	/**
	 * The first caller's application context is kept for the life of the process; contexts passed
	 * later are ignored.
	 */
	public static CategoryListModel getInstance(Context context) {
		if (myInstance == null) {
			myInstance = new CategoryListModel(context.getApplicationContext());
		}
		
		return myInstance;
	}
	
	public void setCategoryList(ListView listView) {
		if (categoryAdapter == null) {
			setLoadingMessage(listView);
			requestListView = listView;
			
			// While a request is pending only the target view changes, and the running request
			// fills it.
			if (requestExecuting == false) {
				requestCategoryList(); 
			}
		}
		else {
			// An adapter cached by an earlier success is reused without a new request.
			listView.setAdapter(categoryAdapter);
		}
	}
	
	public void requestCategoryList() {
		requestExecuting = true;

		// create timeout handle
		Runnable requestTimeout = new Runnable() {
			public void run() {
				if (requestTask != null) {
					requestTask.cancel(true);
				}
				
				// Resetting the flag, with categoryAdapter still null, lets a later
				// setCategoryList call try again.
				requestExecuting = false;
				setErrorMessage(requestListView);
				requestListView = null;
			}
		};
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one, and the timeout runs on that thread.
		Handler handler = new Handler();
		handler.postDelayed(requestTimeout, timeout);
		
		// execute request in a thread
		AsyncTask<String, Object, Object> task = new AsyncTask<String, Object, Object>() {
			@Override
			protected Object doInBackground(String... params) {
				Object result = null;
				
				try {
					String applicationName = context.getString(R.string.app_name);
					String apiKey = YouTubeConfig.getApiKey();
					VideoCategoriesRequest request = DataApiRequest.VideoCategories(applicationName, apiKey);
					
					SearchParams searchParams = new SearchParams();
					result = request.searchEnableCategories(searchParams);
				} catch (IOException e) {
					e.printStackTrace();
					// The exception becomes the task result; onPostExecute ignores anything that
					// is not a VideoCategoryListResponse, so on failure only the timeout shows the
					// error.
					return e;
				}
				
				return result;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				
				if (result instanceof VideoCategoryListResponse) {
					// Only a successful response cancels the timeout; a null or exception result
					// leaves it pending.
					handler.removeCallbacks(requestTimeout);
					VideoCategoryListResponse categoryResponse = (VideoCategoryListResponse) result;
					List<VideoCategory> categoryList = categoryResponse.getItems();
					// getCategoryAdapter inserts the default entry into categoryList itself, so
					// the map built below also maps the default title to "0".
					CategoryListAdapter adapter = getCategoryAdapter(categoryList);
					categoryAdapter = adapter;
					
					
					// Null when no view is waiting; the adapter is still cached for the next
					// setCategoryList call.
					if (requestListView != null) {
						requestListView.setAdapter(adapter);
						requestListView = null;
					}
					
					requestExecuting = false;
					
					makeCategoryMap(categoryList);
				}
			}
		};
		task.execute();
		// Stored so the timeout runnable can cancel it; each new request overwrites it.
		requestTask = task;
	}
	
	private void makeCategoryMap(List<VideoCategory> categoryList) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (VideoCategory category : categoryList) {
			String id = category.getId();
			String label = category.getSnippet().getTitle();
			
			map.put(label, id);
		}
		categoryMap = map;
	}

	public CategoryListAdapter getCategoryAdapter(List<VideoCategory> list) {
		// Mutates the given list: every fetched category moves down one position behind the
		// default entry.
		list.add(0, getDefaultVideoCategory());
		CategoryListAdapter adapter = new CategoryListAdapter(context, android.R.layout.simple_list_item_1, list);
		return adapter;
	}
	
	public VideoCategory getDefaultVideoCategory() {
		VideoCategorySnippet categorySnippet = new VideoCategorySnippet();
		categorySnippet.setTitle(context.getText(R.string.popularVideo).toString());
		VideoCategory item = new VideoCategory();
		item.setId("0");
		item.setSnippet(categorySnippet);
		
		return item;
	}
	
	/**
	 * Example: before any success, or for a title not in the map, the result is "0", the same id
	 * as the default category.
	 */
	public String getIdByLabel(String label) {
		if ((categoryMap != null) && (categoryMap.get(label) != null)) {
			return categoryMap.get(label);
		}
		
		return "0";
	}
	
	private void setLoadingMessage(ListView listView) {
		// single placeholder entry shown while loading
		VideoCategorySnippet categorySnippet = new VideoCategorySnippet();
		categorySnippet.setTitle(context.getText(R.string.listLoading).toString());
		VideoCategory item = new VideoCategory();
		item.setId("-10");
		item.setSnippet(categorySnippet);
		List<VideoCategory> list = new ArrayList<VideoCategory>();
		list.add(item);
		
		CategoryListAdapter adapter = new CategoryListAdapter(context, android.R.layout.simple_list_item_1, list);
		listView.setAdapter(adapter);
	}
	
	private void setErrorMessage(ListView listView) {
		// Null when no view is waiting, for example after a direct requestCategoryList call;
		// nothing is shown then.
		if (listView != null) {
			// single placeholder entry shown on failure
			VideoCategorySnippet categorySnippet = new VideoCategorySnippet();
			categorySnippet.setTitle(context.getText(R.string.failureGetList).toString());
			VideoCategory item = new VideoCategory();
			item.setId("-11");
			item.setSnippet(categorySnippet);
			List<VideoCategory> list = new ArrayList<VideoCategory>();
			list.add(item);
			
			CategoryListAdapter adapter = new CategoryListAdapter(context, android.R.layout.simple_list_item_1, list);
			listView.setAdapter(adapter);
		}
	}

}
