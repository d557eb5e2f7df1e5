// Stand-in for DanmakuFlameMaster (bilibili, master.flame.danmaku; not served from a registry).
// The bili loader hands the stream it was given to the parser as its data source.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        // Any tag gets this loader; the real factory returns null for unknown tags.
        return new ILoader() {
            private IDataSource<InputStream> source;

            @Override
            public void load(final InputStream in) {
                source = new IDataSource<InputStream>() {
                    @Override
                    public InputStream data() {
                        return in;
                    }
                };
            }

            @Override
            public IDataSource<?> getDataSource() {
                return source;
            }
        };
    }
}
