/*
 * Serves the per-user friends, groups and group member tables through content URIs under
 * AUTHORITY. URI_MATCHER maps each URI to a table. Collection URIs use the caller's selection, and
 * item URIs use a primary-key selection bound to the last path segment. Each operation first gets
 * the MessageDatabaseHelper from getDbHelper, which builds it lazily from the stored user id; with
 * no user id, operations return 0 or null. The static changeUid goes through the ContentResolver
 * into call, which closes the current user's database and opens one for the new uid.
 */
package com.sohu.qianfan.im2.module.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sohu.qianfan.base.BaseApplication;

import app.log.qf.Logger;
import app.util.UserPrefs;

public class MessageProvider extends ContentProvider {

    public static final String TAG = "MessageProvider";
    public static final String AUTHORITY = "com.sohu.qianfan.im";

    public static final int FRIENDS_CODE = 1;
    public static final int FRIEND_ID_CODE = 2;
    public static final int GROUPS_CODE = 3;
    public static final int GROUP_ID_CODE = 4;
    public static final int GROUP_MEMBERS_CODE = 5;
    public static final int GROUP_MEMBER_ID_CODE = 6;

    /**
     * Only the authority of this URI matters, for routing the call to this provider; it is not
     * registered in URI_MATCHER, so query or delete on it find no table.
     */
    public static final Uri CHANGE_UID_URI = Uri.parse("content://com.sohu.qianfan.im/change_uid");
    public static final String METHOD_CHANGE_UID_NAME = "METHOD_CHANGE_UID";
    /**
     * Replaced by call when the uid changes and rebuilt lazily by getDbHelper while null.
     */
    public MessageDatabaseHelper dbHelper;
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * User whose database dbHelper points at; call compares against it to skip reopening for the
     * same user.
     */
    public @Nullable
    String uid;

    static {
        URI_MATCHER.addURI(AUTHORITY, ProviderContract.FriendsTable.PATH, FRIENDS_CODE);
        URI_MATCHER.addURI(AUTHORITY, ProviderContract.FriendsTable.PATH_PATTERN_ITEM, FRIEND_ID_CODE);
        URI_MATCHER.addURI(AUTHORITY, ProviderContract.GroupsTable.PATH, GROUPS_CODE);
        URI_MATCHER.addURI(AUTHORITY, ProviderContract.GroupsTable.PATH_PATTERN_ITEM, GROUP_ID_CODE);
        URI_MATCHER.addURI(AUTHORITY, ProviderContract.GroupMembersTable.PATH, GROUP_MEMBERS_CODE);
        URI_MATCHER.addURI(AUTHORITY, ProviderContract.GroupMembersTable.PATH_PATTERN_ITEM, GROUP_MEMBER_ID_CODE);
    }

    /**
     * While dbHelper is null, each call rereads the user id from UserPrefs. An empty id leaves
     * dbHelper null, so the next call tries again; this is how operations before login return 0 or
     * null.
     */
    public MessageDatabaseHelper getDbHelper() {
        if (dbHelper == null) {
            uid = UserPrefs.getUserId();
            if (!TextUtils.isEmpty(uid)) {
                dbHelper = new MessageDatabaseHelper(uid, getContext());
            }
        }
        return dbHelper;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String changedUid, @Nullable Bundle extras) {
        if (TextUtils.equals(METHOD_CHANGE_UID_NAME, method)) {
            if (!TextUtils.equals(changedUid, uid)) {
                if (getDbHelper() != null) {
                    getDbHelper().closeDatabase();
                    dbHelper = null;
                }
                Logger.log(TAG, "METHOD_CHANGE_UID uid=" + changedUid);
                uid = changedUid;
                if (!TextUtils.isEmpty(uid)) {
                    dbHelper = new MessageDatabaseHelper(uid, BaseApplication.getAppContext());
                }
            }
        }
        // The base ContentProvider.call returns null, so changeUid callers receive null.
        return super.call(method, changedUid, extras);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (getDbHelper() == null) {
            return 0;
        }
        int deletedRows = 0;
        switch (URI_MATCHER.match(uri)) {
            case FRIENDS_CODE:
                deletedRows = getDbHelper().deleteRows(ProviderContract.FriendsTable.TABLE_NAME, selection, selectionArgs);
                break;
            case FRIEND_ID_CODE:
                String id = uri.getPathSegments().get(1);
                deletedRows = getDbHelper().deleteRows(ProviderContract.FriendsTable.TABLE_NAME, ProviderContract.FriendsTable.UID_SELECTION, new String[]{id});
                break;
            case GROUPS_CODE:
                deletedRows = getDbHelper().deleteRows(ProviderContract.GroupsTable.TABLE_NAME, selection, selectionArgs);
                break;
            case GROUP_ID_CODE:
                String groupId = uri.getPathSegments().get(1);
                deletedRows = getDbHelper().deleteRows(ProviderContract.GroupsTable.TABLE_NAME, ProviderContract.GroupsTable.ID_SELECTION, new String[]{groupId});
                break;
            case GROUP_MEMBERS_CODE:
                deletedRows = getDbHelper().deleteRows(ProviderContract.GroupMembersTable.TABLE_NAME, selection, selectionArgs);
                break;
            case GROUP_MEMBER_ID_CODE:
                id = uri.getPathSegments().get(1);
                deletedRows = getDbHelper().deleteRows(ProviderContract.GroupMembersTable.TABLE_NAME, ProviderContract.GroupMembersTable.ID_SELECTION, new String[]{id});
                break;
            default:
                Logger.log(TAG, "Unsupported URI:" + uri);
                break;
        }
        // Observers of the given URI are notified even when no row was deleted or the URI matched
        // no table.
        BaseApplication.getAppContext().getContentResolver().notifyChange(uri, null);
        return deletedRows;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Collection paths report the cursor dir type and item paths the item type, both with the
        // table's subtype; unknown URIs return null.
        switch (URI_MATCHER.match(uri)) {
            case FRIENDS_CODE:
                return ProviderContract.FriendsTable.CONTENT_TYPE_DIR;
            case FRIEND_ID_CODE:
                return ProviderContract.FriendsTable.CONTENT_TYPE_ITEM;
            case GROUPS_CODE:
                return ProviderContract.GroupsTable.CONTENT_TYPE_DIR;
            case GROUP_ID_CODE:
                return ProviderContract.GroupsTable.CONTENT_TYPE_ITEM;
            case GROUP_MEMBERS_CODE:
                return ProviderContract.GroupMembersTable.CONTENT_TYPE_DIR;
            case GROUP_MEMBER_ID_CODE:
                return ProviderContract.GroupMembersTable.CONTENT_TYPE_ITEM;
            default:
                Logger.log(TAG, "unknown uri:" + uri);
                return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (getDbHelper() == null) {
            return null;
        }
        long id = 0;
        Uri uriPrefix = null;
        // Only collection URIs are accepted for insert; an item URI falls to default, leaves id at
        // 0 and returns null.
        switch (URI_MATCHER.match(uri)) {
            case FRIENDS_CODE:
                uriPrefix = ProviderContract.FriendsTable.CONTENT_URI;
                id = getDbHelper().insertRow(ProviderContract.FriendsTable.TABLE_NAME, values);
                break;
            case GROUPS_CODE:
                uriPrefix = ProviderContract.GroupsTable.CONTENT_URI;
                id = getDbHelper().insertRow(ProviderContract.GroupsTable.TABLE_NAME, values);
                break;
            case GROUP_MEMBERS_CODE:
                uriPrefix = ProviderContract.GroupMembersTable.CONTENT_URI;
                id = getDbHelper().insertRow(ProviderContract.GroupMembersTable.TABLE_NAME, values);
                break;
            default:
                Logger.log(TAG, "Unsupported URI:" + uri);
                break;
        }
        // If the insert succeeded, the row's ID exists
        if (id > 0 && uriPrefix != null) {
            Uri noteUri = ContentUris.withAppendedId(uriPrefix, id);
            BaseApplication.getAppContext().getContentResolver().notifyChange(noteUri, null);
            return noteUri;
        }
        Logger.log(TAG, "failed to insert row into " + uri);
        return null;
    }

    @Override
    public boolean onCreate() {
        Logger.log(TAG, "onCreate");
        // No setup is done here; the database is opened on first access through getDbHelper.
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        if (getDbHelper() == null) {
            return null;
        }
        // Stays null for an unknown URI or a closed database, and callers must close any returned
        // cursor. Item URIs replace the caller's selection with the table's primary-key selection
        // but keep projection and sortOrder.
        Cursor result = null;
        String id = null;

        switch (URI_MATCHER.match(uri)) {
            case FRIENDS_CODE:
                result = getDbHelper().queryRows(ProviderContract.FriendsTable.TABLE_NAME, projection, selection, selectionArgs, sortOrder);
                break;
            case FRIEND_ID_CODE:
                id = uri.getPathSegments().get(1);
                result = getDbHelper().queryRows(ProviderContract.FriendsTable.TABLE_NAME, projection, ProviderContract.FriendsTable.UID_SELECTION,
                        new String[]{id}, sortOrder);
                break;
            case GROUPS_CODE:
                result = getDbHelper().queryRows(ProviderContract.GroupsTable.TABLE_NAME, projection, selection, selectionArgs, sortOrder);
                break;
            case GROUP_ID_CODE:
                String groupId = uri.getPathSegments().get(1);
                result = getDbHelper().queryRows(ProviderContract.GroupsTable.TABLE_NAME, projection, ProviderContract.GroupsTable.ID_SELECTION,
                        new String[]{groupId}, sortOrder);
                break;
            case GROUP_MEMBERS_CODE:
                result = getDbHelper().queryRows(ProviderContract.GroupMembersTable.TABLE_NAME, projection, selection, selectionArgs, sortOrder);
                break;
            case GROUP_MEMBER_ID_CODE:
                id = uri.getPathSegments().get(1);
                result = getDbHelper().queryRows(ProviderContract.GroupMembersTable.TABLE_NAME, projection, ProviderContract.GroupMembersTable.ID_SELECTION,
                        new String[]{id}, sortOrder);
                break;
            default:
                // handle others
                Logger.log(TAG, "Unsupported URI:" + uri);
                break;
        }
        return result;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (getDbHelper() == null) {
            return 0;
        }
        // Follows the same routing as delete: collection URIs use the caller's selection and item
        // URIs bind the second path segment to the table's primary-key selection.
        int updatedRows = 0;
        String id = null;

        switch (URI_MATCHER.match(uri)) {
            case FRIENDS_CODE:
                updatedRows = getDbHelper().updateRows(ProviderContract.FriendsTable.TABLE_NAME, values, selection, selectionArgs);
                break;
            case FRIEND_ID_CODE:
                id = uri.getPathSegments().get(1);
                updatedRows = getDbHelper().updateRows(ProviderContract.FriendsTable.TABLE_NAME, values, ProviderContract.FriendsTable.UID_SELECTION,
                        new String[]{id});
                break;
            case GROUPS_CODE:
                updatedRows = getDbHelper().updateRows(ProviderContract.GroupsTable.TABLE_NAME, values, selection, selectionArgs);
                break;
            case GROUP_ID_CODE:
                String groupId = uri.getPathSegments().get(1);
                updatedRows = getDbHelper().updateRows(ProviderContract.GroupsTable.TABLE_NAME, values, ProviderContract.GroupsTable.ID_SELECTION,
                        new String[]{groupId});
                break;
            case GROUP_MEMBERS_CODE:
                updatedRows = getDbHelper().updateRows(ProviderContract.GroupMembersTable.TABLE_NAME, values, selection, selectionArgs);

                break;
            case GROUP_MEMBER_ID_CODE:
                id = uri.getPathSegments().get(1);
                updatedRows = getDbHelper().updateRows(ProviderContract.GroupMembersTable.TABLE_NAME, values, ProviderContract.GroupMembersTable.ID_SELECTION,
                        new String[]{id});
                break;
            default:
                // handle others
                Logger.log(TAG, "Unsupported URI:" + uri);
                break;
        }
        // Notified even when no rows changed or the URI was not matched.
        BaseApplication.getAppContext().getContentResolver().notifyChange(uri, null);

        return updatedRows;
    }

    /**
     * Switches the provider to another user's database file. Later queries, inserts, updates and
     * deletes then use the new uid's file. It returns the Bundle from call.
     */
    public static Bundle changeUid(String changedUid) {
        return BaseApplication.getAppContext().getContentResolver().call(CHANGE_UID_URI, METHOD_CHANGE_UID_NAME, changedUid, null);
    }
}
