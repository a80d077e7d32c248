package IxdeLix;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FilterCondition {

	public static final String OP_EQUAL 		= "=";
	public static final String OP_NOT_EQUAL 	= "<>";
	public static final String OP_GREATER 		= ">";
	public static final String OP_LESS 			= "<";
	public static final String OP_GREATER_EQUAL	= ">=";
	public static final String OP_LESS_EQUAL 	= "<=";
	public static final String OP_LIKE			= "LIKE";
	
	public static final String WILDCARD_MANY	= "%";
	public static final String WILDCARD_ONE		= "?";
	
	private static final String START_ANCHOR = "^";
	private static final String END_ANCHOR = "$";
	private static final String ANY_SEQUENCE = "(.|\n)*";
	private static final String ANY_CHAR_OPTIONAL = "(.|\n)?";
	
	private int index;
	private String operator = OP_EQUAL;
	private String value = "";
	
	public int getIndex() {
		return index;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setValue(String value) {
		this.value = value;
	}

	FilterCondition(){
	}
	
	/**
	 * Constructs a new FilterCondition instance.
	 *
	 * @param index The index of the field to which the filter is to be applied.
	 * @param value The value on which to filter.
	 */
	public FilterCondition(int index, String value)
	{
		this.index = index;
		this.value = value;
	}

	/**
	 * Constructs a new FilterCondition instance.
	 *
	 * @param index The index of the field to which the filter is to be applied.
	 * @param operator The operator of the condition it can be:  
	 * <B>=</B>,  <B>&lt;&gt;</B>,  <B>&gt;</B>,  <B>&lt;</B>,
	 *  <B>&gt;=</B>,  <B>&lt;=</B> or <B>LIKE</B>.
	 * @param value The value on which to filter.
	 */
	public FilterCondition(int index, String operator, String value)
	{
		this.index = index;
		this.operator = operator;
		this.value = value;
	}
	
	public boolean matches(String bodyValue, Hashtable parameters) throws AdoQbposException{
		if(OP_LIKE.equals(operator)){
			if(bodyValue == null) bodyValue = "";
      String regExp = CommonUtils.replace(Pattern.quote(value), WILDCARD_MANY, "\\E" + ANY_SEQUENCE + "\\Q");
      regExp = CommonUtils.replace(regExp, WILDCARD_ONE, "\\E" + ANY_CHAR_OPTIONAL + "\\Q");
			regExp = START_ANCHOR + regExp + END_ANCHOR;
			Pattern pattern = Pattern.compile(regExp);
			Matcher matcher = pattern.matcher(bodyValue);
			return matcher.matches();
		}else{
			int compare = CommonUtils.compare(value, bodyValue, parameters);
			if(OP_EQUAL.equals(operator))
				return compare == 0;
			else if(OP_NOT_EQUAL.equals(operator))
				return compare != 0;
			else if(OP_GREATER.equals(operator))
				return compare < 0;
			else if(OP_LESS.equals(operator))
				return compare > 0;
			else if(OP_GREATER_EQUAL.equals(operator))
				return compare <= 0;
			else if(OP_LESS_EQUAL.equals(operator))
				return compare >= 0;
		}
		throw new ConnectorError("Invalid operator " + operator);
	}
	
}
