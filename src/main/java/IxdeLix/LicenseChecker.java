/*
 * Validates an installed product license read from a registry-export style text file, or from a
 * classpath resource when no file exists, and turns failures into exceptions that carry a status
 * code. The public entry points checkRuntimeKey, checkMachineKey and checkTrial build a key with
 * the fill methods and call checkLicenseForControl, which calls readLicense one or more times.
 * readLicense finds the file through resolveLicenseFile, loads one section into a table, decodes
 * the "@" entry, and checks its class, node id, signature and expiry through the inherited LIC_*
 * helpers. Two static fields are shared: licenseFilePath caches the resolved file and machineKey
 * keeps the first machine key found. Integer statuses flow back up, with zero meaning success.
 */
package IxdeLix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Hashtable;

import rssbus.jdbc.quickbookspos.quickbooksposV1LicenseInstaller;

public class LicenseChecker 
  extends LicenseBase {

  public static boolean isFreeVersion = false;
  /**
   * Set at most once, by checkRuntimeKey after a runtime key fails and the installed license
   * passes; the empty string means not yet set, and GetMachineKey returns it as is.
   */
  private static String machineKey = "";

  /**
   * Cache for resolveLicenseFile, reused only while the file still exists and reset to null
   * whenever no file is found.
   */
  private static String licenseFilePath = null;

  // Section of the license file that holds the license entries
  private static final String REGISTRY_PATH = "SOFTWARE\\RSSBus\\RT\\DRR1V";

  /**
   * Writes 16 fixed characters into keyptr from index 0, so the array needs at least 16 bytes, and
   * any later bytes are left unchanged. A nonzero rdonly then runs the bytes through transformKey
   * with two fixed byte arguments, while zero leaves the raw characters.
   */
  static void fillPrimaryKey(byte[] keyptr, int rdonly) {
    int ind = 0;
    keyptr[ind++] = 'P';
    keyptr[ind++] = 'L';
    keyptr[ind++] = 'A';
    keyptr[ind++] = 'C';
    keyptr[ind++] = 'E';
    keyptr[ind++] = 'H';
    keyptr[ind++] = 'O';
    keyptr[ind++] = 'L';
    keyptr[ind++] = 'D';
    keyptr[ind++] = 'E';
    keyptr[ind++] = 'R';
    keyptr[ind++] = '_';
    keyptr[ind++] = 'K';
    keyptr[ind++] = 'E';
    keyptr[ind++] = 'Y';
    keyptr[ind++] = '1';

    if (rdonly != 0) {
      transformKey(keyptr, (byte) 82, (byte) 86);
    }
  }
  
  /**
   * Transformed primary key, used as the signature key passed to readLicense by checkMachineKey.
   */
  static void fillPrimaryKeyWithCheck(byte[] keyptr) {
    fillPrimaryKey(keyptr,1);
  }

  /**
   * Same layout as fillPrimaryKey except for the last character; this secondary key is used to
   * verify and to create runtime keys.
   */
  static void fillSecondaryKey(byte[] keyptr, int rdonly) {
    int ind = 0;
    keyptr[ind++] = 'P';
    keyptr[ind++] = 'L';
    keyptr[ind++] = 'A';
    keyptr[ind++] = 'C';
    keyptr[ind++] = 'E';
    keyptr[ind++] = 'H';
    keyptr[ind++] = 'O';
    keyptr[ind++] = 'L';
    keyptr[ind++] = 'D';
    keyptr[ind++] = 'E';
    keyptr[ind++] = 'R';
    keyptr[ind++] = '_';
    keyptr[ind++] = 'K';
    keyptr[ind++] = 'E';
    keyptr[ind++] = 'Y';
    keyptr[ind++] = '2';

    if (rdonly != 0) {
      transformKey(keyptr, (byte) 82, (byte) 86);
    }
  }
  
  static void fillSecondaryKeyWithCheck(byte[] keyptr) {
    fillSecondaryKey(keyptr,1);
  }

  public static void GET_DTKEY(byte[] keyptr) {
    fillPrimaryKey(keyptr, 0);
  }

  /**
   * Only statuses 9 and 8 have text here; every other status, including 0, gives null.
   */
  static String getStatusMessage(int status) {
    String ret = null;
    
    if (status == 9) {
      ret = "<EXPIRED TRIAL KEY>";
    } else if (status == 8) {
      ret = "<LICENSE ACTIVATION REQUIRED>";
    }

    return ret;
  }

  public static String GetMachineKey() {
    return machineKey;
  }

  /**
   * The appended NUL makes the bytes zero-terminated like the other key buffers here; a null key
   * stays null and later gives status 18.
   */
  public static void checkRuntimeKey(int version, Class caller, String key,
                                     int[] status) {

    checkRuntimeKey(version, caller, 
                    key != null ? getBytes(key + "\0") : null, 
                    status);
  }

  /**
   * A runtime key that verifies returns at once and leaves status untouched. Otherwise the
   * installed license decides: checkMachineKey writes its status into status[0] and throws on
   * failure, and a pass stores the machine key.
   */
  public static void checkRuntimeKey(int version, Class caller, byte[] key,
                                     int[] status) {

    int rt_status = checkRuntimeKeyStatus(version, caller, key);

    if (rt_status != 0) {
      try {
        String[] mcKey = {""};
        String realMcKey;

        // mcKey receives the "@" entry of the license file; the days result is discarded.
        checkMachineKey(version, caller, new int[1], mcKey, true, status);
        realMcKey = mcKey[0];

        if (machineKey.equals("")) {
          machineKey = realMcKey;
        }

        return;
      } catch (Exception e) {
        // Any failure is rethrown as a RuntimeException with the same message; on a Dalvik VM
        // status[0] is first overwritten with 10.
        String vmName = System.getProperty("java.vm.name");
        if (vmName != null & vmName.equalsIgnoreCase("Dalvik")) {
          status[0] = 10;
          throw new RuntimeException(e.getMessage());
        } else {
          throw new RuntimeException(e.getMessage());
        }
      }
    }
  }

  static int checkRuntimeKeyStatus(int version, Class caller, String key) {
    return checkRuntimeKeyStatus(
      version, caller, 
      key != null ? getBytes(key + "\0") : null);
  }

  /**
   * A null key returns 18 without verifying. skey has 17 bytes, so a zero byte follows the 16 key
   * bytes.
   */
  static int checkRuntimeKeyStatus(int version, Class caller, byte[] key) {
    byte[] skey = new byte[17];

    if (key == null) {
      return 18;
    }

    fillSecondaryKeyWithCheck(skey);

    return LIC_VERIFY_RTKEY(key, skey, version);
  }

  /**
   * Fallback source used only when resolveLicenseFile finds no file; a null result, from a missing
   * class loader or resource, becomes status 6 in readLicense.
   */
  private static Reader openLicenseStream() {
    ClassLoader cl = new quickbooksposV1LicenseInstaller().getClass().getClassLoader();
    if (cl == null) {
      return null;
    }

    InputStream isLic =
        cl.getResourceAsStream(
            "rssbus.jdbc.quickbookspos.lic");
    if (isLic == null) {
      return null;
    }

    return new InputStreamReader(isLic);
  }

  /**
   * Builds the jar-adjacent license path for error messages only, without checking that it exists;
   * it gives the empty string when no directory can be derived or anything throws.
   */
  private static String findJarLicensePath() {
    String path = "";
    try {
      Class cls = new quickbooksposV1LicenseInstaller().getClass();
      String name = "/" + cls.getName().replace('.', '/') + ".class";
      // For a class inside a jar, getFile gives a form like "file:/opt/lib/x.jar!/pkg/X.class";
      // base 5 skips the "file:" prefix and the '!' marks where the jar path ends.
      String qualifiedPath = cls.getResource(name).getFile();
      String decodedPath;
      int base = 0;
      if (qualifiedPath.startsWith("file:")) {
        base = 5;
      }

      int bangIdx;
      if ((bangIdx = qualifiedPath.indexOf("!")) < 0) {
        bangIdx = qualifiedPath.length();
      }

      int dot;
      // Check if we're in the driver jar first
      if ((dot = qualifiedPath.lastIndexOf("rssbus.jdbc.quickbookspos.jar", bangIdx)) < 0) {
        // Check if we're in deploy.jar second
        if ((dot = qualifiedPath.lastIndexOf("deploy.jar", qualifiedPath.length())) < 0) {
          // Otherwise fall back to the class file location
          dot = qualifiedPath.lastIndexOf(name, qualifiedPath.length());
        }
      }
      if (dot < 0) {
        dot = qualifiedPath.length();
      }

      dot = qualifiedPath.lastIndexOf("/", dot);
      if (dot >= 0) {
        decodedPath = qualifiedPath.substring(base, dot);
      } else {
        return "";
      }

      // Decoding turns URL escapes such as %20 back into spaces so the path matches the file
      // system.
      path = URLDecoder.decode(decodedPath + "/rssbus.jdbc.quickbookspos.lic");
    } catch (Exception e) {
      // Ignore.
      return path;
    }

    return path;
  }

  /**
   * Per-user location under a ".RSSBus" folder in the home directory, also not checked for
   * existence; it is empty when user.home is unset.
   */
  private static String findUserLicensePath() {
    String path = System.getProperty("user.home");
    try {
      if (path != null) {
        // Ensure that the Path ends in a path separator
        if (!path.endsWith(File.separator)) {
          path += File.separator;
        }

        path = URLDecoder.decode(
            path + ".RSSBus" + File.separator + "rssbus.jdbc.quickbookspos.lic");
      } else {
        path = "";
      }
    } catch (Exception e) {
      // Ignore
      path = "";
    }

    return path;
  }

  /**
   * Returns the absolute path of the first existing license file, trying the cached path, then the
   * folder of the jar or class location, then the per-user folder; null means none and also clears
   * the cache.
   */
  private static String resolveLicenseFile() {
    if (licenseFilePath != null && new File(licenseFilePath).exists()) {
      return licenseFilePath;
    }

    Class cls = new quickbooksposV1LicenseInstaller().getClass();
    String name = "/" + cls.getName().replace('.', '/') + ".class";

    URL classPathAsUrl = cls.getResource(name);
    if (classPathAsUrl == null) {
      return (licenseFilePath = null);
    }
    String simplePath = classPathAsUrl.getFile();
    int base = 0;
    if (simplePath.startsWith("file:")) {
      base = 5;
    }

    int bangIdx;
    if ((bangIdx = simplePath.indexOf("!")) < 0) {
      bangIdx = simplePath.length();
    }

    int dot;
    // Check if we're in the driver jar first
    if ((dot = simplePath.lastIndexOf("rssbus.jdbc.quickbookspos.jar", bangIdx)) < 0) {
      // Check if we're in deploy.jar second
      if ((dot = simplePath.lastIndexOf("deploy.jar", simplePath.length())) < 0) {
        // Otherwise fall back to the class file location
        dot = simplePath.lastIndexOf(name, simplePath.length());
      }
    }
    if (dot < 0) {
      dot = simplePath.length();
    }

    dot = simplePath.lastIndexOf("/", dot);
    if (dot >= 0) {
      simplePath = simplePath.substring(base, dot);
    } else {
      return (licenseFilePath = null);
    }

    simplePath += "/rssbus.jdbc.quickbookspos.lic";
    File licFile = new File(URLDecoder.decode(simplePath));
    if (licFile.exists()) {
      return (licenseFilePath = licFile.getAbsolutePath());
    }

    simplePath = System.getProperty("user.home");
    if (simplePath != null) {
      // Ensure that the Path ends in a path separator
      if (!simplePath.endsWith(File.separator)) {
        simplePath += File.separator;
      }

      simplePath += ".RSSBus" + File.separator + "rssbus.jdbc.quickbookspos.lic";
      licFile = new File(URLDecoder.decode(simplePath));
      if (licFile.exists()) {
        return (licenseFilePath = licFile.getAbsolutePath());
      }
    }
    return (licenseFilePath = null);
  }

  /**
   * Like String.trim, but it strips any character listed in cutoff from both ends; for example
   * "\"@\"" with cutoff "\"" becomes "@". The same instance is returned when nothing is cut.
   */
  private static String trimChars(String s, String cutoff) {
    char[] value = s.toCharArray();
    int len = value.length;
    int st = 0;
    while ((st < len) && (cutoff.indexOf(value[st]) > -1)) {
      st++;
    }
    while ((st < len) && (cutoff.indexOf(value[len - 1]) > -1)) {
      len--;
    }
    return ((st > 0) || (len < value.length)) ? s.substring(st, len) : s;
  }

  /**
   * Returns 0 on success; 6 for no source, no section or no "@" entry; 7 when the decoded first
   * byte is zero; 10 for an invalid class; 8 for a missing node entry or a bad signature;
   * otherwise the expiry status. mcKey[0] and lic[0] are set as soon as "@" is found, so callers
   * still see them after later failures.
   */
  private static int readLicense(
    String path, byte[] skey, String[] mcKey, byte[][] lic)
    throws IOException {

    BufferedReader dtReader = null;
    Hashtable entries = new Hashtable();
    int retVal = 0;
    // "*" followed by a zero byte is the wildcard node id used when the license class needs no
    // activation.
    byte[] nodeid = new byte[20];
    nodeid[0] = '*';
    nodeid[1] = 0;

    String fname = resolveLicenseFile();
    String line = null;
    String lbracket = null;
    String rbracket = null;
    String token = null;
    String key = null;
    byte[] keyBytes;

    Reader secureReader = null;

    if (fname == null) {
      secureReader = openLicenseStream();
    } else {
      secureReader = new FileReader(fname);
    }

    if (secureReader == null) {
      retVal = 6;
      return retVal;
    }

    dtReader = new BufferedReader(secureReader);

    try {
      // Here we just read the values contained in the file into an easily-
      // searchable hash table.
      lbracket = "[HKEY_LOCAL_MACHINE\\" + path + "]";
      rbracket = "\"";
      // Lines are skipped until one equals the header exactly, with the same case and no extra
      // spaces; reaching end of file instead gives 6.
      while ((line = dtReader.readLine()) != null) {
        if (line.equals(lbracket)) {
          break;
        }
      }
      if (line == null) {
        retVal = 6;
        return retVal;
      }

      // Entries end at the first empty line or at end of file, so later sections are never read.
      while ((line = dtReader.readLine()) != null) {
        if (line.length() == 0) {
          break;
        }
        int valSeparator = line.indexOf("=");
        key = line.substring(0, valSeparator);
        token = line.substring(valSeparator + 1);
        // Quotes are stripped from both sides, so "key"="value" is stored as key to value; a
        // repeated key replaces the earlier value.
        key = trimChars(key, rbracket);
        token = trimChars(token, rbracket);
        entries.put(key, token);
      }

    } finally {
      dtReader.close();
    }

    if (!entries.containsKey("@")) {
      retVal = 6;
      return retVal;
    }
    mcKey[0] = (String)entries.get("@");

    // Decoding works in place on the zero-terminated bytes. Byte 5 of the result holds the class
    // tested below, and bytes 6 and 7 hold the two-digit control number read by
    // checkLicenseForControl.
    lic[0] = getBytes(mcKey[0] + "\0");
    decodeLicense(lic[0], 0);

    // Reject a license whose first decoded byte is zero.
    if (lic[0][0] == 0) {
      retVal = 7;
      return retVal;
    }

    if (!LIC_CLASS_VALID(lic[0][5])) {
      retVal = 10;
      return retVal;
    }
    if (LIC_CLASS_NOACTIVATION(lic[0][5])) {
      nodeid[0] = '*';
      nodeid[1] = 0;
    } else {
      nodeid = getBytes(LIC_GETNODEID());
    }
    key = null;
    try {
      // Only the first 8 bytes of the node id form the lookup name, and a leading '*' reduces it
      // to "*".
      String strId = getString(nodeid, 0, 8);
      if (strId.charAt(0) == '*') {
        strId = "*";
      }
      if (entries != null) {
        key = (String)entries.get(strId);
      }
      if (key != null) {
        keyBytes = getBytes(key + "\0");
      } else {
        retVal = 8;
        return retVal;
      }
    } catch (Exception e) {
      retVal = 8;
      return retVal;
    }

    int sigError = 0;
    // Wildcard licenses are verified with a null node id, so the signature does not bind them to
    // this machine.
    if (nodeid[0] == '*') {
      sigError = LIC_VERSIG(lic[0], null, keyBytes, skey);
    } else {
      sigError = LIC_VERSIG(lic[0], nodeid, keyBytes, skey);
    }
    if (sigError != 0) {
      retVal = 8;
      return retVal;
    }

    if ((retVal = LIC_CHECK_EXPIRATION(lic[0])) != 0) {
      return retVal;
    }
    return retVal;
  }

  // Reads the license; for a SingleControl license made for another control
  // number, the control-specific section is read and checked as well.
  private static int checkLicenseForControl(String path, byte[] skey,
                                            int control, String[] mcKey,
                                            byte[][] lic) throws IOException {

    int retVal = 0;

    if ((retVal = readLicense(path, skey, mcKey, lic)) != 0) {
      return retVal;
    }

    // If we get here, we have read the license file and its nodeid/signature
    // are correct
    if (lic[0] == null) {
      // We don't have a license. Return.
      return retVal;
    }
    if (!LIC_CLASS_SINGLECONTROL(lic[0][5])) {
      // This license is not a SingleControl license.
      // Return.
      return retVal;
    }
    // The control number comes from two ASCII digits, so '0','7' gives 7; callers pass their
    // version as control.
    if (control == (lic[0][6] - '0') * 10 + (lic[0][7] - '0')) {
      // The license already matches the given control.
      // Return 0.
      return 0;
    }

    int origRetval = retVal;
    // Retries in the subsection named path plus a backslash and the number, which overwrites mcKey
    // and lic. A status 5 from the retry is replaced by the first status, which is 0 at this
    // point.
    retVal = readLicense(path + "\\" + control, skey, mcKey, lic);

    if (retVal != 0) {
      // Another error occurred while reading the license file.
      if (retVal == 5) {
        retVal = origRetval;
      }
      return retVal;
    }
    // We found a license in the control-specific section. See if it's
    // the one we need.
    if (!LIC_CLASS_SINGLECONTROL(lic[0][5])) {
      // 10 when the subsection license is not single-control, 11 when it carries a different
      // control number.
      return 10;
    }
    if (control != (lic[0][6] - '0') * 10 + (lic[0][7] - '0')) {
      // The license found is not for the given control.
      return 11;
    }
    // OK. The retVal is currently 0. Return it.
    return retVal;
  }

  public static String checkMachineKey(
    int version, Class caller, int[] status)
    throws Exception {
    // Returns only the runtime key or null; the machine key and the day count are dropped.
    return checkMachineKey(
      version, caller, status, new String[1], true, new int[1]);
  }

  // keys is changed to an array to allow a single function to return both
  // master and runtime machine key to the caller. The returnPubKey serves
  // the best place to minimize change w/ the requirement
  public static String checkMachineKey(int version, Class caller, int[] status,
                                       String[] keys, boolean returnPubKey,
                                       int[] days)
                                       throws Exception
  {
    String pubkey = "";
    byte[] skey = new byte[16];
    String tmpStr = null;
    char ch = ' ';
    int ret = 0;
    String productName = "Example JDBC Driver for QuickBooks POS",
        productUrl = "www.vendor.example",
        productEmail = "sales@vendor.example";

    fillPrimaryKeyWithCheck(skey);

    // Stays -1 when validation throws.
    days[0] = -1;
    byte[][] lic = new byte[1][];
    String[] mcKey = keys;

    String registryName = REGISTRY_PATH;
    ret = checkLicenseForControl(registryName, skey, version, mcKey, lic);

    // lic[0] is non-null whenever the status is 8, because readLicense only returns 8 after
    // decoding "@". Class.forName throws when the class is absent, so only a successful lookup
    // turns 8 into 0.
    if (ret == 8 && 
        LIC_CLASS_EXPIRING(lic[0][5])) {
      // Accept an unactivated trial license when running on Google App Engine
      try {
        Class urlFetchService = 
          Class.forName("com.google.appengine.api.urlfetch.URLFetchService");
        if (urlFetchService != null) {
          ret = 0;
        }
      } catch (Exception e) {
        // not appengine
      }
    }
    status[0] = ret;

    if (ret != 0) {

      // The templates use numbered placeholders filled from the argument arrays below: product,
      // site, email, code letter, node id, then the jar path and the user path.
      switch (ret) {
        case 8:
          tmpStr = "This system contains a license for {0} that has been installed but not activated.  You must run setup in order to activate the license on this system [code: {3} nodeid: {4}].";
          break;
        case 9:
          tmpStr = "This system contains a trial license for {0} that has expired.  Please visit {1} or email {2} for information on purchasing a license or extending your trial [code: {3} nodeid: {4}].";
          break;
        default: {
          tmpStr = "Could not find a valid license" +
                   " for using {0} on this system." +
                   "  To obtain a trial license, please visit {1} or email {2}" +
                   " [code: {3} nodeid: {4}].";

          String jarPath = findJarLicensePath();
          String userPath = findUserLicensePath();

          if (!jarPath.equals("") || !userPath.equals("")) {
              tmpStr = "Could not find a valid license" +
                       " for using {0} on this system." +
                       "  To obtain a trial license, please visit {1} " +
                       "or email {2} [code: {3} nodeid: {4}].If you believe you already have a license, please check the following path(s):{5}, {6}.";
          }
          break;
        }
      }
      // embed the code of exception into message as [code: X]
      ch = (char)('A' + ret);

      String nodeId = LicenseChecker.LIC_GETNODEID();

      String jarPath = findJarLicensePath();
      String userPath = findUserLicensePath();
      // The default case chooses the template with {5} and {6} exactly when a path is non-empty,
      // which is the branch that supplies seven arguments; the templates for 8 and 9 never use
      // them.
      if (jarPath.equals("") && userPath.equals("")) {
        throw LicenseExceptions.create(
          "LicenseException:" + ch,
              tmpStr, new Object[] {
                  productName,
                  productUrl,
                  productEmail,
                  Character.valueOf(ch),
                  nodeId});
      } else {
        throw LicenseExceptions.create(
          "LicenseException:" + ch,
              tmpStr, new Object[] {
                  productName,
                  productUrl,
                  productEmail,
                  Character.valueOf(ch),
                  nodeId,jarPath,userPath});
      }
    }

    days[0] = LicenseChecker.LIC_DAYS_TO_EXPIRATION(lic[0]);

    // Without a runtime key request, the result is display text such as "EXPIRING TRIAL [12 DAYS
    // LEFT]" for an expiring license, or else the machine key itself.
    if (!returnPubKey) {
      if (LicenseChecker.LIC_CLASS_EXPIRING(lic[0][5]))
        pubkey = "EXPIRING TRIAL [" +
                 LicenseChecker.LIC_DAYS_TO_EXPIRATION(
                   lic[0]) + " DAYS LEFT]";
      else {
        pubkey = mcKey[0];
      }
      return pubkey;
    }

    // A runtime key is produced only for licenses that are embeddable and not expiring; all others
    // give null.
    if (LicenseChecker.LIC_CLASS_EXPIRING(lic[0][5])) {
      return null;
    }

    if (!LicenseChecker.LIC_CLASS_EMBEDDABLE(lic[0][5])) {
      return null;
    }

    byte[] sKey = new byte[16];
    LicenseChecker.fillSecondaryKeyWithCheck(sKey);

    byte[] runtimekey = new byte[129];
    // The machine key is padded with spaces and a zero byte before derivation, and only the first
    // 128 of the 129 output bytes become the returned key.
    LicenseChecker.LIC_MAKE_RTKEY(
      runtimekey,
      getBytes(mcKey[0] +
               "                                           \0"),
               sKey);
    pubkey = getString(runtimekey, 0, 128);

    return pubkey;

  }


  /**
   * Only the class byte of whatever license was decoded matters here; the status from
   * checkLicenseForControl is ignored, so an expired or unactivated trial still gives true. No
   * license gives false, and read errors propagate as IOException.
   */
  public static boolean checkTrial(int version) throws IOException{
    byte[] skey = new byte[16];

    fillPrimaryKey(skey,1);

    byte[][] lic = new byte[1][];
    String[] mcKey = new String[1];

    String registryName = REGISTRY_PATH;
    checkLicenseForControl(registryName, skey, version, mcKey, lic);

    if (lic[0] != null && lic[0].length > 5 && LIC_CLASS_EXPIRING(lic[0][5])) {

      return true;
    }

    return false;
  }



}
