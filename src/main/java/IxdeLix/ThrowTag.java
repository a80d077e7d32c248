package IxdeLix;

/** rsb:throw */
class ThrowTag extends Tag {
	ThrowTag(XmlElement node) {
		super(node);
	}
}
