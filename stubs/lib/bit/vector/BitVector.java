// Stand-in for lib.bit.vector.BitVector (no library serves this package): an immutable row of bits with the
// members BarcodeDecryptor calls. Bit order, worked out from BarcodeDecryptor (it reverses the decrypted
// bytes, then takes the last `index` bits): index 0 is the most significant bit of the first byte, so the
// row reads as the big-endian binary number of the bytes; slice(from, to) keeps bits [from, to) in that
// order; toBigInteger() reads the row as a two's-complement number (its first bit is the sign, as the
// caller's "add 2^128 when negative" implies). Hence BarcodeDecryptor gets the low `index` bits of the
// little-endian number of the decrypted block, exact for any value when index = 128.
package lib.bit.vector;

import java.math.BigInteger;

public final class BitVector {

    /** The inclusive index range of a vector. */
    public static final class Bounds {
        private final int upper;

        Bounds(int upper) {
            this.upper = upper;
        }

        public int upper() {
            return upper;
        }
    }

    private final BigInteger bits;   // the row read as an unsigned big-endian number
    private final int length;

    BitVector(BigInteger bits, int length) {
        this.bits = bits;
        this.length = length;
    }

    public Bounds bounds() {
        return new Bounds(length - 1);
    }

    public BitVector slice(int from, int to) {
        if (from < 0 || to > length || from > to) {
            throw new IndexOutOfBoundsException("slice [" + from + ", " + to + ") of " + length + " bits");
        }
        int width = to - from;
        BigInteger mask = BigInteger.ONE.shiftLeft(width).subtract(BigInteger.ONE);
        return new BitVector(bits.shiftRight(length - to).and(mask), width);
    }

    public BigInteger toBigInteger() {
        return length > 0 && bits.testBit(length - 1) ? bits.subtract(BigInteger.ONE.shiftLeft(length)) : bits;
    }
}
