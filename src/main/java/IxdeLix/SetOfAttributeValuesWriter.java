/*
 * Encodes a set of attribute values under tag 0x31. Children are encoded in list order into a
 * scratch stream, and any child that is not an AttributeValue is rejected. The bytes are then
 * wrapped in the tag and appended to the output.
 */
package IxdeLix;

class SetOfAttributeValuesWriter extends ConstructedElement
{

	public SetOfAttributeValuesWriter()
	{
		tag = 0x31;
	}

	@Override
	public void encode(AsnStream output)
		throws ComponentException
	{
		AsnStream buffer = new AsnStream();

		for (int i = 0; i < children.size(); i++)
		{
			if (!(children.get(i) instanceof AttributeValue))
				throw new ComponentException(AsnElement.ERROR_CODE, "Type validation error in SetOfAttributeValues.");

			((AttributeValue)children.get(i)).encode(buffer);
		}

		buffer.wrap(tag);
		output.append(buffer.toBytes());
	}

	@Override
	protected BerElement newChild()
	{
		return new AttributeValue();
	}

}
