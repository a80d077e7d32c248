package IxdeLix;

class BitStringElement extends BerElement
{
    public BitStringElement() {
        tag = 3;
    }
    
    @Override
    public void encode(final AsnStream buffer) throws ComponentException 
    {
        buffer.writeTagged(data, tag);
    }
}
