/*
 * A package-private subclass that adds nothing to BaseImplementation and takes all its behavior by
 * inheritance.
 */
package IxdeLix;

class DefaultImplementation extends BaseImplementation {}
