/*
 * Bundles the game and user records and answers two questions about them, the user's status and
 * the question order, with defaults when a record is missing.
 */
package com.sohu.qianfansdk.idiom.bean;

public class IdiomInitBean {

    /**
     * 游戏对象
     */
    public IdiomGameInfo game;

    /**
     * 用户对象
     */
    public IdiomUserInfo user;

    /**
     * 获取用户状态
     */
    public int getUserStatus(){
        // With no user record the status is reported as 0.
        if(user == null){
            return 0;
        }else {
            return user.status;
        }
    }
    public String toString(){
        // A missing game or user is printed as an empty string.
        return String.format("game=%s\nuser=%s",(game == null)?"":game.toString(),(user == null)?"":user.toString());
    }

    /**
     * 获取当前抽题方法
     * @return true 随机方式， false 顺序方式
     */
    public boolean isSelectionRandom(){
        // Only isRandom equal to 1 means random order; a missing game or any other value means
        // sequential.
        if(game == null){
            return false;
        }else if(game.isRandom == 1){
            return true;
        }else {
            return false;
        }
    }
}
