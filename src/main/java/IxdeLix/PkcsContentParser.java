package IxdeLix;

/**
 * SEQUENCE { type OBJECT IDENTIFIER, content [0] EXPLICIT ANY DEFINED BY
 * type }
 */
class PkcsContentParser extends Asn1Element {
	{
		this.tag = 48;
	}
	Asn1ObjectId oid;
	Asn1ExplicitTag wrappedContent;

	public PkcsContentParser() {
		this.oid = new Asn1ObjectId();
		this.wrappedContent = new Asn1ExplicitTag(160);
	}

	@Override
	public void writeTo(final DerOutput output) throws Asn1Exception {
		final DerOutput content = new DerOutput();
		this.oid.writeTo(content);
		this.wrappedContent.writeTo(content);
		content.wrapWithTag(this.tag);
		output.write(content.toByteArray());
	}

	@Override
	protected int parseContent(final byte[] array, int n) {
		int offset = this.oid.parse(array, n);
		if (!this.oid.found) {
			return offset;
		}
		if (this.oid.value.equals("1.2.840.113549.1.9.22.1")) {
			offset = this.wrappedContent.parseWrapped(array, offset, new AnyContent());
			if (!this.wrappedContent.found) {
				return offset;
			}
		} else {
			new Asn1Exception(224, "Unrecognized Content-Type object identifier " + this.oid.value);
		}
		return this.finishParse(array, offset);
	}
}
