package IxdeLix;

public enum ValueType {
    Str, Number
}
