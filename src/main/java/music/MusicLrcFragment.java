package music;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sohu.qianfan.music.widget.LRCTextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lyrics of the background music the anchor plays: an LRC file's "[mm:ss.xx]text" lines, shown
 * from the line the song is at.
 */
public class MusicLrcFragment extends Fragment {

    private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");

    private LRCTextView lrcView;
    private final List<Long> times = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lrcView = new LRCTextView(inflater.getContext());
        return lrcView;
    }

    /**
     * Reads the song's LRC file and shows the line at position (ms into the song).
     *
     * @throws FileNotFoundException when there is no lyrics file at lrcPath
     */
    public void loadLrc(String lrcPath, int position) throws FileNotFoundException {
        times.clear();
        lines.clear();
        if (TextUtils.isEmpty(lrcPath)) {
            throw new FileNotFoundException("no lyrics file");
        }
        BufferedReader reader = new BufferedReader(new FileReader(lrcPath));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher m = TIME.matcher(line);
                int end = 0;
                List<Long> stamps = new ArrayList<>();
                while (m.find()) {
                    String frac = m.group(3) == null ? "0" : m.group(3);
                    long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000
                            + Long.parseLong(frac) * (frac.length() == 2 ? 10 : frac.length() == 1 ? 100 : 1);
                    stamps.add(ms);
                    end = m.end();
                }
                for (Long stamp : stamps) {
                    times.add(stamp);
                    lines.add(line.substring(end).trim());
                }
            }
        } catch (IOException e) {
            // the lines read so far are shown
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        showAt(position);
    }

    /** Shows the last line that starts at or before position. */
    private void showAt(long position) {
        if (lrcView == null) {
            return;
        }
        String current = "";
        long best = -1;
        for (int i = 0; i < times.size(); i++) {
            long t = times.get(i);
            if (t <= position && t >= best) {
                best = t;
                current = lines.get(i);
            }
        }
        lrcView.setLrc(current);
    }
}
