/*
 * Base list adapter for search results that leaves row creation and rebinding to subclasses and
 * adds thumbnail loading and an end-of-list notification. getView calls viewInflate when no
 * recycled row is given and viewRecycle otherwise, then calls the listener's reachedFooter each
 * time the last position is bound. setThumbnail shows a bitmap from ImageCache at once when it is
 * cached, or otherwise starts a UrlImageSetterAsyncTask. The task is kept per ImageView in
 * imageTaskMap, so an earlier unfinished download for a recycled view is cancelled first.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.utils.ImageCache;
import sgw.seegoatworks.android.app.floattube.utils.LocaleDate;
import sgw.seegoatworks.android.app.floattube.utils.UrlImageSetterAsyncTask;

public abstract class SearchAbstractAdapter<T> extends ArrayAdapter<T> {

	protected LayoutInflater inflater;
	protected Context context;
	private HashMap<View, UrlImageSetterAsyncTask> imageTaskMap;
	protected LocaleDate localeDate;
	protected Listener listener;

	public SearchAbstractAdapter(Context context, int resource,
			List<T> objects) {
		super(context, resource, objects);
		imageTaskMap =  new HashMap<View, UrlImageSetterAsyncTask>();
		this.context = context;
		// The context must be an Activity; any other Context throws ClassCastException here.
		inflater = ((Activity)context).getLayoutInflater();
		localeDate = new LocaleDate(context) ;

		/* 画像キャッシュ上限値セット */
		Runtime runtime = Runtime.getRuntime();
		long maxMemoryLong = runtime.maxMemory();
		// Heap size in whole megabytes: a 64 MB heap gives 64 and a cap of 50 entries, while a 16
		// MB heap gives 16 and a cap of 10. Each new adapter sets this cap again through the
		// static ImageCache.setMaxEntries.
		long maxMemory = maxMemoryLong/(1024*1024);
		if(maxMemory < 24){
			ImageCache.setMaxEntries(10);
		}else{
			ImageCache.setMaxEntries(50);
		}

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = viewInflate(position);
		}else{
			viewRecycle(position, v);
		}

		// リスナ呼び出し
		if(position + 1 == getCount()){
			if(listener != null){
				listener.reachedFooter();
			}
		}
		
		return v;

	}

	public abstract View viewInflate(int position);
	public abstract void viewRecycle(int position, View convertView);
	
	/**
	 * Thumbnaileを設定
	 * 
	 * @param imageView
	 * @param url
	 */
	public void setThumbnail(ImageView imageView, String url) {
		// url must not be null; an empty url leaves the image view unchanged.
		if (imageView != null && !url.equals("")) {
			// 以前のタスクをキャンセル
			UrlImageSetterAsyncTask previousTask = imageTaskMap.get(imageView);
			if (previousTask == null || previousTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
				// 何もしない
			}else{
				previousTask.cancel(true);
			}
			
			// 新タスク作成		
			Bitmap bitmap = ImageCache.getBitmap(url);
			// On a cache miss the image is downloaded in the background and the task is recorded
			// under this view; on a hit the bitmap is set directly and no task is recorded.
			if(bitmap == null){
				UrlImageSetterAsyncTask task = new UrlImageSetterAsyncTask(imageView);
				task.execute(url);
				imageTaskMap.put(imageView, task);
			}else{
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	public void setDefaultThumbnail(ImageView v){
		v.setImageResource(R.drawable.thumbnail_tmp);
	}
	
	public void setListener(Listener listener){
		this.listener = listener;
	}
	
	public interface Listener{
		void reachedFooter();
	}
}
