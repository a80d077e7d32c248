package IxdeLix;

class UnsafeMemoryAccessor extends MemoryAccessor {

    @Override
    public void putBytes(long posAdr, byte[] srcBuf, int srcPos, int len) {
        TextCodec.putBytes(posAdr, srcBuf, srcPos, len);
    }

    @Override
    public long getLong(byte[] src, int srcPos, int len) {
        return TextCodec.getLong(src, srcPos, len);
    }
}
