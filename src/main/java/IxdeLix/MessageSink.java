package IxdeLix;

public interface MessageSink {
	void onMessage(final int p0, final String p1);

	void onData(final int p0, final String p1, final byte[] p2);

	void onStatus(final int p0);
}
