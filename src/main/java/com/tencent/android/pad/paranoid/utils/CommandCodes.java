/*
 * Collects numeric command codes as short constants in nested holder types, each holder named
 * after a number in its group, and every constant's value equals the number in its name. A group
 * is not always a contiguous range: several mix low and high values, such as 65, 66, 120 to 123
 * and 153. All values lie between 1 and 275, so each fits a short, but values from 128 up would
 * not fit a signed byte.
 */
package com.tencent.android.pad.paranoid.utils;

public class CommandCodes {
	
	/**
	 * Unlike the other holders this is an interface, so its fields are implicitly public static
	 * final. It covers 154 through 170 without gaps.
	 */
	public static interface CodesFrom154 {
		
		public static final short CODE_154 = 154;
		public static final short CODE_155 = 155;
		public static final short CODE_156 = 156;
		public static final short CODE_157 = 157;
		public static final short CODE_158 = 158;
		public static final short CODE_159 = 159;
		public static final short CODE_160 = 160;
		public static final short CODE_161 = 161;
		public static final short CODE_162 = 162;
		public static final short CODE_163 = 163;
		public static final short CODE_164 = 164;
		public static final short CODE_165 = 165;
		public static final short CODE_166 = 166;
		public static final short CODE_167 = 167;
		public static final short CODE_168 = 168;
		public static final short CODE_169 = 169;
		public static final short CODE_170 = 170;
		
	}
	
	/**
	 * The remaining holders are inner classes, but their fields are compile-time constants, so
	 * they are read as CommandCodes.CodesFrom1.CODE_1 with no instance needed.
	 */
	public class CodesFrom1{
		public static final short CODE_1 = 1,   CODE_2 = 2,  CODE_3 = 3,  CODE_4 = 4;
	}
	
	public class CodesFrom17{
		public static final short CODE_17 = 17, CODE_18 = 18, CODE_19 = 19;
	}
	
	public class CodesFrom65{
		public static final short CODE_65 = 65,
		CODE_66 = 66,
		CODE_120 = 120,
		CODE_121 = 121,
		CODE_122 = 122,
		CODE_123 = 123,
		CODE_153 = 153;
	}
	
	public class CodesFrom32{
		public static final short CODE_32 = 32,
		CODE_33 = 33,
		CODE_34 = 34,
		CODE_35 = 35,
		CODE_36 = 36,
		CODE_37 = 37,
		CODE_38 = 38,
		CODE_39 = 39,
		CODE_40 = 40,
		CODE_178 = 178;
	}
	
	public class CodesFrom115{
		public static final short CODE_115 = 115,
		CODE_116 = 116,
		CODE_117 = 117,
		CODE_118 = 118,
		CODE_119 = 119;
	}
	
	public class CodesFrom47{
		public static final short CODE_47 = 47,
		CODE_48 = 48,
		CODE_49 = 49;
	}
	
	/**
	 * Declaration order differs from value order here, and only the values matter. This group
	 * covers 5 to 11 plus 78.
	 */
	public class CodesFrom5{
		public static final short CODE_5 = 5,
		CODE_10 = 10,
		CODE_7 = 7, CODE_8 = 8, CODE_9 = 9,
		CODE_6 = 6,
		CODE_11 = 11,
		CODE_78 = 78;
	}
	
	/**
	 * Covers 55 and 56 plus 184 to 188; the holder's name reflects only its lowest value.
	 */
	public class CodesFrom55{
		public static final short CODE_55 = 55,
		CODE_56 = 56,
		CODE_184 = 184,
		CODE_185 = 185,
		CODE_186 = 186,
		CODE_187 = 187,
		CODE_188 = 188;
	}
	
	public class CodesFrom73{
		public static final short CODE_73 = 73,
		CODE_74 = 74,
		CODE_75 = 75,
		CODE_76 = 76,
		CODE_77 = 77;
	}
	
	public class CodesFrom57{
		public static final short CODE_57 = 57,
		CODE_58 = 58,
		CODE_59 = 59,
		CODE_196 = 196,
		CODE_197 = 197,
		CODE_198 = 198,
		CODE_199 = 199,
		CODE_200 = 200;
	}
	
	public class CodesFrom189{
		public static final short CODE_189 = 189,
		CODE_190 = 190;
	}
	
	public class CodesFrom60{
		public static final short CODE_60 = 60;
	}
	
	/**
	 * Named for 20 although CODE_21 is declared first. CODE_25 here has the same value as
	 * CodesFrom25.CODE_25, so a lookup by value cannot tell the two groups apart.
	 */
	public class CodesFrom20{
		public static final short CODE_21 = 21,
		CODE_20 = 20,
		CODE_22 = 22,
		CODE_23 = 23,
		CODE_24 = 24,
		CODE_25 = 25,
		CODE_171 = 171,
		CODE_172 = 172,
		CODE_173 = 173,
		CODE_174 = 174,
		CODE_175 = 175,
		CODE_176 = 176;
	}
	
	public class CodesFrom64{
		public static final short CODE_64 = 64;
	}
	
	public class CodesFrom124{
		public static final short CODE_124 = 124,
				CODE_125 = 125,
				CODE_126 = 126,
				CODE_127 = 127,
				CODE_128 = 128,
				CODE_129 = 129,
				CODE_130 = 130,
				CODE_131 = 131,
				CODE_132 = 132;
	}
	
	public class CodesFrom133{
		public static final short CODE_133 = 133,
		CODE_134 = 134,
		CODE_135 = 135,
		CODE_136 = 136,
		CODE_137 = 137;
	}
	
	/**
	 * Holds 67 to 70 and 201 to 205, with CODE_70 declared last.
	 */
	public class CodesFrom67{
		public static final short CODE_67 = 67,
		CODE_68 = 68,
		CODE_69 = 69,
		CODE_201 = 201,
		CODE_202 = 202,
		CODE_203 = 203,
		CODE_204 = 204,
		CODE_205 = 205,
		CODE_70 = 70;
	}
	
	public class CodesFrom103{
		public static final short CODE_103 = 103,
				CODE_104 = 104,
				CODE_105 = 105,
				CODE_106 = 106,
				CODE_107 = 107,
				CODE_108 = 108;
	}
	
	public class CodesFrom109{
		public static final short CODE_109 = 109,
		CODE_110 = 110,
		CODE_111 = 111,
		CODE_112 = 112,
		CODE_113 = 113,
		CODE_114 = 114;
	}
	
	public class CodesFrom50{
		public static final short CODE_50 = 50,
				CODE_51 = 51,
				CODE_52 = 52,
				CODE_53 = 53,
				CODE_54 = 54,
				CODE_179 = 179,
				CODE_180 = 180,
				CODE_181 = 181,
				CODE_182 = 182,
				CODE_183 = 183;
	}
	
	/**
	 * Named for 79 although CODE_80 is declared first; covers 79 to 91 and 191 to 195.
	 */
	public class CodesFrom79{
		public static final short CODE_80 = 80,
				CODE_79 = 79,
				CODE_81 = 81,
				CODE_82 = 82,
				CODE_83 = 83,
				CODE_84 = 84,
				CODE_85 = 85,
				CODE_86 = 86,
				CODE_87 = 87,
				CODE_88 = 88,
				CODE_89 = 89,
				CODE_90 = 90,
				CODE_91 = 91,
				CODE_191 = 191,
				CODE_192 = 192,
				CODE_193 = 193,
				CODE_194 = 194,
				CODE_195 = 195;
	}
	
	public class CodesFrom92{
		public static final short CODE_92 = 92,
				CODE_93 = 93,
				CODE_94 = 94,
				CODE_95 = 95,
				CODE_96 = 96,
				CODE_97 = 97,
				CODE_98 = 98,
				CODE_99 = 99,
				CODE_100 = 100,
				CODE_101 = 101,
				CODE_102 = 102;
	}
	
	/**
	 * Covers 219 to 222. No constant in the file lies between 205 and 219, or between 222 and 250.
	 */
	public class CodesFrom219{
		public static final short CODE_219 = 219,
				CODE_220 = 220,
				CODE_221 = 221,
				CODE_222 = 222;
	}
	
	/**
	 * Covers 250 and 251, then 253 to 265; no constant in this file has the value 252.
	 */
	public class CodesFrom250{
		public static final short CODE_250 = 250,
				CODE_251 = 251,
				CODE_253 = 253,
				CODE_254 = 254,
				CODE_255 = 255,
				CODE_256 = 256,
				CODE_257 = 257,
				CODE_258 = 258,
				CODE_259 = 259,
				CODE_260 = 260,
				CODE_261 = 261,
				CODE_262 = 262,
				CODE_263 = 263,
				CODE_264 = 264,
				CODE_265 = 265;
	}
	
	public class CodesFrom61{
		public static final short CODE_61 = 61;
	}
	
	/**
	 * The highest group, 266 to 275; 275 is the largest value in the file.
	 */
	public class CodesFrom266{
		public static final short CODE_266 = 266,
				CODE_267 = 267,
				CODE_268 = 268,
				CODE_269 = 269,
				CODE_270 = 270,
				CODE_271 = 271,
				CODE_272 = 272,
				CODE_273 = 273,
				CODE_274 = 274,
				CODE_275 = 275;
	}
	
	public class CodesFrom138{
		public static final short CODE_138 = 138,
				CODE_139 = 139;
	}
	
	/**
	 * Named for 30, it holds 30, 31, 62 and 63.
	 */
	public class CodesFrom30{
		public static final short CODE_62 = 62,
				CODE_63 = 63,
				CODE_30 = 30,
				CODE_31 = 31;
	}
	
	public class CodesFrom140{
		public static final short CODE_140 = 140,
				CODE_141 = 141,
				CODE_142 = 142,
				CODE_143 = 143,
				CODE_144 = 144,
				CODE_145 = 145,
				CODE_146 = 146,
				CODE_147 = 147,
				CODE_148 = 148,
				CODE_149 = 149,
				CODE_150 = 150,
				CODE_151 = 151,
				CODE_152 = 152;
	}
	
	/**
	 * Declared one per line like CodesFrom154, which has the same effect as the comma lists
	 * elsewhere; covers 12 to 16.
	 */
	public class CodesFrom12{
		public static final short CODE_12 = 12;
		public static final short CODE_13 = 13;
		public static final short CODE_14 = 14;
		public static final short CODE_15 = 15;
		public static final short CODE_16 = 16;
		
	}
	
	/**
	 * Shares CODE_25 = 25 with CodesFrom20.
	 */
	public class CodesFrom25{
		public static final short CODE_25 = 25,
		CODE_26 = 26,
		CODE_27 = 27,
		CODE_28 = 28,
		CODE_29 = 29;
	}
	
	/**
	 * Covers 41 to 46 in a declaration order that does not follow the values.
	 */
	public class CodesFrom41{
		public static final short CODE_42 = 42,
				CODE_43 = 43,
				CODE_46 = 46,
				CODE_41 = 41,
				CODE_45 = 45,
				CODE_44 = 44;
	}
	
	public class CodesFrom71{
		public static final short CODE_71 = 71,
				CODE_72 = 72;
	}

}
