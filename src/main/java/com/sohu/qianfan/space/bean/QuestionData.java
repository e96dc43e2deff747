/*
 * Carries one question (its rid, the question text, qid and type) as a Parcelable, so it can be
 * put in an Intent or Bundle and rebuilt on the other side.
 */
package com.sohu.qianfan.space.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionData implements Parcelable {
    public String rid;
    public String question;
    //questionid
    public int qid;
    public int type;

    public static final int PUBLISH_SUCCESS = 1537;

    public QuestionData(String rid, String question, int qid, int type) {
        this.rid = rid;
        this.question = question;
        this.qid = qid;
        this.type = type;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<QuestionData> CREATOR = new Creator<QuestionData>() {
        @Override
        public QuestionData createFromParcel(Parcel in) {
            return new QuestionData(in);
        }

        @Override
        public QuestionData[] newArray(int size) {
            return new QuestionData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order rid, question, qid, type; the Parcel constructor reads them
     * back in that same order, so a field changed in one place must be changed in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rid);
        dest.writeString(question);
        dest.writeInt(qid);
        dest.writeInt(type);
    }
    public QuestionData(Parcel in) {
        rid = in.readString();
        question = in.readString();
        qid = in.readInt();
        type = in.readInt();
    }
}
