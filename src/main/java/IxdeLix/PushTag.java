package IxdeLix;

/** rsb:push (without op) */
class PushTag extends ParentTag {
	PushTag(ParseContext node) {
		super(node);
	}
}
