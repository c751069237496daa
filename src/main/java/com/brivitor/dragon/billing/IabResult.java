/*
 * Wraps a billing response code with a readable message; a code of 0 counts as success and any
 * other code as failure.
 */
package com.brivitor.dragon.billing;

public class IabResult {
	int responseCode;
	String message;

	public IabResult(int response, String message) {
		this.responseCode = response;
		// A null or blank message is replaced by the code's description; otherwise that
		// description is appended in parentheses.
		if (message == null || message.trim().length() == 0) {
			this.message = ActivityResultHandler.getResponseDescription(response);
		} else {
			this.message =  message + " (response: " + ActivityResultHandler.getResponseDescription(response) + ")";
		}
	}
	
	public String getMessage() {
		return message;
	}
	
	public boolean isFailure() {
		return !isSuccess();
	}
	
	public boolean isSuccess() {
		return responseCode == 0;
	}
	
	@Override
	public String toString() {
		return "IabResult: " + getMessage();
	}
}
