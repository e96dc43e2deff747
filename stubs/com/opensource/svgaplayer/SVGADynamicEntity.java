// Stand-in for the SVGAPlayer library, which no registry serves: images and texts that replace named layers of an animation.
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function4;

public class SVGADynamicEntity {
    final Map<String, String> imageUrls = new HashMap<>();
    final Map<String, CharSequence> texts = new HashMap<>();
    final Map<String, TextPaint> textPaints = new HashMap<>();
    final Map<String, StaticLayout> layouts = new HashMap<>();
    /** Drawers for named layers: (canvas, frame index, layer width, layer height) -> whether drawing is done. */
    final Map<String, Function4<Canvas, Integer, Integer, Integer, Boolean>> drawers = new HashMap<>();

    public void setDynamicImage(String url, String forKey) {
        imageUrls.put(forKey, url);
    }

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        texts.put(forKey, text);
        textPaints.put(forKey, textPaint);
    }

    public void setDynamicText(StaticLayout layout, String forKey) {
        layouts.put(forKey, layout);
        texts.put(forKey, layout.getText());
    }

    public void setDynamicDrawer(Function4<Canvas, Integer, Integer, Integer, Boolean> drawer, String forKey) {
        drawers.put(forKey, drawer);
    }
}
