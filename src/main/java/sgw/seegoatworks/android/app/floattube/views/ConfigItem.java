/*
 * Base for one entry on the settings screen. It keeps the host ConfigActivity, the label text
 * resolved from a resource id, the preference key, and a layout inflater that subclasses use in
 * getView. The constructor that takes parentMap also stores the item in that map under its
 * preference key, replacing any earlier item with the same key.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.HashMap;

import sgw.seegoatworks.android.app.floattube.activities.ConfigActivity;

public abstract class ConfigItem {
	private String label;
	private String prefKey;
	private ConfigActivity configActivity;
	private LayoutInflater inflater;
	
	public ConfigItem(ConfigActivity configActivity, int labelId, String prefKey){
		init(configActivity, labelId, prefKey);
	}

	public ConfigItem(ConfigActivity configActivity, int labelId, String prefKey, HashMap<String, ConfigItem> parentMap){
		// The item is put into the map before init runs, so the map already holds it while its
		// fields are still unset.
		parentMap.put(prefKey, this);
		init(configActivity, labelId, prefKey);
	}
	
	private void init(ConfigActivity configActivity, int labelId, String prefKey){
		this.configActivity = configActivity;
		label = (String)configActivity.getText(labelId);
		this.prefKey = prefKey;
		inflater = (LayoutInflater)configActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
	}
	
	public abstract ViewGroup getView();
	public abstract Bundle getDialogArgs();
	
	public LayoutInflater getInflater(){
		return inflater;
	}
	
	public ConfigActivity getConfigActivity(){
		return configActivity;
	}
	
	public String getLabel(){
		return label;
	}

	public String getPrefKey(){
		return prefKey;
	}

}
