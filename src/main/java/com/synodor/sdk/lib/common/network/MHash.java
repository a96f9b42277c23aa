/*
 * Computes a 64-bit hash in the MurmurHash64A style, either from a string's bytes or from the
 * first length bytes of an array. The methods are pure and static and share no state.
 */
package com.synodor.sdk.lib.common.network;

/**
 * 都是线程安全的
 */
public class MHash {

    public static long hash64(String key) {
        if (key == null || key.length() == 0)
            return 0;
        // Uses the platform default charset, so the same text can hash differently where that
        // charset differs.
        byte[] data = key.getBytes();
        return hash64(data, data.length);
    }

    /**
     * MurmurHash64A 风格的 64 位哈希
     */
    public static long hash64(byte[] data, int length) {
        // Only the first length bytes are read, and a length larger than data.length runs past the
        // array. An empty input returns 0, the same as hash64 on a null or empty string.
        if (data == null || data.length==0 || length==0)
            return 0;
        long magic = 0xc6a4a7935bd1e995L;
	    long shift = 47;

        // Mixing the length into the seed makes inputs of different lengths start from different
        // states.
        long hash = 0xe17a1465L ^ (length * magic);
        int data_size = length;
        int offset = 0;
        long word = 0;

        while (data_size >= 8) {
            // Reads eight bytes as a little-endian word. The "& 255" masks stop negative bytes
            // from sign-extending, and the top byte needs no mask because its extra bits are
            // shifted out.
            word = ((long) data[offset + 7] << 56) + ((long) (data[offset + 6] & 255) << 48)
                            + ((long) (data[offset + 5] & 255) << 40) + ((long) (data[offset + 4] & 255) << 32)
                            + ((long) (data[offset + 3] & 255) << 24) + ((data[offset + 2] & 255) << 16)
                            + ((data[offset + 1] & 255) << 8) + ((data[offset + 0] & 255) << 0);
            word *= magic;
	        word ^= word >>> shift;
            word *= magic;
            hash ^= word;
            hash *= magic;

            offset += 8; //每次循环的起始地址往后移
            data_size -= 8; //每次循环后data_size变小
        }

        // The cases fall through on purpose. For 13 bytes, the loop takes bytes 0–7, data_size is
        // 5, and cases 5 down to 1 XOR in bytes 8–12 before the single multiply.
        switch (data_size) {
            case 7:
                hash ^= (long) (data[offset + 6] & 255) << 48;

            case 6:
                hash ^= (long) (data[offset + 5] & 255) << 40;

            case 5:
                hash ^= (long) (data[offset + 4] & 255) << 32;

            case 4:
                hash ^= (long) (data[offset + 3] & 255) << 24;

            case 3:
                hash ^= ((data[offset + 2] & 255) << 16);

            case 2:
                hash ^= ((data[offset + 1] & 255) << 8);

            case 1:
                hash ^= (long) (data[offset + 0] & 255);
                hash *= magic;
        }
        // A final shift, multiply and shift spreads the last input bits across the whole word.
        hash ^= hash >>> shift;
        hash *= magic;
        hash ^= hash >>> shift;
        return hash;
    }

}
