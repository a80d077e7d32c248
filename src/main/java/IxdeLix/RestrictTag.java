package IxdeLix;

/** rsb:restrict */
class RestrictTag extends Tag {
	RestrictTag(XmlElement node) {
		super(node);
	}
}
