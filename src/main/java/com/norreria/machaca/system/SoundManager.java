/*
 * Loads every entry of the Sounds enum through a libGDX AssetManager and keeps the looping entries
 * as Music and the others as Sound, keyed by enum value, in one lazily created instance. load must
 * run before playback, because isSoundEnabled and isFxEnabled report false until loading has
 * finished, so playMusic, stopMusic, playSound and stopSound do nothing before then. Music and
 * effects each have their own enable flag, and dispose releases every asset held in the two maps.
 */
package com.norreria.machaca.system;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.norreria.machaca.enums.Sounds;

import java.util.HashMap;

public class SoundManager
{
	public static String SOUND_FILES_PATH = "fx";
	private String soundFilesExtension = ".ogg";
	private static SoundManager instance;
	private boolean soundEnabled = true;
	private boolean fxEnabled = true;
	private boolean loaded = false;
	
	private final HashMap<Sounds, Music> music = new HashMap<Sounds, Music>();
	private final HashMap<Sounds, Sound> sounds = new HashMap<Sounds, Sound>();

	private SoundManager() {}
		
	public static SoundManager getInstance() 
	{
		if (instance == null) instance = new SoundManager();
		return instance;
	}	
	
	public final void load(AssetManager manager) 
	{
        // Repeated calls return at once, so the assets are queued and the maps filled only once.
        if (this.loaded) return;
		try
		{
            for (Sounds sound : Sounds.values())
            {
                // The path is the folder, a slash, the file name and the current extension, so
                // setFileExtension has effect only if called before load; the loop flag picks
                // streamed Music or in-memory Sound.
                manager.load(SOUND_FILES_PATH + "/" + sound.getFile() + soundFilesExtension, (Class<?>) (sound.isLoop() ? Music.class : Sound.class));
            }
            // Blocks until every queued asset is loaded, so the get calls below find them.
            manager.finishLoading();

            this.loaded = true;
            
            for (Sounds sound : Sounds.values())
            {
        		final String soundPath = SOUND_FILES_PATH + "/" + sound.getFile() + soundFilesExtension;
                if(sound.isLoop())
                {
	        		final Music loop = manager.get(soundPath, Music.class);
	        		loop.setLooping(true);
	        		// The volume is touched only when it differs from 1.0, the default.
	        		if(sound.getVolume() != 1.0f)
	        		{
	        			loop.setVolume(sound.getVolume());
	        		}
	        		this.music.put(sound, loop);
                }
                else
                {
                	this.sounds.put(sound, manager.get(soundPath, Sound.class));
                }
            }
		}
		catch (Exception e)
		{
			// Failures are only logged; if one comes before loaded is set, sound stays silent and
			// a later load call tries again.
			Gdx.app.log("MUSIC ERROR", e.getMessage());
		}
	}
	
	public final void setFileExtension(String extension)
	{
		this.soundFilesExtension = extension;
	}

	public final void setSoundEnabled(boolean enabled)
	{
		this.soundEnabled = enabled;
	}

	public final void setFxEnabled(boolean enabled)
	{
		this.fxEnabled = enabled;
	}

	public final boolean isSoundEnabled()
	{
		return this.soundEnabled && this.loaded;
	}

	public final boolean isFxEnabled()
	{
		return this.fxEnabled && this.loaded;
	}
	
	/**
	 * Only looping music is paused, so a later play resumes from where it stopped; one-shot
	 * effects keep playing.
	 */
	public final void stopAllSounds() {
		for(final Music loop : this.music.values())
		{
			if(loop.isPlaying())
			{
				loop.pause();
			}
		}
	}
	

	private void playMusic(Sounds music)
	{
		// The enable check runs first, so the map is read only after load has filled it.
		if (this.isSoundEnabled() && !this.music.get(music).isPlaying())
		{
			this.music.get(music).play();
		}
	}
	
	private void stopMusic(Sounds music)
	{
		if (this.isSoundEnabled() && this.music.get(music).isPlaying())
		{
			this.music.get(music).pause();
		}
	}
	
	public final void playMenuMusic() {
		this.playMusic(Sounds.MUSIC);
	}
	
	public final void dispose() {
		for(final Sound fx : this.sounds.values()) {
			fx.dispose();
		}
		for(final Music tune : this.music.values()) {
			tune.dispose();
		}
	}

	public final void playSound(Sounds fx) {
		if (this.isFxEnabled()) {
			if(this.sounds.containsKey(fx)) {
				this.sounds.get(fx).play();
			}
		}
	}
	
	public final void stopSound(Sounds fx)
	{
		if (this.isFxEnabled())
		{
			if(this.sounds.containsKey(fx))
			{
				this.sounds.get(fx).pause();
			}
		}
	}

}
