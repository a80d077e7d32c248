package IxdeLix;

/*
 * One property of a qbXML transaction object: where it goes in the Add/Mod XML and its value.
 * Modes: 0 not sent, 1 returned only, 2 sent. Kinds: 0 plain value, 1 reference (FullName), 2 raw XML.
 */
class FieldDef {
	static final int SENT = 2;
	static final int REF = 1, RAW = 2;

	final String name, tag;
	final int addMode, modMode, kind;
	String minVersion = "";
	String value;

	FieldDef(TxnRequestBase owner, String aggregate, String name, String tag, int addMode, int modMode, int kind) {
		this.name = name;
		this.tag = tag;
		this.addMode = addMode;
		this.modMode = modMode;
		this.kind = kind;
	}

	void setMinVersion(String version) {
		this.minVersion = version;
	}

	boolean isSet() {
		return this.value != null;
	}

	String format(String v) {
		return CommonUtils.escapeXml(v);
	}

	void appendXml(StringBuilder sb, boolean mod) {
		String v = this.kind == RAW ? this.value : this.kind == REF ? "<FullName>" + format(this.value) + "</FullName>" : format(this.value);
		sb.append('<').append(this.tag).append('>').append(v).append("</").append(this.tag).append('>');
	}
}
