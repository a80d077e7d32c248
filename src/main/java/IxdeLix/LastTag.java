package IxdeLix;

/** rsb:last */
class LastTag extends ParentTag {
	LastTag(XmlElement node) {
		super(node);
	}
}
