package IxdeLix;

public interface Tagged {
}
