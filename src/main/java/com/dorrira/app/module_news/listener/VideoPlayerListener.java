/*
 * Callback set for a video player list: item selection, optionally flagged to change the video
 * source, progress-bar toggling, load start and end, retry, and refresh.
 */
package com.dorrira.app.module_news.listener;

public abstract interface VideoPlayerListener
{
  public abstract void onItemSelected(int position);

  public abstract void onItemSelectedWithFlag(int position, boolean changeVideoSource);

  public abstract void onProgressToggle(boolean isShow);

  public abstract void onLoadStart();

  public abstract void onLoadEnd();

  public abstract void onRetry();

  public abstract void onRefresh();
}
