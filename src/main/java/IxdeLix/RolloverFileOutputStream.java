package IxdeLix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that writes to a file and, when a maximum size is set,
 * continues in a new file each time that size is reached. Question mark
 * characters in the file name are then replaced with the zero-padded
 * index of the current file.
 */
class RolloverFileOutputStream extends OutputStream {

	FileOutputStream stream = null;
	private boolean overwrite = false;
	private String path = "";
	private long maxBytes = 0;
	private long bytesWritten = 0;
	private int fileIndex = 0;
	
	/**
	 * Initialises a new instance of the RolloverFileOutputStream class
	 * for a specified file name.
	 * 
	 * @param filename The filename of the file to create. A question mark character
	 * 				   (?) may be used as a wildcard and will be replaced with the
	 * 				   index of the file if the file is rolled over.
	 * @param maxBytes The maximum size of each file, or 0 for no limit.
	 * @param overwrite Whether an existing file may be overwritten.
	 */
	public RolloverFileOutputStream(String filename, long maxBytes, boolean overwrite) throws ComponentException
	{
		this.maxBytes = maxBytes;
		this.path = filename;
		this.overwrite = overwrite;
		openFile(filename);
	}
	
	private void openFile(String filename) throws ComponentException {
		try
		{
			if (stream != null)
				stream.close();
		}
		catch(IOException e)
		{
			throw new ComponentException(304, "Error closing file \"" + filename + "\".");
		}
		
		bytesWritten = 0;
		if (maxBytes > 0 && filename.indexOf("?") >= 0)
		{
			int charIndex = filename.indexOf("?");
			int charCount = 0;
			
			for(; charIndex < filename.length(); charIndex++)
			{
				if (filename.charAt(charIndex) != '?')
					break;
				
				charCount++;
			}
			
			String suffix = "" + fileIndex;
			while(charCount > suffix.length())
				suffix = "0" + suffix;
			
			filename = filename.substring(0,
					filename.indexOf("?")) + suffix + filename.substring(filename.indexOf("?") + charCount);
			
			fileIndex++;
		}
		
		boolean fileExists = new File(filename).exists();
		if (!overwrite && fileExists)
			throw new ComponentException(8,
					"File \"" + filename + "\" exists and Overwrite is set to false.");
		
		try
		{
			stream = new FileOutputStream(filename);
		}
		catch (IOException e)
		{
			throw new ComponentException(3, "Cannot create file \"" + filename + "\".");
		}
	}
	
	@Override
	public void write (byte [] buf) throws IOException {
		write (buf, 0, buf.length);
    }

    @Override
    public void write (byte [] buf, int off, int len) throws IOException {
    	if (buf == null) {
    		throw new NullPointerException ();
    	}
    	
    	if ((off < 0) || (off > buf.length) || (len < 0) ||
                ((off + len) > buf.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
    	}
    	
    	if (len == 0) {
    		return;
    	}
    	
    	while(len > 0)
    	{
	    	int writeSize = len;
	    	if (maxBytes > 0)
	    		writeSize = (int)Math.min(len, maxBytes - bytesWritten);
	    	
	    	stream.write(buf, off, writeSize);
	    	off += writeSize;
	    	len -= writeSize;
	    	bytesWritten += writeSize;
	    	
	    	if (maxBytes > 0 && bytesWritten >= maxBytes)
	    		openFile(path);
	    }
    }

	@Override
	public void flush() throws IOException {
		stream.flush();
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public void write(int b) throws ComponentException {
		if (maxBytes > 0 && bytesWritten >= maxBytes)
    		openFile(path);
		
		try
		{
			stream.write(b);
		}
		catch(IOException e)
		{
			throw new ComponentException(3, "Cannot create file \"" + path + "\".");
		}
		
		bytesWritten++;
	}
	
	/**
	 * Gets the current file index of the stream.
	 * 
	 * @return An integer representing the index of current file
	 *         the stream is pointing to.
	 */
	public int getFileIndex()
	{
		return fileIndex;
	}
}
