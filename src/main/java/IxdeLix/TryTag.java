package IxdeLix;

/** rsb:try */
class TryTag extends ParentTag {
	TryTag(XmlElement node) {
		super(node);
	}
}
