package IxdeLix;

/** rsb:else */
class ElseTag extends ParentTag {
	ElseTag(XmlElement node) {
		super(node);
	}
}
