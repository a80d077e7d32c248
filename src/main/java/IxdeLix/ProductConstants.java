/*
 * Holds fixed vendor, product and version text as public static final strings.
 */
package IxdeLix;

public class ProductConstants {
  public static final java.lang.String VENDOR_NAME = "Examplesoft";

  public static final java.lang.String PRODUCT_NAME = "QuickBooksPOS";

  public static final java.lang.String PRODUCT_VERSION = "5450";

}
