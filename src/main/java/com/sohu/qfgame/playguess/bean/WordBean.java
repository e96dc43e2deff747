/*
 * Holds a saved word along with its seller's id and nickname. qid defaults to -1, which isNull
 * reports as having no word, so the no-argument constructor yields an empty WordBean.
 */
package com.sohu.qfgame.playguess.bean;

public class WordBean {

    public long qid = -1;//热词ID
    public String uid;//销售者ID
    public String nickName;//销售者昵称
    public String word;//热词

    public WordBean(){

    }
    public WordBean(String uid,String nickName,long qid,String word){
        this.uid = uid;
        this.nickName = nickName;
        this.qid = qid;
        this.word = word;
    }

    // qid 为 -1 表示没有热词
    public boolean isNull(){
        return qid == -1;
    }
}
