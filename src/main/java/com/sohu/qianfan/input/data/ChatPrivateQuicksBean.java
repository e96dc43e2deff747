/*
 * Data holder for quick replies, with setters as well as getters, so the list can be built or
 * edited locally as well as filled from a response; each reply pairs an id with its text.
 */
package com.sohu.qianfan.input.data;

import java.util.List;

/**
 * The user's saved quick replies for private chat in the live room.
 */
public class ChatPrivateQuicksBean {
    /**
     * Null until it is set or filled.
     */
    private List<ContentsBean> contents;

    public List<ContentsBean> getContents() {
        return contents;
    }

    public void setContents(List<ContentsBean> contents) {
        this.contents = contents;
    }

    public static class ContentsBean {
        private int id;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
