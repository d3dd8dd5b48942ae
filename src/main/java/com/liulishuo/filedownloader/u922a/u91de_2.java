package com.liulishuo.filedownloader.u922a;

import java.io.IOException;

/**
 *  文件存储器
 */

public interface u91de_2 {

    /**
     *  写 缓冲区 中的数据 到 磁盘上
     */
    void 釞(byte[] buffer, int offset, int length) throws IOException;

    /**
     * 让系统把内存中的缓冲数据提交到磁盘上
     */
    void 釞() throws IOException;

    /**
     *  让系统 关闭文件 即 停止读写
     */
    void 釕() throws IOException;


    /**
     * 设置 文件 的当前位置 即 下一次读取或写入 将 开始 的 位置
     * @param offset 文件起始位置 （字节数）
     */
    void 釞(final long offset) throws IOException, IllegalAccessException;

    /**设置 文件 的 length */
    void 釕(long length) throws IOException, IllegalAccessException;

}
