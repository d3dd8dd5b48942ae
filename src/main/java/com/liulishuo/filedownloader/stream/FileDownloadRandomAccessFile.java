/*
 * Writes download data through a buffer onto a RandomAccessFile, which also handles seeking and
 * resizing. Writes collect in the buffer, flushAndSync pushes them to disk, and close flushes them
 * before closing the file. The nested Creator is how other packages obtain an instance and learn
 * that seeking is supported.
 */
package com.liulishuo.filedownloader.stream;

import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 *  随机访问文件
 */

public class FileDownloadRandomAccessFile implements FileDownloadOutputStream {

    private final RandomAccessFile randomAccess;
    private final FileDescriptor fd;
    private final BufferedOutputStream out;
    

    FileDownloadRandomAccessFile(File file) throws IOException {
        // Mode "rw" opens the file for reading and writing and creates it if it does not exist.
        this.randomAccess = new RandomAccessFile(file, "rw");
        this.fd = randomAccess.getFD();
        // Both streams share one descriptor, so buffered bytes reach the file at its current
        // position when flushed, not when written.
        this.out = new BufferedOutputStream(new FileOutputStream(randomAccess.getFD()));
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // Small writes stay in memory until the buffer fills or flushAndSync or close runs.
        out.write(buffer, offset, length);
    }

    @Override
    public void flushAndSync() throws IOException {
        // Flush first; sync only commits bytes already handed to the descriptor.
        out.flush();
        fd.sync();
    }

    @Override
    public void close() throws IOException {
        // Closing the buffer first flushes pending bytes before the shared descriptor closes.
        out.close();
        randomAccess.close();
    }

    @Override
    public void seek(final long offset) throws IOException {
        randomAccess.seek(offset);
    }

    @Override
    public void setLength(long length) throws IOException {
        // A shorter length truncates the file and moves the file pointer back to the new end if it
        // lay beyond it. A longer length extends the file.
        randomAccess.setLength(length);
    }

    public static class Creator implements FileDownloadHelper.OutputStreamCreator {
        public Creator() {
        }

        @Override
        public FileDownloadOutputStream create(File file) throws IOException {
            return new FileDownloadRandomAccessFile(file);
        }

        @Override
        public boolean supportSeek() {
            return true;
        }
    }

}
