/*
 * Binds YouTube Playlist results to search list rows, using the inflater, localeDate and thumbnail
 * helpers inherited from SearchAbstractAdapter. viewInflate builds a new row and its ViewHolder,
 * and viewRecycle reuses a row whose tag holds one. Both paths end in setViewValues, which writes
 * the title, item count, localized publish date and thumbnail URL into the holder's views.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.Thumbnail;

import java.util.List;

import sgw.seegoatworks.android.app.floattube.R;

public class SearchPlaylistAdapter extends SearchAbstractAdapter<Playlist>{
	/**
	 * Localized labels read once in the constructor and put in front of each row's count and date
	 * text.
	 */
	protected String videoCount;
	protected String createDate;

	public SearchPlaylistAdapter(Context context, int resource, List<Playlist> objects) {
		super(context, resource, objects);
		videoCount = context.getText(R.string.videoCount).toString();
		createDate = context.getText(R.string.createDate).toString();
	}

	@Override
	public View viewInflate(int position){
		View v;
		v = inflater.inflate(R.layout.search_listitem_playlist, null);

		ViewHolder holder = new ViewHolder();
		holder.position = position;
		holder.title = (TextView)v.findViewById(R.id.titleText);
		holder.createDate = (TextView)v.findViewById(R.id.createDateText);
		holder.videoCountText = (TextView)v.findViewById(R.id.videoCountText);
		holder.thumbnailView = (ImageView)v.findViewById(R.id.thumbnailView);

		v.setTag(holder);

		setViewValues(position, holder);
		return v;
	}

	@Override
	public void viewRecycle(int position, View v){
		ViewHolder holder = (ViewHolder)v.getTag();
		if(holder!=null){
			// Rebinds only when the row last showed a different position; a reused row that
			// already shows this position keeps its text and image.
			if(holder.position != position){
				holder.position = position;
				super.setDefaultThumbnail(holder.thumbnailView);
				setViewValues(position, holder);
			}
		}
	}

	public void setViewValues(int position, ViewHolder holder){
		Playlist item = getItem(position);

		holder.title.setText(item.getSnippet().getTitle());
		// Shown as label, colon and count: if the label read "Videos", a playlist with 12 items
		// would show "Videos:12".
		holder.videoCountText.setText(videoCount+":"+item.getContentDetails().getItemCount());
		String dateString = localeDate.getLocaleDateFormat(item.getSnippet().getPublishedAt().toString());
		holder.createDate.setText(createDate+": "+dateString);
		Thumbnail thumbnail = item.getSnippet().getThumbnails().getDefault();
		holder.thumbnailView.setTag(thumbnail.getUrl());
		super.setThumbnail(holder.thumbnailView, thumbnail.getUrl());
	}

	private class ViewHolder {
		int position;
		TextView title;
		TextView createDate;
		TextView videoCountText;
		ImageView thumbnailView;
	}
}
