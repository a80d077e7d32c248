package IxdeLix;

/** rsb:match */
class MatchTag extends ParentTag {
	MatchTag(XmlElement node) {
		super(node);
	}
}
