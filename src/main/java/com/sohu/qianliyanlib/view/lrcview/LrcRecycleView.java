package com.sohu.qianliyanlib.view.lrcview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianliyanlib.adapter.LrcAdapter;
import com.sohu.qianliyanlib.model.LrcData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lyric of the chosen music, scrolled with the song: the line being sung stays in the middle
 * and is highlighted while the music plays.
 */
public class LrcRecycleView extends RecyclerView {

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private final List<LrcData> lines = new ArrayList<>();
    private LrcAdapter adapter;
    private LinearLayoutManager layoutManager;

    public LrcRecycleView(Context context) {
        this(context, null);
    }

    public LrcRecycleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
    }

    /** Shows the lyric (LRC text) in a view of the given height. */
    public void setLrc(String lrcText, int height) {
        lines.clear();
        lines.addAll(parse(lrcText));
        adapter = new LrcAdapter(getContext(), height);
        adapter.setLrcData(lines);
        setAdapter(adapter);
    }

    public void setHighLight(boolean highLight) {
        if (adapter != null) {
            adapter.setPlaying(highLight);
            adapter.notifyDataSetChanged();
        }
    }

    /** Scrolls to the line sung at the given time (milliseconds into the song). */
    public void seekTo(long time) {
        if (adapter == null || lines.isEmpty()) {
            return;
        }
        int index = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).time <= time) {
                index = i;
            } else {
                break;
            }
        }
        // Adapter positions: 0 is the top spacer, lyric i is at i + 1.
        int position = index + 1;
        if (position != adapter.getCurrentPosition()) {
            adapter.setCurrentPosition(position);
            adapter.notifyDataSetChanged();
        }
        layoutManager.scrollToPositionWithOffset(position, getHeight() / 2);
    }

    /** The timed lines of an LRC text, in time order ("[mm:ss.xx]text"; a line may carry several tags). */
    public static List<LrcData> parse(String lrcText) {
        List<LrcData> result = new ArrayList<>();
        if (lrcText == null) {
            return result;
        }
        for (String raw : lrcText.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (matcher.find() && matcher.start() == end) {
                long minutes = Long.parseLong(matcher.group(1));
                long seconds = Long.parseLong(matcher.group(2));
                long fraction = 0;
                String frac = matcher.group(3);
                if (frac != null) {
                    fraction = Long.parseLong(frac);
                    if (frac.length() == 1) {
                        fraction *= 100;
                    } else if (frac.length() == 2) {
                        fraction *= 10;
                    }
                }
                times.add(minutes * 60000 + seconds * 1000 + fraction);
                end = matcher.end();
            }
            String text = raw.substring(end).trim();
            for (Long time : times) {
                result.add(new LrcData(time, text));
            }
        }
        Collections.sort(result, new Comparator<LrcData>() {
            @Override
            public int compare(LrcData a, LrcData b) {
                return Long.compare(a.time, b.time);
            }
        });
        return result;
    }
}
