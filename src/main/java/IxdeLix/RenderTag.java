package IxdeLix;

/** rsb:render */
class RenderTag extends Tag {
	RenderTag(XmlElement node) {
		super(node);
	}
}
