package com.liulishuo.filedownloader.stream;

import java.io.IOException;

/**
 *  文件存储器
 */

public interface FileDownloadOutputStream {

    /**
     *  写 缓冲区 中的数据 到 磁盘上
     */
    void write(byte[] buffer, int offset, int length) throws IOException;

    /**
     * 让系统把内存中的缓冲数据提交到磁盘上
     */
    void flushAndSync() throws IOException;

    /**
     *  让系统 关闭文件 即 停止读写
     */
    void close() throws IOException;


    /**
     * 设置 文件 的当前位置 即 下一次读取或写入 将 开始 的 位置
     * @param offset 文件起始位置 （字节数）
     */
    void seek(final long offset) throws IOException, IllegalAccessException;

    /**设置 文件 的 length */
    void setLength(long length) throws IOException, IllegalAccessException;

}
