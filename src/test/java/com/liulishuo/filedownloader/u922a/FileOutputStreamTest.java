package com.liulishuo.filedownloader.u922a;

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
        u91d5_2.u91de_2 creator = new u91d5_2.u91de_2();
        assertTrue(creator.釞());
        u91de_2 out = creator.釞(file);
        out.釕(10);
        out.釞("hello".getBytes(StandardCharsets.UTF_8), 0, 5);
        out.釞();
        assertEquals("hello", new String(Files.readAllBytes(file.toPath()), 0, 5, StandardCharsets.UTF_8));
        out.釞(7L);
        out.釞("xyz!".getBytes(StandardCharsets.UTF_8), 1, 3);
        out.釕();
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(10, bytes.length);
        assertEquals("yz!", new String(bytes, 7, 3, StandardCharsets.UTF_8));
    }
}
