package IxdeLix;

/** rsb:cache */
class CacheTag extends ParentTag {
	CacheTag(ParseContext node) {
		super(node);
	}
}
