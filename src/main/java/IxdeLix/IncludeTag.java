package IxdeLix;

/** rsb:include */
class IncludeTag extends Tag {
	IncludeTag(XmlElement node) {
		super(node);
	}
}
