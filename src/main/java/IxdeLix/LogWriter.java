package IxdeLix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Background writer of a LogFile: waits on the shared buffer and appends its
 * entries, one per line, to the file. With a maximum size the full file is
 * moved to "<path>.1" and a new one started. stop() writes what is left, then ends.
 */
public class LogWriter implements Runnable {
    private String path;
    private long maxSize;
    private Vector buffer;
    private boolean stopped = false;
    private boolean busy = false;

    public LogWriter(String path, long maxSize, Vector buffer) {
        this.path = path;
        this.maxSize = maxSize;
        this.buffer = buffer;
    }

    public void run() {
        while (true) {
            Object[] entries;
            synchronized (buffer) {
                while (buffer.isEmpty() && !stopped) {
                    try {
                        buffer.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (buffer.isEmpty()) {
                    return;
                }
                entries = buffer.toArray();
                buffer.clear();
                busy = true;
            }
            try {
                for (Object entry : entries) {
                    write((entry + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                // The entries are lost; the application goes on.
            } finally {
                synchronized (buffer) {
                    busy = false;
                }
            }
        }
    }

    private void write(byte[] line) throws IOException {
        File file = new File(path);
        if (maxSize > 0 && file.length() > 0 && file.length() + line.length > maxSize) {
            File old = new File(path + ".1");
            old.delete();
            file.renameTo(old);
        }
        try (OutputStream out = new FileOutputStream(file, true)) {
            out.write(line);
        }
    }

    public boolean isIdle() {
        synchronized (buffer) {
            return !busy;
        }
    }

    /** Called with the buffer's lock held: ends the writer once the buffer is written. */
    public void stop() {
        synchronized (buffer) {
            stopped = true;
            buffer.notifyAll();
        }
    }
}
