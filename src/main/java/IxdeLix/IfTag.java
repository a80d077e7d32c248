package IxdeLix;

/** rsb:if */
class IfTag extends ParentTag {
	IfTag(XmlElement node) {
		super(node);
	}
}
