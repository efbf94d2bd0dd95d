/*
 * The reply sent back to the requesting Handler. It holds the extraction error code and a state
 * that starts at 10 and is overwritten with the task priority.
 */
package com.bridetra.coolreader.worker;

public class ResultMessage {
	// for response message
	private byte code = 0;
	private byte state;

	public ResultMessage(byte code) {
		this.code = code;
		this.state = 0xa;
	}

	public void setState(byte state) {
		this.state = state;
	}
}
