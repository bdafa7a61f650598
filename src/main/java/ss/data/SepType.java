/*
 * Int codes naming colour separations. Codes 0 to 15 cover named groups and single inks, S1 to S32
 * run on from 16, so Sn equals n+15 (S10_SEP is 25), and the JAVA_ and SEP codes sit far below
 * zero.
 */
package ss.data;

public abstract class SepType
{
    public static final int
	ALL_SEP = 0,
	CMYK_SEP = 1,
	COMBO_SEP = 2,
	RED_SEP = 3,
	GREEN_SEP = 4,
	BLUE_SEP = 5,
	RGB_SEP = 6,
	GRAY_SEP = 7,
	CMYKLcLm_SEP = 8,
	CMYKHEXGHEXO_SEP = 9,
	S29_32_SEP = 10,
	CYAN_SEP = 11,
	MAGENTA_SEP = 12,
	YELLOW_SEP = 13,
	BLACK_SEP = 14,
	SPECIAL_SEP = 15,

	S1_SEP = 16,
	S2_SEP = 17,
	S3_SEP = 18,
	S4_SEP = 19,
	S5_SEP = 20,
	S6_SEP = 21,
	S7_SEP = 22,
	S8_SEP = 23,
	S9_SEP = 24,
	S10_SEP = 25,
	S11_SEP = 26,
	S12_SEP = 27,
	S13_SEP = 28,
	S14_SEP = 29,
	S15_SEP = 30,
	S16_SEP = 31,
	S17_SEP = 32,
	S18_SEP = 33,
	S19_SEP = 34,
	S20_SEP = 35,
	S21_SEP = 36,
	S22_SEP = 37,
	S23_SEP = 38,
	S24_SEP = 39,
	S25_SEP = 40,
	S26_SEP = 41,
	S27_SEP = 42,
	S28_SEP = 43,
	S29_SEP = 44,
	S30_SEP = 45,
	S31_SEP = 46,
	S32_SEP = 47,

	SMAKESURELONG = 0x00020000, 

	JAVA_CYAN_SEP = -40000,
	JAVA_MAGENTA_SEP = -40001,
	JAVA_YELLOW_SEP = -40002,
	JAVA_BLACK_SEP = -40003,

	SEP = -50000;
}
