/*
 * Writes a small LRC file and reads it back with LrcParser, alternating nextTime and nextLine.
 */
package app.music2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lyric sync of the music job: each tagged line gives its time in ms and its text. */
@RunWith(RobolectricTestRunner.class)
public class LrcParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The [ti:] header and the untagged line are skipped. [01:05.11] gives 65 s + 110 ms = 65110,
     * [00:03:880] with a colon before the ms gives 3880, and [00:07] with no fraction gives 7000.
     * After "End", both kinds of read are used up.
     */
    @Test
    public void readsTimesAndTextOfTaggedLinesOnly() throws Exception {
        File lrc = folder.newFile("song.lrc");
        Files.write(lrc.toPath(), "[ti:title]\n[01:05.11]Hello\nno tag\n[00:03:880]World\n[00:07]End\n"
                .getBytes(StandardCharsets.UTF_8));

        LrcParser parser = new LrcParser(lrc);

        assertEquals(65110, parser.nextTime());
        assertEquals("Hello", parser.nextLine());
        assertEquals(3880, parser.nextTime());
        assertEquals("World", parser.nextLine());
        assertEquals(7000, parser.nextTime());
        assertEquals("End", parser.nextLine());
        assertFalse(parser.hasNextTime());
        assertFalse(parser.hasNextLine());
    }
}
