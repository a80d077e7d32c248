package IxdeLix;

/** rsb:set */
class SetTag extends Tag {
	SetTag(XmlElement node) {
		super(node);
	}
}
