package IxdeLix;

/** rsb:cache */
class CacheTag extends ParentTag {
	CacheTag(XmlElement node) {
		super(node);
	}
}
