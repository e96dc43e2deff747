/*
 * Renders music rows for a ListView, reusing each row's views through a ListItemHolder kept in the
 * row's tag, and shows name, singer, an edition tag, a status text and one control chosen by the
 * bean's status code. It also holds buildSignedUrl, the static helper DownloadClickListener uses
 * to append id, source, channel, client, time and token query parameters to lyric and mp3 paths.
 * The list passed to the constructor is read directly on every call, so changes to it show up on
 * the next redraw.
 */
package app.music;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.music.bean.MusicBean;
import com.sohu.qianfan.music.widget.DownProgressBar;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;
import com.sohu.qianfan.key.KeyUtil;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.utils.UrlUtil;
import com.sohu.qianfan.utils.multithreaddownload.DownloadManager2;
import com.sohu.qianfan.utils.multithreaddownload.DownloadTask;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MusicListAdapter2 extends BaseAdapter {
    private List<MusicBean> musicList;
    private LayoutInflater inflater;
    private String sourceId;
    private String channelId;

    public MusicListAdapter2(Context context, List<MusicBean> musicList, String sourceId, String channelId) {
        this.inflater = LayoutInflater.from(context);
        this.musicList = musicList;
        this.sourceId = sourceId;
        this.channelId = channelId;
    }

    public List<MusicBean> getMusicList() {
        return musicList;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with a song when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = null;

        MusicBean bean = musicList.get(position);

        // A fresh row is inflated only when no view is offered for reuse; otherwise its holder
        // comes back from the tag set here, so every row handed back must have been inflated by
        // this adapter.
        if (convertView == null) {
            holder = new ListItemHolder();
            convertView = inflater.inflate(R.layout.list_music, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_music_name);
            holder.singerText = (TextView) convertView.findViewById(R.id.tv_singer);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_status);

            holder.nativeTag = (TextView) convertView.findViewById(R.id.tv_music_tag_native);
            holder.accompanimentTag = (TextView) convertView.findViewById(R.id.tv_music_tag_accompaniment);

            holder.downButton = (ImageView) convertView.findViewById(R.id.btn_down);
            holder.playButton = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.playMusicButton = (ImageView) convertView.findViewById(R.id.btn_play_music);
            holder.progressBar = (DownProgressBar) convertView.findViewById(R.id.down_progressBar);

            // The cast requires btn_play's drawable to be an AnimationDrawable; it is the
            // animation that statuses 7 and 8 start and stop.
            holder.playAnimation = (AnimationDrawable) holder.playButton.getDrawable();

            convertView.setTag(holder);
        } else {
            holder = (ListItemHolder) convertView.getTag();
        }

        // Every bind rewrites the fields a reused row may still carry from a previous song,
        // including mp3Path.
        holder.mp3Path = bean.mp3Path;
        holder.nameText.setText(bean.name);
        holder.singerText.setText(bean.artistName);
        // edition 1 shows the native tag, 2 the accompaniment tag, and any other value hides both.
        if (bean.edition == 1) {
            holder.nativeTag.setVisibility(View.VISIBLE);
            holder.accompanimentTag.setVisibility(View.GONE);
        } else if (bean.edition == 2) {
            holder.nativeTag.setVisibility(View.GONE);
            holder.accompanimentTag.setVisibility(View.VISIBLE);
        } else {
            holder.nativeTag.setVisibility(View.GONE);
            holder.accompanimentTag.setVisibility(View.GONE);
        }

        // Status codes map to one visible control: 1 the progress bar, 2 the play-music button, 3,
        // 5 and 6 the down button with their own texts, 7 and 8 the animated play button, and 0 or
        // any other value the down button with no text.
        switch (bean.status) {
            case 1:
                // Only when the bar is not on screen does this branch set the label, fire a click
                // on downButton and copy progress from the live task keyed by bean.mp3Path.
                // isShown also needs the view attached to a window, so a newly inflated row takes
                // this branch, while a row already showing its bar is left as it is, including its
                // last progress value.
                if (!holder.progressBar.isShown()) {
                    holder.statusText.setText("下载中");
                    holder.downButton.performClick();
                    holder.downButton.setVisibility(View.GONE);
                    DownloadTask task = DownloadManager2.getInstance().getTask(bean.mp3Path);
                    // With no task for the path the bar keeps its previous progress.
                    if (task != null) {
                        holder.progressBar.setProgress(task.getProgress());
                    }
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.GONE);
                    holder.playMusicButton.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.statusText.setText("");
                holder.downButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.playMusicButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.statusText.setText("暂停");
                holder.downButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
            case 5:
                holder.statusText.setText("中断，点击重下");
                holder.downButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
            case 6:
                holder.statusText.setText("文件不存在，需要重新下载");
                holder.downButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
            case 7:
                holder.statusText.setText("播放中");
                holder.downButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                // The animation is started and the play button shown; status 8 stops it and shows
                // the same button still.
                holder.playAnimation.start();
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
            case 8:
                holder.statusText.setText("播放暂停中");
                holder.downButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playAnimation.stop();
                holder.playButton.setVisibility(View.VISIBLE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
            case 0:
            default:
                holder.statusText.setText("");
                holder.downButton.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                holder.playMusicButton.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * 为地址添加参数:aid,id,rid,ip,plat,token,version
     */
    public static String buildSignedUrl(String baseUrl, String ts, String id, String aid, String rid) {
        // Returns null for a null or empty base so callers can skip that download. The parameters
        // go into a TreeMap, which emits them in key order: aid, id, ip, plat, rid, token, ts,
        // version.
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        // The token is derived from aid followed by ts, so the aid and ts sent in the URL are the
        // ones it was made from.
        String token = KeyUtil.getMusicKey(aid + ts);
        Map<String, String> params = new TreeMap<String, String>();
        params.put("id", id);
        params.put("aid", aid);
        params.put("rid", rid);
        params.put("ip", QianFanContext.getUserIp());
        params.put("plat", "1");
        params.put("version", String.valueOf(DeviceInfo.getInstance().getVersionCode()));
        params.put("ts", ts);
        params.put("token", token);
        StringBuilder val = new StringBuilder();
        val.append(baseUrl);
        Iterator<String> iterator = params.keySet().iterator();
        // The map always holds eight entries, so one separator is picked: a base without '?' gets
        // '?', and a base containing '?' gets '&' unless it already ends with '?' or '&'. Example:
        // 'song.mp3' becomes 'song.mp3?aid=...&id=...', while 'song.mp3?x=1' becomes
        // 'song.mp3?x=1&aid=...'.
        if (!baseUrl.contains("?") && iterator.hasNext()) {
            val.append("?");
        } else if (iterator.hasNext() && !baseUrl.endsWith("?") && !baseUrl.endsWith("&")) {
            val.append("&");
        }
        while (iterator.hasNext()) {
            String key = iterator.next();
            val.append(key);
            val.append("=");
            String v = params.get(key);
            // A null value, such as a missing id or IP, still emits 'key=' with nothing after it;
            // other values are percent-encoded.
            if (v != null) {
                val.append(UrlUtil.percentEncode(v));
            }
            if (iterator.hasNext()) {
                val.append("&");
            }
        }
        return val.toString();
    }

    /**
     * Per-row view cache stored in the row view's tag by getView; mp3Path records which song the
     * row was last bound to.
     */
    static class ListItemHolder {
        TextView titleText;
        TextView nameText;
        TextView singerText;
        TextView statusText;

        TextView nativeTag;
        TextView accompanimentTag;

        ImageView downButton;
        ImageView playButton;
        ImageView playMusicButton;
        DownProgressBar progressBar;
        AnimationDrawable playAnimation;

        String mp3Path;

        SwipeLayout swipeLayout;
    }
}
