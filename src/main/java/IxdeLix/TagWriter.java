package IxdeLix;

class TagWriter extends BerElement
{
    public TagWriter() {
        tag = 3;
    }
    
    @Override
    public void encode(final AsnStream buffer) throws DecompressException 
    {
        buffer.writeTagged(data, tag);
    }
}
