package IxdeLix;

/** rsb:render */
class RenderTag extends Tag {
	RenderTag(ParseContext node) {
		super(node);
	}
}
