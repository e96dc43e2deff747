/*
 * Writes two small files, one with an extension and one without, into a folder whose own name
 * contains a dot. For both files, compressFile must return the path of app.zip in that folder, so
 * the folder's dot is not taken as the file's extension.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Where a compressed file's zip is written. */
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theZipSitsBesideTheFileWhenItsFolderHasADot() throws Exception {
        File folder = tmp.newFolder("logs.txt");
        File named = new File(folder, "app.txt");
        File bare = new File(folder, "app");
        for (File f : new File[]{named, bare}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write("line".getBytes("UTF-8"));
            }
        }

        assertEquals(new File(folder, "app.zip").getPath(), ZipUtils.getInstance().compressFile(named.getPath()));
        // Both inputs yield the same zip path, so the second call writes over the first's zip.
        // Only the returned path and a non-empty file are checked.
        assertEquals(new File(folder, "app.zip").getPath(), ZipUtils.getInstance().compressFile(bare.getPath()));
        assertTrue(new File(folder, "app.zip").length() > 0);
    }
}
