/*
 * Declares the callbacks an implementer supplies to receive protocol output: text lines with a
 * source and code, status, error and progress codes with messages, parsed records, named events,
 * byte data with offset and length, and a completion signal.
 */
package IxdeLix;

public abstract interface ProtocolEventListener
{
	public abstract void onLine(String source, int code,
			String line);

	public abstract void onStatus(int code, String message);

	public abstract void onError(int code, String message);

	public abstract void onFinish();

	public abstract void onProgress(int code, String message);

	public abstract void onRecord(String name, String value,
			String type, String path, int start,
			int length, int depth, String text,
			int[] offsets);

	public abstract void onEvent(String name, int code,
			int detail, String message);

	public abstract void onData(int channel, byte[] data,
			int offset, int length, String name,
			String type, int flags);
}
