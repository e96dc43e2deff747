/*
 * Tests ForbiddenWordFilter under Robolectric. setUp installs KeptPrefs, calls init, takes the
 * singleton and waits for its forbiddenWords set. One test writes a JSON file to the
 * forbidden-word path and checks that loadWords returns only that file's words. The other assigns
 * the word set directly and checks matching. Both tests read or replace the shared singleton's
 * field, so state from setUp and from earlier assignments carries forward within a test.
 */
package com.sohu.qianfan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.KeptPrefs;

/**
 * The chat's forbidden words: the downloaded list is used over the bundled one, a word is found
 * anywhere in a message, and a word of Latin letters only counts when it is not part of a longer
 * Latin word.
 */
@RunWith(RobolectricTestRunner.class)
public class ForbiddenWordFilterTest {

    private ForbiddenWordFilter filter;

    @Before
    public void setUp() throws Exception {
        KeptPrefs.install();
        ForbiddenWordFilter.init();
        filter = ForbiddenWordFilter.getInstance();
        // Polls forbiddenWords every 10 ms, at most 500 times (about five seconds). It carries on
        // whether or not the set was filled, so a slow load shows up as a failing assertion rather
        // than a hang.
        for (int i = 0; i < 500 && filter.forbiddenWords == null; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void theDownloadedListIsUsedOverTheBundledOne() throws Exception {
        assertTrue(filter.loadWords().size() > 0);
        // The file holds a status and a message array. After it is written, loadWords must return
        // exactly the two array entries, not the list checked as non-empty just above.
        ForbiddenWordFilter.writeFile(StoragePaths.getForbiddenPath(), "{\"status\":200,\"message\":[\"坏蛋\",\"spam\"]}");
        try {
            assertEquals(Set.of("坏蛋", "spam"), filter.loadWords());
        } finally {
            // Deleting in finally keeps the written list from reaching later tests even when the
            // assertion fails.
            new File(StoragePaths.getForbiddenPath()).delete();
        }
    }

    @Test
    public void aWordIsFoundAnywhereButALatinWordOnlyStandingAlone() {
        filter.forbiddenWords = Set.of("坏蛋");
        assertTrue(filter.containsForbiddenWord("你这个坏蛋啊"));
        assertFalse(filter.containsForbiddenWord("你好"));
        assertFalse(filter.containsForbiddenWord(""));

        filter.forbiddenWords = Set.of("spam");
        assertTrue(filter.containsForbiddenWord("spam"));
        assertTrue(filter.containsForbiddenWord("别发spam了"));
        // In spammer the word runs on into Latin letters, so it is no match, while the Chinese
        // characters around it in the line above do not stop one.
        assertFalse(filter.containsForbiddenWord("spammer来了"));
        assertFalse(filter.containsForbiddenWord("来了 spam"));

        // A LinkedHashSet puts spam first in iteration order, so a true result shows that the
        // rejected spam in spammer does not end the search before 坏蛋.
        filter.forbiddenWords = new LinkedHashSet<>(Arrays.asList("spam", "坏蛋"));
        assertTrue(filter.containsForbiddenWord("spammer是坏蛋"));
    }
}
