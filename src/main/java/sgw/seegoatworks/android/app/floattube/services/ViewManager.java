/*
 * Owns the views of the player overlay. inflateViews inflates three separate layouts: the video
 * layout, the bar above the video and the bar below it. It then looks up their child views, and
 * the getters expose them to the rest of the service. needInflate tells callers whether
 * inflateViews still has to run. selfDestroy drops every reference and sets needInflate again, so
 * a later inflate builds fresh views. The window width and height are re-read from the default
 * Display on each getter call, which requires inflateViews to have run first.
 */
package sgw.seegoatworks.android.app.floattube.services;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import sgw.seegoatworks.android.app.floattube.R;

public class ViewManager {
	
	/**
	 * Mode values; mode starts as MODE_FULL and nothing in this class changes it.
	 */
	public static final int MODE_FULL = 0;
	public static final int MODE_FLOAT = 1;	
	
	private int mode = MODE_FULL;
	
	private int windowWidth;
	private int windowHeight;
	
	Display display;
	
	/**
	 * True before the first inflate and again after selfDestroy.
	 */
	private boolean needInflate = true;
	
	
	private VideoLayout videoLayout;
	private YouTubeWrapperView youtubeWrapperView;
	private MaskView maskView;
	
	private BellowButtonsLayout bellowButtonsLayout;
	
	private AboveButtonsLayout aboveButtonsLayout;
	
	private ImageView floatButton;
	private ImageView closeButton;
	private TextView titleTextView;
	
	private ImageView previousButton;
	private ImageView playButton;
	private ImageView nextButton;
	
	private TextView playlistIndexTextView;
	private TextView durationTextView;
	private TextView currentDurationTextView;	
	private SeekBar seekBar;
	
	public ViewManager() {
	}
	
	public void inflateViews(Context context) {
		
		needInflate = false;

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // The default display is kept so that setWindowSize can query the current size later.
        display = wm.getDefaultDisplay();
        
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflated without a parent, so the call returns the layout's own root view, unattached;
		// the root must be a VideoLayout for the cast to hold.
		videoLayout = (VideoLayout)inflater.inflate(R.layout.service_video_view, null);
		// Child views are looked up inside their own inflated root, so each id must belong to that
		// layout file.
		youtubeWrapperView = (YouTubeWrapperView)videoLayout.findViewById(R.id.videoWindow);
		maskView = (MaskView)videoLayout.findViewById(R.id.maskView);
			
		aboveButtonsLayout = (AboveButtonsLayout)inflater.inflate(R.layout.service_above_buttons, null);		
		closeButton = (ImageView)aboveButtonsLayout.findViewById(R.id.player_close);
		floatButton = (ImageView)aboveButtonsLayout.findViewById(R.id.player_float);
		titleTextView = (TextView)aboveButtonsLayout.findViewById(R.id.player_title_text);
		playlistIndexTextView = (TextView)aboveButtonsLayout.findViewById(R.id.player_playlist_index);
		durationTextView = (TextView)aboveButtonsLayout.findViewById(R.id.player_duration);
		currentDurationTextView = (TextView)aboveButtonsLayout.findViewById(R.id.player_current_duration);
		
		bellowButtonsLayout = (BellowButtonsLayout)inflater.inflate(R.layout.service_bellow_buttons, null);
		seekBar = (SeekBar)bellowButtonsLayout.findViewById(R.id.player_seekbar);
		previousButton = (ImageView)bellowButtonsLayout.findViewById(R.id.player_previous);
		playButton = (ImageView)bellowButtonsLayout.findViewById(R.id.player_play);
		nextButton = (ImageView)bellowButtonsLayout.findViewById(R.id.player_next);
	}
	
	public boolean isNeedInflate() {
		return needInflate;
	}
	
	/**
	 * Only clears references and resets the flag; it does not detach views from any window, and
	 * mode and the last window size are kept.
	 */
	public void selfDestroy() {
		needInflate = true;
		
		maskView = null;
		
		playlistIndexTextView = null;
		durationTextView = null;
		currentDurationTextView = null;

		seekBar = null;
		display = null;
		videoLayout = null;
		youtubeWrapperView = null;
		bellowButtonsLayout = null;
		previousButton = null;
		playButton = null;
		nextButton = null;
		
		aboveButtonsLayout = null;
		floatButton = null;
		closeButton = null;
		titleTextView = null;
	}
	
	private void setWindowSize() {
        Point size = new Point();
        // Display.getSize fills the point with the display size in pixels for the current
        // rotation.
        display.getSize(size);
        windowWidth = size.x;
        windowHeight = size.y;		
	}
	
	/**
	 * Re-reading on each call means a rotation shows up on the next call; VideoLayout's layout
	 * check depends on this.
	 */
	public int getWindowWidth() {
		setWindowSize();
		return windowWidth;
	}

	public int getWindowHeight() {
		setWindowSize();
		return windowHeight;
	}

	public int getMode() {
		return mode;
	}
	
	public VideoLayout getVideoLayout() {
		return videoLayout;
	}
	
	public YouTubeWrapperView getYoutubeWrapperView() {
		return youtubeWrapperView;
	}

	public MaskView getMaskView() {
		return maskView;
	}

	
	/**
	 * Returns the bar inflated from the below-buttons layout.
	 */
	public BellowButtonsLayout getPlayerButtonsLayout() {
		return bellowButtonsLayout;
	}
	
		
	public ImageView getPreviousButton() {
		return previousButton;
	}
	
	public ImageView getPlayButton() {
		return playButton;
	}

	public ImageView getNextButton() {
		return nextButton;
	}

	
	
	/**
	 * Returns the bar inflated from the above-buttons layout.
	 */
	public AboveButtonsLayout getDisplayButtonsLayout() {
		return aboveButtonsLayout;
	}
	
	public ImageView getFloatButton() {
		return floatButton;
	}
	
	public ImageView getCloseButton() {
		return closeButton;
	}
	
	public TextView getTitleTextView() {
		return titleTextView;
	}
	
	public TextView getPlaylistIndexTextView() {
		return playlistIndexTextView;
	}

	public TextView getDurationTextView() {
		return durationTextView;
	}

	public TextView getCurrentDurationTextView() {
		return currentDurationTextView;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}
	

}
