package com.norreria.libs.achievements;

/**
 * One achievement entry, stored in Achievements under its ID with the ACH_ prefix added.
 */
public class Achievement {

	public int type;
	public int points;
	public String id;		// Google Play achievement ID
	
}
