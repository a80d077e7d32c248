package IxdeLix;

class DataType {
}
