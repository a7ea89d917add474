/*
 * Sends Adobe Mobile analytics states and actions for article, video, section, page and
 * embedded-asset events through one shared instance. Each public method fills the caller's map, or
 * a new one, with section, article or media keys. It then hands the map to sendState or
 * sendAction, which merge it over the page-context map from PageContext. State names are
 * pipe-joined keys built by composeKey, indexKey and storyKey. Article dates are reformatted to a
 * short form before they are sent.
 */
package com.sylavel.analytics;

import android.content.Context;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.sylavel.analytics2.ArticleMeta;
import com.sylavel.analytics2.SectionInfo;
import com.sylavel.analytics2.VideoInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class AnalyticsTracker {

	private static AnalyticsTracker instance;
	
	private AnalyticsTracker(){}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static  AnalyticsTracker getInstance(){
		if(instance ==null)
			instance = new AnalyticsTracker();
		
		return instance;
	}
	
	private Map<String, Object> buildParams(Context context, String brand, String site, Map<String, Object> params){
        // Caller entries are put after the page-context entries, so on a shared key the caller's
        // value is sent. brand and site reach PageContext only when it is first created; later
        // calls with other values leave the stored ones in place.
        Map<String, Object> map = new HashMap<>(PageContext.getInstance(context, brand, site).getParams());
		if (params != null)map.putAll(params);
		return map;
	}
	
	private void sendState(Context context, String brand, String site, String name, Map<String, Object> params){
		Analytics.trackState(name, buildParams(context, brand, site, params));
	}
	
	private void sendAction(Context context, String brand, String site, String action, Map<String, Object> params){
		Analytics.trackAction(action, buildParams(context, brand, site, params));
	}
	
	/**
	 * Sends a state named prefix|section[|subsection]|story|lower-cased name. adImpression is
	 * stored under the content-type key, and the given map is changed in place.
	 */
	public void trackArticleView(Context context, String brand, String site, String articleIndexPrefix, SectionInfo sectionInfo, ArticleMeta articleMeta, String adImpression, Map<String, Object> params){
		if (params == null)
			params = new HashMap<>();
		
		if (sectionInfo != null)
			putSection(sectionInfo.section, sectionInfo.subsection, params);
		
		if (articleMeta != null)
			putArticleMeta(articleMeta.name, articleMeta.id, articleMeta.byline, articleMeta.source, articleMeta.date, articleMeta.premium, params);
		
		params.put(PageContext.PageInfoKey.CONTENT_TYPE.toString(), adImpression);
		
		// Marks the state as an article view with a fixed key and value.
		params.put("article.view", "articleview");
		
		// With prefix "app", section "news", subsection "sport" and name "Title", the state is
		// app|news|sport|story|title.
		sendState(context, brand, site, 
				storyKey(articleIndexPrefix, composeKey(sectionInfo.section, sectionInfo.subsection), articleMeta.name.toLowerCase()),
				params);
	}
	
	public void trackVideoView(Context context, String brand, String site, SectionInfo sectionInfo, VideoInfo videoInfo, Map<String, Object> params){
		if (params == null)
			params = new HashMap<>();
		
		if (sectionInfo != null)
			putSection(sectionInfo.section, sectionInfo.subsection, params);
		
		// Media keys are added only when videoInfo is given, but the event always goes out as
		// action "video" with content type "video".
		if (videoInfo != null){
			params.put("media.id", videoInfo.id);
			params.put("media.name", videoInfo.name);
			params.put("media.source", videoInfo.source);
		}
		
		params.put(PageContext.PageInfoKey.CONTENT_TYPE.toString(), "video");
		
		sendAction(context, brand, site, "video", params);
	}
	
	public void trackPage(Context context, String brand, String site, String name, Map<String, Object> params){
		// A null map is replaced by an empty one; otherwise the caller's map is merged as it is.
		sendState(context, brand, site, name, params == null ? new HashMap<String, Object>() : params);
	}
	
	public void trackEmbeddedAsset(Context context, String brand, String site, String assetId, String contentType, Map<String, Object> params){
        if (params == null)
            params = new HashMap<>();

        params.put("embedded item id", assetId);
        params.put(PageContext.PageInfoKey.CONTENT_TYPE.toString(), contentType);

        // Goes through the shared instance, which is this same object because the constructor is
        // private.
        AnalyticsTracker.getInstance().sendAction(context, brand, site, "opened an embedded asset", params);
    }
	
	public void trackSectionView(Context context, String brand, String site, String sectionIndexPrefix, SectionInfo sectionInfo, Map<String, Object> params){
		if (params == null)
			params = new HashMap<>();
		
		if (sectionInfo != null)
			putSection(sectionInfo.section, sectionInfo.subsection, params);
		
		// Section "news" with subsection "news" gives prefix|news|index, since composeKey drops a
		// subsection that equals the section.
		sendState(context, brand, site, 
				indexKey(sectionIndexPrefix, composeKey(sectionInfo.section, sectionInfo.subsection)),
				params);
	}
	
	public void trackArticleAction(Context context, String brand, String site, String action, SectionInfo sectionInfo, ArticleMeta articleMeta,  Map<String, Object> params){
		if (params == null)
			params = new HashMap<>();
		
		if (sectionInfo != null)
			putSection(sectionInfo.section, sectionInfo.subsection, params);
		
		if (articleMeta != null)
			putArticleMeta(articleMeta.name, articleMeta.id, articleMeta.byline, articleMeta.source, articleMeta.date, articleMeta.premium, params);
		
		sendAction(context, brand, site, action, params);
	}
	
	/**
	 * Joins section and subsection with a pipe unless the subsection is null, empty or equal to
	 * the section, in which case only the section is used; "news" and "sport" give news|sport.
	 */
	private String composeKey(String section, String subsection) {
		if(subsection==null || "".equals(subsection) || section.equals(subsection))return section;
		else return section+"|"+subsection;
	}

	/**
	 * Lower-cases name, id and byline, sends a null byline or source as an empty string, and maps
	 * the premium flag to "premium" or "free".
	 */
	private void putArticleMeta(String articleName, String articleId, String articleByLing, String articleSource, 
			String articleDate, boolean articlePremium, Map<String, Object> params){
		params.put("article.name", articleName.toLowerCase());
		params.put("article.id", articleId.toLowerCase());
		params.put("article.byline", articleByLing == null ? "" : articleByLing.toLowerCase());
		params.put("article.source", articleSource == null ? "" : articleSource);
		params.put("article.date", formatArticleDate(articleDate));
		params.put("article.type", articlePremium ? "premium" : "free");
	}
	
	private void putSection(String section, String subsection, Map<String, Object> params){
		// A null subsection is stored as it is under the second-level key.
		params.put(PageContext.PageInfoKey.SECTION.toString(), section);
		params.put(PageContext.PageInfoKey.SECTION_LEVEL_2.toString(), subsection);
	}
	
	/**
	 * Converts an ISO 8601 article date (GMT) to "yyy-MM-dd HH:mm".
	 * 
	 * @param articleDate The date of the article
	 * @return the formatted date, or "" if it can't be parsed
	 * */
	private static String formatArticleDate(String articleDate){
		
		// The first pass expects milliseconds and a literal Z, and reads the time as GMT.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		
	    // No zone is set on this formatter, so the output is in the device's default time zone.
	    SimpleDateFormat postFormater = new SimpleDateFormat("yyy-MM-dd HH:mm");
	    
	    String newDateStr = "";
	    
	    newDateStr = parseDate(articleDate, newDateStr, sdf, postFormater);
	    
	    //retry with a numeric time zone offset instead of a literal 'Z'
	    if("".equals(newDateStr)){
	    	// Pattern letter Z accepts an RFC 822 offset such as +1000, so a string with a numeric
	    	// offset in place of a literal Z parses on this pass.
	    	sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	    	sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
	    	
	    	newDateStr = parseDate(articleDate, newDateStr, sdf, postFormater);
	    }
	      
	    return newDateStr;
	    
	}

	/**
	 * Returns newDateStr unchanged when parsing fails, so the caller's empty string stays empty
	 * and signals that the retry is needed.
	 */
	private static String parseDate(String articleDate, String newDateStr, SimpleDateFormat sdf, SimpleDateFormat postFormater) {
		Date d = null;
		try {
		    d = sdf.parse(articleDate);
		   
		} catch (ParseException e) {
		    Log.v("DateUtils", " wrong date format");
		}
		
		if (d!=null){
			newDateStr = postFormater.format(d);        
		}
		
		return newDateStr;
	}
	
	/**
	 * Builds index|section|index; for example, "app" and "news" give app|news|index.
	 */
	private String indexKey(String index, String sectionName){
		return index + "|" + sectionName +  "|" + "index";
	}
	
	private String storyKey(String indexPrefix, String sectionName, String articleName){
		return indexPrefix + "|" + sectionName + "|" + "story" + "|" + articleName ;
	}
}
