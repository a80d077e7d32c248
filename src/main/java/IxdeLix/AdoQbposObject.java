package IxdeLix;

public class AdoQbposObject {
}
