/*
 * Defines the table names, MIME types, URI paths, single-row selections and CREATE TABLE
 * statements that MessageDatabaseHelper and MessageProvider share for three tables. In each nested
 * class the URI path equals the table name, and CONTENT_URI joins it to MessageProvider.AUTHORITY.
 * Each single-row selection names the table's primary key, which the provider binds to the id
 * segment of an item URI.
 */
package com.sohu.qianfan.im2.module.provider;

import android.content.ContentResolver;
import android.net.Uri;

public interface ProviderContract {

    /**
     * The standard ContentResolver cursor bases; each table appends its subtype, e.g. friends
     * gives "vnd.android.cursor.dir/vnd.im.friends" for lists.
     */
    String MIME_TYPE_DIR = ContentResolver.CURSOR_DIR_BASE_TYPE;
    String MIME_TYPE_ITEM = ContentResolver.CURSOR_ITEM_BASE_TYPE;

    class FriendsTable {
        public static final String TABLE_NAME = "friends";
        public static final String MIME_SUBTYPE_ITEM = "vnd.im.friends";
        /**
         * The item and dir types share one subtype and differ only in their base.
         */
        public static final String CONTENT_TYPE_ITEM = MIME_TYPE_ITEM + "/" + MIME_SUBTYPE_ITEM;
        public static final String CONTENT_TYPE_DIR = MIME_TYPE_DIR + "/" + MIME_SUBTYPE_ITEM;

        /**
         * "*" accepts any text segment, which suits the TEXT uid primary key bound by
         * UID_SELECTION.
         */
        public static final String PATH_PATTERN_ITEM = TABLE_NAME + "/*";
        public static final String PATH = TABLE_NAME;
        public static final String UID_SELECTION = "uid=?";
        /**
         * IF NOT EXISTS makes rerunning onCreate harmless; the table name is double-quoted so
         * SQLite treats it as an identifier.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS \"" + TABLE_NAME + "\" (" +
                "uid TEXT PRIMARY KEY," +
                "status INTEGER," +
                "categoryId INTEGER," +
                "maskName TEXT," +
                "nickname TEXT," +
                "avatar TEXT," +
                "isAnchor INTEGER," +
                "isFriend INTEGER," +
                "roomId TEXT," +
                "level INTEGER," +
                "unid TEXT);";
        public static final String CONTENT_URI_STRING = "content://" + MessageProvider.AUTHORITY + "/" + PATH;
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STRING);
    }

    class GroupsTable {
        public static final String TABLE_NAME = "groups";
        public static final String MIME_SUBTYPE_ITEM = "vnd.im.groups";
        public static final String CONTENT_TYPE_ITEM = MIME_TYPE_ITEM + "/" + MIME_SUBTYPE_ITEM;
        public static final String CONTENT_TYPE_DIR = MIME_TYPE_DIR + "/" + MIME_SUBTYPE_ITEM;

        /**
         * Like friends, any text id is accepted, matching the TEXT groupId primary key bound by
         * ID_SELECTION.
         */
        public static final String PATH_PATTERN_ITEM = TABLE_NAME + "/*";
        public static final String PATH = TABLE_NAME;
        public static final String ID_SELECTION = "groupId=?";
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS \"" + TABLE_NAME + "\" (" +
                "groupId TEXT PRIMARY KEY," +
                "name TEXT," +
                "ownerId TEXT," +
                "capacity INTEGER," +
                "num INTEGER," +
                "createTime TEXT," +
                "AdminNum INTEGER," +
                "roleType INTEGER," +
                "status INTEGER);";
        public static final String CONTENT_URI_STRING = "content://" + MessageProvider.AUTHORITY + "/" + PATH;
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STRING);
    }

    class GroupMembersTable {
        public static final String TABLE_NAME = "group_members";
        public static final String MIME_SUBTYPE_ITEM = "vnd.im.group_members";
        public static final String CONTENT_TYPE_ITEM = MIME_TYPE_ITEM + "/" + MIME_SUBTYPE_ITEM;
        public static final String CONTENT_TYPE_DIR = MIME_TYPE_DIR + "/" + MIME_SUBTYPE_ITEM;

        /**
         * "#" accepts digits only, matching the INTEGER id primary key.
         */
        public static final String PATH_PATTERN_ITEM = TABLE_NAME + "/#";
        public static final String PATH = TABLE_NAME;
        public static final String ID_SELECTION = "id=?";
        /**
         * SQLite assigns id on insert, and insert returns it. The item URI built by
         * MessageProvider.insert for this table therefore finds the same row through ID_SELECTION.
         */
        public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS \"" + TABLE_NAME + "\" (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "groupId TEXT," +
                "userId TEXT," +
                "userName TEXT," +
                "avatar TEXT," +
                "roleType INTEGER," +
                "createTime TEXT," +
                "isAnchor INTEGER," +
                "roomId TEXT);";
        public static final String CONTENT_URI_STRING = "content://" + MessageProvider.AUTHORITY + "/" + PATH;
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STRING);
    }
}
