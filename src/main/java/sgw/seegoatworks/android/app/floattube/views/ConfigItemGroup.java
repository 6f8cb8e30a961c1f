/*
 * Groups child config items under one labeled header. getView inflates config_select_item_group,
 * sets the label, and appends a freshly built view of each child to childrenViewGroup in the order
 * the children were added. Children have to be added with addConfigItem before getView is called,
 * because the view is built from the list as it stands at that moment.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.activities.ConfigActivity;

public class ConfigItemGroup extends ConfigItem{
	private ArrayList<ConfigItem> configItems;
	
	public ConfigItemGroup(ConfigActivity configActivity, int labelId, String prefKey) {
		super(configActivity, labelId, prefKey);
		configItems = new ArrayList<ConfigItem>();
	}
	
	public ViewGroup getView(){
		ViewGroup view = (ViewGroup)super.getInflater().inflate(R.layout.config_select_item_group, null);
		
		// ラベル
		TextView labelTextView = (TextView)view.findViewById(R.id.label);
		labelTextView.setText(super.getLabel());
		
		// 子要素
		ViewGroup childrenView = (ViewGroup)view.findViewById(R.id.childrenViewGroup);
		Iterator<ConfigItem> it = configItems.iterator();
		while(it.hasNext()){
			ConfigItem configItem = it.next();
			ViewGroup configItemView = configItem.getView();
			childrenView.addView(configItemView);
		}
		return view;
	}
	
	@Override
	public Bundle getDialogArgs() {
		// A group carries no dialog arguments, so callers get null.
		return null;
	}

	public void addConfigItem(ConfigItem configItem){
		configItems.add(configItem);
	}
	
}
