/*
 * Holds one page of Comment objects together with its paging counters.
 */
package com.sohu.qianfan.bean;

import java.util.List;

/**
 * funcitions：评论列表Bean
 */
public class CommentListBean {
    public int pageTotal;
    public int currentPage;
    public int count;
    public List<Comment> comments;

}
