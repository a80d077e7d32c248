package IxdeLix;

/**
 * Raw memory access: copy bytes to an address, read a long from bytes.
 */
abstract class MemoryAccessor {
    public abstract void putBytes(long address, byte[] src, int srcPos, int len);

    public abstract long getLong(byte[] src, int srcPos, int len);
}
