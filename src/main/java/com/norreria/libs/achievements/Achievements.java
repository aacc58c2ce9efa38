/*
 * Keeps one shared registry of achievements keyed by prefixed ID, plus the keys already unlocked.
 * Achievements are registered with addAchievement, and initialize then stores the API client. On
 * its first call only, initialize also copies database keys that match registered achievements
 * into the unlocked list. notifyPoints selects achievements of one type whose threshold is below a
 * score and passes each to unlock. unlock reports the achievement to Google Play when enabled and
 * connected, then saves its key.
 */
package com.norreria.libs.achievements;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.norreria.libs.IGameDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Achievements 
{
	/* prefix of the achievement keys in the database */
	private final static String ACHIEVEMENTS_DB_PREFIX = "ACH_";

	private static Achievements _instance;

	private boolean enabled = true;
	
	/* achievement list */
	private final HashMap<String,Achievement> achievements;

	/* unlocked achievements list */
	private final ArrayList<String> unlocked;

	private GoogleApiClient mApiClient;

	private IGameDatabase mDatabase;
	
	Achievements()
	{
		achievements = new HashMap<String, Achievement>();
		unlocked = new ArrayList<String>();
	}
	
	public static synchronized Achievements getInstance()
	{
		if (_instance == null)
		{
			_instance = new Achievements();
		}		
		
		return _instance;
	}
	
	/* set the enabled flag */
	public final void setGPlayAvailable(boolean pEnabled)
	{
		enabled = pEnabled;
	}

	public final void addAchievement(String pAchievementID, int pType, int pPoints)
	{
		Achievement a = new Achievement();
		a.id = pAchievementID;
		a.points = pPoints;
		a.type = pType;
		
		achievements.put(ACHIEVEMENTS_DB_PREFIX + pAchievementID, a);
	}

	public final boolean isInitialized()
	{
		// Counts as ready only after at least one achievement is registered and initialize has
		// supplied a client.
		return achievements.size() > 0 && mApiClient != null;
	}

	public final void initialize(GoogleApiClient pApiClient, IGameDatabase pDatabase)
	{
		this.mApiClient = pApiClient;
		
		// Later calls replace the API client but keep the first database and do not rescan it.
		if (mDatabase == null)
		{
			mDatabase = pDatabase;			
			
			for (String achievementID : mDatabase.findAll())
			{
				if (achievementID.startsWith(ACHIEVEMENTS_DB_PREFIX))
				{
					if (achievements.containsKey(achievementID))
						unlocked.add(achievementID);
				}
			}
		}
	}

	/* unlocks every achievement of the given type whose points are below the current points */
	public final void notifyPoints(int pType, int pCurrentPoints)
	{
		Iterator<Achievement> it = achievements.values().iterator();
		
		while (it.hasNext())
		{
			Achievement next = it.next();
			
			if (next.type == pType && next.points < pCurrentPoints)
				unlock(next.id);
		}
	}
	
	/* unlock an achievement */
	public final void unlock(String pAchievementID)
	{
		// The in-memory list is filled only by initialize, so an achievement unlocked during this
		// session is saved again on each later call.
		if (!unlocked.contains(ACHIEVEMENTS_DB_PREFIX + pAchievementID))
		{
			if (this.enabled)
			{
				if (mApiClient != null && mApiClient.isConnected()) 
				{
					Games.Achievements.unlock(mApiClient, pAchievementID);								
				}
			}
			// Saved even when Google Play is disabled or not connected, so a later initialize
			// still finds the key.
			mDatabase.saveValue(ACHIEVEMENTS_DB_PREFIX + pAchievementID);
		}
	}
}
