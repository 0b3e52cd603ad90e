package kr.co.sysavan.ssiap;

public final class Base64
{

	// constants
	
	private static char PAD_CHAR = '=';

	// decoding table

	private static byte[] DECODE_TABLE = new byte[128];

	// encoding table

	private static char[] ENCODE_TABLE = new char[64];

	// --- init

	// init decoding table

	static
	{
		for (int i = 0; i < DECODE_TABLE.length; i++)
		{
			DECODE_TABLE[i] = (byte) -1;
		}
		for (int i = 'Z'; i >= 'A'; i--)
		{
			DECODE_TABLE[i] = (byte) (i - 'A');
		}
		for (int i = 'z'; i >= 'a'; i--)
		{
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		}
		for (int i = '9'; i >= '0'; i--)
		{
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		}
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
	}

	// init encoding table

	static
	{
		for (int i = 0, max = 'Z' - 'A'; i <= max; i++)
		{
			ENCODE_TABLE[i] = (char) ('A' + i);
		}
		for (int i = 26, j = 0, max = 'z' - 'a'; i <= max + 26; i++, j++)
		{
			ENCODE_TABLE[i] = (char) ('a' + j);
		}
		for (int i = 52, j = 0, max = '9' - '0'; i <= max + 52; i++, j++)
		{
			ENCODE_TABLE[i] = (char) ('0' + j);
		}
		ENCODE_TABLE[62] = '+';
		ENCODE_TABLE[63] = '/';
	}

	// --- helper

	private static int removeWhitespace(char[] data)
	{
		if (data == null)
		{
			return 0;
		}

		// count characters that's not whitespace
		int newSize = 0;

		int len = data.length;
		for (int i = 0; i < len; i++)
		{
			if (!isWhitespace(data[i]))
			{
				data[newSize++] = data[i];
			}
		}
		return newSize;
	}

	// --- encode / decode

	public static String encode(byte[] data)
	{
		if (data == null)
		{
			return null;
		}

		int bits = data.length * 8;
		if (bits == 0)
		{
			return "";
		}
		int lastBits = bits % 24;
		int chunkCount = bits / 24;

		char[] out = new char[chunkCount * 4 + ((lastBits != 0) ? 4 : 0)];
		int pos = 0; // position in char array out
		int index = 0; // position in byte array data

		// encode chunks
		for (int i = 0; i < chunkCount; i++)
		{
			byte b0 = data[index++];
			byte b1 = data[index++];
			byte b2 = data[index++];

			byte b1mask = (byte) (b1 & 0xf);
			byte b0mask = (byte) (b0 & 3);

			// shift right without carrying the sign bit along
			byte high0 = ((b0 & ~0x7f) == 0) ? (byte) (b0 >> 2) : (byte) (b0 >> 2 ^ 0xc0);
			byte high1 = ((b1 & ~0x7f) == 0) ? (byte) (b1 >> 4) : (byte) (b1 >> 4 ^ 0xf0);
			byte high2 = ((b2 & ~0x7f) == 0) ? (byte) (b2 >> 6) : (byte) (b2 >> 6 ^ 0xfc);

			// convert base 64 chunk, and append to char array
			out[pos++] = ENCODE_TABLE[high0];
			out[pos++] = ENCODE_TABLE[high1 | b0mask << 4];
			out[pos++] = ENCODE_TABLE[high2 | b1mask << 2];
			out[pos++] = ENCODE_TABLE[b2 & 0x3f];
		}

		// encode remaining bytes
		switch (lastBits)
		{
		case 0:
			break;
		case 8:
		{
			byte b0 = data[index];

			byte b0mask = (byte) (b0 & 3);

			byte high0 = ((b0 & ~0x7f) == 0) ? (byte) (b0 >> 2) : (byte) (b0 >> 2 ^ 0xc0);

			out[pos++] = ENCODE_TABLE[high0];
			out[pos++] = ENCODE_TABLE[b0mask << 4];

			// 2 padding characters.
			out[pos++] = PAD_CHAR;
			out[pos++] = PAD_CHAR;
			break;
		}
		case 16:
		{
			byte b0 = data[index];
			byte b1 = data[index + 1];

			byte b1mask = (byte) (b1 & 0xf);

			byte b0mask = (byte) (b0 & 3);

			byte high0 = ((b0 & ~0x7f) == 0) ? (byte) (b0 >> 2) : (byte) (b0 >> 2 ^ 0xc0);
			byte high1 = ((b1 & ~0x7f) == 0) ? (byte) (b1 >> 4) : (byte) (b1 >> 4 ^ 0xf0);

			out[pos++] = ENCODE_TABLE[high0];
			out[pos++] = ENCODE_TABLE[high1 | b0mask << 4];
			out[pos++] = ENCODE_TABLE[b1mask << 2];

			// 1 padding character.
			out[pos++] = PAD_CHAR;
			break;
		}
		}

		return new String(out);
	}

	/** Returns true if the char c is a whitespace character. */
	private static boolean isWhitespace(char c)
	{
		return c == ' ' || c == '\r' || c == '\n' || c == '\t';
	}

	/**
	 * Decode a set of characters in Base64 format into the set of bytes. Whitespace is
	 * ignored.
	 * 
	 * @param data array of encoded Base64 encoded data
	 * @return array of decoded bytes, or null if the data is malformed.
	 */
	public static byte[] decode(String data)
	{
		byte[] out = null;
		if (data != null) {
			char[] chars = data.toCharArray();
			int size = removeWhitespace(chars);
	
			if ((size % 4) != 0) {
				return null;
			}
			int chunkCount = size / 4;
			if (chunkCount == 0) {
				return new byte[] {};
			}
			int outuesSize = chunkCount * 3;
			out = new byte[outuesSize];
	
			int index = 0;
			int outIndex = 0;
	
			for (int i = 0, limit = chunkCount - 1; i < limit; i++) {
				char c0 = chars[index++];
				char c1 = chars[index++];
				char c2 = chars[index++];
				char c3 = chars[index++];
	
				if (!(isBase64Char(c0) && isBase64Char(c1) && isBase64Char(c2) && isBase64Char(c3))) {
					return null;
				}
	
				byte b0 = DECODE_TABLE[c0];
				byte b1 = DECODE_TABLE[c1];
				byte b2 = DECODE_TABLE[c2];
				byte b3 = DECODE_TABLE[c3];
	
				out[outIndex++] = (byte) (b0 << 2 | b1 >> 4);
				out[outIndex++] = (byte) (b1 << 4 | b2 >> 2 & 0x0f);
				out[outIndex++] = (byte) (b2 << 6 | b3);
			}
	
			char c0 = chars[index++];
			char c1 = chars[index++];
			if (!(isBase64Char(c0) && isBase64Char(c1))) {
				return null;
			}
			byte b0 = DECODE_TABLE[c0];
			byte b1 = DECODE_TABLE[c1];
	
			c0 = chars[index++];
			c1 = chars[index++];
	
			byte[] out2;
			if (isBase64Char(c0) && isBase64Char(c1)) {
				byte b2 = DECODE_TABLE[c0];
				byte b3 = DECODE_TABLE[c1];
	
				out[outIndex++] = (byte) (b0 << 2 | b1 >> 4);
				out[outIndex++] = (byte) (b1 << 4 | b2 >> 2 & 0x0f);
				out[outIndex++] = (byte) (b2 << 6 | b3);
				out2 = out;
			} else if (isPad(c0) && isPad(c1)) {
				if ((b1 & ((1 << 4) - 1)) != 0) { // last 4 bits should be 0.
					return null;
				}
	
				int newOutSize = (chunkCount - 1) * 3 + 1;
				out2 = new byte[newOutSize];
				System.arraycopy(out, 0, out2, 0, outIndex);
				out2[outIndex++] = (byte) (b0 << 2 | b1 >> 4);
			} else if (!isPad(c0) && isPad(c1)) {
				byte b2 = DECODE_TABLE[c0];
				if ((b2 & ((1 << 2) - 1)) != 0) { // last 2 bits should be 0.
					return null;
				}
	
				int newOutSize = (chunkCount - 1) * 3 + 2;
				out2 = new byte[newOutSize];
				System.arraycopy(out, 0, out2, 0, outIndex);
				out2[outIndex++] = (byte) (b0 << 2 | b1 >> 4);
				out2[outIndex++] = (byte) (b1 << 4 | b2 >> 2 & 0x0f);
			} else {
				return null;
			}
			out = out2;
		}
		return out;
	}

	/** Returns true if the char c is the Base64 padding character. */
	private static boolean isPad(char c)
	{
		return c == PAD_CHAR;
	}

	/**
	 * Returns true if the char c is in the Base64 alphabet. Returns false for the pad
	 * character.
	 */
	private static boolean isBase64Char(char c)
	{
		return ((c < 128) && (DECODE_TABLE[c] != -1));
	}
}
