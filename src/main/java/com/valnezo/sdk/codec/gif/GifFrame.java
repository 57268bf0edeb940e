/*
 * Holds one graphic control extension: the disposal method, the user-input flag, the delay in
 * hundredths of a second, and the transparent index, which readGraphicControl sets to -1 when
 * there is none.
 */
package com.valnezo.sdk.codec.gif;

/**
 * graphic control extension
 */
public class GifFrame {
    public DisposalMethod disposal;
    public boolean userInput;
    public int delay;
    public int transparentIndex;

    public enum DisposalMethod {
        NOT_SPECIFIED(0),
        DO_NOT_DISPOSE(1),
        RESTORE_TO_BACKGROUND_COLOR(2),
        RESTORE_TO_PREVIOUS(3);
        private int code;

        /**
         * Returns a fresh copy of the constants array.
         */
        public static DisposalMethod[] copyValues() {
            DisposalMethod values[] = values();
            return values.clone();
        }

        DisposalMethod(int code) {
            this.code = code;
        }

        /**
         * Maps the 3-bit disposal field. 0, the undefined values 4 to 7 and any other value all
         * give NOT_SPECIFIED.
         */
        public static DisposalMethod fromCode(int value) {
            switch (value) {
                case 1:
                    return DO_NOT_DISPOSE;
                case 2:
                    return RESTORE_TO_BACKGROUND_COLOR;
                case 3:
                    return RESTORE_TO_PREVIOUS;
                case 0:
                default:
                    return NOT_SPECIFIED;
            }
        }

        public int getCode() {
            return code;
        }
    }
}
