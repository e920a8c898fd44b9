/*
 * Stand-in for ImageEngine of Matisse 0.5.x (com.zhihu.matisse), which no registry here serves.
 * The stand-in picker is the system's own, which draws its thumbnails itself, so nothing is asked
 * of the engine and this app calls none of its members.
 */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
