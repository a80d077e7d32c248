package IxdeLix;

/** rsb:finally */
class FinallyTag extends ParentTag {
	FinallyTag(XmlElement node) {
		super(node);
	}
}
