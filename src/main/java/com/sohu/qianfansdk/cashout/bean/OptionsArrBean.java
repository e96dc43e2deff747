/*
 * One answer option: text, picture, submission count held as a string, and the option number.
 */
package com.sohu.qianfansdk.cashout.bean;

public class OptionsArrBean {


    // 答案选项内容
    public String content;
    // 答案选项图片
    public String pic;
    // 答案提交数量
    public String count;
    // 选项编号
    public int value;

    @Override
    public String toString() {
        // Quotes the string fields; value prints as a plain number.
        return "OptionsArrBean{" +
                "content='" + content + '\'' +
                ", pic='" + pic + '\'' +
                ", count='" + count + '\'' +
                ", value=" + value +
                '}';
    }
}
