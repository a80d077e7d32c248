package IxdeLix;

/** rsb:catch */
class CatchTag extends ParentTag {
	CatchTag(XmlElement node) {
		super(node);
	}
}
