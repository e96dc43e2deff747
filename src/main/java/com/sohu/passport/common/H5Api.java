package com.sohu.passport.common;

/**
 * The passport H5 pages; each path is appended to the H5 domain of the current environment.
 */
public enum H5Api {
    appCenter("/app/center"),
    appQuickBindPhone("/app/quickBindPhone"),
    appForgetPassword("/app/forgetPassword"),
    appChangeLoginPhone("/app/changeLoginPhone"),
    appChangeSecurityPhone("/app/changeSecurityPhone"),
    appModifyPassword("/app/modifyPassword");

    public final String path;

    H5Api(String path) {
        this.path = path;
    }
}
