// Stand-in for AndServer 2.0.4's mapping Method: the HTTP methods a mapping takes ("GET", "POST").
package com.yanzhenjie.andserver.mapping;

public class Method extends Rules {
}
