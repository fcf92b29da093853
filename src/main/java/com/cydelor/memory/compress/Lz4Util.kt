package com.cydelor.memory.compress

import net.jpountz.lz4.LZ4Factory

/** LZ4 block compression (lz4-java) of in-memory frames. */
object Lz4Util {

    private val compressor by lazy { LZ4Factory.fastestJavaInstance().fastCompressor() }

    /** [data] as one LZ4 block (the original length is not stored). */
    @JvmStatic
    fun compressedByte(data: ByteArray): ByteArray = compressor.compress(data)
}
