package cn.obvomex.common.util;

/**
 * 异或加密解密工具类
 */
public class XorUtil {

	/**
	 * 异或，结果写回s
	 */
	private static void xor(byte[] s, byte[] key) {
		for (int i = 0; i < s.length; i++) {
			int index = i % key.length;
			s[i] = (byte) (key[index] ^ s[i]);
		}
	}

	/**
	 * 加密方法
	 * 
	 * @param str
	 *            待加密的字符串
	 * @param key
	 *            密钥
	 */
	public static String encrypt(String str, String key) {
		byte[] data = str.getBytes();
		xor(data, key.getBytes());
		return Base64Helper.encodeBase64String(data);
	}

	/**
	 * 解密方法
	 * 
	 * @param data
	 *            Base64编码的密文
	 * @param key
	 *            密钥
	 */
	public static String decrypt(String data, String key) {
		byte[] data2 = key.getBytes();
		byte[] data3 = Base64Helper.decodeBase64(data);
		xor(data3, data2);
		return new String(data3);
	}
}
