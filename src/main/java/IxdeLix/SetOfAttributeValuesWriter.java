package IxdeLix;

class SetOfAttributeValuesWriter extends CompositeType
{

	public SetOfAttributeValuesWriter()
	{
		typeTag = 0x31;
	}

	@Override
	public void encode(EncodingBuffer output)
		throws ValidationException
	{
		EncodingBuffer buffer = new EncodingBuffer();

		for (int i = 0; i < items.size(); i++)
		{
			if (!(items.get(i) instanceof AttributeValue))
				throw new ValidationException(222, "Type validation error in SetOfAttributeValues.");

			((AttributeValue)items.get(i)).encode(buffer);
		}

		buffer.writeTag(typeTag);
		output.writeBytes(buffer.toByteArray());
	}

	@Override
	protected AbstractAttributeValue createItem()
	{
		return new AttributeValue();
	}

}
