/*
 * Evaluates a two-operand expression node for one row. Both child nodes are evaluated, then the op
 * code selects a numeric operation when both values are numeric, or a string operation when the
 * node allows text. Each operation combines the right child's value with the left child's value in
 * that order, so op code 42 with right 10 and left 3 gives 7. Comparisons and logical results come
 * back as the integers 1 or 0. Unknown op codes, and mixed values when text is not allowed, give
 * the string "#Error!".
 */
package IxdeLix;

import java.util.regex.Pattern;

class BinaryOperation extends FunctionNode{

    public BinaryOperation(int opCode, FunctionNode left, FunctionNode right, int dataType){
        super(dataType);
        this.left = left;
        this.right = right;
        this.opCode = opCode;
    }

    @Override
    protected Object evaluate(String row[])
            throws EvaluationException{
        // Both children are evaluated before any type check, so an EvaluationException from either
        // side propagates even where the result would be "#Error!".
        Object l = left.evaluate(row);
        Object r = right.evaluate(row);
        if(isNumeric(l) && isNumeric(r))
            return applyToNumbers(toNumber(l), toNumber(r));
        if(!allowsText())
            return "#Error!";
        // A numeric side is rendered through CommonUtils.formatNumber, so a pair such as 5 and "a"
        // is joined or compared as text.
        return applyToStrings(isNumeric(l) ? CommonUtils.formatNumber(toNumber(l)) : l.toString(),
                isNumeric(r) ? CommonUtils.formatNumber(toNumber(r)) : r.toString());
    }

    @Override
    public int getResultType(){
        // The declared type comes from the right child alone, including for comparison op codes
        // whose values are 1 or 0.
        return right.getResultType();
    }

    private Object applyToStrings(String leftOp, String rightOp){
        switch(opCode){
        case 41:
            return rightOp + leftOp;

        case 51:
            return rightOp.compareTo(leftOp) < 0 ? 1 : 0;

        case 52:
            return rightOp.compareTo(leftOp) <= 0 ? 1 : 0;

        case 53:
            return rightOp.compareTo(leftOp) >= 0 ? 1 : 0;

        case 54:
            return rightOp.compareTo(leftOp) > 0 ? 1 : 0;

        case 61:
            return rightOp.equals(leftOp) ? 1 : 0;

        case 62:
            return rightOp.equals(leftOp) ? 0 : 1;

        case 63:
            return TextMatcher.matches(rightOp, leftOp) ? 1 : 0;

        case 64:
            // The left operand is the regular expression and is compiled on every evaluation; find
            // accepts a match anywhere in the right operand, not only a whole-string match.
            return Pattern.compile(leftOp).matcher(rightOp).find() ? 1 : 0;

        case 101:
            try{
                return CommonUtils.toBoolean(rightOp, false) && CommonUtils.toBoolean(leftOp, false) ? 1 : 0;

            }
            catch(Exception e){
            }
            // Reached when either string cannot be converted by toBoolean; then any two non-empty
            // strings count as true.
            return !CommonUtils.isEmpty(rightOp) && !CommonUtils.isEmpty(leftOp) ? 1 : 0;

        case 111:
            try{
                return CommonUtils.toBoolean(rightOp, false) || CommonUtils.toBoolean(leftOp, false) ? 1 : 0;

            }
            catch(Exception e){
            }
            return !CommonUtils.isEmpty(rightOp) || !CommonUtils.isEmpty(leftOp) ? 1 : 0;

        default:
            return "#Error!";
        }
    }

    private Object applyToNumbers(double l, double r){
        switch(opCode){
        case 21:
            return Math.pow(r, l);

        case 31:
            return r * l;

        case 32:
            return r / l;

        case 33:
            return r % l;

        case 34:
            // Truncates toward zero after floating division: right 7 and left 2 give 3, and right
            // -7 gives -3.
            return (int) (r / l);

        case 41:
            return r + l;

        case 42:
            return r - l;

        case 51:
            return r < l ? 1 : 0;

        case 52:
            return r <= l ? 1 : 0;

        case 53:
            return r >= l ? 1 : 0;

        case 54:
            return r > l ? 1 : 0;

        case 61:
            return r == l ? 1 : 0;

        case 62:
            return r != l ? 1 : 0;

        case 71:
            // Both doubles are cast to int first, so fractions are dropped: 6.9 and 3 become 6 & 3
            // = 2.
            return (int) r & (int) l;

        case 81:
            return (int) r ^ (int) l;

        case 91:
            return (int) r | (int) l;

        case 101:
            // Only strictly positive values count as true here, so both 0 and -1 are false.
            return r > 0.0D && l > 0.0D ? 1 : 0;

        case 111:
            return r > 0.0D || l > 0.0D ? 1 : 0;

        default:
            return "#Error!";
        }
    }

    private int opCode;
    private FunctionNode left;
    private FunctionNode right;
}
