package com.sohu.qianfansdk.lucky;

/**
 * The lucky draw ("9+1") game's room broadcasts and fixed values.
 */
public final class LuckyConstants {

    /** The game's state changed (a game began, ended or moved to another phase): load it again. */
    public static final int TYPE_GAME_CHANGED = 121;
    /** A voting round begins: the eggs to vote on ({@code VoteBroadcast}). */
    public static final int TYPE_VOTE = 122;
    /** The eggs are shuffled before the vote closes ({@code voteSeconds} = shuffle time). */
    public static final int TYPE_VOTE_SHUFFLE = 123;
    /** A voting round closed: each player asks for their own result. */
    public static final int TYPE_VOTE_END = 124;
    /** The opened egg's red packet may be grabbed ({@code GrabRedPacketBroadcast}). */
    public static final int TYPE_GRAB_RED_PACKET = 125;
    /** The game's luckiest players ({@code KingLuckyBroadcast}). */
    public static final int TYPE_KING_LUCKY = 126;
    /** A colour egg falls: {@code grabId}, {@code showTime} (seconds). */
    public static final int TYPE_COLOR_EGG = 127;
    /** Players' wishes flying over the room ({@code FlyWishBroadcast}). */
    public static final int TYPE_FLY_WISH = 128;
    /** A wish was drawn ({@code WishedLuckyUserBroadcast}). */
    public static final int TYPE_WISHED_LUCKY_USER = 129;
    /** The player's wish was reviewed: {@code gameId}, {@code auditStatus} (1 passed, -2 refused). */
    public static final int TYPE_WISH_AUDIT = 130;
    /** The wishing phase ended: {@code gameId}. */
    public static final int TYPE_WISH_END = 131;
    /** The player received lucky cards: {@code uid}, {@code num}. */
    public static final int TYPE_RECEIVE_CARD = 132;
    /** The next round is about to begin (countdown). */
    public static final int TYPE_ROUND_COUNTDOWN = 133;
    /** The anchor asks a player to talk over the audio link ({@code AudioLinkBroadcast}). */
    public static final int TYPE_AUDIO_LINK = 134;

    /** Seconds of the countdown before a round. */
    public static final int COUNTDOWN_SECONDS = 3;

    /** Votes cost one lucky card each. */
    public static final int CARDS_PER_VOTE = 1;

    private LuckyConstants() {
    }
}
