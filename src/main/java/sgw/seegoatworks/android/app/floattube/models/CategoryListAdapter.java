/*
 * Adapts a list of video categories to rows showing each one's snippet title.
 */
package sgw.seegoatworks.android.app.floattube.models;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.api.services.youtube.model.VideoCategory;

import java.util.List;

/**
 * Rows of the category list: each shows the category's snippet title.
 */
public class CategoryListAdapter extends ArrayAdapter<VideoCategory> {

	public CategoryListAdapter(Context context, int resource, List<VideoCategory> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row comes from ArrayAdapter, so resource must be a layout whose root is a TextView;
		// the cast fails otherwise.
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Replaces the default toString text.
		view.setText(getItem(position).getSnippet().getTitle());
		return view;
	}
}
