package IxdeLix;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseCheckerTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();
  String home;

  @Before
  public void noLicenseAtHome() {
    home = System.getProperty("user.home");
    System.setProperty("user.home", tmp.getRoot().getPath());
  }

  @After
  public void restoreHome() {
    System.setProperty("user.home", home);
  }

  @Test
  public void s5RefusesWithoutLicence() {
    int[] status = new int[1];
    try {
      LicenseChecker.checkRuntimeKey(1, getClass(), (String) null, status);
      fail("passed without a licence");
    } catch (RuntimeException e) {
      String m = e.getMessage();
      assertTrue(m, m.startsWith("Could not find a valid license for using Example JDBC Driver for QuickBooks POS on this system."
          + "  To obtain a trial license, please visit www.vendor.example or email sales@vendor.example [code: G nodeid: "
          + LicenseChecker.LIC_GETNODEID() + "].If you believe you already have a license, please check the following path(s):"));
      assertTrue(m, m.endsWith(", " + tmp.getRoot().getPath() + File.separator + ".RSSBus" + File.separator + "rssbus.jdbc.quickbookspos.lic."));
    }
    assertEquals("", LicenseChecker.GetMachineKey());
  }

  @Test
  public void machineKeyStatusAndTrial() throws Exception {
    int[] status = new int[1];
    try {
      LicenseChecker.checkMachineKey(1, getClass(), status);
      fail();
    } catch (AdoQbposException e) {
      assertEquals("LicenseException:G", e.getName());
    }
    assertEquals(6, status[0]);
    assertFalse(LicenseChecker.checkTrial(1));
  }
}
