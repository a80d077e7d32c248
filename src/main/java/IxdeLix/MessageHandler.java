/*
 * Callback contract for receiving output: binary data with name, type and description, plain text,
 * warnings, and numbered warnings or messages.
 */
package IxdeLix;

public interface MessageHandler
{

	/**
	 * Being an array, exportWarning lets an implementation write values back for the caller to
	 * read.
	 */
	public void handleDataMessage(byte[] data, String filename, String type,
	                              String description, boolean exportWarning[]);

	public void handleText(String text);

	public void handleWarning(String warning);

	public void handleCodedWarning(int id, String message);

	public void handleCodeMessage(int id, String message);
}
