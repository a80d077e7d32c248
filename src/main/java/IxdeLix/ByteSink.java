package IxdeLix;

public interface ByteSink
{

	/**
	 * Writes a single byte value.
	 */
	public void write(int i);
}
