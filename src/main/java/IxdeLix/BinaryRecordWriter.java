package IxdeLix;

public interface BinaryRecordWriter
{
    public abstract void writeTaggedString(int p0, String p1);
    
    public abstract void writeNamedTagged(String p0, int p1, String p2);
    
    public abstract void writeIndexedString(int p0, String p1);
    
    public abstract void writeInt(int p0);
    
    public abstract void writeLabeled(int p0, String p1);
    
    public abstract void writeNamedString(String p0, String p1);
    
    public abstract void writeBooleans(String p0, boolean[] p1);
    
    public abstract void writeRecord(String p0, String p1, String p2, String p3, String p4, boolean p5);
    
    public abstract void writeNamedIndexed(String p0, int p1, String p2);
    
    public abstract void writeTag(int p0);
    
    public abstract void writeBlock(int p0, long p1, int p2, byte[] p3);
}
