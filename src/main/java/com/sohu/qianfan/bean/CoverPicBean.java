/*
 * Describes one cover picture by size type, review status, id and url, with the constants below
 * giving the valid type and status values.
 */
package com.sohu.qianfan.bean;

// 封面图片
public class CoverPicBean {
    public final static int STATUS_SUCCESS = 1; // 已成功的图片
    public final static int STATUS_VERIFY = -1; // 待审核的图片
    public final static int TYPE_SMALLPIC = 9; // 小图
    public final static int TYPE_BIGPIC = 11; // 大图

    public int type; // 9为小图 11为大图
    public int status = STATUS_VERIFY; // -1等待审核，1审核成功
    public int id; // 图片id
    public String photoUrl; // 图片url
    
    /**
     * Leaves status at STATUS_VERIFY, so a bean filled in field by field counts as awaiting review
     * until status is set.
     */
    public CoverPicBean() {
        
    }
    
    public CoverPicBean(int type, int status, int id, String url) {
        this.type = type;
        this.status = status;
        this.id = id;
        this.photoUrl = url;
    }
}
