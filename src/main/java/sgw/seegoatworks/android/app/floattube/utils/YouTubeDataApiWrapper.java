/*
 * Holds one process-wide YouTube Data API client together with a Configs object of request
 * settings. These cover the API key, region and language, page sizes, and the part and fields
 * strings that limit what each response carries. The first getInstance call builds the client from
 * those settings; later calls return the same object and ignore their argument. Settings can be
 * swapped afterwards through setConfigs or the static setConfig, but the client keeps the
 * application name it was built with.
 */
package sgw.seegoatworks.android.app.floattube.utils;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.youtube.YouTube;

import java.io.IOException;

public class YouTubeDataApiWrapper {
	public static String YOU_TUBE = "youtube_data_api_wrapper";
	
	private static YouTubeDataApiWrapper youTubeDataApiWrapper;
	private Configs configs = new Configs();
	private YouTube youtube;
	
	private YouTubeDataApiWrapper(Configs configs) {
		// A null argument keeps the default Configs.
		if (configs != null) this.configs = configs;
		
		// The request initializer does nothing, so requests go out with the client's defaults; the
		// app name is read only here, at build time.
		youtube = new YouTube.Builder(new NetHttpTransport(), new JacksonFactory(), new HttpRequestInitializer() {
			@Override
			public void initialize(HttpRequest request) throws IOException {
			}
		}).setApplicationName(this.configs.appName).build();
	}
	
	/**
	 * Only the call that creates the instance uses configs, and later arguments have no effect, so
	 * settings must be changed through setConfigs.
	 */
	public static final YouTubeDataApiWrapper getInstance(Configs configs) {
		if(youTubeDataApiWrapper == null) {
			youTubeDataApiWrapper = new YouTubeDataApiWrapper(configs);
		}
		return youTubeDataApiWrapper;
	}
	
	public static final YouTubeDataApiWrapper getInstance() {
		return getInstance(null);
	}

	public void setConfigs(Configs configs) {
		if (configs != null) this.configs = configs;
	}
	
	public Configs getConfigs() {
		return this.configs;
	}
	
	/**
	 * getInstance must have run first; otherwise youTubeDataApiWrapper is null and these static
	 * accessors throw NullPointerException.
	 */
	public static void setConfig(Configs configs) {
		youTubeDataApiWrapper.setConfigs(configs);
	}
	
	public static Configs getConfig() {
		return youTubeDataApiWrapper.getConfigs();
	}
	

	/**
	 * Request settings with defaults for region and language tag, and a page size of 25 for every
	 * list type.
	 */
	public static class Configs {
		/***  api key  ***/
		private String apiKey = "YOUR_API_KEY";
		/***  app name  ***/
		private String appName = "FloatTube";
	    /***  region code  ***/
	    private String regionCode = "JP";
	    /***  hl  ***/
	    private String hl = "ja_JP";
		
	    /***  number of result  ***/
		private long numberOfResult = 25;
		/***  number of result for most popular list  ***/
		private long numberOfResultPopular = 25;
	    
		/**
		 * Page size for playlist item requests; it has no setter, so it stays at 25.
		 */
		private long numberOfResultPlaylistItem = 25;
		
		/***  part of search list  ***/
	    private String videoPart = "id,snippet,contentDetails,statistics";
	    /**
	     * Part strings choose which resource sections the API returns for each kind of request.
	     */
	    private String playlistPart = "id,snippet,contentDetails";
	    private String categoryPart = "id,snippet";
	    private String playlistItemsPart = "id,snippet,contentDetails";
	    
	    /***  fields for json  ***/
	    private String videoFields = "items(id,snippet/title,snippet/thumbnails/default/url,snippet/publishedAt,contentDetails/duration,statistics/viewCount)";
	    /**
	     * Fields strings further trim each response to the listed JSON paths, for example keeping
	     * only the id, title, default thumbnail URL, publish time and item count for playlists.
	     */
	    private String playlistFields = "items(id,snippet/title,snippet/thumbnails/default/url,snippet/publishedAt,contentDetails/itemCount)";
	    /**
	     * Category and playlist item responses keep nextPageToken so that further pages can be
	     * requested.
	     */
	    private String categoryFields = "nextPageToken,pageInfo,items(id,snippet/title,snippet/assignable)";
	    private String playlistItemsFields = "items(contentDetails/videoId,snippet/playlistId),nextPageToken";
		
	    
		public void setApiKey(String apiKey) {
			this.apiKey = apiKey;
		}


		public void setAppName(String appName) {
			this.appName = appName;
		}


		public void setRegionCode(String regionCode) {
			this.regionCode = regionCode;
		}


		public void setHl(String hl) {
			this.hl = hl;
		}


		public void setNumberOfResult(long numberOfResult) {
			this.numberOfResult = numberOfResult;
		}


		public void setNumberOfResultPopular(long numberOfResultPopular) {
			this.numberOfResultPopular = numberOfResultPopular;
		}


		public void setVideoPart(String videoPart) {
			this.videoPart = videoPart;
		}


		public void setPlaylistPart(String playlistPart) {
			this.playlistPart = playlistPart;
		}


		public void setCategoryPart(String categoryPart) {
			this.categoryPart = categoryPart;
		}


		public void setVideoFields(String videoFields) {
			this.videoFields = videoFields;
		}


		public void setPlaylistFields(String playlistFields) {
			this.playlistFields = playlistFields;
		}


		public void setCategoryFields(String categoryFields) {
			this.categoryFields = categoryFields;
		}
		
	    
	}
}
