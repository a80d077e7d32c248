package IxdeLix;

class BaseAdapter {
}
