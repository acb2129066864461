package com.minotra.xmasdrop;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import javax.microedition.midlet.MIDlet;

/**
 * Plays the play list's files from the app's assets with Android's MediaPlayer, one at a time.
 * It stays silent until SetSoundOn(true).
 */
public class SoundManager {
	private String[] files;
	MediaPlayer player;
	private boolean soundOn = false;
	private int volume = 100;

	public SoundManager(final int channels) {
	}

	public void LoadPlayList(final String[] files, final byte[] flags) {
		this.files = files;
	}

	/** Stops what plays and plays file index; loops -1 repeats it for ever, 1 plays it once. */
	public synchronized void Play(final int index, final int loops) {
		if (!soundOn) {
			return;
		}
		Stop();
		try {
			final AssetFileDescriptor fd = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().openFd(files[index]);
			final MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mp.setLooping(loops == -1);
			mp.setVolume(volume / 100f, volume / 100f);
			mp.prepare();
			mp.start();
			player = mp;
		} catch (final Exception e) {
			MainCanvas.trace("sound " + files[index] + ": " + e);
		}
	}

	public synchronized void Stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	public synchronized void SetSoundOn(final boolean on) {
		soundOn = on;
		if (!on) {
			Stop();
		}
	}

	/** The volume in percent. */
	public synchronized void SetVolume(final int channel, final int percent) {
		volume = percent;
		if (player != null) {
			player.setVolume(percent / 100f, percent / 100f);
		}
	}
}
