package IxdeLix;

public abstract class Operation {
}
