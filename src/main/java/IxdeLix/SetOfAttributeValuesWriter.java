package IxdeLix;

class SetOfAttributeValuesWriter extends ConstructedElement
{

	public SetOfAttributeValuesWriter()
	{
		tag = 0x31;
	}

	@Override
	public void encode(AsnStream output)
		throws ValidationException
	{
		AsnStream buffer = new AsnStream();

		for (int i = 0; i < children.size(); i++)
		{
			if (!(children.get(i) instanceof AttributeValue))
				throw new ValidationException(222, "Type validation error in SetOfAttributeValues.");

			((AttributeValue)children.get(i)).encode(buffer);
		}

		buffer.wrap(tag);
		output.writeBytes(buffer.toByteArray());
	}

	@Override
	protected BerElement newChild()
	{
		return new AttributeValue();
	}

}
