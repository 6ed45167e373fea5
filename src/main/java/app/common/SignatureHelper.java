/*
 * Fingerprints an installed package: getSignatureSha1 fetches its signatures and hashes the single
 * signing certificate with SHA-1 obtained through getDigest.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.wrappers.Wrappers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SignatureHelper {
  public static byte[] getSignatureSha1(Context context, String packageName) throws PackageManager.NameNotFoundException {
    // Flag 64 is GET_SIGNATURES. An unknown package throws NameNotFoundException to the caller.
    PackageInfo packageInfo = Wrappers.packageManager(context).getPackageInfo(packageName, 64);
    // Null is returned when there are zero or several signatures, so multi-signer packages get no
    // fingerprint.
    if (packageInfo.signatures != null && packageInfo.signatures.length == 1) {
      MessageDigest digest = getDigest("SHA1");
      if (digest != null) {
        return digest.digest(packageInfo.signatures[0].toByteArray());
      }
      return null;
    }
    return null;
  }

  public static MessageDigest getDigest(String algorithm) {
    // Makes up to two getInstance attempts and returns null if both throw
    // NoSuchAlgorithmException.
    for (int attempt = 0; attempt < 2; attempt++) {
      try {
        MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
        if (messageDigest != null) {
          return messageDigest;
        }
      } catch (NoSuchAlgorithmException ignored) {
      }
    }
    return null;
  }
}
