/*
 * Binds the player's control views to a YouTubeWrapperView. The setters register this object as
 * the click or seek listener on the buttons and seek bar. After that, playback information is
 * pushed in through setTitle, setDuration, setCurrentTime and isPlaying(boolean), and taps and
 * drags are turned into play, pause, next, previous and seekTo calls on the wrapper. The seek bar
 * works in whole seconds, while the times passed in here are milliseconds. isTracking, set while
 * the user drags, stops setCurrentTime from moving the bar under the finger. Each method that
 * touches a view needs the matching setter to have run first.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import sgw.seegoatworks.android.app.floattube.R;
import sgw.seegoatworks.android.app.floattube.utils.MilliSecond;

/**
 *  PlayerとのUI更新を担当するクラス 
 */
public class YouTubeUIManager implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView playpauseButton;
    private ImageView nextButton;
    private ImageView previousButton;
    private TextView titleTextView;
    private TextView playlistIndexTextView;
    private TextView durationTextView;
    private TextView currentDurationTextView;   
    private SeekBar seekBar;
    /**
     * Mirrors the play/pause button image and is changed only through isPlaying(boolean); the
     * wrapper is never asked for its real state.
     */
    private boolean isPlaying = false;
    private boolean isVisible = false;
    /**
     * True from the start of a seek-bar drag until the seek is requested at its end.
     */
    private boolean isTracking = false;
    private YouTubeWrapperView youtubeWrapperView;

    YouTubeUIManager(YouTubeWrapperView youtubePlayerView) {
    	youtubeWrapperView = youtubePlayerView;
    }


	void setPlayPauseButton(View view) {
		view.setOnClickListener(this);
		this.playpauseButton = (ImageView)view;
	}

	void setNextButton(View view) {
		view.setOnClickListener(this);
		this.nextButton = (ImageView)view;
	}

	void setPreviousButton(View view) {
		view.setOnClickListener(this);
        this.previousButton = (ImageView)view;
	}	
	
	void setSeekBar(SeekBar seekBar) {
		seekBar.setOnSeekBarChangeListener(this);
		this.seekBar = seekBar;
	}
	
	void setTitleTextView(TextView textView) {
		this.titleTextView = textView;
	}
	
	void setPlaylistIndexTextView(TextView textView) {
		this.playlistIndexTextView = textView;
	}
	
	void setDurationTextView(TextView textView) {
		this.durationTextView = textView;
	}
	
	void setCurrentDurationTextView(TextView textView) {
		this.currentDurationTextView = textView;
	}
	

    // Youtube関係
	/** SeekBarのmaxと現在位置を秒単位で合わせる */    
    void initSeekBar(int currentTime, int duration) {
        // Example: a duration of 215500 ms gives a max of 215, and a current time of 61900 ms
        // gives progress 61, because integer division drops the fraction.
        seekBar.setMax(duration / 1000);
        seekBar.setProgress(currentTime / 1000);
    }

    void setTitle(String value) {
        titleTextView.setText(value);
    }

	void setPlaylistIndex(int value, int size) {
		String valueStr;
		// Example: value 3 with size 10 shows "3/10"; a size of 0 or less clears the text.
		if(size > 0) {
			valueStr = value + "/" + size;
		}
		else {
			valueStr = "";
		}
		playlistIndexTextView.setText(valueStr);
	}	
	
    void setDuration(int value) {
        // The leading slash lets this text sit right after the current-time text and read as
        // current/total.
        String valueStr = "/" + MilliSecond.toHms(value, ":");
        durationTextView.setText(valueStr);
    }

    void setCurrentTime(int currentTime) {
        // During a drag the whole update is skipped, including the time text, so the bar stays
        // where the user holds it.
        if (!isTracking) {
            int currentTimeSecond = currentTime / 1000;

            seekBar.setProgress(currentTimeSecond);
            String valueStr = MilliSecond.toHms(currentTime, ":");
            currentDurationTextView.setText(valueStr);
        }
    }

    /** VideoがPlayされているかどうか */
    boolean isPlaying() {
        return this.isPlaying;
    }
    /** VideoがPlayされているかどうかを変更し、再生/一時停止ボタンの画像を切り替える */
    void isPlaying(boolean isPlaying) {
        if (isPlaying) {
            playpauseButton.setImageResource(R.drawable.pause_button);
        } else {
            playpauseButton.setImageResource(R.drawable.play_button);
        }
        this.isPlaying = isPlaying;
    }

    // UI関係で共通する制御
    @Override
    public void onClick(View v) {
    	// Clicks are told apart by comparing view ids, so all three buttons must be set, and must
    	// have distinct ids, before any click arrives.
    	int id = v.getId();
    	
        if (playpauseButton.getId() == id) {
            // The toggle follows the local flag, then updates it together with the button image.
            if (this.isPlaying) {
            	youtubeWrapperView.pause();
                isPlaying(false);
            } else {
            	youtubeWrapperView.play();
                isPlaying(true);
            }
            // ボタンを押したらタイマーを有効とし、後程隠す
            youtubeWrapperView.postHideButtonsTimer();
        }
        else if (nextButton.getId() == id) {
        	youtubeWrapperView.next();
            // ボタンを押したらタイマーを有効とし、後程隠す
            youtubeWrapperView.postHideButtonsTimer();
        }
        else if (previousButton.getId() == id) {
        	youtubeWrapperView.previous();
            // ボタンを押したらタイマーを有効とし、後程隠す
            youtubeWrapperView.postHideButtonsTimer();
        }
    }

    
	/**
	 * Intermediate progress is ignored; the seek is requested only when the drag ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	/** SeekBarが追尾を開始した際、現在時間によるSeekBarの更新を止めるとともに、ボタンを隠すタイマーを止める */	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTracking = true;
		youtubeWrapperView.stopHideButtonsTimer();
	}

	
    /** SeekBarが追尾を終了した際、該当する時間を飛ばす命令を出すとともに、タイマーを有効に */	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// seekBarは秒単位
		int second = seekBar.getProgress();
		
		// The progress is already in seconds because the bar's max was set from the duration
		// divided by 1000.
		youtubeWrapperView.seekTo(second, true);
		isTracking = false;
        // ボタンを押したらタイマーを有効とし、後程隠す
		youtubeWrapperView.postHideButtonsTimer();
	}

	/**
	 * Disables every control, including the seek bar, until setEnableButtons turns them back on.
	 */
	public void allDisableButtonsBeforeTouched() {
        this.playpauseButton.setEnabled(false);
        this.previousButton.setEnabled(false);
        this.nextButton.setEnabled(false);
        this.seekBar.setEnabled(false);
	}
    
	/** プレイリストかどうかに応じてボタン類の有効/無効を切り替える */
	public void setEnableButtons(boolean isPlaylist) {		
		// A playlist enables all three buttons. A single video enables play/pause but disables
		// previous and next. The seek bar is enabled in both cases, and each control is changed
		// only when its state differs.
		if(isPlaylist) {
	        if (!this.playpauseButton.isEnabled()) {
	        	this.playpauseButton.setEnabled(true);
	        }
	        if (!this.previousButton.isEnabled()) {
	        	this.previousButton.setEnabled(true);
	        }
	        if (!this.nextButton.isEnabled()) {
	        	this.nextButton.setEnabled(true);
	        }
		}
		else {
	        if (!this.playpauseButton.isEnabled()) {
	        	this.playpauseButton.setEnabled(true);
	        }
	        if (this.previousButton.isEnabled()) {
	        	this.previousButton.setEnabled(false);
	        }
	        if (this.nextButton.isEnabled()) {
	        	this.nextButton.setEnabled(false);
	        }
		}
		if (!this.seekBar.isEnabled()) {
			this.seekBar.setEnabled(true);
		}
		
	}
    
	
}
