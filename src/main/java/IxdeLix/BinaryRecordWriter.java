/*
 * Declares a sink for typed record output. Callers pass tagged, named, indexed or labeled strings,
 * plain integers and tags, named boolean arrays, a six-field record, and raw blocks given with a
 * type, flags, size and bytes. How each item is encoded is left to each implementation.
 */
package IxdeLix;

public interface BinaryRecordWriter
{
    public abstract void writeTaggedString(int tag, String value);
    
    public abstract void writeNamedTagged(String name, int tag, String value);
    
    public abstract void writeIndexedString(int index, String value);
    
    public abstract void writeInt(int value);
    
    public abstract void writeLabeled(int label, String value);
    
    public abstract void writeNamedString(String name, String value);
    
    public abstract void writeBooleans(String name, boolean[] values);
    
    public abstract void writeRecord(String p0, String p1, String p2, String p3, String p4, boolean p5);
    
    public abstract void writeNamedIndexed(String name, int index, String value);
    
    public abstract void writeTag(int tag);
    
    public abstract void writeBlock(int type, long flags, int size, byte[] data);
}
