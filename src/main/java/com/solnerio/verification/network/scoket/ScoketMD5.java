/*
 * Creates and checks MD5 signatures by appending a key to the text and taking the lowercase hex
 * digest with commons-codec. md5 hashes UTF-8 content with no key. The charset decides which bytes
 * are hashed.
 */
package com.solnerio.verification.network.scoket;

import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.digest.DigestUtils;

public class ScoketMD5 {
	public static String sign(String text, String key, String input_charset) {
		// String concatenation turns a null text into "null", so signing a null JSON still
		// produces a digest.
		text = text + key;
		return DigestUtils.md5Hex(getContentBytes(text, input_charset));
	}

	public static boolean verify(String text, String sign, String key, String input_charset) {
		text = text + key;
		String mysign = DigestUtils.md5Hex(getContentBytes(text, input_charset));
		// The comparison is case-sensitive, and md5Hex returns lowercase, so an uppercase
		// signature never verifies.
		if (mysign.equals(sign)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 按指定编码集取得字节，编码集为空时使用默认编码
	 */
	private static byte[] getContentBytes(String content, String charset) {
		byte[] bs=null;
		// A null or empty charset falls back to the platform default; an unknown name becomes a
		// RuntimeException.
		if (charset == null || "".equals(charset)) {
			bs = content.getBytes();
		} else {
			try {
				bs = content.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
			}
		}
		return bs;
	}

	public static String md5(String content) {
		return DigestUtils.md5Hex(getContentBytes(content, "utf-8"));
	}

	public static void main(String[] args) {
		String s = "{\"state\":1,\"nonceStr\":\"a888915fb6af438ba0625bd1e10db968\",\"outTradeNo\":\"137420141216000024\"}";
		String sign = sign(s, "1234567890", "utf-8");
		System.out.println(sign);
		System.out.println(verify(s, "1d25e7b78353db6951ee1e9015ae5e8a", "1234567890", "utf-8"));

	}
}
