package IxdeLix;

class TagWriter extends FieldWriter
{
    public TagWriter() {
        wireType = 3;
    }
    
    @Override
    public void writeTo(final ValueOutput buffer) throws SoapException 
    {
        buffer.writeField(name, wireType);
    }
}
