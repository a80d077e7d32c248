package IxdeLix;

class BaseImplementation {
}
