package IxdeLix;

/** rsb:continue */
class ContinueTag extends Tag {
	ContinueTag(XmlElement node) {
		super(node);
	}
}
