/*
 * Symmetric string encryption through a lazily created singleton, plus static MD5 and
 * time-formatting helpers. The constructor hashes SEED_16_CHARACTER into a 256-bit AES key and
 * sets up AES/CBC/PKCS7Padding with a fixed all-zero IV. encrypt returns the ciphertext as Base64
 * text, and decrypt takes that text back to the UTF-8 plaintext. The seed must be set, normally by
 * FendaRaParms.readConfig, before the first getInstance call.
 */
package com.fendara.sdk.util;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SimpleCrypto {

  private static SimpleCrypto simpleCrypto;

  private final Cipher cipher;
  private final SecretKeySpec key;
  /**
   * Created once in the constructor and reused for every cipher initialisation.
   */
  private AlgorithmParameterSpec spec;

  /***********
   * 由joyfun.cfg中的joyfunseed设置
   **************/
  public static String SEED_16_CHARACTER;

  /**
   * The first successful call fixes the key from the seed current at that moment, so later changes
   * to SEED_16_CHARACTER have no effect on the cached instance. If the constructor throws,
   * simpleCrypto stays null and the next call tries again.
   */
  public static SimpleCrypto getInstance() throws Exception {
    synchronized (new Object()) {
      if (simpleCrypto == null) {
        simpleCrypto = new SimpleCrypto();
      }
    }
    return simpleCrypto;
  }

  /**
   * 必须保证SEED_16_CHARACTER在Client端和Server端是一致的
   * @throws Exception
   */
  public SimpleCrypto() throws Exception {
    // key is the full SHA-256 hash of the seed
    MessageDigest digest = MessageDigest.getInstance("SHA-256");
    digest.update(SEED_16_CHARACTER.getBytes("UTF-8"));
    // 32 bytes is the full SHA-256 output, which makes the SecretKeySpec an AES-256 key.
    byte[] keyBytes = new byte[32];
    System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length);
    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
    key = new SecretKeySpec(keyBytes, "AES");

    spec = getIV();
  }

  public AlgorithmParameterSpec getIV() {
    byte[] iv = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    return new IvParameterSpec(iv);
  }

  /**
   * 加密
   *
   * @param plainText 明文
   * @throws Exception
   */
  public String encrypt(String plainText) throws Exception {
    // The single Cipher is re-initialised on every call, so each encryption starts from the same
    // key and IV.
    cipher.init(Cipher.ENCRYPT_MODE, key, spec);
    byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
    // NO_WRAP keeps the Base64 output on one line with no line breaks.
    return new String(android.util.Base64.encode(encrypted, android.util.Base64.NO_WRAP), "UTF-8");
  }

  /**
   * 解密
   *
   * @param encryptedText cipher密文
   * @throws Exception
   */
  public String decrypt(String encryptedText) throws Exception {
    cipher.init(Cipher.DECRYPT_MODE, key, spec);
    // DEFAULT decoding also accepts input that contains line breaks, as well as the single-line
    // output of encrypt.
    byte[] encrypted = android.util.Base64.decode(encryptedText, android.util.Base64.DEFAULT);
    // Throws when the key differs from the one used to encrypt or the padding is corrupt; the
    // exception propagates to the caller.
    byte[] decrypted = cipher.doFinal(encrypted);
    return new String(decrypted, "UTF-8");

  }

  public static String toMd5(String pass) {
    String result = "";
    MessageDigest md5;
    try {
      md5 = MessageDigest.getInstance("MD5");
      // getBytes() uses the platform default charset, so non-ASCII input hashes according to that
      // charset.
      md5.update(pass.getBytes());
      byte b[] = md5.digest();
      StringBuffer sb = new StringBuffer();
      int i;
      for (int offset = 0; offset < b.length; offset++) {
        // Each signed byte is mapped to 0–255 and padded to two hex digits: -1 becomes 255, giving
        // "ff", and 10 gives "0a". The result is always 32 lowercase characters.
        i = b[offset];
        if (i < 0)
          i += 256;
        if (i < 16)
          sb.append("0");
        sb.append(Integer.toHexString(i));
      }
      result = sb.toString();

    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return result;
  }
  @SuppressLint("SimpleDateFormat")
  public static String getStringTime(String time) {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    // time is in seconds since the epoch and is scaled to milliseconds: "60" becomes 60000 ms.
    // Non-numeric input throws NumberFormatException, and the output uses the device's default
    // time zone.
    long lg = Long.valueOf(time);
    Date d = new Date(lg * 1000);
    return f.format(d);
  }
  @SuppressLint("SimpleDateFormat")
  public static String getStringTimeEn(String time) {
    // Month abbreviations are always English, regardless of the device locale.
    SimpleDateFormat f = new SimpleDateFormat("MMM dd,yyyy HH:mm",Locale.ENGLISH);
    long lg = Long.valueOf(time);
    Date d = new Date(lg * 1000);
    return f.format(d);
  }

  public static String getCurrentTime(String format) {
    Date d = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
    return sdf.format(d);
  }
  public static String getCurrentTime() {
	  // The default pattern has two spaces between the date and the time.
	  return  SimpleCrypto.getCurrentTime("yyyy-MM-dd  HH:mm:ss");
  }
}
