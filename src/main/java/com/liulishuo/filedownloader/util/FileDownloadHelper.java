/*
 * Declares the factory contract a downloader uses to open an output stream for each file and to
 * ask whether that stream can seek.
 */
package com.liulishuo.filedownloader.util;

import java.io.File;
import java.io.IOException;

/**
 * Download output-stream pieces.
 */
public class FileDownloadHelper {

    /**
     * Creates the output stream for a file and tells whether it can seek.
     */
    public interface OutputStreamCreator {

        com.liulishuo.filedownloader.stream.FileDownloadOutputStream create(File file) throws IOException;

        boolean supportSeek();
    }
}
