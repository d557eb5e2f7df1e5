// Stand-in for DanmakuFlameMaster (bilibili, master.flame.danmaku; not served from a registry).
// A list of danmaku items.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> items = new ArrayList<>();

    public boolean addItem(BaseDanmaku item) {
        return items.add(item);
    }

    public void addAll(IDanmakus danmakus) {
        if (danmakus instanceof Danmakus) {
            items.addAll(((Danmakus) danmakus).items);
        }
    }

    @Override
    public int size() {
        return items.size();
    }

    /**
     * Gives the item added last here, while the library's Danmakus orders its items by time.
     */
    @Override
    public BaseDanmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }
}
