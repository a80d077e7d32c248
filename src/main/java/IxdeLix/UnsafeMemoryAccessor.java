package IxdeLix;

class UnsafeMemoryAccessor extends MemoryAccessor {
    private static final sun.misc.Unsafe UNSAFE = loadUnsafe();

    @Override
    public void putBytes(long address, byte[] src, int srcPos, int len) {
        UNSAFE.copyMemory(src, sun.misc.Unsafe.ARRAY_BYTE_BASE_OFFSET + srcPos, null, address, len);
    }

    @Override
    public long getLong(byte[] src, int srcPos, int len) {
        long v = 0;
        for (int i = Math.min(len, 8) - 1; i >= 0; i--) {
            v = (v << 8) | (src[srcPos + i] & 0xFF);
        }
        return v;
    }

    private static sun.misc.Unsafe loadUnsafe() {
        try {
            java.lang.reflect.Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            return (sun.misc.Unsafe) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
