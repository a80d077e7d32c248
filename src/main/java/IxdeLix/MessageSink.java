/*
 * Callbacks for coded messages, coded text with bytes, and status codes.
 */
package IxdeLix;

public interface MessageSink {
	void onMessage(final int code, final String message);

	void onData(final int code, final String text, final byte[] data);

	void onStatus(final int code);
}
