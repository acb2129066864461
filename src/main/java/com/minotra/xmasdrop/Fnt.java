package com.minotra.xmasdrop;

/**
 * Glyph tables of the bitmap font strips font.png (normal) and font2.png (selected menu row).
 * Glyph i of a strip starts at the sum of the widths before it and is widths[i] px wide; the
 * strip is one font line high. The glyphs are DejaVu Sans Bold.
 * KFontChar / KFontCharWidth: strips of 360x640 and 480x800 (19 px, line height 23).
 * KFontChar2 / KFontCharWidth2: strips of 240x320 and 240x400 (12 px, line height 15).
 */
class Fnt {
	static final short[] KFontChar = {
		32, 33, 39, 40, 41, 44, 45, 46, 48, 49, 50, 51, // space ! ' ( ) , - . 0 1 2 3
		52, 53, 54, 55, 56, 57, 58, 59, 60, 62, 63, 65, // 4 5 6 7 8 9 : ; < > ? A
		66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, // B C D E F G H I J K L M
		78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, // N O P Q R S T U V W X Y
		90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, // Z a b c d e f g h i j k
		108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, // l m n o p q r s t u v w
		120, 121, 122, 160, 161, 191, 223, 224, 225, 227, 228, 231, // x y z U+00A0 U+00A1 U+00BF U+00DF U+00E0 U+00E1 U+00E3 U+00E4 U+00E7
		232, 233, 234, 236, 237, 241, 243, 244, 245, 246, 249, 250, // U+00E8 U+00E9 U+00EA U+00EC U+00ED U+00F1 U+00F3 U+00F4 U+00F5 U+00F6 U+00F9 U+00FA
		251, 252, // U+00FB U+00FC
	};
	static final byte[] KFontCharWidth = {
		7, 9, 6, 9, 9, 7, 8, 7, 13, 13, 13, 13, // space ! ' ( ) , - . 0 1 2 3
		13, 13, 13, 13, 13, 13, 8, 8, 16, 16, 11, 15, // 4 5 6 7 8 9 : ; < > ? A
		14, 14, 16, 13, 13, 16, 16, 7, 7, 15, 12, 19, // B C D E F G H I J K L M
		16, 16, 14, 16, 15, 14, 13, 15, 15, 21, 15, 14, // N O P Q R S T U V W X Y
		14, 13, 14, 11, 14, 13, 8, 14, 14, 7, 7, 13, // Z a b c d e f g h i j k
		7, 21, 14, 13, 14, 14, 9, 11, 9, 14, 12, 18, // l m n o p q r s t u v w
		12, 12, 11, 7, 9, 11, 14, 13, 13, 13, 13, 11, // x y z U+00A0 U+00A1 U+00BF U+00DF U+00E0 U+00E1 U+00E3 U+00E4 U+00E7
		13, 13, 13, 7, 7, 14, 13, 13, 13, 13, 14, 14, // U+00E8 U+00E9 U+00EA U+00EC U+00ED U+00F1 U+00F3 U+00F4 U+00F5 U+00F6 U+00F9 U+00FA
		14, 14, // U+00FB U+00FC
	};
	/** Both strips hold the same characters in the same order. */
	static final short[] KFontChar2 = KFontChar;
	static final byte[] KFontCharWidth2 = {
		4, 5, 4, 5, 5, 5, 5, 5, 8, 8, 8, 8, // space ! ' ( ) , - . 0 1 2 3
		8, 8, 8, 8, 8, 8, 5, 5, 10, 10, 7, 9, // 4 5 6 7 8 9 : ; < > ? A
		9, 9, 10, 8, 8, 10, 10, 4, 4, 9, 8, 12, // B C D E F G H I J K L M
		10, 11, 9, 10, 9, 9, 8, 10, 9, 14, 9, 8, // N O P Q R S T U V W X Y
		10, 9, 9, 7, 9, 9, 5, 9, 9, 4, 4, 8, // Z a b c d e f g h i j k
		4, 12, 9, 9, 9, 9, 6, 8, 6, 9, 7, 12, // l m n o p q r s t u v w
		7, 8, 8, 4, 5, 7, 9, 9, 9, 9, 9, 7, // x y z U+00A0 U+00A1 U+00BF U+00DF U+00E0 U+00E1 U+00E3 U+00E4 U+00E7
		9, 9, 9, 4, 4, 9, 9, 9, 9, 9, 9, 9, // U+00E8 U+00E9 U+00EA U+00EC U+00ED U+00F1 U+00F3 U+00F4 U+00F5 U+00F6 U+00F9 U+00FA
		9, 9, // U+00FB U+00FC
	};
}
