/*
 * Plays a Brightcove video with Google IMA preroll ads. GetIntent builds an ad tag URL from a
 * template by putting in the video id and the first segment of the slug, and passes that URL along
 * with the video id and a mode index. onCreate sets up a media controller that marks ad cue points
 * on the seek bar and registers IMA listeners on the view's event emitter. It then looks up the
 * video by reference id, or by account and video id, and starts the video once the catalog returns
 * it.
 */
package com.sylavel.api.article;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class PrerollAdsVideoActivity extends BrightcovePlayer {
    /**
     * The REPLACETHISWITHOOYALAID and REPLACETHISWITHVSECONE tokens are replaced in createAdUrl;
     * every other query value is fixed.
     */
    private static final String AD_TEMPLATE = "http://pubads.g.doubleclick.net/gampad/ads?gdfp_req=1&impl=s&output=xml_vast3&unviewed_position_start=1&correlator=[timestamp]&hl=en&cmsid=0000&vid=" + PrerollAdsVideoActivity.REPLACE_THIS_WITH_OOYALAID +
            "&iu=/0000/example.mobile.ipad/video&sz=427x240&description_url=[referrer_url]&cust_params=vsite%3Dexamplesite%26prod%3Dvideo%26pltype%3Dother%26" + PrerollAdsVideoActivity.REPLACE_THIS_WITH_VSEC_ONE +
            "%26pos%3D1%26pagetype%3Dsection%26sec1%3Dvideo&ad_rule=1&env=vp";
    /**
     * Prefix for the vsec1 custom parameter; %3D is the URL-encoded equals sign, so the slug is
     * appended as its value.
     */
    public static final String NO_VALUE_SET_VSEC_ONE = "vsec1%3D";
    public static final String INTENT_EXTRA_AD_URL = "INTENT_EXTRA_AD_URL";
    public static final String INTENT_EXTRA_VID = "INTENT_EXTRA_VID";
    public static final String INTENT_EXTRA_MODE = "INTENT_EXTRA_MODE";
    
    private static final String VIDEO_EXT = ".m3u8";
    private static final String VIDEO_DELIVERY_HLS = "hls";
    private static final String VIDEO_DELIVERY_MP4 = "mp4";
    
    public static final String REPLACE_THIS_WITH_OOYALAID = "REPLACETHISWITHOOYALAID";
    public static final String REPLACE_THIS_WITH_VSEC_ONE = "REPLACETHISWITHVSECONE";
    
    
    private final String TAG = getClass().getSimpleName();

    private  EventEmitter eventEmitter;

    private  Gson mGson = new GsonBuilder().setPrettyPrinting().create();
   
    private GoogleIMAComponent googleIMAComponent;

    private static String sampleRulesURL = 
    		"https://pubads.g.doubleclick.net/gampad/ads?sz=640x480&iu=/124319096/external/single_ad_samples&ciu_szs=300x250&impl=s&gdfp_req=1&env=vp&output=vast&unviewed_position_start=1&cust_params=deployment%3Ddevsite%26sample_ct%3Dskippablelinear&correlator=";


    /**
     * mode is later used as an index into the brightcove_pk and brightcove_account string arrays.
     */
    public static Intent GetIntent(Context context, String videoId, String videoSlug, int mode) {
        Intent intent = new Intent(context, PrerollAdsVideoActivity.class);
        intent.putExtra(INTENT_EXTRA_AD_URL, createAdUrl (videoId, videoSlug));
        intent.putExtra(INTENT_EXTRA_VID, videoId);
        intent.putExtra(INTENT_EXTRA_MODE, mode);
        return intent;
    }

    private static String createAdUrl(String videoId, String videoSlug) {
        // Without a slug there is no ad URL, and setupGoogleIMA then registers no listeners.
        if (videoSlug == null) return null;
        // Video id "abc" with slug "news/local" puts vid=abc in the URL and vsec1%3Dnews in the
        // custom params.
        return AD_TEMPLATE.replace(REPLACE_THIS_WITH_OOYALAID, videoId).replace(REPLACE_THIS_WITH_VSEC_ONE, NO_VALUE_SET_VSEC_ONE + getMainSlug(videoSlug));
    }

    /**
     * Keeps the text before the first slash; a slug with no slash, such as "sport", is returned
     * whole.
     */
    private static String getMainSlug(String videoSlug) {
        if (videoSlug.contains("/")) {
           return videoSlug.substring(0, videoSlug.indexOf("/"));
        }else {
        	return videoSlug;
        }
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and the inherited brightcoveVideoView field are set up before super.onCreate
        // runs.
        setContentView(R.layout.activity_preroll_ad_video);
        brightcoveVideoView = (BrightcoveExoPlayerVideoView)findViewById(R.id.brightcove_video_view);
        
        final BrightcoveMediaController mediaController = new BrightcoveMediaController(brightcoveVideoView);
        final String adURL = getIntent().getStringExtra(INTENT_EXTRA_AD_URL);       
        final int mode = getIntent().getIntExtra(INTENT_EXTRA_MODE, 0);

        // add a seek bar marker for each ad cue point
        mediaController.addListener("adsManagerLoaded", new EventListener() {
            @Override
			public void processEvent(Event event) {
                AdsManager  adsManager = (AdsManager) event.properties.get("adsManager");
                List<Float> cuepoints=adsManager.getAdCuePoints();
                
                for(int i = 0;i<cuepoints.size();i++){
                  Float f = cuepoints.get(i);
                  // Cue points are in seconds; multiplying by 1000 and truncating gives
                  // milliseconds, so 15.5 becomes 15500.
                  mediaController.getBrightcoveSeekBar().addMarker((int)(f *1000));
                        
                }
            }
        });

        
        brightcoveVideoView.setMediaController(mediaController);

        super.onCreate(savedInstanceState);
        // setupGoogleIMA registers its listeners on eventEmitter, so the emitter is read before
        // that call.
        eventEmitter = brightcoveVideoView.getEventEmitter();

        setupGoogleIMA(adURL);

        String videoId = getIntent().getStringExtra(INTENT_EXTRA_VID);
		// empty id
        if (TextUtils.isEmpty(videoId)) return;

        // Ooyala video
        if (isOoyalaVideo(videoId)) {
            String bcPolicyKey = getResources().getStringArray(
			  R.array.brightcove_pk)[mode];
            String brightcoveAccount = getResources().getStringArray(
			        R.array.brightcove_account)[mode];

            Catalog brightcoveCatalog = new Catalog(eventEmitter,
                    brightcoveAccount, bcPolicyKey);
		
            brightcoveCatalog.findVideoByReferenceID(videoId, new VideoListener() {
                @Override
                public void onVideo(Video video) {
                    brightcoveVideoView.add(video);
                    brightcoveVideoView.start();
                }
            });

        // brightcove video
        } else {

            // The first part is used as the account id and the second as the video id;
            // "1234567890123-9876543210987" splits into those two 13-digit parts.
            String[] splitVideoId = videoId.split("-");
            
            String bcPolicyKey = getResources().getStringArray(
            		R.array.brightcove_pk)[mode];

            Catalog brightcoveCatalog = new Catalog(eventEmitter, splitVideoId[0], bcPolicyKey);
            
            brightcoveCatalog.findVideoByID(splitVideoId[1], new VideoListener() {
                @Override
                public void onVideo(Video video) {
                    brightcoveVideoView.add(video);
                    brightcoveVideoView.start();
                }
                
                @Override
                public void onError(String error) {
                    // Lookup errors are logged at debug level after the base handler runs.
                    super.onError(error);
                    Log.d(TAG, "onError: " + error);
                }
            });
        }
    }
    
    private boolean isOoyalaVideo(String videoId) {
    	 // A null id gives false; an id made of two 13-digit groups joined by a hyphen also gives
    	 // false, and any other string gives true.
    	 return videoId!= null && !videoId.matches("\\d{13}-\\d{13}");
    }
    
    /**
     * Creates the component for ad management, sets the listeners
     * necessary to control ad playback during video playback.
     *
     * @param adUrl adUrl to load into the SDK.
     */
    private void setupGoogleIMA(final String adUrl) {
    	
    	// With no ad URL no listener is registered, including the one that finishes the activity
    	// on completion.
    	if(adUrl==null)return;
        final ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
         //Listeners to determine when ads are displayed.
        eventEmitter.on("adStarted", new EventListener() {
            @Override
            public void processEvent(Event event) {
            	Log.v(TAG, event.getType());
            }
         });
        eventEmitter.on("didFailToPlayAd", new EventListener() {
            @Override
            public void processEvent(Event event) {
            	Log.v(TAG, event.getType());
            }
         });
         eventEmitter.on("adCompleted", new EventListener() {
             @Override
             public void processEvent(Event event) {
            	 Log.v(TAG, event.getType());
             }
         });
         eventEmitter.on("completed", new EventListener() {
             @Override
             public void processEvent(Event event) {
                 // Closes the player once playback reports completion.
                 PrerollAdsVideoActivity.this.finish();
             }
         });
 
         // Answers the plugin's request for ads by building one IMA request for adUrl, shown in
         // the video view through the component's ad player.
         eventEmitter.on("adsRequestForVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
            
         	   AdDisplayContainer adsRequest = sdkFactory.createAdDisplayContainer();
               // googleIMAComponent is read when the event fires, not when the listener is
               // registered; it is assigned at the end of this method.
               adsRequest.setPlayer(googleIMAComponent.getVideoAdPlayer());
               adsRequest.setAdContainer(brightcoveVideoView);
               AdsRequest request = sdkFactory.createAdsRequest();
           
               request.setAdTagUrl(adUrl);
               request.setAdDisplayContainer(adsRequest);

               // Store the ad request.
               ArrayList<Object> adsRequests = new ArrayList<Object>(1);
               adsRequests.add(request);

               // Update the event with the ad request.
               event.properties.put("adsRequests",adsRequests);

               // Returns the event, now carrying its adsRequests list, to the emitter so the IMA
               // plugin can go on.
               eventEmitter.respond(event);
            }
         });
         // Created after the listeners are in place, using the same view and emitter.
         googleIMAComponent = new GoogleIMAComponent(brightcoveVideoView, eventEmitter, true);
     }
}
