/*
 * Walks the stream with an XmlPullParser and turns each d element into one item of the returned
 * Danmakus. Other tags are skipped.
 */
package com.dorrira.app.module_live.player;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * 弹幕解析器
 * 读取B站格式的弹幕XML：每条 <d p="时间(秒),类型,字号,颜色,...">文字</d>
 */
public class LiveDanmakuParser extends BaseDanmakuParser {

    @Override
    protected Danmakus parse() {
        Danmakus danmakus = new Danmakus();
        // With no InputStream source there is nothing to parse, so an empty set is returned.
        if (mDataSource == null || !(mDataSource.data() instanceof InputStream)) {
            return danmakus;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput((InputStream) mDataSource.data(), "utf-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "d".equals(parser.getName())) {
                    String[] values = parser.getAttributeValue(null, "p").split(",");
                    BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(Integer.parseInt(values[1]));
                    // Seconds to milliseconds: 12.5 becomes 12500.
                    item.setTime((long) (Float.parseFloat(values[0]) * 1000));
                    // Scales by the density minus 0.6: size 25 at density 3 gives 25 x 2.4 = 60.
                    item.textSize = Float.parseFloat(values[2]) * (getDisplayer().getDensity() - 0.6f);
                    // Forces the alpha byte to ff and keeps 32 bits. For example, 16777215 becomes
                    // 0xffffffff, which as an int is -1, opaque white.
                    item.textColor = (int) ((0x00000000ff000000L | Long.parseLong(values[3])) & 0x00000000ffffffffL);
                    // nextText reads the text and leaves the parser on the end tag, which next
                    // then steps past.
                    item.text = parser.nextText();
                    danmakus.addItem(item);
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // A bad attribute or a stream error ends parsing. Items read so far are still
            // returned.
            e.printStackTrace();
        }
        return danmakus;
    }
}
