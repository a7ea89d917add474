/*
 * Collects the context map that is merged into every analytics call. Fixed company, brand and site
 * entries and the user entries live in one static map. Device entries are read fresh on each
 * getParams call. PageInfoKey supplies each map key through its string value. The first
 * getInstance call fixes the Context used for device lookups, while addUserInfo and putParam are
 * static and write to the shared map whether or not an instance exists.
 */
package com.sylavel.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sylavel.analytics2.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains Page Context Information
 * 1. Brand
 * 2. Site
 * 3. Network Info
 */
public class PageContext {
	
    private static PageContext instance;

    /**
     * Shared by all instances and by the static setters; an entry stays until it is overwritten
     * under the same key.
     */
    private static Map<String, Object> params = new HashMap<>();

    public enum PageInfoKey {
    	
        COMPANY("pageinfo.company"),
        BRAND("pageinfo.brand"),
        SITE("pageinfo.site"),
        VIEW("pageinfo.view"),
        ORIENTATION("pageinfo.orientation"),
        SECTION("pageinfo.section"),
        SECTION_LEVEL_2("pageinfo.section2"),
        CONTENT_TYPE("pageinfo.contenttype"),
        
        LOGIN("id.login"),
        REGISTER_STATUS("register.complete"),
        NDM_CUSTOMER_ID("id.pcsid"),
        USER_STATUS("id.type"), // e.g. anonymous, registered, subscriber, etc...
        USER_LOGGED_IN_STATUS("id.status"), // 'logged in' or 'not logged in'

        DEVICE_TYPE("device.type"),
        DEVICE_ID("id.device"),
        SIM_OPERATOR("sim.connection"),

        CONNECTION_TYPE("sim.connectiontype"), // wifi, mobile, etc...
        CONNECTION_STATUS("sim.connectionstatus"), //  'online' (active network connected or connecting), 'offline' otherwise

        AD_ID("ad.id"),
        AD_IMPRESSION("ad.impression"),
        AD_DWELL_TIME("ad.dwelltime");

        final String value;

        private PageInfoKey(String value) {
            this.value = value;
        }

        /**
         * Returns the key string used in the map, so callers put toString() into maps.
         */
        @Override
        public String toString() {
            return value;
        }

    }

    private final Context context;

    /**
     * The public constructor writes brand and site into the static map, so constructing a second
     * PageContext directly overwrites them for every caller.
     */
    public PageContext(Context context, String brand, String site) {
        this.context = context;

        putParam(PageInfoKey.COMPANY, "example media");
        putParam(PageInfoKey.BRAND, brand);
        putParam(PageInfoKey.SITE, site);
    }

    /**
     * The arguments are used only when no instance exists yet; later calls return the first
     * instance and ignore their arguments.
     */
    public static PageContext getInstance(Context context, String brand, String site) {
        if (instance == null) {
            instance = new PageContext(context, brand, site);
        }

        return instance;
    }
    
   public static void addUserInfo(UserInfo userInfo) {
      // Only ANONYMOUS counts as not logged in; every other status, including the two SUPER_COACH
      // ones, reports logged in.
      putParam(PageInfoKey.USER_STATUS, userInfo.status.getLabel());
      putParam(PageInfoKey.USER_LOGGED_IN_STATUS, userInfo.status ==
                                                  UserInfo.UserStatus.ANONYMOUS ?
                                                  "not logged in" : "logged in");
      putParam(PageInfoKey.NDM_CUSTOMER_ID, userInfo.id);
    }

    public Map<String, Object> getParams() {
    	// Device entries go in first and the static map is added over them, so a putParam with a
    	// device key replaces the measured value.
    	Map<String, Object> params = addDeviceParams(new HashMap<String, Object>());
    	params.putAll(PageContext.params);
        return params;
    }

    private Map<String, Object> addDeviceParams(Map<String, Object> map) {
    	 // get the connectivity manager
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network, so the type stays none and the status stays
        // offline.
        NetworkInfo active = conMan.getActiveNetworkInfo(); // is there a connection

        String connectionType = "none";
        boolean isConnected = false;
        
        if (active != null) {
        	// A network that is still connecting already counts as online.
        	isConnected = active.isConnectedOrConnecting();
        	int type = active.getType();
        	
        	switch (type) {
                case -1: // no network type, stays "none"
                    break;

                case ConnectivityManager.TYPE_WIFI:
                    connectionType = "wifi"; 
                    break;

                case ConnectivityManager.TYPE_MOBILE: 
                    connectionType = "mobile";
                    break;
                    
                case 6: connectionType = "wimax";
                	break;	

                case 7: connectionType = "bluetooth"; 
                	break;
                	
                case 9: connectionType = "ethernet"; 
                	break;
                	
                // Any type not matched above is reported as other.
                default: connectionType = "other";
            }
        }
        
        map.put(PageInfoKey.CONNECTION_STATUS.toString(), (isConnected)
                 ? "online" : "offline");
		map.put(PageInfoKey.CONNECTION_TYPE.toString(),
				connectionType);
 
		TelephonyManager tm = (TelephonyManager) context
		        .getSystemService(Context.TELEPHONY_SERVICE);
		String operatorName = "no sim";  
		// When the service is null the value stays "no sim"; otherwise the operator name is sent
		// as returned.
		if(tm!=null){
			operatorName = tm.getSimOperatorName();
		}
		map.put(PageInfoKey.SIM_OPERATOR.toString(), 
				operatorName);
		
		//orientation
		int orientation = context.getResources().getConfiguration().
				orientation;
		String orientationStr="portrait";
		// Every orientation other than portrait, including an undefined value, is reported as
		// landscape.
		if(orientation==Configuration.ORIENTATION_PORTRAIT)
			orientationStr = "portrait";
		else orientationStr = "landscape";
		map.put(PageInfoKey.ORIENTATION.toString(), 
				orientationStr);
		
		//standard page view param
		map.put(PageInfoKey.VIEW.toString(), "custompageview");

        return map;
    }

    public static void putParam(PageInfoKey key, Object value) {
        params.put(key.toString(), value);
    }

}
