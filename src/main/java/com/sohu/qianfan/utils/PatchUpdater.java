package com.sohu.qianfan.utils;

/**
 * Plain stand-in for the hot-patch updater: patches come through com.meituan.robust, whose
 * stand-in (stubs/) applies none, so creating the updater fetches and loads nothing.
 */
public class PatchUpdater {
}
