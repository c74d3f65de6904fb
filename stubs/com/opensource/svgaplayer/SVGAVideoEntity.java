/* Stand-in for the SVGA player (com.opensource.svgaplayer): a parsed animation. No SVGA decoder exists here, so
 * an entity holds no frames. */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
