package IxdeLix;

/** rsb:map */
class MapTag extends Tag {
	MapTag(ParseContext node) {
		super(node);
	}
}
