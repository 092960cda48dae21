package com.elnoro.whistlecamera.audio_decoder;

import android.media.AudioRecord;

import com.musicg.api.WhistleApi;
import com.musicg.wave.WaveHeader;

/**
 * Asks musicg whether each frame it takes from the recorder is a whistle. When the last mLevel
 * frames taken were all whistles the listener is called once and the count starts again.
 */
public class DetectorThread extends Thread {

	private RecorderThread mRecorderThread;
	private int mLevel;
	private WhistleApi mWhistleApi;
	private OnSignalsDetectedListener mListener;
	private volatile boolean mDetecting = true;

	public DetectorThread(RecorderThread recorderThread, int level) {
		mRecorderThread = recorderThread;
		mLevel = level;

		AudioRecord audioRecord = recorderThread.getAudioRecord();
		WaveHeader waveHeader = new WaveHeader();
		waveHeader.setChannels(audioRecord.getChannelCount());
		// The recorder reads 16-bit PCM
		waveHeader.setBitsPerSample(16);
		waveHeader.setSampleRate(audioRecord.getSampleRate());
		mWhistleApi = new WhistleApi(waveHeader);
	}

	public void setOnSignalsDetectedListener(OnSignalsDetectedListener listener) {
		mListener = listener;
	}

	// The interrupt ends a wait for the next frame
	public void stopDetection() {
		mDetecting = false;
		interrupt();
	}

	@Override
	public void run() {
		int nWhistles = 0;
		try {
			while (mDetecting) {
				byte[] frame = mRecorderThread.getFrameBytes();
				if (mWhistleApi.isWhistle(frame))
					nWhistles++;
				else
					nWhistles = 0;

				if (nWhistles >= mLevel) {
					nWhistles = 0;
					mListener.onWhistleDetected();
				}
			}
		} catch (InterruptedException e) {
			// stopDetection was called
		}
	}
}
