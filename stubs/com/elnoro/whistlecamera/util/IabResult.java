// Stand-in for the in-app billing result (com.elnoro.whistlecamera.util.IabResult): the billing service is not rebuilt
// here; a response code and a message, as IabHelper's stand-in answers them.
package com.elnoro.whistlecamera.util;

public class IabResult {

	private final int mResponse;
	private final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
