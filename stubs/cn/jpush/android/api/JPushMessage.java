// Stand-in for the JPush push SDK, which no registry serves: the result of an alias or tag call, which never comes.
package cn.jpush.android.api;

public class JPushMessage {
}
