/*
 * Checks two FileUtils helpers: readFileBytes places a file's bytes after an offset in an array of
 * a given length, and ensureDirectory accepts a name that has no folder part.
 */
package org.dravenex.szmjtv.util.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readBytesFillsTheArrayFromTheOffset() throws Exception {
        File file = folder.newFile("data.bin");
        Files.write(file.toPath(), new byte[] {1, 2, 3, 4});
        // With 2 and 4, the result has four bytes: two zeros, then only the file's first two
        // bytes.
        assertArrayEquals(new byte[] {0, 0, 1, 2}, FileUtils.INSTANCE.readFileBytes(file.getPath(), 2, 4));
    }

    @Test
    public void aBareFileNameLiesInTheWorkingDirectory() {
        // A name with no parent folder returns true.
        assertTrue(FileUtils.INSTANCE.ensureDirectory("ttt.jpg"));
    }
}
