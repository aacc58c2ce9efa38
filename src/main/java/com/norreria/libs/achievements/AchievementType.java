/*
 * Integer codes for achievement types, which notifyPoints compares with each Achievement.type.
 */
package com.norreria.libs.achievements;

public class AchievementType
{
	public static final int SECOND = 2;
	public static final int MAIN = 1;
	public static final int THIRD = 3;
	public static final int FOURTH = 4;
	public static final int OTHERS = 5;
}
