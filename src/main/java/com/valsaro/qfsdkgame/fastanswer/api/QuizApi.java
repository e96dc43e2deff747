package com.valsaro.qfsdkgame.fastanswer.api;

import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.HttpRequest;
import com.valsaro.qfsdkbase.net.RequestBase;

import java.util.TreeMap;

/**
 * The quick quiz's requests (read with QfDefaultResultParser: "status" 200 and the data under
 * "message"). The anchor asks (by voice, or a question of a quiz type), publishes the answer and
 * ends the quiz; a viewer answers and reads the result. Every request carries the SDK's base
 * parameters.
 */
public final class QuizApi {

    private static final String BASE_URL = RequestBase.QF_BASE_URL + "quiz/v1/";

    private QuizApi() {
    }

    private static DaylilyRequest request(int method, String path, String... keyValues) {
        TreeMap<String, String> params = new TreeMap<>();
        RequestBase.appendBaseParams(params);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return new DaylilyRequest(method, BASE_URL + path, params);
    }

    // ---- anchor ----

    /** The quiz types the anchor may ask questions of. */
    public static DaylilyRequest getQuizTypes(String userId, String token) {
        return request(HttpRequest.GET, "types.android", "uid", userId, "token", token);
    }

    /** Ends the quiz (the ask given) so that a new one can start. */
    public static DaylilyRequest resetQuiz(String userId, String askId, String token) {
        return request(HttpRequest.POST, "reset.android", "uid", userId, "askId", askId, "token", token);
    }

    /** Asks a question: askType 0 = by voice, 1 = a question of a quiz type; right is 1-based. */
    public static DaylilyRequest startAsk(String userId, int askType, int questionId, int right, String token) {
        return request(HttpRequest.POST, "ask.android", "uid", userId, "askType", String.valueOf(askType),
                "questionId", String.valueOf(questionId), "right", String.valueOf(right), "token", token);
    }

    /** Publishes the right answer of the ask; answers the audience's counts. */
    public static DaylilyRequest getPublicAnswer(String askId, String userId, String token) {
        return request(HttpRequest.POST, "publicAnswer.android", "askId", askId, "uid", userId, "token", token);
    }

    /** Ends the quiz of the ask. */
    public static DaylilyRequest overQuiz(String userId, String askId, String token) {
        return request(HttpRequest.POST, "over.android", "uid", userId, "askId", askId, "token", token);
    }

    /** A question of the quiz type for the anchor to ask. */
    public static DaylilyRequest getAnchorFetchQuestion(String token, int typeId, String userId) {
        return request(HttpRequest.GET, "question.android", "typeId", String.valueOf(typeId), "uid", userId, "token", token);
    }

    /** Asks a question of a quiz type (as {@link #startAsk}). */
    public static DaylilyRequest getAnchorAskQuestion(String token, int askType, int questionId, int right, String userId) {
        return startAsk(userId, askType, questionId, right, token);
    }

    /** Ends the quiz of the ask (as {@link #overQuiz}). */
    public static DaylilyRequest getAnchorFinishQuestion(String token, String askId, String userId) {
        return overQuiz(userId, askId, token);
    }

    /** Publishes the answer of the ask (as {@link #getPublicAnswer}). */
    public static DaylilyRequest getAnchorPublicAnswer(String askId, String token, String userId) {
        return getPublicAnswer(askId, userId, token);
    }

    // ---- audience ----

    /** The room's current ask and this viewer's answer to it, for a viewer who joins late. */
    public static DaylilyRequest getAnswerInit(String userId, String token) {
        return request(HttpRequest.GET, "current.android", "uid", userId, "token", token);
    }

    /** A viewer's answer (option 1-based) to the ask. */
    public static DaylilyRequest getSendAnswerRequest(String askId, int option, String audienceId) {
        return request(HttpRequest.POST, "answer.android", "askId", askId, "answer", String.valueOf(option), "uid", audienceId);
    }

    /** A viewer's answer to the ask, by the viewer's token. */
    public static DaylilyRequest submitAnswer(String askId, int option, String token) {
        return request(HttpRequest.POST, "answer.android", "askId", askId, "answer", String.valueOf(option), "token", token);
    }

    /** The ask with the viewer's answer and the right one. */
    public static DaylilyRequest getAnswerDetailRequest(String askId, String seq, String audienceId) {
        return request(HttpRequest.GET, "answerDetail.android", "askId", askId, "seq", seq, "uid", audienceId);
    }

    /** The ask with the viewer's answer and the right one, by the viewer's token. */
    public static DaylilyRequest fetchAnswer(String askId, String seq, String token) {
        return request(HttpRequest.GET, "answerDetail.android", "askId", askId, "seq", seq, "token", token);
    }
}
