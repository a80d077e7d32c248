package IxdeLix;

public enum LogicalOperator {
    And, Or
}
