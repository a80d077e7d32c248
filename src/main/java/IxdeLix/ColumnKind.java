package IxdeLix;

public enum ColumnKind {
    Column, Constant, Formula
}
