package IxdeLix;

/** rsb:unset */
class UnsetTag extends Tag {
	UnsetTag(XmlElement node) {
		super(node);
	}
}
