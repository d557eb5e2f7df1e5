/*
 * Declares a method returning a title-bar string and a setter for content text.
 */
package com.dorrira.app.module_forum.view;

public interface ContentView {
    String initTitleBar();
    void setContent(String view);
}
