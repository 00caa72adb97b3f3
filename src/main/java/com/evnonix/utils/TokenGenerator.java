/*
 * Builds a 64-character hex token from a caller timestamp and an expiry set this instance's TTL
 * ahead of now. generateToken packs five ints into a 20-byte payload and overwrites its last four
 * bytes with the salt. It takes an MD5 digest of that payload, interleaves the digest bits with
 * nibbles of the first 16 payload bytes, and hex-encodes the result. No call changes the fields,
 * so DEFAULT can be shared.
 */
package com.evnonix.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Date;

public final class TokenGenerator {
	private long ttlMillis;
	private int salt;

	public static final TokenGenerator DEFAULT = new TokenGenerator();

	public TokenGenerator() {
		this(259200000L);
	}

	public TokenGenerator(long ttlMillis) {
		this.ttlMillis = ttlMillis; // 有效期三天
		this.salt = 0x14F99E9;
	}

	public final String generateToken(int timestamp) {
		byte[] bytes;
		Date tokenExpire = new Date(System.currentTimeMillis() + ttlMillis);

		try {
			ByteArrayOutputStream bytesStream = new ByteArrayOutputStream(20);
			DataOutputStream dataStream = new DataOutputStream(bytesStream);
			// The first int is the expiry's hash times the stream object's identity hash, so it
			// cannot be rebuilt from the inputs alone.
			dataStream.writeInt(tokenExpire.hashCode()
					* dataStream.hashCode());
			dataStream.writeInt(timestamp);
			dataStream.writeInt(0);
			dataStream
					.writeInt((int) ((tokenExpire.getTime() - 946656000000L) / 1000L));
			dataStream.writeInt(0);
			dataStream.close();
			bytesStream.close();
			bytes = bytesStream.toByteArray();
		} catch (IOException e) {
			bytes = new byte[20];
		}

		// The last four bytes carry the salt in little-endian order
		bytes[16] = (byte) (salt & 0xFF);
		bytes[17] = (byte) ((salt & 0xFF00) >> 8);
		bytes[18] = (byte) ((salt & 0xFF0000) >> 16);
		bytes[19] = (byte) ((salt & 0xFF000000) >> 24);

		byte[] keys;
		try {
			keys = MessageDigest.getInstance("MD5").digest(bytes);

			// MD5 yields 16 bytes, and this keeps keys at exactly 16 because the loop below reads
			// keys[0] to keys[15].
			if (keys.length != 16) {
				if (keys.length > 16)
					keys = Arrays.copyOfRange(keys, 0, 16);
				else
					keys = Arrays.copyOf(keys, 16);
			}
		} catch (NoSuchAlgorithmException e) {
			keys = new byte[16];
		}

		// Interleave the digest bits with the nibbles of the payload
		byte[] operations = new byte[32];
		int j;
		for (int i = 0; i < 16; i++) {
			j = i * 2;
			// Each key byte is split into four 2-bit pieces placed around one payload nibble:
			// keys[i]=0xFF with bytes[i]=0x00 gives 0xC3 for both output bytes. Only payload bytes
			// 0 to 15 are embedded, so the salt bytes affect only the digest.
			operations[j] = ((byte) (((keys[i] & 0x3) | ((bytes[i] & 0xF) << 2) | ((keys[i] & 0xC) << 4))));

			j = i * 2 + 1;
			operations[j] = ((byte) ((keys[i] & 0xC0)
					| ((bytes[i] & 0xF0) >> 2) | ((keys[i] & 0x30) >> 4)));
		}

		char[] result = new char[64];
		// Each of the 32 bytes becomes two lowercase hex digits, high nibble first, for 64
		// characters.
		for (int i = 0; i < 32; i++) {
			j = i * 2;
			result[j] = Character.forDigit(
					(byte) ((operations[i] & 0xF0) >> 4), 16);
			j = i * 2 + 1;
			result[j] = Character.forDigit((byte) (operations[i] & 0xF), 16);
		}

		return String.valueOf(result);
	}
}
