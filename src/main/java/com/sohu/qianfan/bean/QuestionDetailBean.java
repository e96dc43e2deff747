/*
 * Carries a question or challenge, one page of its answers and the total page count, and lets the
 * whole tree travel as a Parcel. The outer writeToParcel writes the question through
 * QuestionBean's own writeToParcel, then the page count, then each answer through
 * AnswerListBean's. The three Parcel constructors read back in the same order, so each writer and
 * its reader must stay in step. The two nested classes are plain data with getters only.
 */
package com.sohu.qianfan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A question or challenge with one page of its answer videos. Parcelable, so the snapshot screen
 * gets it whole.
 */
public class QuestionDetailBean implements Parcelable {

    /**
     * May be null; writeParcelable writes a null marker for it, and readParcelable then gives back
     * null.
     */
    private QuestionBean question;
    private int answerTotalPage;
    /**
     * May be null when built, but a Parcel round trip always yields a list, since writeToParcel
     * writes null as an empty list.
     */
    private List<AnswerListBean> answerList;

    public QuestionDetailBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: question, page count, answers. Reordering
     * either side makes each read take the wrong bytes.
     */
    protected QuestionDetailBean(Parcel in) {
        // Passing QuestionBean's class loader is what lets the Parcel find QuestionBean's CREATOR
        // when it rebuilds the question by class name.
        question = in.readParcelable(QuestionBean.class.getClassLoader());
        answerTotalPage = in.readInt();
        // Uses AnswerListBean.CREATOR for each entry; a list written empty comes back as an empty
        // ArrayList.
        answerList = in.createTypedArrayList(AnswerListBean.CREATOR);
    }

    public QuestionBean getQuestion() {
        return question;
    }

    public int getAnswerTotalPage() {
        return answerTotalPage;
    }

    public List<AnswerListBean> getAnswerList() {
        return answerList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(question, flags);
        dest.writeInt(answerTotalPage);
        // Example: a detail whose answerList is null is written as zero answers, so the receiver
        // gets an empty list and can iterate it without a null check.
        dest.writeTypedList(answerList == null ? new ArrayList<AnswerListBean>() : answerList);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable needs a public static field named CREATOR; the framework looks it up by this name
     * to rebuild the object.
     */
    public static final Creator<QuestionDetailBean> CREATOR = new Creator<QuestionDetailBean>() {
        @Override
        public QuestionDetailBean createFromParcel(Parcel in) {
            return new QuestionDetailBean(in);
        }

        @Override
        public QuestionDetailBean[] newArray(int size) {
            // Returns an array of nulls of the given size, for the Parcel to fill.
            return new QuestionDetailBean[size];
        }
    };

    /**
     * The question: type 1 a question, 2 a challenge; who asked it, the coins it offers, when it is
     * due (epoch milliseconds) and the pages that share it.
     */
    public static class QuestionBean implements Parcelable {
        private String id;
        private int type;
        private String uid;
        private String avatar;
        private String nickName;
        private String content;
        private int coin;
        private int answerNum;
        /**
         * A long, because epoch milliseconds exceed the int range.
         */
        private long dueTime;
        private String shareUrl;
        private String snapUrl;
        private String snapTitle;
        /**
         * Negative when the question is gone: -1 deleted, -2 deleted after a report, -3 reported.
         */
        private int status;
        /**
         * 1 once the user has answered this question.
         */
        private int isAnswer;

        public QuestionBean() {
        }

        /**
         * Same order as writeToParcel below, field by field; a new field must be added at the same
         * place in both, or every later read shifts onto the wrong bytes.
         */
        protected QuestionBean(Parcel in) {
            id = in.readString();
            type = in.readInt();
            uid = in.readString();
            avatar = in.readString();
            nickName = in.readString();
            content = in.readString();
            coin = in.readInt();
            answerNum = in.readInt();
            dueTime = in.readLong();
            shareUrl = in.readString();
            snapUrl = in.readString();
            snapTitle = in.readString();
            status = in.readInt();
            isAnswer = in.readInt();
        }

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getContent() {
            return content;
        }

        public int getCoin() {
            return coin;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public int getIsAnswer() {
            return isAnswer;
        }

        public int getStatus() {
            return status;
        }

        public long getDueTime() {
            return dueTime;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getSnapUrl() {
            return snapUrl;
        }

        public String getSnapTitle() {
            return snapTitle;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order mirrors the Parcel constructor; strings may be null, as writeString and
            // readString carry null through.
            dest.writeString(id);
            dest.writeInt(type);
            dest.writeString(uid);
            dest.writeString(avatar);
            dest.writeString(nickName);
            dest.writeString(content);
            dest.writeInt(coin);
            dest.writeInt(answerNum);
            dest.writeLong(dueTime);
            dest.writeString(shareUrl);
            dest.writeString(snapUrl);
            dest.writeString(snapTitle);
            dest.writeInt(status);
            dest.writeInt(isAnswer);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by the outer constructor's readParcelable once the class loader has found this
         * class.
         */
        public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
            @Override
            public QuestionBean createFromParcel(Parcel in) {
                return new QuestionBean(in);
            }

            @Override
            public QuestionBean[] newArray(int size) {
                return new QuestionBean[size];
            }
        };
    }

    /**
     * One answer video: who answered, its cover (a still and an animated webp), where it was
     * filmed, its likes, and whether it is the best answer.
     */
    public static class AnswerListBean implements Parcelable {
        private String uid;
        private String vid;
        private String avatar;
        private String nickName;
        private String cover;
        private String webp;
        private String addr;
        private int zan;
        private long time;
        private String questionId;
        private int questionType;
        private boolean best;

        public AnswerListBean() {
        }

        /**
         * Mirrors writeToParcel below in order and type; for example, time uses readLong because
         * it was written with writeLong.
         */
        protected AnswerListBean(Parcel in) {
            uid = in.readString();
            vid = in.readString();
            avatar = in.readString();
            nickName = in.readString();
            cover = in.readString();
            webp = in.readString();
            addr = in.readString();
            zan = in.readInt();
            time = in.readLong();
            questionId = in.readString();
            questionType = in.readInt();
            // best travels as a byte; any nonzero byte reads back as true.
            best = in.readByte() != 0;
        }

        public String getUid() {
            return uid;
        }

        public String getVid() {
            return vid;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCover() {
            return cover;
        }

        public String getWebp() {
            return webp;
        }

        public String getAddr() {
            return addr;
        }

        public int getZan() {
            return zan;
        }

        public long getTime() {
            return time;
        }

        public String getQuestionId() {
            return questionId;
        }

        public int getQuestionType() {
            return questionType;
        }

        public boolean isBest() {
            return best;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(vid);
            dest.writeString(avatar);
            dest.writeString(nickName);
            dest.writeString(cover);
            dest.writeString(webp);
            dest.writeString(addr);
            dest.writeInt(zan);
            dest.writeLong(time);
            dest.writeString(questionId);
            dest.writeInt(questionType);
            // Writes 1 for true and 0 for false, matching the byte read in the Parcel constructor.
            dest.writeByte((byte) (best ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Used by createTypedArrayList in the outer constructor to rebuild each answer.
         */
        public static final Creator<AnswerListBean> CREATOR = new Creator<AnswerListBean>() {
            @Override
            public AnswerListBean createFromParcel(Parcel in) {
                return new AnswerListBean(in);
            }

            @Override
            public AnswerListBean[] newArray(int size) {
                return new AnswerListBean[size];
            }
        };
    }
}
