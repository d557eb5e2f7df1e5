// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkLibLoader: only the type, so that
// IjkMediaPlayer.loadLibrariesOnce keeps its real signature. The stand-in loads no native library.
package tv.danmaku.ijk.media.player;

/**
 * Unlike ijkplayer's IjkLibLoader, this declares no loadLibrary(String) method.
 */
public interface IjkLibLoader {
}
