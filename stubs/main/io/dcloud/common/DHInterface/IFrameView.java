// Stand-in for the DCloud H5+ web engine (not served here): the frame that holds a web view.
package io.dcloud.common.DHInterface;

import android.view.View;

/** The frame around a web view; its main view is what gets attached to the screen. */
public interface IFrameView {

	View obtainMainView();
}
