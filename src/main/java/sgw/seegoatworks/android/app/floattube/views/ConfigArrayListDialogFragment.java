/*
 * Shows a frameless dialog that lists the labels passed in the fragment arguments and reports the
 * tapped entry to the hosting ConfigActivity. onCreateDialog casts the host activity to
 * ConfigActivity and sets it as the callback. onCreateView reads the "labelArray", "valueArray"
 * and "prefKey" arguments and builds a ListView over one label/value map per entry.
 * onActivityCreated then styles the dialog window and sets its width to four fifths of the display
 * width. A tap reads the row's map, passes prefKey, label and value to the callback when one is
 * set, and then dismisses the dialog.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.activities.ConfigActivity;

public class ConfigArrayListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener{
	private ArrayListDialogCallBack callBack;
	/**
	 * Argument key for the preference key; it matches the "prefKey" key that
	 * ConfigSelectItem.getDialogArgs writes.
	 */
	private final String PREF_KEY = "prefKey";
	private final String KEY_VALUE = "value";
	private final String KEY_LABEL = "label";
    /**
     * KEYS and viewLabelIds are paired by index for SimpleAdapter, so only the label is shown; the
     * value travels in each row map without being bound to a view.
     */
    private final String[] KEYS = { KEY_LABEL};
    private int[] viewLabelIds = {R.id.config_label};
    private String prefKey;
    private String[] labelArray;
	private String[] valueArray;
	private int dialogWidth;
	private int dialogHeight;

	public interface ArrayListDialogCallBack {
		void listSelected(String prefKey, String label, String value);
	}
	
	public ConfigArrayListDialogFragment() {
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect when it is called before the dialog is created, which is why
        // it is in onCreate.
        setStyle(STYLE_NO_FRAME, 0);        
    }

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
    	// The host must be a ConfigActivity; any other activity throws ClassCastException at this
    	// cast.
    	ConfigActivity configActivity = (ConfigActivity)getActivity();
    	setCallBack(configActivity);
    	Dialog dialog = new Dialog(configActivity);
    	return dialog;
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Activity context = getActivity();
		
		// 画面サイズ取得
        setDialogSize();
        
        // 引数取得
        Bundle args = getArguments();
        labelArray = args.getStringArray("labelArray");
        valueArray = args.getStringArray("valueArray");
        prefKey    = args.getString(PREF_KEY);
        
        // ListView生成
        ArrayList<HashMap<String, String>> list = getArrayList(labelArray, valueArray);
        ListView listView = new ListView(context);
        SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.config_dialog_list_item, KEYS, viewLabelIds);
        listView.setAdapter(adapter);
        
        // リストビュー
        listView.setOnItemClickListener(this);
        // Top and bottom padding are each twice the config_default_top_margin dimension, in
        // pixels.
        int listPadding = context.getResources().getDimensionPixelSize(R.dimen.config_default_top_margin) * 2;
        listView.setPadding(0, listPadding, 0, listPadding);
        
        // LayoutParams
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(dialogWidth, AbsListView.LayoutParams.MATCH_PARENT);        
        listView.setLayoutParams(params );
        
        // 外観のカスタマイズ
        listView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.config_select_dialog));
        listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.separate_line)));
        listView.setDividerHeight(2);
        
		return listView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// dialogWidth is recomputed from the display before it is applied to the window width
		// below.
		setDialogSize();
		
		/* タイトル非表示、ダイアログ外回りの枠を非表示 */
        Dialog dialog = super.getDialog();
        Window window = dialog.getWindow();   
	    window.setFlags(
    		WindowManager.LayoutParams.FLAG_FULLSCREEN ,
    		WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN ); 
	    // A fully transparent window background leaves only the list's own drawable visible.
	    window.setBackgroundDrawable(new ColorDrawable(0x0));
	    
	    /* ダイアログの幅を設定 */
	    WindowManager.LayoutParams windowParams = window.getAttributes();
	    // Only the width is changed; the window height keeps its current value.
	    windowParams.width = dialogWidth;
	    window.setAttributes(windowParams);
	    
	}

	private void setDialogSize(){
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point wSize = new Point();
        wm.getDefaultDisplay().getSize(wSize);
        // Integer math multiplies before it divides, so a display 1080 pixels wide gives 1080*4/5
        // = 864.
        dialogWidth  = wSize.x * 4/5;
        dialogHeight = wSize.y * 4/5;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {

		// Each row item is one of the maps built by getArrayList, so the value key is present even
		// though it is never displayed.
		HashMap<String, String> map = (HashMap<String, String>)parent.getItemAtPosition(position);
		String label = map.get(KEY_LABEL);
		String value = map.get(KEY_VALUE);
		
		/* 結果を返す */
		if(callBack != null ){
			callBack.listSelected(prefKey, label, value);
		}
		
		// The callback runs first, so the selection is delivered before the dialog closes.
		super.dismiss();
	}

	private ArrayList<HashMap<String, String>>  getArrayList(String[] labels, String[] values){
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
		// The loop follows labels, so values must be at least as long as labels or values[i]
		// throws ArrayIndexOutOfBoundsException; any extra values are ignored.
		for(int i = 0; i < labels.length; i++){
		    HashMap<String,String> map=new HashMap<String,String>();
		    map.put(KEY_LABEL, labels[i]);
		    map.put(KEY_VALUE, values[i]);
		    list.add(map);
		}
		return list;
	}

	public void setCallBack(ArrayListDialogCallBack callBack){
    	this.callBack = callBack;
    }
	
}
