package config;

import app.util2.QianfanApi;

/**
 * Where the team invite's share data (the poster's title, bonus and code) comes from: the quiz's
 * share info, asked for with the team's invite code.
 */
public class GroupShareConfig {

    public static String shareTitle = QianfanApi.URL_BASE + "activity/exam/v1/shareInfo.android";
}
