/*
 * Checks FileDownloadRandomAccessFile's stream on a temp file. It pre-sizes the file to 10 bytes,
 * writes "hello" at the start and syncs it to disk, seeks to 7 and writes a 3-byte slice, then
 * checks the bytes and that the length stayed 10.
 */
package com.liulishuo.filedownloader.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class FileOutputStreamTest {

    @Test
    public void writesSeeksAndSizesTheFile() throws Exception {
        File file = File.createTempFile("download", ".part");
        file.deleteOnExit();
        FileDownloadRandomAccessFile.Creator creator = new FileDownloadRandomAccessFile.Creator();
        assertTrue(creator.supportSeek());
        FileDownloadOutputStream out = creator.create(file);
        // The file is sized to 10 before writing, so the later write at 7 to 9 fits inside and the
        // final length stays 10.
        out.setLength(10);
        out.write("hello".getBytes(StandardCharsets.UTF_8), 0, 5);
        out.flushAndSync();
        assertEquals("hello", new String(Files.readAllBytes(file.toPath()), 0, 5, StandardCharsets.UTF_8));
        out.seek(7L);
        // Offset 1 and length 3 take "yz!" out of "xyz!". It lands at positions 7 to 9.
        out.write("xyz!".getBytes(StandardCharsets.UTF_8), 1, 3);
        out.close();
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(10, bytes.length);
        assertEquals("yz!", new String(bytes, 7, 3, StandardCharsets.UTF_8));
    }
}
