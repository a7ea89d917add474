/*
 * A pair of callbacks: an error with a response code and message, or a success object.
 */
package com.sylavel.api.supercoach;

public interface OnResponseListener {
	
	void onError(int responseCode, String message);
	
	void onSuccess(Object response);
}
