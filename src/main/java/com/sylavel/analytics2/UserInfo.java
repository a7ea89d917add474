/*
 * Pairs a user id with a UserStatus whose label PageContext.addUserInfo sends unchanged; the
 * no-argument constructor gives id "0" and ANONYMOUS.
 */
package com.sylavel.analytics2;

public class UserInfo {

	public UserStatus status;
	public String id;

	public enum UserStatus {
		ANONYMOUS("anonymous"),
		REGISTERED("registered"),
		SUBSCRIBER("subscriber"),
        SUPER_COACH_ONLY_GOLD("Gold or masthead subscriber"),
        SUPER_COACH_ONLY_REGISTERED("Registered");
		
		private final String label;
		
		private UserStatus(String s) {
			label = s;
		}
		
		public String getLabel(){
			return this.label;
		}
		
	}
	
	public UserInfo(){
		this("0", UserStatus.ANONYMOUS);
	}
	
	public UserInfo(String sylaVelId, UserStatus userStatus){
		this.id = sylaVelId;
		this.status = userStatus;
	}
}
