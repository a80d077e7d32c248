package IxdeLix;

/** rsb:info */
class InfoTag extends Tag {
	InfoTag(ParseContext node) {
		super(node);
	}
}
