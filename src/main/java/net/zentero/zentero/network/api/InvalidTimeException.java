package net.zentero.zentero.network.api;

/**
 * This exception will release if searching time not in available range for API
 */

public class InvalidTimeException extends Exception {

	private static final long serialVersionUID = 6513225219514993140L;

	public InvalidTimeException() {
		super("Not match available range");
	}

	public InvalidTimeException(String message) {
		super(message);
	}
}
