package IxdeLix;

// Resumable inflater frame: the caller writes compressed bytes to input, calls decodeChunk() until it returns
// true (end of stream) and drains outBuffer; decodeChunk() returns false when it needs more input or room.
abstract class InflaterBase {

    int state;
    ByteQueue input = new ByteQueue();
    ByteQueue outBuffer = new ByteQueue();

    protected abstract boolean decodeChunk();

    public abstract void finish();
}
