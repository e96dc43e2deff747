/*
 * Holds fixed three-digit status strings as interface constants; keeping them as text preserves
 * leading zeros that an int would drop.
 */
package status;

public interface ResultCodes {

	String CODE_000 = "000";
	String CODE_001 = "001";
	String CODE_002 = "002";
	String CODE_003 = "003";
	String CODE_004 = "004";
	String CODE_005 = "005";
	String CODE_006 = "006";
	String CODE_007 = "007";
	String CODE_009 = "009";
	String CODE_010 = "010";
	String CODE_011 = "011";
	String CODE_012 = "012";
	String CODE_013 = "013";
	String CODE_020 = "020";
	String CODE_021 = "021";
	String CODE_022 = "022";
	String CODE_030 = "030";
	String CODE_999 = "999";
	String CODE_500 = "500";
}
