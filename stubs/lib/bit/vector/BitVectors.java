// Stand-in for lib.bit.vector.BitVectors (no library serves this package): builds a BitVector of
// 8 x bytes.length bits, index 0 being the most significant bit of bytes[0] (see BitVector).
package lib.bit.vector;

import java.math.BigInteger;

public final class BitVectors {
    private BitVectors() {
    }

    public static BitVector fromBytes(byte[] bytes) {
        return new BitVector(new BigInteger(1, bytes), bytes.length * 8);
    }
}
