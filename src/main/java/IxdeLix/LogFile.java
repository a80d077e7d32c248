package IxdeLix;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class LogFile {
    private static Hashtable instances;
    private static final SimpleDateFormat dateFormat;
    private String key;
    private String path;
    private int level;
    private long maxSize;
    private int refCount;
    private Vector buffer;
    private LogWriter writer;
    private Thread writerThread;

    static {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        instances = new Hashtable();
    }

    private LogFile(final String key, final String path) {
        this.buffer = new Vector();
        this.key = key;
        this.path = path;
        this.level = 0;
        this.maxSize = 0L;
        this.refCount = 0;
        this.writer = null;
        this.writerThread = null;
    }

    public String getKey() {
        return this.key;
    }

    public String getPath() {
        return this.path;
    }

    public int getLevel() {
        return this.level;
    }

    public static LogFile acquire(String path, int level, String maxSize) {
        synchronized (LogFile.instances) {
            String key = null;
            LogFile lf = null;
            path = new File(path).getAbsolutePath();
            if (path != null && path.length() > 0) {
                key = path.toUpperCase();
                if (LogFile.instances.containsKey(key)) {
                    lf = (LogFile) LogFile.instances.get(key);
                    ++lf.refCount;
                    if (level > lf.level) {
                        lf.level = level;
                    }
                } else {
                    lf = new LogFile(key, path);
                    lf.level = level;
                    lf.maxSize = CommonUtils.toLong(maxSize);
                    lf.refCount = 1;
                    LogFile.instances.put(key, lf);
                }
            }
            return lf;
        }
    }

    public static LogFile lookup(String path) {
        synchronized (LogFile.instances) {
            String key = null;
            LogFile lf = null;
            path = new File(path).getAbsolutePath();
            if (path != null && path.length() > 0) {
                key = path.toUpperCase();
                if (LogFile.instances.containsKey(key)) {
                    lf = (LogFile) LogFile.instances.get(key);
                } else {
                    lf = new LogFile(key, path);
                }
            }
            return lf;
        }
    }

    public static void release(final String key) {
        synchronized (LogFile.instances) {
            if (!CommonUtils.isEmpty(key) && LogFile.instances.containsKey(key)) {
                final LogFile logFile = (LogFile) LogFile.instances.get(key);
                --logFile.refCount;
                if (logFile != null && logFile.refCount == 0) {
                    logFile.stopWriter();
                    logFile.awaitWriter();
                    if (LogFile.instances.containsKey(key)) {
                        LogFile.instances.remove(key);
                    }
                }
            }
        }
    }

    public void awaitWriter() {
        if (this.writerThread != null) {
            while (this.writerThread.isAlive()) {
            }
        }
    }

    public void log(final int level, final String message) {
        this.writeEntry(level, message, null, true);
    }

    public void logWithArgs(final int level, final String message, final String[] args) {
        this.writeEntry(level, message, args, true);
    }

    public void writeEntry(int level, final String message, final String[] args, final boolean includeTimeStamp) {
        if (!CommonUtils.isEmpty(this.path) && message != null) {
            if (level != -1 && level > this.level) {
                return;
            }
            String fMessage = message;
            if (args != null && args.length > 0) {
                fMessage = CommonUtils.formatMessage(message, args);
            }
            final StringBuilder sb = new StringBuilder();
            if (includeTimeStamp) {
                final String ts;
                synchronized (LogFile.dateFormat) {
                    ts = LogFile.dateFormat.format(new Date());
                }
                // Leading line breaks and tabs are kept before the timestamp
                int i;
                for (i = 0; i < fMessage.length(); ++i) {
                    final char c = fMessage.charAt(i);
                    if (c != '\r' && c != '\n' && c != '\t') {
                        break;
                    }
                    sb.append(c);
                }
                sb.append(ts).append("\t").append(level).append("\t").append(fMessage.substring(i));
            } else {
                sb.append(fMessage);
            }
            this.enqueue(sb.toString());
        }
    }

    public boolean isIdle() {
        synchronized (this.buffer) {
            boolean idle = true;
            if (this.writer != null) {
                idle = this.writer.isIdle();
            }
            return this.buffer.size() == 0 && idle;
        }
    }

    private void stopWriter() {
        if (this.writer != null) {
            synchronized (this.buffer) {
                this.writer.stop();
            }
        }
    }

    private void enqueue(final String message) {
        synchronized (this.buffer) {
            this.buffer.add(message);
            this.startWriter();
            notifyWaiters(this.buffer);
        }
    }

    private void startWriter() {
        if (this.writer == null) {
            this.writer = new LogWriter(this.path, this.maxSize, this.buffer);
        }
        if (this.writerThread == null || !this.writerThread.isAlive()) {
            (this.writerThread = new Thread(this.writer)).start();
        }
    }

    private static void notifyWaiters(final Object locker) {
        locker.notifyAll();
    }
}
