package IxdeLix;

/** rsb:info */
class InfoTag extends Tag {
	InfoTag(XmlElement node) {
		super(node);
	}
}
