package IxdeLix;

public class ContextOptions {
    public String mode;
}
