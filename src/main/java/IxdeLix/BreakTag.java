package IxdeLix;

/** rsb:break */
class BreakTag extends Tag {
	BreakTag(XmlElement node) {
		super(node);
	}
}
