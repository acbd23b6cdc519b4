/*
 * Encrypts strings with AES in CBC mode under a fixed key and IV, and converts between bytes and
 * lowercase hex. encrypt pads the UTF-8 bytes with spaces to a multiple of 16, since NoPadding
 * needs whole blocks. decrypt takes hex and returns the raw bytes, trailing spaces included.
 */
package dalmetec.zaren.nassportcontroller_v4;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC) with the project's own key and IV. The text is padded with spaces to the block size;
 * decrypt returns it padded, and the callers trim it.
 */
public class MCrypt {

	private static final String IV = "zaren4dalmetecIV";
	private static final String CLAVE = "NasSportZarenV4k";

	private final IvParameterSpec ivspec = new IvParameterSpec(IV.getBytes());
	private final SecretKeySpec keyspec = new SecretKeySpec(CLAVE.getBytes(), "AES");

	public byte[] encrypt(String text) throws Exception {
		if (text == null || text.length() == 0)
			throw new Exception("Empty string");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
		return cipher.doFinal(padString(text).getBytes(StandardCharsets.UTF_8));
	}

	public byte[] decrypt(String code) throws Exception {
		if (code == null || code.length() == 0)
			throw new Exception("Empty string");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		// With NoPadding, hex that does not give a whole number of 16-byte blocks makes doFinal
		// throw; an odd final digit is dropped by hexToBytes.
		return cipher.doFinal(hexToBytes(code));
	}

	public static String bytesToHex(byte[] data) {
		if (data == null)
			return null;
		StringBuilder hex = new StringBuilder();
		for (byte b : data)
			hex.append(String.format("%02x", b & 0xff));
		return hex.toString();
	}

	public static byte[] hexToBytes(String str) {
		byte[] buffer = new byte[str.length() / 2];
		for (int i = 0; i < buffer.length; i++)
			buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		return buffer;
	}

	private static String padString(String source) {
		StringBuilder padded = new StringBuilder(source);
		// Counts UTF-8 bytes, not chars, since the cipher sees bytes: "abc" gives 3, so 13 spaces
		// are added, and 16 bytes gets none.
		int resto = source.getBytes(StandardCharsets.UTF_8).length % 16;
		for (int i = 0; resto != 0 && i < 16 - resto; i++)
			padded.append(' ');
		return padded.toString();
	}
}
