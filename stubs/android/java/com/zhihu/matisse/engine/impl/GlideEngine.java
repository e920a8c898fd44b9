/*
 * Stand-in for GlideEngine of Matisse 0.5.x (com.zhihu.matisse), which no registry here serves.
 * Only constructed by this app and handed to SelectionCreator.imageEngine; see ImageEngine.
 */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
