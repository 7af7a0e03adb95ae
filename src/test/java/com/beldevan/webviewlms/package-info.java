/** The app's screens decode and draw real images, as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.beldevan.webviewlms;

import org.robolectric.annotation.GraphicsMode;
