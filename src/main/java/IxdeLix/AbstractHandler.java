/*
 * Declares an abstract subtype of ComponentBase that adds no members.
 */
package IxdeLix;

/**
 * Being abstract, it can only be created through concrete subclasses.
 */
public abstract class AbstractHandler extends ComponentBase {
}
