/*
 * Search box built on AutoCompleteTextView that switches between a keyword mode and a popular mode
 * and manages the soft keyboard itself. It listens to its own clicks and focus changes. A click
 * makes the view focusable again and requests focus. Gaining focus clears the text and returns to
 * keyword mode if the view was in popular mode, then shows the keyboard; losing focus hides it.
 * hideSoftInputFromWindow hides the keyboard and turns focusability off, so input only resumes
 * after the next click.
 */
package sgw.seegoatworks.android.app.floattube.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import sgw.seegoatworks.android.app.floattube.R;

public class SearchEditTextView extends AutoCompleteTextView implements View.OnClickListener, View.OnFocusChangeListener{
	public static final int MODE_KEYWORD  = 0;
	public static final int MODE_POPULAR = 1;
	
	Context context;
	InputMethodManager inputMethodManager;
	
	private int mode;

	public SearchEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SearchEditTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SearchEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public void init(){

		mode = MODE_KEYWORD;
        //カスタムリスナ
        this.setOnClickListener(this);   
        this.setOnFocusChangeListener(this);

	}

	public void deleteLastWord(){
		// Removes the last run of characters that are not spaces, together with at most one ASCII
		// or ideographic space after it at the end; for example "cat dog" and "cat dog " both
		// become "cat ".
		String replacedString = this.getText().toString().replaceAll("([^ \u3000]*[ \u3000]?$)", "");
		this.setText(replacedString);
		int length = replacedString.length();
		// Moves the cursor to the end of the shortened text.
		this.setSelection(length);
	}

	public void hideSoftInputFromWindow(){
		// キーボードを隠す
		if(inputMethodManager == null){
			inputMethodManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
		
		// フォーカスを解除
		this.setFocusable(false);
		this.setFocusableInTouchMode(false);
		this.clearFocus();
	}

	public void setMode(int mode){
		this.mode = mode;
		// Any other mode value is stored but leaves gravity and text color unchanged.
		switch(mode){
			case MODE_KEYWORD:
				this.setGravity(Gravity.LEFT);
				this.setTextColor(context.getResources().getColor(R.color.defaultTextColor));
				break;
			case MODE_POPULAR:
				this.setGravity(Gravity.CENTER);
				this.setTextColor(this.getResources().getColor(R.color.categoryTextColor));
				break;
			default:
				break;
		}
	}

	public int getMode(){
		return mode;
	}
	

	// リスナー :onclickリスナ
	@Override
	public void onClick(View v) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
	}

	// リスナー :フォーカスチェンジ
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if(hasFocus){
			if(mode == MODE_POPULAR){
				// Text shown in popular mode is cleared so the user starts typing a keyword into
				// an empty field.
				this.setText("");
				this.setMode(MODE_KEYWORD);
			}
			// Keyboard表示
			if(inputMethodManager == null){
				inputMethodManager =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			// SHOW_FORCED asks the input method to open the keyboard even though the focus change
			// was not a direct text-field tap.
			inputMethodManager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
		}else{
			// Keyboard非表示
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
}
