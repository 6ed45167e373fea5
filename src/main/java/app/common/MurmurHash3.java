/*
 * Computes a seeded 32-bit MurmurHash3 of data from offset for length bytes. Four-byte
 * little-endian blocks are mixed in, then the one to three leftover bytes, then a final avalanche
 * that includes the length.
 */
package app.common;

public abstract class MurmurHash3 {
  public static int murmurHash3x32(byte[] data, int offset, int length, int seed) {
    int hash = seed;
    // blockEnd is an absolute index. For example, offset 2 and length 7 give 4 + 2 = 6: one block
    // at 2..5 and a three-byte tail at 6..8.
    int blockEnd = (length & (-4)) + offset;
    for (int position = offset; position < blockEnd; position += 4) {
      // The top byte needs no mask because the shift by 24 discards its sign-extended bits.
      int block = ((data[position] & 255) | ((data[position + 1] & 255) << 8) | ((data[position + 2] & 255) << 16) | (data[position + 3] << 24)) * (-862048943);
      hash ^= ((block << 15) | (block >>> 17)) * 461845907;
      hash = (((hash << 13) | (hash >>> 19)) * 5) + (-430675100);
    }
    int tail = 0;
    switch (length & 3) {
      case 3:
        tail = (data[blockEnd + 2] & 255) << 16;
        // fall through
      case 2:
        tail |= (data[blockEnd + 1] & 255) << 8;
        // fall through
      case 1:
        int tailBlock = ((data[blockEnd] & 255) | tail) * (-862048943);
        hash ^= ((tailBlock << 15) | (tailBlock >>> 17)) * 461845907;
        break;
    }
    int mixed = hash ^ length;
    mixed = (mixed ^ (mixed >>> 16)) * (-2048144789);
    mixed = (mixed ^ (mixed >>> 13)) * (-1028477387);
    return mixed ^ (mixed >>> 16);
  }
}
