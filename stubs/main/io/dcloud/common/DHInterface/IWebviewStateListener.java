// Stand-in for the DCloud H5+ web engine (not served here): the web view's state callback (-1 created, 1 page loaded).
package io.dcloud.common.DHInterface;

/** Told of a web view's state: -1 once it exists (its IWebview as argument), 1 when the page has loaded. */
public interface IWebviewStateListener {

	Object onCallBack(int type, Object args);
}
