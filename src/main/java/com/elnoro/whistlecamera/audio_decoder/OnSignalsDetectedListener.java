/*
 * Callback interface with one event, fired when a whistle is detected.
 */
package com.elnoro.whistlecamera.audio_decoder;

public interface OnSignalsDetectedListener {
	public void onWhistleDetected();
}
