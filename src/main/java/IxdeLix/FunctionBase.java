package IxdeLix;

abstract class FunctionBase {
}
