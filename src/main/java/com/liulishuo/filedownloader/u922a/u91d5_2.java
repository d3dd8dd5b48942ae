package com.liulishuo.filedownloader.u922a;

import com.liulishuo.filedownloader.u5cd2.u91dbu20ac_2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 *  随机访问文件
 */

public class u91d5_2 implements com.liulishuo.filedownloader.u922a.u91de_2 {

    private final RandomAccessFile 釛€;
    private final FileDescriptor 釕;
    private final BufferedOutputStream 釞;
    

    u91d5_2(File file) throws IOException {
        this.釛€ = new RandomAccessFile(file, "rw");
        this.釕 = 釛€.getFD();
        // Both streams share one descriptor, so buffered bytes reach the file at its current
        // position when flushed, not when written.
        this.釞 = new BufferedOutputStream(new FileOutputStream(釛€.getFD()));
    }

    @Override
    public void 釞(byte[] buffer, int offset, int length) throws IOException {
        釞.write(buffer, offset, length);
    }

    @Override
    public void 釞() throws IOException {
        // Flush first; sync only commits bytes already handed to the descriptor.
        釞.flush();
        釕.sync();
    }

    @Override
    public void 釕() throws IOException {
        // Closing the buffer first flushes pending bytes before the shared descriptor closes.
        釞.close();
        釛€.close();
    }

    @Override
    public void 釞(final long offset) throws IOException {
        釛€.seek(offset);
    }

    @Override
    public void 釕(long length) throws IOException {
        釛€.setLength(length);
    }

    public static class u91de_2 implements u91dbu20ac_2.u922a {
        public u91de_2() {
        }

        @Override
        public com.liulishuo.filedownloader.u922a.u91de_2 釞(File file) throws IOException {
            return new u91d5_2(file);
        }

        @Override
        public boolean 釞() {
            return true;
        }
    }

}
