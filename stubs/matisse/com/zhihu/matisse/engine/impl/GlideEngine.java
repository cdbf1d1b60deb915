// Stand-in for the Matisse photo picker library (com.zhihu.matisse): the engine that would draw
// Matisse's thumbnails with Glide. The system picker draws its own, so it has nothing to do.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
