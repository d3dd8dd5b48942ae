package com.liulishuo.filedownloader.u5cd2;

import java.io.File;
import java.io.IOException;

/**
 * Download output-stream pieces.
 */
public class u91dbu20ac_2 {

    /**
     * Creates the output stream for a file and tells whether it can seek.
     */
    public interface u922a {

        com.liulishuo.filedownloader.u922a.u91de_2 釞(File file) throws IOException;

        boolean 釞();
    }
}
