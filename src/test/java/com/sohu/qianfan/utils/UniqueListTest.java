package com.sohu.qianfan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A paged anchor list: a page that repeats anchors already shown adds only the new ones. */
public class UniqueListTest {

    @Test
    public void nextPageAddsOnlyAnchorsNotShownYet() {
        UniqueList<String> anchors = new UniqueList<>();
        anchors.addAll(Arrays.asList("a", "b", "c"));

        anchors.addAll(Arrays.asList("c", "d", "a", "e"));
        anchors.add(0, "b");
        assertFalse(anchors.add("d"));
        assertFalse(anchors.addAll(null));

        assertEquals(List.of("a", "b", "c", "d", "e"), anchors);
    }
}
