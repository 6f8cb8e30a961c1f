/*
 * Binds Video search results to list rows that show the title, publish date, localized duration,
 * view count and default thumbnail. The constructor caches localized strings. viewInflate inflates
 * a row, stores a ViewHolder in its tag and binds it. viewRecycle rebinds a reused row only when
 * that row last showed a different position. setViewValues does the binding through the inflater,
 * localeDate and thumbnail helpers inherited from SearchAbstractAdapter.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Thumbnail;
import com.google.api.services.youtube.model.Video;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.List;

import sgw.seegoatworks.android.app.floattube.R;

public class SearchVideoAdapter extends SearchAbstractAdapter<Video> {
	private NumberFormat nfNum = NumberFormat.getNumberInstance();
	/**
	 * Localized unit strings that replace H, M and S in the duration text.
	 */
	protected String hour;
	protected String minute;
	protected String second;
	/**
	 * These wrap the formatted count, with the label first and the suffix last.
	 */
	protected String viewCount;
	protected String viewCountSuffix;
	protected String publishDate;

	public SearchVideoAdapter(Context context, int resource, List<Video> objects) {
		super(context, resource, objects);
		hour = context.getText(R.string.hour).toString();
		minute = context.getText(R.string.minute).toString();
		second = context.getText(R.string.second).toString();
		viewCount = context.getText(R.string.viewCount).toString();
		viewCountSuffix = context.getText(R.string.viewCountSuffix).toString();
		publishDate = context.getText(R.string.publishDate).toString();
	}

	@Override
	public View viewInflate(int position){
		View v;
		v = inflater.inflate(R.layout.search_listitem_video, null);

		ViewHolder holder = new ViewHolder();
		holder.position = position;
		holder.title = (TextView)v.findViewById(R.id.titleText);
		holder.duration = (TextView)v.findViewById(R.id.durationText);
		holder.uploadDate = (TextView)v.findViewById(R.id.createDateText);
		holder.viewCount = (TextView)v.findViewById(R.id.viewCountText);
		holder.thumbnailView = (ImageView)v.findViewById(R.id.thumbnailView);

		v.setTag(holder);

		setViewValues(position, holder);
		return v;
	}

	@Override
	public void viewRecycle(int position, View v){
		ViewHolder holder = (ViewHolder)v.getTag();
		if(holder!=null){
			if(holder.position != position){
				holder.position = position;
				// Resets the image view through setDefaultThumbnail before setViewValues requests
				// the new item's thumbnail.
				super.setDefaultThumbnail(holder.thumbnailView);
				setViewValues(position, holder);
			}
		}
	}

	public void setViewValues(int position, ViewHolder holder){
		Video item = getItem(position);

		holder.title.setText(item.getSnippet().getTitle());

		String dateString = localeDate.getLocaleDateFormat(item.getSnippet().getPublishedAt().toString());
		holder.uploadDate.setText(dateString);

		String duration = item.getContentDetails().getDuration();
		// Removes the leading "PT" of the ISO 8601 duration, then replaces the unit letters, so
		// "PT1H2M5S" becomes "1"+hour+"2"+minute+"5"+second.
		duration = duration.substring(2, duration.length())
				.replace("H", hour)
				.replace("M", minute)
				.replace("S", second);
		holder.duration.setText(duration);

		String viewCountString = formatCount(item.getStatistics().getViewCount());
		holder.viewCount.setText(viewCount+viewCountString+viewCountSuffix);

		Thumbnail thumbnail = item.getSnippet().getThumbnails().getDefault();
		// The URL is stored as the image view's tag before setThumbnail is called with the same
		// URL.
		holder.thumbnailView.setTag(thumbnail.getUrl());
		super.setThumbnail(holder.thumbnailView, thumbnail.getUrl());
	}

	public String formatCount(BigInteger videoCount){
		// Uses nfNum's default-locale grouping, so a count of 98765 reads "98,765" in an English
		// locale.
		return nfNum.format(videoCount);
	}

	private class ViewHolder {
		int position;
		TextView title;
		TextView duration;
		TextView uploadDate;
		TextView viewCount;
		ImageView thumbnailView;
	}
}
