/*
 * Holds two static integer settings and an isEnabled check that always returns false.
 */
package com.mivorio.dev284639.app410368;

public final class AppConfig {
	
	
	
	public static int firstValue = 0;
	
	
	
	
	
	public static int secondValue = 0;
	
	

	public static boolean isEnabled() {
		boolean enabled = false;
		
		return enabled;
	}
}
