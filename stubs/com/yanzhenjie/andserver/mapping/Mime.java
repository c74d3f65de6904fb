// Stand-in for AndServer 2.0.4's mapping Mime: media types, e.g. what a mapping produces.
package com.yanzhenjie.andserver.mapping;

public class Mime extends Rules {
}
