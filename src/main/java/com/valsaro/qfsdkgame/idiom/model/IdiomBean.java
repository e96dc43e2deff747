/*
 * Pairs an idiom string with a nickname; the constructor sets both and setters can replace them.
 */
package com.valsaro.qfsdkgame.idiom.model;

public class IdiomBean {
    private String idiom;
    private String nickname;

    public IdiomBean(String idiom, String nickname) {
        this.idiom = idiom;
        this.nickname = nickname;
    }

    public String getIdiom() {
        return idiom;
    }

    public void setIdiom(String idiom) {
        this.idiom = idiom;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        // Both strings are wrapped in single quotes, so a null field prints as 'null'.
        return "IdiomBean{" +
                "idiom='" + idiom + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
