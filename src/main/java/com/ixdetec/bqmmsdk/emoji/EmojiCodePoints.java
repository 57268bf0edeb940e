/*
 * Keeps a replaceable list of emoji entries and turns each into a Java String. Each entry is
 * either one Integer code point or an int[] sequence of code points joined into one string.
 * getEmojiStrings rebuilds the list from the current array on every call, so a setCodePoints call
 * affects all later results.
 */
package com.ixdetec.bqmmsdk.emoji;

import java.util.ArrayList;

public class EmojiCodePoints {

    /**
     * Entries are Integer code points or int[] sequences.
     */
    private static Object[] codePoints = new Object[]{
        //笑脸
        128516,
        128513,
        128514,
        128524,
        128519,
        128521,
        128522,
        128515,
        128518,
        128525,
        128538,
        128536,
        128540,
        128541,
        128523,
        128526,
        128527,
        128566,
        128528,
        128530,
        128563,
        128542,
        128543,
        128545,
        128532,
        128547,
        128534,
        128558,
        128561,
        128552,
        128560,
        128559,
        128551,
        128549,
        128554,
        128531,
        128557,
        128567,
        128564,
        //人物
        128128,
        128125,
        128584,
        128585,
        128586,
        //动物
        128018,
        //手势
        128079,
        128077,
        128078,
        128074,
        128076,
        128170,
        128591,
        128583,
        128581,
        128111,
        128133,
        //爱心
        128068,
        128132,
        128064,
        128157,
        //其他
        128176,
        127874,
        127867,
        127848,
        9749,
        128169,
        128123,
        10084,
        128148,
        128142,
        128081,
        128163,
        128162,
        128166,
        128168,
        128262,
        127925,
        128138,
    };

    /**
     * Replaces the whole default array with the reference passed in; entries need the Integer or
     * int[] form to produce text.
     */
    public static void setCodePoints(Object[] codePoints) {
        EmojiCodePoints.codePoints = codePoints;
    }

    private static String toEmojiString(Object codePointsInfo) {
        if (codePointsInfo instanceof Integer) {
            // Character.toChars returns one char below 65536 and a surrogate pair above it, so
            // 9749 gives a one-char string and 128516 a two-char string.
            return new String(Character.toChars((Integer) codePointsInfo));
        } else if (codePointsInfo instanceof int[]) {
            int[] intCodes = (int[]) codePointsInfo;

            // The first pass converts each code point and sums the lengths, and the second copies
            // into one exactly sized array, so two code points above 65536 give four chars.
            char charToCodePoint[][] = new char[intCodes.length][];
            int charArraySize = 0;

            for (int i = 0; i < intCodes.length; i++) {
                char[] chars = Character.toChars(intCodes[i]);
                charToCodePoint[i] = chars;
                charArraySize += chars.length;
            }

            char[] charCodes = new char[charArraySize];
            for (int i = 0, j = 0; i < charToCodePoint.length; i++) {
                char[] chars = charToCodePoint[i];
                for (char c : chars) {
                    charCodes[j] = c;
                    j++;
                }
            }
            return new String(charCodes);
        }
        // Unrecognized entries become an empty string rather than being dropped, which keeps
        // output positions aligned with the array.
        return "";
    }

    public static ArrayList<String> getEmojiStrings() {
        ArrayList<String> strings = new ArrayList<String>();
        for (Object codePointsInfo : codePoints) {
            strings.add(toEmojiString(codePointsInfo));
        }
        return strings;
    }
}
