package IxdeLix;

interface ByteChannel {

    int read(byte[] buffer, int offset, int length) throws DecompressException;
    void write(byte[] buffer, int attrsOffset, int attrsLength, int payloadOffset, int payloadLength) throws DecompressException;
    void fill(byte[] buffer);
    void onError(DecompressException err);
    void flush();
    void setBlocking(boolean blocking);
    void close();
}
