package IxdeLix;

public abstract class AbstractOperation extends Operation {
}
