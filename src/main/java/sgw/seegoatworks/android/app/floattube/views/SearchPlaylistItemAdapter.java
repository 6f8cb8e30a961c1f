/*
 * Binds Video objects to numbered rows of a playlist's item list, using the video row layout. The
 * constructor caches localized strings, and viewInflate and viewRecycle both route into
 * setViewValues, which fills in the title, publish date, duration, formatted view count and
 * thumbnail. Unlike plain video rows, each title gets a 1-based index, and a missing thumbnail
 * falls back to an empty URL.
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

public class SearchPlaylistItemAdapter extends SearchAbstractAdapter<Video> {
	/**
	 * Formats counts with the default locale's grouping, so 1234567 becomes "1,234,567" in an
	 * English locale.
	 */
	private NumberFormat nfNum = NumberFormat.getNumberInstance();
	protected String hour;
	protected String minute;
	protected String second;
	protected String viewCount;
	protected String viewCountSuffix;
	protected String publishDate;

	public SearchPlaylistItemAdapter(Context context, int resource, List<Video> objects) {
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
			// Skips rebinding when the reused row already shows this position.
			if(holder.position != position){
				holder.position = position;
				super.setDefaultThumbnail(holder.thumbnailView);
				setViewValues(position, holder);
			}
		}
	}

	public void setViewValues(int position, ViewHolder holder){
		Video item = getItem(position);

		// Evaluation runs left to right, so the two ints are added first: position 0 with the
		// title "Intro" gives "1. Intro". holder.position equals position here because both
		// callers set it before this call.
		String title = holder.position+1+". "+item.getSnippet().getTitle();
		holder.title.setText(title);

		String dateString = localeDate.getLocaleDateFormat(item.getSnippet().getPublishedAt().toString());
		holder.uploadDate.setText(dateString);

		String duration = item.getContentDetails().getDuration();
		// Drops the first two characters of the ISO 8601 duration and swaps the unit letters for
		// localized units, so "PT4M13S" becomes "4"+minute+"13"+second.
		duration = duration.substring(2, duration.length())
				.replace("H", hour)
				.replace("M", minute)
				.replace("S", second);
		holder.duration.setText(duration);

		String viewCountString = formatCount(item.getStatistics().getViewCount());
		holder.viewCount.setText(viewCount+viewCountString+viewCountSuffix);

		String url = "";
		// If the snippet, its thumbnails or the default thumbnail is missing, the
		// NullPointerException is caught and url stays the empty string.
		try {
			Thumbnail thumbnail = item.getSnippet().getThumbnails().getDefault();
			url = thumbnail.getUrl();
		}
		catch (NullPointerException e){
		}
		holder.thumbnailView.setTag(url);
		super.setThumbnail(holder.thumbnailView, url);
	}

	public String formatCount(BigInteger videoCount){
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
