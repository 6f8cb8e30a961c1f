/*
 * Settings row that shows a preference's current choice and lets the user change it through a list
 * dialog. getView reads the stored value through Config, maps it to its display label and
 * registers the row as its own click listener. A click passes getDialogArgs to
 * ConfigActivity.showSelectConfigDialog. listSelected saves the chosen value and updates the shown
 * label. valueType decides whether the preference is read and written as a String or as an int,
 * with int values converted through their decimal strings. getView must run before listSelected,
 * because listSelected writes to the TextView that getView stores.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import sgw.seegoatworks.android.app.floattube.Config;
import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.activities.ConfigActivity;

public class ConfigSelectItem extends ConfigItem implements View.OnClickListener, ConfigArrayListDialogFragment.ArrayListDialogCallBack{
	private String[] shortLabelArray;
	private String[] valueLabelArray;
	private String[] valueArray;
	private String defaultValue;
	/**
	 * Either "int" or "String", set by the constructor; any other value makes getPrefValue return
	 * "" and makes setPrefValue do nothing.
	 */
	private String valueType;
	/**
	 * When true, the row shows shortLabelArray entries instead of valueLabelArray entries; only
	 * the constructor that takes shortLabelArrayId turns it on.
	 */
	private boolean useShortLabel = false;
	private TextView valueLabelTextView;
	
	public ConfigSelectItem(ConfigActivity configActivity, int labelId, String prefKey, int defaultValue, int valueLabelArrayId, int valueArrayId, HashMap<String, ConfigItem> parentMap){
		super(configActivity, labelId, prefKey, parentMap);
		valueType = "int";
		useShortLabel = false;
		// The int default is kept as a string, for example 5 becomes "5", and getPrefValue parses
		// it back.
		String defaultValueStr = String.valueOf(defaultValue);
		init(configActivity, defaultValueStr, valueLabelArrayId, valueArrayId);
	}

	public ConfigSelectItem(ConfigActivity configActivity, int labelId, String prefKey, String defaultValue, int valueLabelArrayId, int valueArrayId, int shortLabelArrayId, HashMap<String, ConfigItem> parentMap){
		super(configActivity, labelId, prefKey, parentMap);
		valueType = "String";
		init(configActivity, defaultValue, valueLabelArrayId, valueArrayId, shortLabelArrayId);
	}

	public ConfigSelectItem(ConfigActivity configActivity, int labelId, String prefKey, String defaultValue, int valueLabelArrayId, int valueArrayId, HashMap<String, ConfigItem> parentMap){
		super(configActivity, labelId, prefKey, parentMap);
		valueType = "String";
		useShortLabel = false;
		init(configActivity, defaultValue, valueLabelArrayId, valueArrayId);
	}
	
	private void init(ConfigActivity configActivity, String defaultValue, int valueLabelArrayId, int valueArrayId){
		this.defaultValue  = defaultValue;
    	valueLabelArray = configActivity.getResources().getStringArray(valueLabelArrayId);
    	valueArray = configActivity.getResources().getStringArray(valueArrayId);
	}
	
	private void init(ConfigActivity configActivity, String defaultValue, int valueLabelArrayId, int valueArrayId, int shortLabelArrayId){
    	// Short labels are loaded and the flag is set before the shared init fills in the rest.
    	shortLabelArray = configActivity.getResources().getStringArray(shortLabelArrayId);
    	useShortLabel = true;
		init(configActivity, defaultValue, valueLabelArrayId, valueArrayId);
	}
	
	@Override
	public ViewGroup getView(){
		ViewGroup view = (ViewGroup)super.getInflater().inflate(R.layout.config_select_item, null);
		
		// ラベル
		TextView labelTextView = (TextView)view.findViewById(R.id.label);
		labelTextView.setText(super.getLabel());
		
		// 選択値ラベル
		String value = getValueLabel(getPrefValue());
		valueLabelTextView = (TextView)view.findViewById(R.id.value);
		valueLabelTextView.setText(value);
		
		// リスナ
		view.setOnClickListener(this);
		
		return view;
	}

	@Override
	public Bundle getDialogArgs() {
    	Bundle bundle = new Bundle();
    	bundle.putString("prefKey", super.getPrefKey());
    	// The dialog always receives the full labels, even when the row itself shows short labels.
    	bundle.putStringArray("labelArray", valueLabelArray);
    	bundle.putStringArray("valueArray", valueArray);
    	return bundle;
	}
	
    /**
     * Finds the first index whose value equals the given string and returns the label at that
     * index. If nothing matches, it returns "" and the row shows an empty label. The label array
     * in use must be at least as long as valueArray.
     */
    private String getValueLabel(String value){
    	String valueLabel = "";
    	int length = valueArray.length;
    	for(int i = 0; i < length ; i++){
    		if(valueArray[i].equals(value)){
    			if(useShortLabel){
    				valueLabel = shortLabelArray[i];
    			}else{
    				valueLabel = valueLabelArray[i];
    			}
    			break;
    		}
    	}
    	return valueLabel;
    }

    private String getPrefValue(){
    	String value = "";
    	if(valueType.equals("String")){
    		Context context = super.getConfigActivity().getApplicationContext();
    		value = Config.getString(context, super.getPrefKey(), defaultValue);
    	}else if(valueType.equals("int")){
    		// Integer.valueOf throws NumberFormatException if defaultValue is not a decimal
    		// integer.
    		int defaultValueInt = Integer.valueOf(defaultValue);
    		Context context = super.getConfigActivity().getApplicationContext();
    		int valueInt = Config.getInt(context, super.getPrefKey(), defaultValueInt);
    		value = String.valueOf(valueInt);
    	}
    	return value;
    }

    private void setPrefValue(String value){
    	if(valueType.equals("String")){
    		Context context = super.getConfigActivity().getApplicationContext();
    		Config.setString(context, super.getPrefKey(), value);
    	}else if(valueType.equals("int")){
    		// The dialog value comes from valueArray, so for int items every entry there has to
    		// parse as a decimal integer.
    		int valueInt = Integer.valueOf(value);
    		Context context = super.getConfigActivity().getApplicationContext();
    		Config.setInt(context, super.getPrefKey(), valueInt);
    	}
    }

	@Override
	public void onClick(View v) {
		ConfigActivity activity = super.getConfigActivity();
		Bundle bundle = getDialogArgs();
		// The activity is responsible for showing the list dialog built from these arguments.
		activity.showSelectConfigDialog(bundle);
	}

	@Override
	public void listSelected(String prefKey, String label, String value) {
		// 値設定
		setPrefValue(value);
		
		// 選択値ラベル
		String valueLabel = getValueLabel(value);
		// The label is looked up from the new value rather than taken from the dialog, so short
		// labels are used when useShortLabel is set.
		valueLabelTextView.setText(valueLabel);
	}

}
