package org.pritetra.quake3droid;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Sound output handed to the engine with quakeJNI.setAudio: the engine streams its 16-bit stereo
 * PCM through writeAudio into an AudioTrack on the music stream, which the volume buttons change.
 */
public class QuakeAudio {
	private static final int SAMPLE_RATE = 22050;
	AudioTrack track;

	public QuakeAudio() {
		int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
	}

	// Called by the engine from native code.
	public void writeAudio(byte[] buffer, int offset, int size) {
		track.write(buffer, offset, size);
	}

	public void pause() {
		track.pause();
	}

	public void resume() {
		track.play();
	}
}
