/*
 * Configures one shared dispatcher of StringPair items for statistics reporting. registerAll sets
 * up six report types, each flushed at most every 10000 ms and forwarded as one joined string to
 * app.stat.StatReporter.reportSvideo; unregisterAll removes those same six. release tears down the
 * thread and clears the singleton.
 */
package app.batch;

import app.util2.StringUtils;

import java.util.List;

public class StatReporter extends BatchDispatcher<StringPair> {

    public static final int reportTypeOne = 1;
    public static final int reportTypeTwo = 2;
    public static final int reportTypeThree = 3;
    public static final int reportTypeFour = 4;
    public static final int reportTypeFive = 5;
    public static final int reportTypeSix = 6;
    public static final int reportTypeSeven = 7;
    public static final int reportTypeEight = 8;
    public static final int reportTypeNine = 9;
    public static final int reportTypeTen = 10;
    public static StatReporter instance;

    /**
     * Double-checked creation; the first call also starts the background thread.
     */
    public static StatReporter getInstance() {
        if (instance == null) {
            synchronized (StatReporter.class) {
                if (instance == null) {
                    instance = new StatReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the same six types that registerAll adds.
     */
    public static void unregisterAll() {
        getInstance().unregister(StatReporter.reportTypeOne);
        getInstance().unregister(StatReporter.reportTypeTwo);
        getInstance().unregister(StatReporter.reportTypeThree);
        getInstance().unregister(StatReporter.reportTypeFour);
        getInstance().unregister(StatReporter.reportTypeFive);
        getInstance().unregister(StatReporter.reportTypeSix);
    }

    /**
     * Odd types report under 102073 and even types under 102074. Types one and two pass the batch
     * and "1" to joinWith; types three to six append "|2" or "|3" to the result of joinAll.
     * Because register ignores known types, calling this twice changes nothing.
     */
    public static void registerAll() {
        getInstance().register(StatReporter.reportTypeOne, 10000,
                new ListCallback<StringPair>() {
                    @Override
                    public void onResult(int type, List<StringPair> list) {
                        app.stat.StatReporter.reportSvideo(102073, StringUtils.joinWith(list, "1"));
                    }
                });

        getInstance().register(StatReporter.reportTypeTwo, 10000, new ListCallback<StringPair>() {
            @Override
            public void onResult(int type, List<StringPair> list) {
                app.stat.StatReporter.reportSvideo(102074, StringUtils.joinWith(list, "1"));
            }
        });

        getInstance().register(StatReporter.reportTypeThree, 10000, new ListCallback<StringPair>() {
            @Override
            public void onResult(int type, List<StringPair> list) {
                app.stat.StatReporter.reportSvideo(102073, StringUtils.joinAll(list) + "|2");
            }
        });

        getInstance().register(StatReporter.reportTypeFour, 10000, new ListCallback<StringPair>() {
            @Override
            public void onResult(int type, List<StringPair> list) {
                app.stat.StatReporter.reportSvideo(102074, StringUtils.joinAll(list) + "|2");
            }
        });

        getInstance().register(StatReporter.reportTypeFive, 10000, new ListCallback<StringPair>() {
            @Override
            public void onResult(int type, List<StringPair> list) {
                app.stat.StatReporter.reportSvideo(102073, StringUtils.joinAll(list) + "|3");
            }
        });

        getInstance().register(StatReporter.reportTypeSix, 10000, new ListCallback<StringPair>() {
            @Override
            public void onResult(int type, List<StringPair> list) {
                app.stat.StatReporter.reportSvideo(102074, StringUtils.joinAll(list) + "|3");
            }
        });
    }

    @Override
    public void release() {
        // Clearing instance after teardown lets getInstance build a fresh dispatcher with a new
        // thread; registrations must then be made again.
        super.release();
        instance = null;
    }
}
