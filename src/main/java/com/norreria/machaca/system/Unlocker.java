/*
 * Tracks which character ids are unlocked, saving each one as a boolean entry in DatabaseGame
 * under a prefixed key, and queues newly unlocked ids for a notice. The single instance rebuilds
 * its list from stored keys with that prefix and then always unlocks "arnold". After a game,
 * checkNewlyUnlockedCharacters unlocks characters whose thresholds were met; callers read
 * getLastUnlocked while shouldNotifyNew is true and clear the queue with markAllSeen.
 */
package com.norreria.machaca.system;

import com.badlogic.gdx.utils.Array;
import com.norreria.machaca.settings.Character;
import com.norreria.machaca.settings.CharacterSettings;

import java.util.Iterator;

public class Unlocker {

    private static final String DB_PREFIX = "@C_";
    private static Unlocker instance;

    private final Array<String> unlocked = new Array<String>();
    private final Array<String> notify = new Array<String>();
    private final int totalCharacters = CharacterSettings.getInstance().getCharacters().size();

    private Unlocker(){
        Iterator it = DatabaseGame.getInstance().findAll().keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            if(key.startsWith(DB_PREFIX)){
                // A stored key "@C_x" gives the id "x", and unlock then writes the same key back.
                unlock(key.replace(DB_PREFIX, ""));
            }
        }
        this.unlock("arnold");
    }

    public static Unlocker getInstance() {
        if (instance == null){
            instance = new Unlocker();
        }
        return instance;
    }

    public void checkNewlyUnlockedCharacters(int score, int multiplier){
        for(Character c : CharacterSettings.getInstance().getCharacters().values()){
            // Either threshold is enough: a character with best 3 unlocks at multiplier 3 or more
            // even when the score is below its points.
            if(!isUnlocked(c.id) && (c.best <= multiplier || c.points <= score)){
                if(!notify.contains(c.id, false)){
                    notify.add(c.id);
                }
                unlock(c.id);
            }
        }
    }

    private void unlock(String id){
        if(!isUnlocked(id)){
            unlocked.add(id);
            DatabaseGame.getInstance().updateOrInsert(DB_PREFIX+id.replace(DB_PREFIX,""), true);
        }
    }

    public final boolean isUnlocked(String id){
        return unlocked.contains(id, false);
    }

    public String getLastUnlocked(){
        // Gives the most recently queued id and fails when the queue is empty, so check
        // shouldNotifyNew first.
        return notify.get(notify.size-1);
    }

    public void markAllSeen(){
        notify.clear();
    }

    public boolean shouldNotifyNew(){
        return notify.size > 0;
    }

    public boolean isAllUnlocked(){
        // Counts stored ids against the number of characters read when this object was built.
        return unlocked.size >= totalCharacters;
    }
}
