package rssbus.jdbc.quickbookspos;

/**
 * Marks where the driver is installed: LicenseChecker looks for the licence file next to this class.
 */
public class quickbooksposV1LicenseInstaller {
  public quickbooksposV1LicenseInstaller() {
  }
}
