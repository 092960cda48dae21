package com.elnoro.whistlecamera.audio_decoder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.elnoro.whistlecamera.utils.util_sdk;

/**
 * Records 16-bit mono PCM at 44100 Hz in frames of 1024 samples and keeps the newest frame for
 * the detector.
 */
public class RecorderThread extends Thread {

	private static final int SAMPLE_RATE = 44100;
	private static final int FRAME_BYTE_SIZE = 1024 * 2;

	private AudioRecord mAudioRecord;
	private volatile boolean mRecording = true;
	private final Object mLock = new Object();
	// Newest frame not yet taken by the detector
	private byte[] mFrame;

	// bStartNow: true starts the microphone here, false (what MainActivity passes) when the
	// thread runs.
	public RecorderThread(boolean bStartNow) {
		int nBufferSize = Math.max(FRAME_BYTE_SIZE, AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		mAudioRecord = new AudioRecord(util_sdk.GetAudioSource(), SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, nBufferSize);
		if (bStartNow)
			mAudioRecord.startRecording();
	}

	public AudioRecord getAudioRecord() {
		return mAudioRecord;
	}

	// Waits for a frame newer than the last one taken
	public byte[] getFrameBytes() throws InterruptedException {
		synchronized (mLock) {
			while (mFrame == null)
				mLock.wait();
			byte[] frame = mFrame;
			mFrame = null;
			return frame;
		}
	}

	// Ends the thread's reading, then stops and releases the recorder
	public void stopRecording() {
		mRecording = false;
		try {
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mAudioRecord.release();
	}

	@Override
	public void run() {
		if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
			mAudioRecord.startRecording();

		while (mRecording) {
			byte[] buffer = new byte[FRAME_BYTE_SIZE];
			if (mAudioRecord.read(buffer, 0, FRAME_BYTE_SIZE) == FRAME_BYTE_SIZE) {
				synchronized (mLock) {
					mFrame = buffer;
					mLock.notifyAll();
				}
			}
		}
		mAudioRecord.stop();
	}
}
