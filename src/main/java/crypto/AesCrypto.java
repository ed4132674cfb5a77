/*
 * Encrypts and decrypts strings with AES under a key made from a passphrase, wrapping the
 * ciphertext as Base64 over uppercase hex text. encrypt turns the passphrase into bytes and gets
 * the AES key from deriveKey below Android N or from KeyDeriver.derive with length 32 from N on.
 * It then encrypts, hex-encodes and Base64-encodes the result. decrypt undoes those steps in
 * reverse order and picks the key routine by the same version test, so both sides use the same
 * derivation branch.
 */
package crypto;

import android.os.Build;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import keys.KeyDeriver;

public class AesCrypto {
	private static final byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0 };

	public static String decrypt(String key1, String encrypted)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] keyBytes = key1.getBytes();
		int copyLength = keyBytes.length < 16 ? keyBytes.length : 16;
		System.arraycopy(keyBytes, 0, key, 0, copyLength);
		// Base64 is undone first, giving back the hex text that encrypt produced before its own
		// Base64 step.
		String strText = new String(Base64.decode(encrypted, Base64.DEFAULT));

		// the result of this call is not used
		deriveKey(keyBytes);
		byte[] aesKey;

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
			aesKey = deriveKey(keyBytes);
		}else{
			aesKey = KeyDeriver.derive(keyBytes, 32);
		}

		// The hex text becomes raw ciphertext again before decryption; the plaintext bytes are
		// read with the platform default charset, matching plain.getBytes in encrypt.
		byte[] decodePlain = decryptAes(aesKey, hexToBytes(strText));
		return new String(decodePlain);
	}

	private static byte[] decryptAes(byte[] aesKey, byte[] encryptedBytes)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
		// A bare "AES" transformation leaves mode and padding to the provider, so encryptAes must
		// request the same string for its output to decrypt here.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encryptedBytes);
	}

	public static String encrypt(String key, String plain)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		byte[] keyBytes = key.getBytes();
		// the result of this call is not used
		deriveKey(key.getBytes());
		byte[] aesKey;
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
			aesKey = deriveKey(keyBytes);
		}else{
			aesKey = KeyDeriver.derive(keyBytes, 32);
		}
		
		// Plaintext is encoded with the platform default charset.
		byte[] encrypted = encryptAes(aesKey,
				plain.getBytes());
		
		String strText = bytesToHex(encrypted);
		
		// Base64.DEFAULT wraps long output into lines, so the returned text can contain line
		// breaks.
		return new String(Base64.encodeToString(strText.getBytes(), Base64.DEFAULT));
	}

	private static byte[] encryptAes(byte[] aesKey, byte[] clearBytes)
			throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(aesKey, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clearBytes);
	}
	
	/**
	 * Builds AES key bytes with a KeyGenerator driven by a SHA1PRNG SecureRandom seeded with
	 * originKey; below Android N the named provider is tried first and the default SHA1PRNG is
	 * used if that provider is absent.
	 */
	private static byte[] deriveKey(byte[] originKey)
			throws NoSuchAlgorithmException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = null;

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            try {

                sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
                
            } catch (NoSuchProviderException e) {
                sr = SecureRandom.getInstance("SHA1PRNG");

            }
        }else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
		// The passphrase bytes become the seed that the key generator draws from.
		sr.setSeed(originKey);
		
		// Key sizes are tried largest first, 256 then 192 then 128 bits; an exception from the
		// 128-bit init propagates to the caller.
		try{
			kgen.init(256, sr);
		}catch(Exception e){
			try {
				kgen.init(192, sr);
			} catch (Exception e1) {
				kgen.init(128, sr);
			}
		}
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	public static byte[] hexToBytes(String hexString) {
		 // Two hex digits make one byte, so an odd trailing digit is ignored; e.g. "FF" parses to
		 // 255 and byteValue keeps the low eight bits, giving -1, while a non-hex pair throws
		 // NumberFormatException.
		 int len = hexString.length()/2;
		 byte[] result = new byte[len];
		 for (int i = 0; i < len; i++)
		result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
		return result;
		}

	public static String bytesToHex(byte[] data) { 
		 // A null array gives an empty string instead of throwing.
		 if (data==null)
		 {
		  return "";
		 }
		 int len = data.length;
		 StringBuffer result = new StringBuffer(len*2);
		 for (int i = 0; i < data.length;i++)
		  appendHex(result, data[i]);
		 return result.toString();
		}

	private static void appendHex(StringBuffer sb, byte b) {
		String HEX = "0123456789ABCDEF";
		// Masking with 0x0f after the shift removes sign extension; for b = -1 (0xFF), b>>4 is -1
		// and -1 & 0x0f is 15, so both digits come out as F.
		sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
		}
}
