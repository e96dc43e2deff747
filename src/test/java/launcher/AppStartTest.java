package launcher;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** The start as a test: the app goes from its launcher, through the privacy choice, to the home screen. */
public class AppStartTest extends AppStart {

    @Test
    @Override
    public void start() throws Exception {
        super.start();
        String reached = new String(Files.readAllBytes(new File("target/start/activity.txt").toPath()),
                StandardCharsets.UTF_8).trim();
        assertEquals("com.sohu.qianfan.home.HomePageActivity", reached);
    }
}
