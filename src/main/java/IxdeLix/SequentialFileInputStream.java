/*
 * Reads one file, or a numbered series of files, as a single byte stream. openFile closes the
 * current file, replaces the first run of '?' in the path with a zero-padded counter and opens
 * that file. When the current file reports nothing available, available() and read() open the next
 * number, and the first number that fails to open ends the series. Only the first file must exist;
 * mark, reset, skip and markSupported act on the current file alone.
 */
package IxdeLix;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class SequentialFileInputStream extends InputStream {
    private InputStream stream;
    private String fileName = "";
    private boolean counterEnabled = false;
    private int counter = 0;

    public SequentialFileInputStream(String pathName)
            throws ComponentException {

        fileName = pathName;
        // The counter starts at 0, so a pattern's first file is number 0.
        openFile(fileName);
    }
    
    // A run of '?' in the path is replaced by a zero-padded counter, so several numbered files are read in turn.
    private void openFile(String pathName) throws ComponentException
    {
    	try {
            if (stream != null) {
                stream.close();
            }
        }
        catch (IOException ex) {
            throw new ComponentException(304, "Error closing file \"" + pathName + "\".");
        }

        if (pathName.indexOf("?") >= 0) {
            counterEnabled = true;
            int i = pathName.indexOf("?");
            int numQ = 0;
            while (i<pathName.length() && pathName.charAt(i) == '?') {
                numQ++;
                i++;
            }

            String counterStr = ""+counter;

            // The counter is padded, never cut: with two '?' counter 3 gives "03" and counter 123
            // gives "123".
            while (numQ > counterStr.length()) {
                counterStr = "0"+counterStr;
            }

            pathName = pathName.substring(0,pathName.indexOf("?"))+counterStr+pathName.substring(pathName.indexOf("?")+numQ);
            counter++;
        }

        boolean fileExists = (new File(pathName)).exists();

        // Without '?' the counter stays 0, and with '?' it is 1 after the first substitution, so
        // this check applies only to the first file.
        if(counter <= 1 && !fileExists) {
            throw new ComponentException(4, "File \"" + pathName + "\" does not exist.");
        }

        try {
            stream = new BufferedInputStream(new FileInputStream(pathName));
        }
        catch (IOException ex) {
            // A later file that fails to open ends the series: stream becomes null, read() returns
            // -1, and the counter is decremented to the number of files opened.
            if (counter >1) {
                stream = null;
                counterEnabled = false;
                counter--;
            }
            else {
                throw new ComponentException(4, "Cannot open file \"" + pathName + "\" for reading.");
            }
        }
    }


    @Override
    public int read()
    throws IOException {
        // Each byte first checks availability, so the next file is opened exactly when the current
        // one is drained, possibly mid-buffer.
        if (counterEnabled && this.available() == 0) {
            this.openFile(fileName);
        }
        return (stream == null ? -1 : stream.read());
    }


    @Override
    public int read(byte[] buffer)
    throws IOException {
        return read(buffer, 0, buffer.length);
    }


    @Override
    public int read(byte[] buffer, int start, int length)
            throws IOException {
        if (buffer == null) {
            throw new NullPointerException();
        }
        if (start < 0 || start > buffer.length || length < 0 ||
            (start + length) > buffer.length || (start + length) < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return 0;
        }

        // The first byte is read outside the try, so an IOException on it propagates; if it is -1
        // the method returns -1.
        int c = read();
        if (c == -1) {
            return -1;
        }
        buffer[start] = (byte) c;

        int i = 1;
        try {
            // An IOException after the first byte ends the loop, and the count read so far is
            // returned.
            for (; i < length; i++) {
                c = read();
                if (c == -1) {
                    break;
                }
                if (buffer != null) {
                    buffer[start + i] = (byte) c;
                }
            }
        }
        catch (IOException ee) {
        }
        return (i);
    }


    @Override
    public long skip(long amount)
    throws IOException {
        return stream.skip(amount);
    }


    @Override
    public int available()
    throws IOException {
        // Opening here switches files, so callers see the next file's byte count rather than 0
        // while the series continues.
        if (counterEnabled && stream.available() == 0) {
            this.openFile(fileName);
        }
        return (stream == null ? 0 : stream.available());
    }


    @Override
    public void close()
    throws IOException {
        if (stream != null) {
            stream.close();
        }
    }


    @Override
    public void mark(int readLimit) {
        stream.mark(readLimit);
    }


    @Override
    public void reset()
    throws IOException {
        stream.reset();
    }


    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    /**
     * Example: with log00 and log01 present, the counter is 2 after both are read.
     */
    public int getCounter() {
        return counter;
    }

}
