package IxdeLix;

/** rsb:print */
class PrintTag extends Tag {
	PrintTag(XmlElement node) {
		super(node);
	}
}
