package IxdeLix;

public abstract class ComponentBase {
}
