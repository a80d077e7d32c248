package IxdeLix;

/** rsb:push (without op) */
class PushTag extends ParentTag {
	PushTag(XmlElement node) {
		super(node);
	}
}
