/*
 * Table and column names for the music database, plus the SQL that creates the table. MusicDao and
 * MusicDbHelper implement this interface so they can use the names unqualified. The column names
 * written inside createTableSql have to match these constants.
 */
package app.music.data;

public interface MusicDbConstants
{
  String tableName = "music_table";
  String idColumn = "id";
  String musicIdColumn = "music_id";
  String nameColumn = "name";
  String artistNameColumn = "artist_name";
  String artistEditionColumn = "artist_edition";
  String lyricPathColumn = "lyric_path";
  String mp3PathColumn = "mp3_path";
  String durationColumn = "duration";
  String statusColumn = "status";
  String progressColumn = "progress";
  String musicFilePathColumn = "music_file_path";
  String lrcFilePathColumn = "lrc_file_path";
  /**
   * IF NOT EXISTS lets this statement run against a database that already has the table without
   * failing.
   */
  String createTableSql =  "CREATE TABLE IF NOT EXISTS music_table ("
          + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
          + "music_id INTEGER,"
          + "name TEXT,"
          + "artist_name TEXT,"
          + "artist_edition INTEGER,"
          + "lyric_path TEXT,"
          + "mp3_path TEXT,"
          + "duration INTEGER,"
          + "status INTEGER,"
          + "music_file_path TEXT,"
          + "lrc_file_path TEXT,"
          + "progress INTEGER);";
  // Values stored in the status column
  class MusicStatus
  {
    /**
     * Codes run from 1 to 8 with no duplicates; LocalMusicPlayer plays only statePlaying and
     * writes stateFailed when a file is missing.
     */
    public static final int stateIdle = 1;
    public static final int statePlaying = 2;
    public static final int statePaused = 3;
    public static final int stateDownloading = 4;
    public static final int stateDone = 5;
    public static final int stateFailed = 6;
    public static final int stateWaiting = 7;
    public static final int stateMissing = 8;
  }
}
