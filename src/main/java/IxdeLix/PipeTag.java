package IxdeLix;

/** rsb:pipe */
class PipeTag extends ParentTag {
	PipeTag(XmlElement node) {
		super(node);
	}
}
