/*
 * Groups child config items under one labeled header, like ConfigItemGroup but with the
 * config_select_item_large_group layout. getView sets the label and appends a newly built view of
 * each child to childrenViewGroup in the order the children were added. Children added after
 * getView has run appear only in views built later.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.activities.ConfigActivity;

public class ConfigItemLargeGroup extends ConfigItem{
	private ArrayList<ConfigItem> configItems;
	
	public ConfigItemLargeGroup(ConfigActivity configActivity, int labelId, String prefKey) {
		super(configActivity, labelId, prefKey);
		configItems = new ArrayList<ConfigItem>();
	}
	
	public ViewGroup getView(){
		ViewGroup view = (ViewGroup)super.getInflater().inflate(R.layout.config_select_item_large_group, null);
		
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
		// A large group opens no dialog, so there are no arguments to return.
		return null;
	}

	public void addConfigItem(ConfigItem configItem){
		configItems.add(configItem);
	}
	
}
