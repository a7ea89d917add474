/*
 * Whether content is premium or free.
 */
package com.sylavel.api.content.model;

public enum PaidStatus {
	PREMIUM,
	FREE
}
