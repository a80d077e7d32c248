package IxdeLix;

/**
 * SEQUENCE { type OBJECT IDENTIFIER, content [0] EXPLICIT ANY DEFINED BY
 * type }
 */
class CertBagElement extends BerElement {
	{
		this.tag = 48;
	}
	OidElement oid;
	ExplicitElement wrappedContent;

	public CertBagElement() {
		this.oid = new OidElement();
		this.wrappedContent = new ExplicitElement(160);
	}

	@Override
	public void encode(final AsnStream output) throws ComponentException {
		final AsnStream content = new AsnStream();
		this.oid.encode(content);
		this.wrappedContent.encode(content);
		content.wrap(this.tag);
		output.append(content.toBytes());
	}

	@Override
	protected int decodeContent(final byte[] array, int start) {
		int offset = this.oid.decode(array, start);
		if (!this.oid.complete) {
			return offset;
		}
		if (this.oid.value.equals("1.2.840.113549.1.9.22.1")) {
			offset = this.wrappedContent.decodeInto(array, offset, new BerElement());
			if (!this.wrappedContent.complete) {
				return offset;
			}
		} else {
			throw new ComponentException(224, "Unrecognized Content-Type object identifier " + this.oid.value);
		}
		return this.finishDecode(array, offset);
	}
}
