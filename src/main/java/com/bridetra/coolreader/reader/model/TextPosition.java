/*
 * Encodes a reading location as the colon-separated string fileIndex:paragraphIdx:pos:firstLine
 * and parses it back. format builds the same string from loose values that encode builds from an
 * instance. For null or a field count other than four, the parsers return zero values instead of
 * throwing.
 */
package com.bridetra.coolreader.reader.model;

public class TextPosition {
	/**
	 * These are the firstLine values; decode falls back to DEFAULT_FIRST_LINE.
	 */
	static public int DEFAULT_FIRST_LINE = 0;
	static public int FIRST_LINE_HEAD = 1;
	static public int FIRST_LINE_FULL = 2;

	public static String format(int fileIndex, int paragraphidx, long pos, int firstline) {
		StringBuffer result = new StringBuffer();
		result.append(fileIndex);
		result.append(":");
		result.append(paragraphidx);
		result.append(":");
		result.append(pos);
		result.append(":");
		result.append(firstline);
		return result.toString();
	}

	/**
	 * Compares only the file and paragraph fields, ignoring case, so "0:3:120:0" and "0:3:500:2"
	 * match. Null, or a string that does not split into four fields, gives false.
	 */
	public static boolean isSameLocation(String posA, String posB) {
		if (null == posA || null == posB) {
			return false;
		}
		String fieldsA[] = posA.split(":", 4);
		String fieldsB[] = posB.split(":", 4);
		if (fieldsA.length != 4 || fieldsB.length != 4) {
			return false;
		}
		if (fieldsA[0].equalsIgnoreCase(fieldsB[0]) && fieldsA[1].equalsIgnoreCase(fieldsB[1])) {
			return true;
		}
		return false;
	}

	/**
	 * Parses the third field with Integer.parseInt, so a non-numeric value or one outside int
	 * range throws NumberFormatException even though pos is a long.
	 */
	public static long parsePos(String pos) {
		long result = 0;
		if (null == pos) {
			return result;
		}
		String fields[] = pos.split(":", 4);
		if (fields.length == 4) {
			result = Integer.parseInt(fields[2]);
		}
		return result;
	}

	public int fileIndex;
	public int paragraphIdx;
	public long pos = 0;
	public int firstLine;

	public String encode() {
		StringBuffer result = new StringBuffer();
		result.append(fileIndex);
		result.append(":");
		result.append(paragraphIdx);
		result.append(":");
		result.append(pos);
		result.append(":");
		result.append(firstLine);
		return result.toString();
	}

	/**
	 * The split limit of 4 keeps any extra colons in the last field, so "1:2:3:4:5" yields "4:5"
	 * and parsing it throws. Fields assigned before a failing parse keep their new values.
	 */
	public void decode(String value) {
		if (null != value) {
			String fields[] = value.split(":", 4);
			if (fields.length == 4) {
				fileIndex = Integer.parseInt(fields[0]);
				paragraphIdx = Integer.parseInt(fields[1]);
				pos = Integer.parseInt(fields[2]);
				firstLine = Integer.parseInt(fields[3]);
				return;
			}
		}

		fileIndex = 0;
		paragraphIdx = 0;
		pos = 0;
		firstLine = DEFAULT_FIRST_LINE;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("(");
		result.append("fileName=");
		result.append(fileIndex);
		result.append(" paragraph idx=");
		result.append(paragraphIdx);
		result.append(" pos=");
		result.append(pos);
		result.append(" firstline:");
		result.append(firstLine);
		result.append(")");
		return result.toString();
	}
}
