package IxdeLix;

abstract class StringFormatterBase {
}
