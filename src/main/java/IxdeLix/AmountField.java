package IxdeLix;

import java.math.BigDecimal;
import java.math.RoundingMode;

/*
 * A money property, written with two decimals.
 */
class AmountField extends FieldDef {
	AmountField(TxnRequestBase owner, String aggregate, String name, String tag, int addMode, int modMode, int kind) {
		super(owner, aggregate, name, tag, addMode, modMode, kind);
	}

	@Override
	String format(String v) {
		return new BigDecimal(v.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
