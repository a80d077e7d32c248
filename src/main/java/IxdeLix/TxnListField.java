package IxdeLix;

import java.util.Vector;

/*
 * A repeated aggregate of a qbXML transaction (item lines, expense lines, linked transactions).
 * Each value is the inner XML of one line; it is written as <addTag> or <modTag> (none: not sent).
 */
class TxnListField extends FieldDef {
	final String modTag;
	private final Vector values = new Vector();

	TxnListField(TxnRequestBase owner, String name, String aggregate, String addTag, String modTag, int addMode, int modMode, int kind) {
		super(owner, aggregate, name, addTag, addMode, modMode, kind);
		this.modTag = modTag;
	}

	Vector getValues() {
		return this.values;
	}

	@Override
	boolean isSet() {
		return this.values.size() > 0;
	}

	@Override
	void appendXml(StringBuilder sb, boolean mod) {
		String t = mod ? this.modTag : this.tag;
		if (t.length() == 0)
			return;
		for (Object v : this.values)
			sb.append('<').append(t).append('>').append(v).append("</").append(t).append('>');
	}
}
