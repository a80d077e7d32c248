package IxdeLix;

interface ByteChannel {

    int read(byte[] buffer, int offset, int length) throws ComponentException;
    void write(byte[] buffer, int attrsOffset, int attrsLength, int payloadOffset, int payloadLength) throws ComponentException;
    void fill(byte[] buffer);
    void onError(ComponentException err);
    void flush();
    void setBlocking(boolean blocking);
    void close();
}
