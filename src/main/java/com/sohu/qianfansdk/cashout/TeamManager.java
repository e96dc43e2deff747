package com.sohu.qianfansdk.cashout;

/**
 * The quiz played in teams: whether the game has teams, and whether the player got into one.
 * A player left without a team in a team game only watches.
 */
public class TeamManager {

    private static final TeamManager INSTANCE = new TeamManager();

    private boolean groupMode;
    private int groupModeType;
    private int groupNum;
    private int groupId;

    public static TeamManager getInstance() {
        return INSTANCE;
    }

    /** The game's team mode (0: none), its team count and the player's team (0: none). */
    public synchronized void update(int groupMode, int groupNum, int groupId) {
        this.groupMode = groupMode != 0;
        this.groupModeType = groupMode;
        this.groupNum = groupNum;
        this.groupId = groupId;
    }

    public synchronized void reset() {
        groupMode = false;
        groupModeType = 0;
        groupNum = 0;
        groupId = 0;
    }

    public synchronized boolean isGroupMode() {
        return groupMode;
    }

    /** The game has teams to show (a team game with at least one team formed). */
    public synchronized boolean hasTeams() {
        return groupMode && groupNum > 0;
    }

    /** A team game the player has no team in: the player only watches. */
    public synchronized boolean isSpectator() {
        return groupMode && groupId == 0;
    }

    /** The player's team members are shown while the player plays in a team. */
    public synchronized boolean isGroupStatusShown() {
        return groupMode && groupId != 0;
    }

    public synchronized int getGroupId() {
        return groupId;
    }

    /** The player's team after making, joining (its id) or leaving (0) one. */
    public synchronized void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /** The game's team mode: 0 none, 1 teams only, 2 teams or alone. */
    public synchronized int getGroupMode() {
        return groupModeType;
    }
}
