/*
 * Transaction request for vendor credits, built on TxnRequestBase. It fills a fixed table of 23
 * fields: the amount and linked-transaction fields are created here and the rest are inherited. It
 * adds two checks to the base flow: building XML requires at least one item or expense line, and
 * modifying requires support for version 8.0.
 */
package IxdeLix;

import java.util.Vector;

public class VendorCreditRequest extends TxnRequestBase {
	@Override
	int getXmlType() {
		return 16;
	}

	@Override
	String getObjectName() {
		return "VendorCredit";
	}

	@Override
	int getObjectType() {
		return 18;
	}

	public VendorCreditRequest(Object adoQbposObject, Object connectionObject) {
		super(connectionObject);

		if (adoQbposObject instanceof AdoQbposObject) {
			this.adoObject = (AdoQbposObject) adoQbposObject;
		}
		initFields();
	}

	@Override
	protected void initFields() {
		// The base setup runs first, because the inherited fields placed in the table below are
		// read right after it.
		super.initFields();

		this.fields = new FieldDef[23];
		this.fieldCount = 23;

		this.amount = new AmountField(this, "", "Amount",
				"CreditAmount", FieldDef.SENT, FieldDef.SENT,
				0);
		this.linkedTxns = new TxnListField(this, "LinkedTxn", "",
				"LinkedTxn", "", FieldDef.SENT, FieldDef.SENT,
				0);
		// The currency, exchange-rate and home-currency fields carry a minimum version of 8.0.
		this.currencyRef.setMinVersion("8.0");
		this.exchangeRate.setMinVersion("8.0");
		this.homeCurrencyAmount.setMinVersion("8.0");
		// Each field's slot comes from its index, not from the order of assignment. Slots 15 and
		// 16 hold the sales-tax code and the expense lines, ahead of item group lines at 17 and
		// item lines at 18.
		this.fields[0] = this.txnId;
		this.fields[1] = this.timeCreated;
		this.fields[2] = this.timeModified;
		this.fields[3] = this.editSequence;
		this.fields[4] = this.txnNumber;
		this.fields[5] = this.vendorRef;
		this.fields[6] = this.accountRef;
		this.fields[7] = this.txnDate;
		this.fields[8] = this.amount;
		this.fields[9] = this.refNumber;
		this.fields[10] = this.memo;
		this.fields[11] = this.externalGuid;
		this.fields[12] = this.currencyRef;
		this.fields[13] = this.exchangeRate;
		this.fields[14] = this.homeCurrencyAmount;
		this.fields[17] = this.itemGroupLines;
		this.fields[18] = this.itemLines;
		this.fields[15] = this.salesTaxCodeRef;
		this.fields[16] = this.expenseLines;
		this.fields[19] = this.linkedTxns;
		this.fields[20] = this.dataExtensions;
		this.fields[21] = this.customFields;
		this.fields[22] = this.ownerIds;

	}

	/**
	 * A Vendor Credit must contain Items or Expenses.
	 */
	@Override
	protected String buildXml(int operation)
			throws ComponentException {

		// Item group lines are not counted. A credit whose item and expense lists are both null or
		// empty fails with code 999, even if it has group lines.
		if ((this.itemLines.getValues() == null || this.itemLines.getValues().size() == 0) && (expenseLines.getValues() == null || expenseLines.getValues().size() == 0)) {
			 throw new ComponentException(999, "You must include Items or Expenses in a Vendor Credit.");
		}

		return super.buildXml(operation);
	}

	public Vector getLinkedTransactions() {
		return this.linkedTxns.getValues();
	}

	/**
	 * Modifying a Vendor Credit requires QBXMLVersion 8.0 or higher.
	 */
	@Override
	protected void validateModify() throws ComponentException {
		// Refuses a modify with code 752 when version 8.0 is not supported.
		if (!this.supportsVersion("8.0")) {
			throw new ComponentException(752, "QBXMLVersion must be 8.0 or higher to modify Vendor Credits.");
		}
	}

}
