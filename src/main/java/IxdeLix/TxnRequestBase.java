package IxdeLix;

/*
 * Base of the qbXML transaction objects: the common transaction fields, the Add/Mod request XML built from
 * fields[0..fieldCount) in array order, and the qbXML version check against the connection.
 */
abstract class TxnRequestBase {
	static final int ADD = 1, MOD = 2;

	AdoQbposObject adoObject;
	FieldDef[] fields;
	int fieldCount;
	FieldDef txnId, timeCreated, timeModified, editSequence, txnNumber, vendorRef, accountRef, txnDate, refNumber, memo,
			externalGuid, currencyRef, exchangeRate, homeCurrencyAmount, salesTaxCodeRef, dataExtensions, customFields, ownerIds;
	AmountField amount;
	TxnListField linkedTxns, itemLines, expenseLines, itemGroupLines;
	final Object connection;

	TxnRequestBase(Object connection) {
		this.connection = connection;
	}

	abstract int getXmlType();

	abstract String getObjectName();

	abstract int getObjectType();

	protected void initFields() {
		this.txnId = new FieldDef(this, "", "TxnId", "TxnID", 1, FieldDef.SENT, 0);
		this.timeCreated = new FieldDef(this, "", "TimeCreated", "TimeCreated", 1, 1, 0);
		this.timeModified = new FieldDef(this, "", "TimeModified", "TimeModified", 1, 1, 0);
		this.editSequence = new FieldDef(this, "", "EditSequence", "EditSequence", 1, FieldDef.SENT, 0);
		this.txnNumber = new FieldDef(this, "", "TxnNumber", "TxnNumber", 1, 1, 0);
		this.vendorRef = new FieldDef(this, "", "VendorName", "VendorRef", FieldDef.SENT, FieldDef.SENT, FieldDef.REF);
		this.accountRef = new FieldDef(this, "", "AccountName", "APAccountRef", FieldDef.SENT, FieldDef.SENT, FieldDef.REF);
		this.txnDate = new FieldDef(this, "", "TxnDate", "TxnDate", FieldDef.SENT, FieldDef.SENT, 0);
		this.refNumber = new FieldDef(this, "", "RefNumber", "RefNumber", FieldDef.SENT, FieldDef.SENT, 0);
		this.memo = new FieldDef(this, "", "Memo", "Memo", FieldDef.SENT, FieldDef.SENT, 0);
		this.externalGuid = new FieldDef(this, "", "ExternalGUID", "ExternalGUID", FieldDef.SENT, 0, 0);
		this.currencyRef = new FieldDef(this, "", "CurrencyName", "CurrencyRef", 1, 1, FieldDef.REF);
		this.exchangeRate = new FieldDef(this, "", "ExchangeRate", "ExchangeRate", FieldDef.SENT, FieldDef.SENT, 0);
		this.homeCurrencyAmount = new FieldDef(this, "", "HomeCurrencyAmount", "HomeCurrencyAmount", 1, 1, 0);
		this.salesTaxCodeRef = new FieldDef(this, "", "SalesTaxCodeName", "SalesTaxCodeRef", FieldDef.SENT, FieldDef.SENT, FieldDef.REF);
		this.dataExtensions = new FieldDef(this, "", "DataExt", "DataExtRet", 1, 1, FieldDef.RAW);
		this.customFields = new FieldDef(this, "", "CustomFields", "CustomField", 1, 1, FieldDef.RAW);
		this.ownerIds = new FieldDef(this, "", "OwnerIds", "OwnerID", 1, 1, 0);
		this.itemLines = new TxnListField(this, "ItemLines", "", "ItemLineAdd", "ItemLineMod", FieldDef.SENT, FieldDef.SENT, FieldDef.RAW);
		this.expenseLines = new TxnListField(this, "ExpenseLines", "", "ExpenseLineAdd", "ExpenseLineMod", FieldDef.SENT, FieldDef.SENT, FieldDef.RAW);
		this.itemGroupLines = new TxnListField(this, "ItemGroupLines", "", "ItemGroupLineAdd", "ItemGroupLineMod", FieldDef.SENT, FieldDef.SENT, FieldDef.RAW);
	}

	/*
	 * The <XxxAddRq> (ADD) or <XxxModRq> (MOD) request for the fields that are set.
	 */
	protected String buildXml(int operation) throws ComponentException {
		boolean mod = operation == MOD;
		if (mod)
			validateModify();
		String name = getObjectName() + (mod ? "Mod" : "Add");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < this.fieldCount; i++) {
			FieldDef f = this.fields[i];
			if (f == null || !f.isSet() || (mod ? f.modMode : f.addMode) != FieldDef.SENT)
				continue;
			if (!supportsVersion(f.minVersion))
				throw new ComponentException(753, f.name + " requires QBXMLVersion " + f.minVersion + " or higher.");
			f.appendXml(sb, mod);
		}
		return "<" + name + "Rq><" + name + ">" + sb + "</" + name + "></" + name + "Rq>";
	}

	protected void validateModify() throws ComponentException {
	}

	/*
	 * Whether the connection's qbXML version is at least the given one ("" always is).
	 */
	boolean supportsVersion(String version) {
		if (version == null || version.length() == 0)
			return true;
		String have = this.connection instanceof ConnectionSettings ? ((ConnectionSettings) this.connection).qbxmlVersion : ConnectionSettings.QBXML_VERSION;
		return Double.parseDouble(have) >= Double.parseDouble(version);
	}
}
