// Stand-in for DanmakuFlameMaster (bilibili, master.flame.danmaku; not served from a registry).
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
}
