/*
 * Checks NpkLoader and SsNpkLoader against small zip files built in a temporary folder. It covers
 * entry size and reads, null for a missing entry or package, and closing a package. Closing
 * invalidates entries already taken from that package, while later loads open it again.
 */
package kr.co.sysavan.android_npk2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NpkLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a zip holding one UTF-8 entry and returns its path; try-with-resources closes the
     * stream, so the zip is complete before any loader opens it.
     */
    private String makePackage(String name, String entry, String text) throws Exception {
        File file = folder.newFile(name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file.getPath();
    }

    @Test
    public void readsEntriesUntilClosed() throws Exception {
        String path = makePackage("data.npk", "scripts/main.lua", "print('xmas')");
        NpkEntry entry = NpkLoader.loadEntity(path, "scripts/main.lua", 1, 2, 3, 4);
        // print('xmas') is 13 bytes.
        assertEquals(13, entry.size());
        byte[] buffer = new byte[7];
        // The asserted bytes show the read starting at entry position 7 and filling buffer slots 2
        // to 6. Five slots remain after offset 2, so of the six bytes xmas') only xmas' fit, and 5
        // is returned.
        assertEquals(5, entry.read(buffer, 2, 7));
        assertArrayEquals("\0\0xmas'".getBytes(StandardCharsets.UTF_8), buffer);

        String ssPath = makePackage("ss.npk", "a.txt", "abc");
        NpkEntry ssEntry = SsNpkLoader.loadSsEntity(ssPath, "a.txt");
        assertEquals(3, ssEntry.size());

        // A missing entry, or a package file that does not exist, yields null rather than an
        // exception.
        assertNull(NpkLoader.loadEntity(path, "missing.lua", 1, 2, 3, 4));
        assertNull(SsNpkLoader.loadSsEntity(new File(folder.getRoot(), "none.npk").getPath(), "a.txt"));

        // Opening and closing the same package ends the earlier entry, after which its size and
        // read both return -1.
        NpkLoader.openPackage(path, 1, 2, 3, 4).close();
        assertEquals(-1, entry.size());
        assertEquals(-1, entry.read(buffer, 0, 0));
        // A fresh load afterwards still works, so closing does not block the path.
        assertEquals(13, NpkLoader.loadEntity(path, "scripts/main.lua", 1, 2, 3, 4).size());
        // The SS loader behaves the same way: after an open and close, a new load still returns
        // all 3 bytes.
        SsNpkLoader.openSsPackage(ssPath, 0, 0).close();
        assertEquals(3, SsNpkLoader.loadSsEntity(ssPath, "a.txt").size());
    }
}
